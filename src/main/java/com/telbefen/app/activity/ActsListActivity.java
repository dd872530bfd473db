/*
 * Shows a paged, pull-to-refresh list of activities, requested with type 2. Each loadData call
 * posts the type and page size, adds the last row's time for later pages, and queues a request.
 * That request's listener resets the list on a page-1 reply, appends rows, increments mPage, and
 * sets the footer to TheEnd when fewer than PAGE_SIZE rows arrive. Tapping a row with a nonzero id
 * opens its detail screen, passing the id as a string.
 */
package com.telbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Request.Method;
import com.telbefen.app.adapter.ActivityListAdapter;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.ActEntityModel;
import com.telbefen.app.util.Log;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.zcxactivity.ActivityDetailAcitity;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ActsListActivity extends AListActivity { 
	/**
	 * Shared by the adapter, the click handler and the response listener; the adapter rereads it
	 * after each notifyDataSetChanged.
	 */
	private List<ActEntityModel> data = new LinkedList<ActEntityModel>();
	
	public static final String TAG = "ActsListActivity";
	private static final int PAGE_SIZE = 15;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);
	}
	
	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
	}
	
	@Override
	protected void setCurAdapter() {
		mAdapter = new ActivityListAdapter(this, data);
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
		navTitleTv.setText("活动");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored, and position p corresponds to data index p - 1; for
				// example, position 2 needs at least 2 rows and opens data.get(1).
				if(position > 0 && data.size()>=position){
					if (data.get(position - 1).id != 0) {
						Intent it = new Intent(ActsListActivity.this,
								ActivityDetailAcitity.class);// 跳转到活动详情
						// The detail screen receives the id as a String; an id of 7 is passed as
						// "7".
						it.putExtra("activityId", data.get(position - 1).id + "");
						startActivity(it);
					}
				}
			}
		});
	}
	
	
	@Override
	protected void loadData(int next) {
		// Only a page-1 load turns on the spinner, and only if a pull has not already turned it
		// on.
		if (!mSwipeLayout.isRefreshing()
				&& 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + next);
		HashMap<String,String> params = AHttpParams.getInstance();
		
		// The fixed filter value 2 is sent with every page.
		params.put("type", String.valueOf(2));
		params.put("pageSize", String.valueOf(PAGE_SIZE));//15之后添加日期参数数据
		// Page 1 (first load or refresh) sends no date. Later pages send the last row's time, e.g. row 30's after
		// two full pages.
		if(data != null && data.size()>0 && 1 != next){
			String lastTime = data.get(data.size()-1).time;
			params.put("date", lastTime+"");
		}
		Log.d(TAG," 获取活动列表参数:"+params.toString());
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<ActEntityModel>>>(
				Method.POST, 
				"http://203.0.113.10:8080/volunteeractivities/listActivities.json", 
				new TypeToken<JsonHolder<ArrayList<ActEntityModel>>>(){}, 
				responseListener(), 
				errorListener, 
				params
				);
		// Caching is disabled, so refreshes and later pages are not answered from Volley's cache.
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	public MyGsonRequest<JsonHolder<ArrayList<ActEntityModel>>> getDataResponse;
	private Response.Listener<JsonHolder<ArrayList<ActEntityModel>>> responseListener() {
		// Fixed when loadData runs, because the listener is built there; a page-1 request
		// therefore clears the list when its reply arrives.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<ActEntityModel>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<ActEntityModel>> response) {
				if (isRefreshFromTop) {
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// Incremented on every reply, even one with no rows.
				mPage++;
				if(response == null || response.data == null 
						|| response.data.size() == 0){
					mListView.setState(LoadingFooter.State.TheEnd);
				}else{
					data.addAll(response.data);
					// A 15-row reply leaves the footer Idle for another load, while a 6-row reply
					// sets TheEnd.
					if(response.data.size() < PAGE_SIZE){
						mListView.setState(LoadingFooter.State.TheEnd);
					}else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				// Called for every reply, so a page-1 clear with no new rows still refreshes the
				// view.
				mAdapter.notifyDataSetChanged();
			}
		};
	}
}
