/*
 * Lists the activities held by one organisation and opens the activity detail screen for a tapped
 * row. Each load POSTs associationId and pageSize, and for pages after a refresh it also sends the
 * time of the last loaded activity as a date cursor. One listener handles every response, using
 * the inherited isRefresh flag to choose between replacing and appending the data list that was
 * given to ActivityListAdapter. It then notifies the adapter.
 */
package com.telbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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

/**
 * 组织举办的活动列表
 */
public class OrgActsListActivity extends AListActivity {

	public static final String TAG = "OrgActsListActivity";

	private static final int PAGE_SIZE = 15;

	private List<ActEntityModel> data = new LinkedList<ActEntityModel>();

	/**
	 * Read from the org_id extra, 0 when that extra is absent, and sent as associationId on every
	 * load.
	 */
	private int curOrgId = 0;

	public MyGsonRequest<JsonHolder<ArrayList<ActEntityModel>>> getDataResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dv_list_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		curOrgId = getIntent().getIntExtra("org_id", 0);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new ActivityListAdapter(this, data);
	}

	@Override
	public void configListView() {

		mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
		// The transparent divider separates rows with blank space the height of the size_6_dp
		// dimension instead of a drawn line.
		mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.size_6_dp));
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("组织举办活动");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 1 maps to data index 0, as position - 1 shows. A row whose activity id
				// is 0 opens nothing; any other id is passed as a string under activityId.
				if (data.size() >= position) {

					if(data.get(position - 1).id!=0){
						Intent it = new Intent(OrgActsListActivity.this,
								ActivityDetailAcitity.class);
						it.putExtra("activityId",data.get(position - 1).id+"");
						startActivity(it);
					}

				}
			}
		});
	}

	@Override
	protected void loadData(int currentpage) {
		// The swipe spinner is turned on only for page 1, and only if it is not already showing.
		if (!mSwipeLayout.isRefreshing()&&1==currentpage) {
			mSwipeLayout.setRefreshing(true);
		}

		// >>>>>>>>>>>>>参数<<<<<<<<<<<<<<<<<<
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("associationId", curOrgId + "");
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		// When not refreshing, the time of the last item in data is sent as the date cursor.
		if (!isRefresh) {
			String lastTime = data.get(data.size() - 1).time;
			params.put("date", lastTime+"");
		}

		Log.d(TAG, " 获取组织举办活动记录列表参数:" + params.toString());
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<ActEntityModel>>>(
				Method.POST, "http://203.0.113.10:8080/volunteeractivities/my.json",
				new TypeToken<JsonHolder<ArrayList<ActEntityModel>>>() {
				}, responseListener(), errorListener, params);

		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);

		AHttp.getRequestQueue().add(getDataResponse);

	}

	private Response.Listener<JsonHolder<ArrayList<ActEntityModel>>> responseListener() {

		return new Response.Listener<JsonHolder<ArrayList<ActEntityModel>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<ActEntityModel>> response) {
				// A refresh clears data and stops the spinner, and mPage then rises. A page
				// shorter than 15, or a null or empty response, sets the footer to TheEnd; a full
				// page sets it to Idle.
				if(isRefresh) {
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				
				mPage++;
				
				if(null!=response && null != response.data && response.data.size()!=0){
					data.addAll(response.data);
					if(response.data.size()<PAGE_SIZE){
						mListView.setState(LoadingFooter.State.TheEnd);
					}else{
						mListView.setState(LoadingFooter.State.Idle);
					}
				}else{
					mListView.setState(LoadingFooter.State.TheEnd);
				}


				mAdapter.notifyDataSetChanged();
			}
		};

	}

}
