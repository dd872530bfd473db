/*
 * Shows the clock-in records of one activity as a paged, pull-to-refresh list. loadData posts the
 * activity id and the page size, plus the last loaded row's time for pages after the first. The
 * listener built in the same call clears the list on a page-1 reply, appends rows, advances mPage
 * and sets the footer. Rows with a nonzero volunteersId open that volunteer's info screen.
 */
package com.telbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Request.Method;
import com.telbefen.app.adapter.ActScanLogLvAdapter;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.ActScanLogModel;
import com.telbefen.app.util.Log;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ActScanLogListActivity extends AListActivity {
	/**
	 * Changed only by the response listener, and read by both the adapter and the click handler.
	 */
	private List<ActScanLogModel> data = new LinkedList<ActScanLogModel>();

	public static final String TAG = "ScanLogListActivity";
	private static final int PAGE_SIZE = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);
	}

	/**
	 * Posted as activityId; it is 0 when the intent carries no "act_id" extra.
	 */
	private int curActId = 0;

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		curActId = getIntent().getIntExtra("act_id", 0);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new ActScanLogLvAdapter(this, data);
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
		navTitleTv.setText("打卡记录");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored, and tapping position p reads data index p - 1; position 1
				// reads index 0 and needs at least one loaded row.
				if(position > 0 && data.size()>=position){
					if (data.get(position - 1).volunteersId != 0) {
						Intent it = new Intent(ActScanLogListActivity.this,
								MyPSAinfolActivity.class);
						it.putExtra("uid", data.get(position - 1).volunteersId);

						startActivity(it);
					}
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		// The spinner is turned on for page 1 only, and only if a pull gesture has not already
		// turned it on.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + next);
		HashMap<String, String> params = AHttpParams.getInstance();

		params.put("activityId", curActId + "");
		params.put("pageSize", String.valueOf(PAGE_SIZE));// 15之后添加日期参数数据
		// No date is sent for page 1 (first load or refresh). Otherwise date is the last loaded row's time, e.g.
		// the 15th row after one full page.
		if (data != null && data.size() > 0 && 1 != next) {
			String lastTime = data.get(data.size() - 1).time;
			params.put("date", lastTime + "");
		}
		Log.d(TAG, " 获取打卡记录列表参数:" + params.toString());
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<ActScanLogModel>>>(
				Method.POST, "http://203.0.113.10:8080/clockin/listByActivityId.json",
				new TypeToken<JsonHolder<ArrayList<ActScanLogModel>>>(){}, 
				responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		// Every list screen in this package uses the same tag, 1001, for its requests.
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	public MyGsonRequest<JsonHolder<ArrayList<ActScanLogModel>>> getDataResponse;

	private Response.Listener<JsonHolder<ArrayList<ActScanLogModel>>> responseListener() {
		// Evaluated when loadData builds the listener, so a later change to mPage does not alter
		// whether this reply clears the list.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<ActScanLogModel>>>() {
			@Override
			public void onResponse(
					JsonHolder<ArrayList<ActScanLogModel>> response) {
				if (isRefreshFromTop) {
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				mPage++;
				// Null or empty data ends paging without adding rows; the only other change is the
				// clear on a page-1 reply.
				if (response == null || response.data == null
						|| response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					data.addAll(response.data);
					// Fewer than PAGE_SIZE rows means no more pages: 15 rows set Idle, while 14
					// set TheEnd.
					if (response.data.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				// The adapter is notified after every reply, including an empty one, so a page-1
				// clear is also redrawn.
				mAdapter.notifyDataSetChanged();
			}
		};
	}
}
