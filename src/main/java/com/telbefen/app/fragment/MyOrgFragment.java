/*
 * Shows the user's organisations for one status index as a paged list with pull-to-refresh, using
 * the same lifecycle as the activity list. newInstance stores the index, and initUi or
 * setUserVisibleHint starts loading once the fragment is visible. loadData posts a request whose
 * response appends to orgData, and later pages send the time of the last loaded organisation as
 * the cursor. Unlike the activity list, loadData shows the refresh spinner itself for the first
 * page, and on a refresh it calls the queue's cancelAll before adding the new request.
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
import com.telbefen.app.adapter.MyOrgLvAdapter;
import com.telbefen.app.base.AListFragment;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.MyOrgModel;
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

public class MyOrgFragment extends AListFragment {

	public static final String TAG = "MyOrgFragment";
	/**
	 * A page shorter than 18 rows marks the end; a full page of 18 leaves the footer Idle.
	 */
	private static final int PAGE_SIZE = 18;

	/**
	 * Backing list for MyOrgLvAdapter, which holds the same reference; it is only changed in
	 * place.
	 */
	private List<MyOrgModel> orgData = new LinkedList<MyOrgModel>();
	private int index;

	public static MyOrgFragment newInstance(int index) {
		MyOrgFragment sf = new MyOrgFragment();
		sf.index = index;
		Bundle args = new Bundle();
		args.putInt("index", index); // kept when the system recreates the fragment
		sf.setArguments(args);
		return sf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the status from the Bundle, because the field set in newInstance does not carry
		// over to a recreated instance.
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
		mAdapter = new MyOrgLvAdapter(getActivity(), orgData);

	}

	@Override
	public void configListView() {
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
	}

	@Override
	public void initUi(View view) {
		super.initUi(view);
		// Only a fragment that is visible when its view is built loads straight away.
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
	 * The adapter set first is the marker setUserVisibleHint checks, so this setup runs once per
	 * view.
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
		// Loads only on the first time the page becomes visible after its view exists.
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
				if (position >= 1 && orgData.size() >= position) {
					// An associationId of 0 opens no detail screen.
					if (orgData.get(position - 1).associationId != 0) {
						Intent it = new Intent(getActivity(),
								OrgDetailActivity.class);

						// The id field goes into org_id with its own type, not converted to a
						// String as in the activity list.
						it.putExtra("org_id", orgData.get(position - 1).associationId);
						startActivity(it);
					}
				}

			}
		});

	}

	@Override
	protected void loadData(int next) {
		// The spinner is turned on only for next equal to 1 and only if it is not already
		// spinning, so a pull-to-refresh already showing it is left alone.
		if (!mSwipeLayout.isRefreshing()) {
			// 首次加载进行加圈圈
			if (1 == next) {
				mSwipeLayout.setRefreshing(true);
			}
		}

		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("checkStatus", String.valueOf(index));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		// Later pages send the last organisation's time as the cursor; a refresh omits it.
		if (!isRefresh) {// 当不是首次加载时才给后台参数
			String lastTime = orgData.get(orgData.size() - 1).time;
			params.put("date",
					String.valueOf(lastTime));
		}
		Log.d(TAG, " 获取我的组织列表参数:" + params.toString());

		// 网络请求结果
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<MyOrgModel>>>(
				Method.POST,
				"http://203.0.113.10:8080/volunteertoassociation/listMyAssociation.json",
				new TypeToken<JsonHolder<ArrayList<MyOrgModel>>>() {
				}, responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);

		// Only refresh requests go through this cancelAll step before being queued; paging
		// requests are added directly.
		if(isRefresh)AHttp.getRequestQueue().cancelAll(getDataResponse);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<ArrayList<MyOrgModel>>> responseListener() {

		return new Response.Listener<JsonHolder<ArrayList<MyOrgModel>>>() {

			@Override
			public void onResponse(
					JsonHolder<ArrayList<MyOrgModel>> response) {

				if (isRefresh) {// 如果是刷新就清空数据，否则不清空
					orgData.clear();
					mSwipeLayout.setRefreshing(false);// 刷新完成之后一定要取消刷新提示
				}
				// mPage goes up on every response, empty ones included, but this list pages by
				// date and does not send it.
				mPage++;

				// A missing or empty page sets the footer to TheEnd in the else branch below.
				if (response != null && response.data != null
						&& response.data.size() != 0) {
					orgData.addAll(response.data);
					if (response.data.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);

					}
				} else {
					mListView.setState(LoadingFooter.State.TheEnd);
				}

				// Called after both branches, so a cleared list is redrawn even when nothing came
				// back.
				mAdapter.notifyDataSetChanged();
			}
		};
	}

}
