/*
 * Shows a ranking list of organisations as a page-numbered list with pull-to-refresh. The index
 * picks one of two service-time endpoints: 0 for the monthly path, any other value for the overall
 * one. Loading starts from initUi or setUserVisibleHint once the fragment is visible, and each
 * loadData call sends the inherited counter mPage as curPage. The response listener decides
 * whether to clear orgsList from the value mPage had when the request was built, then advances
 * mPage so the next call asks for the following page.
 */
package com.telbefen.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request.Method;
import com.telbefen.app.activity.OrgDetailActivity;
import com.telbefen.app.adapter.TeamListAdapter;
import com.telbefen.app.base.AListFragment;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.OrgEntityModel;
import com.telbefen.app.util.Log;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class OrgLevelFragment extends AListFragment {

	public static final String TAG = "OrgLevelFragment";
	/**
	 * Both the requested page size and the end test: 18 rows keeps the footer Idle, while 17 or
	 * fewer sets TheEnd.
	 */
	private static final int PAGE_SIZE = 18;

	private List<OrgEntityModel> orgsList = new LinkedList<OrgEntityModel>();
	private int index;
	/**
	 * Chosen again from index on every loadData call.
	 */
	private String curApi;

	public static OrgLevelFragment newInstance(int index) {
		OrgLevelFragment sf = new OrgLevelFragment();
		sf.index = index;
		Bundle args = new Bundle();
		args.putInt("index", index); // kept when the system recreates the fragment
		sf.setArguments(args);
		return sf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the index back from the arguments, which a recreated fragment still has.
		index = getArguments().getInt("index");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
		initUi(view);
		return view;
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new TeamListAdapter(getActivity(), orgsList);

	}

	@Override
	public void initUi(View view) {
		super.initUi(view);
		// Defers loading for pages that are not yet visible.
		if (getUserVisibleHint()) {
			initData();
		}
	}

	@Override
	public void initListView() {
		setCurAdapter();
		setPreLoadNum();
		mListView.addHeaderView(initCurHeadView());
	}

	/**
	 * Setting the adapter first lets setUserVisibleHint tell that setup has already run.
	 */
	private void initData() {
		mListView.setAdapter(mAdapter);
		mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				loadNext();
			}
		});
		mListView.setPreNum(PRE_AUOT_LOAD_NUM);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.telbefen_pcolor_one,
				R.color.telbefen_pcolor_two, R.color.telbefen_pcolor_three,
				R.color.telbefen_pcolor_foure);
		loadFirst();
		initListener();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs the setup once, the first time the page becomes visible after its view is built.
		if (isVisibleToUser && mListView != null
				&& mListView.getAdapter() == null) {
			initData();
		}
	}

	@Override
	public void initListener() {
		super.initListener();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Log.i(TAG, "position:" + position);
				// position 0 is the list header
				if (position >= 1 && position <= orgsList.size()) {
					Intent it = new Intent(getActivity(),
							OrgDetailActivity.class);
					it.putExtra("org_id", orgsList.get(position - 1).uid);
					startActivity(it);
				}
			}
		});

	}

	@Override
	protected void loadData(int next) {
		Log.i(TAG, "loadData--position:" + index);
		// Shows the spinner for the first page unless a pull-to-refresh is already spinning it.
		if(!mSwipeLayout.isRefreshing()){
			// 首次加载进行加圈圈
			if (1 == next) {
				mSwipeLayout.setRefreshing(true);
			}
		}
		// next is only logged and used for the spinner test; the page actually requested comes
		// from mPage.
		Log.e(TAG, "当前页码："+next);
		HashMap<String, String> params = AHttpParams.getInstance();
		// If mPage starts at 1 and two responses have arrived, curPage is 3, which at 18 per page
		// covers rows 37 to 54.
		params.put("curPage", String.valueOf(mPage));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		params.put("type", "org");
		// Only 0 selects the monthly endpoint; every other index falls to the else branch.
		if (index == 0) {
			curApi = "http://203.0.113.10:8080/volunteerassociation/listByServiceTimeMonth.json";
		} else {
			curApi = "http://203.0.113.10:8080/volunteerassociation/listByServiceTime.json";
		}

		Log.i(TAG, " http request params is :" + params.toString());

		// 网络请求结果
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<OrgEntityModel>>>(
				Method.POST, curApi, new TypeToken<JsonHolder<ArrayList<OrgEntityModel>>>() {
				}, responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		// Tag 1002 sets these requests apart from the 1001 used by the two personal lists.
		getDataResponse.setTag(1002);
		AHttp.getRequestQueue().add(getDataResponse);

	}

	private Response.Listener<JsonHolder<ArrayList<OrgEntityModel>>> responseListener() {
		// Taken when the request is built, not when the reply arrives, so a later change to mPage
		// does not affect whether this reply clears the list.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<OrgEntityModel>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<OrgEntityModel>> response) {
				if (isRefreshFromTop) {// 如果是刷新就清空数据，否则不清空
					orgsList.clear();
					mSwipeLayout.setRefreshing(false);// 刷新完成之后一定要取消刷新提示
				}
				// Advanced even for an empty page, so a retry after TheEnd would ask for the page
				// after it.
				mPage++;
				if (response != null && response.data != null
						&& response.data.size() != 0) {
					orgsList.addAll(response.data);
					if (response.data.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
						
					}
				} else {
					// No data or an empty page marks the end of the list.
					mListView.setState(LoadingFooter.State.TheEnd);
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}

}
