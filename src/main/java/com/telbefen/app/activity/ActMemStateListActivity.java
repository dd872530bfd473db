/*
 * Lists the members of one activity in a paged, pull-to-refresh list, filtered by a membership
 * state taken from the intent. loadData posts activityId, checkStatus and pageSize, and for pages
 * after the first it also posts the time of the last loaded row so the server can continue after
 * it. The listener built in the same call clears data when the request was for page 1, appends the
 * rows, advances mPage and sets the footer by whether a full page came back. Tapping a row opens
 * that member's info screen by volunteersId.
 */
package com.telbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Request.Method;
import com.telbefen.app.adapter.ActMemStateMyLvAdapter;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.ActMemStateModel;
import com.telbefen.app.util.Log;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ActMemStateListActivity extends AListActivity {
	/**
	 * Backing list shared with the adapter; the response listener clears or appends to it, then
	 * notifies the adapter.
	 */
	private List<ActMemStateModel> data = new LinkedList<ActMemStateModel>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public static final String TAG = "ActMemStateListActivity";
	private static final int PAGE_SIZE = 15;
	public static final int MEM_AUDIT_CODE = 0;
	public static final int MEM_IN_ACT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);
	}

	/**
	 * Posted as checkStatus and also used to pick the title; defaults to MEM_IN_ACT_CODE when the
	 * intent has no "mem_state" extra.
	 */
	private int curMemberStaus = MEM_IN_ACT_CODE;

	private int curActId = 0;

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		curMemberStaus = getIntent().getIntExtra("mem_state", MEM_IN_ACT_CODE);
		curActId = getIntent().getIntExtra("act_id", 0);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new ActMemStateMyLvAdapter(this, data);
	}

	@Override
	public void configListView() {
		mListView.setDivider(this.getResources().getDrawable(
				R.drawable.transparent));
		mListView.setDividerHeight(this.getResources().getDimensionPixelSize(R.dimen.size_6_dp));
	}

	@Override
	public void initData() {
		super.initData();
		String memStateTitleStr = null;
		// Only MEM_IN_ACT_CODE gets the first title; MEM_AUDIT_CODE and any other value fall
		// through to the second.
		if (curMemberStaus == MEM_IN_ACT_CODE) {
			memStateTitleStr = "已报名会员";
		} else {
			memStateTitleStr = "待审核会员";
		}
		navTitleTv.setText(memStateTitleStr);
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored and position p maps to data index p - 1; for example,
				// position 3 reads index 2 and needs at least 3 loaded rows. Rows whose
				// volunteersId is 0 do nothing.
				if(position > 0 && data.size()>=position){
					if (data.get(position - 1).volunteersId!= 0) {
						Intent it = new Intent(ActMemStateListActivity.this,
								MyPSAinfolActivity.class);
						it.putExtra("uid", data.get(position -
								1).volunteersId);
						startActivity(it);
					}
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		// A page-1 load turns the refresh spinner on unless a pull gesture already did; later
		// pages leave it alone.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + next);
		HashMap<String, String> params = AHttpParams.getInstance();

		params.put("activityId", curActId + "");
		params.put("checkStatus", curMemberStaus + "");
		params.put("pageSize", String.valueOf(PAGE_SIZE));// 15之后添加日期参数数据
		// Page 1 (first load or refresh) sends no date. After 15 rows, date is the 15th row's time.
		if (data != null && data.size() > 0 && 1 != next) {
			String lastTime = data.get(data.size() - 1).time;
			params.put("date", lastTime + "");
		}
		Log.d(TAG, " 获取会员状态列表参数:" + params.toString());
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<ActMemStateModel>>>(
				Method.POST, "http://203.0.113.10:8080/volunteerstoactivities/listVolunteers.json",
				new TypeToken<JsonHolder<ArrayList<ActMemStateModel>>>(){}, 
				responseListener(), errorListener, params);
		// Volley caching is off, so each page is fetched from the server rather than served from
		// cache.
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	public MyGsonRequest<JsonHolder<ArrayList<ActMemStateModel>>> getDataResponse;

	private Response.Listener<JsonHolder<ArrayList<ActMemStateModel>>> responseListener() {
		// Captured when loadData builds the listener, so whether this response clears the list
		// depends on mPage at request time, not at reply time.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<ActMemStateModel>>>() {
			@Override
			public void onResponse(
					JsonHolder<ArrayList<ActMemStateModel>> response) {
				if (isRefreshFromTop) {
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// mPage advances on every reply, including an empty one.
				mPage++;
				if (response == null || response.data == null
						|| response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					data.addAll(response.data);
					// A short page marks the end: 9 rows set TheEnd, while exactly 15 set Idle so
					// another load may follow.
					if (response.data.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}
}
