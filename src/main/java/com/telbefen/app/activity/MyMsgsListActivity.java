/*
 * Lists the user's messages in pages of PAGE_SIZE. loadData sends the page size and, for later
 * pages, the time of the last row held as the "date" cursor. The response listener appends the
 * rows, clearing them first when the request was for page 1, and uses the batch size to decide
 * whether more can be loaded.
 */
package com.telbefen.app.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Request.Method;
import com.telbefen.app.adapter.MyMsgLvAdapter;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.MsgEntityModel;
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

/**
 * 我的消息列表，按最后一条的时间分页
 */
public class MyMsgsListActivity extends AListActivity {

	public static final String TAG = "MyMsgsListActivity";
	private static final int PAGE_SIZE = 15;

	/**
	 * Read by MyMsgLvAdapter by reference; in this class only the response listener changes it.
	 */
	private List<MsgEntityModel> data = new LinkedList<MsgEntityModel>();

	public MyGsonRequest<JsonHolder<ArrayList<MsgEntityModel>>> getDataResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new MyMsgLvAdapter(this, data);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("我的消息");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void loadData(int next) {
		// Only a page-1 load turns the spinner on, and only if a pull gesture has not already done
		// so.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		// 首次不带日期，之后带最后一条的时间
		if (1 != next && data.size() > 0) {
			// The last row's time is sent as the cursor. This needs at least one row, so a later
			// page on an empty list is fetched like the first.
			params.put("date", data.get(data.size() - 1).time + "");
		}
		Log.d(TAG, " 获取我的消息参数:" + params.toString());
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<MsgEntityModel>>>(Method.POST,
				"http://203.0.113.10:8080/notice/listMy.json",
				new TypeToken<JsonHolder<ArrayList<MsgEntityModel>>>(){},
				responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<ArrayList<MsgEntityModel>>> responseListener() {
		// Captured while loadData builds the request, so the clear below follows the page that was
		// asked for, not the page at reply time.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<MsgEntityModel>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<MsgEntityModel>> response) {
				if (isRefreshFromTop) {
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				mPage++;
				if (response == null || response.data == null || response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					data.addAll(response.data);
					// A short batch means nothing is left: 9 rows end the list, while a full 15
					// leave the footer Idle for another load.
					mListView.setState(response.data.size() < PAGE_SIZE
							? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}
}
