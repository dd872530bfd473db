/*
 * Shows the skill list fetched from the server and hands the tapped skill back to the caller as
 * the result. The base list activity drives loading through setCurAdapter and loadData, while this
 * class owns the data list that the adapter reads and the response listener refills. Each load
 * posts one request. Its listener clears the list only when the request was made for page 1, then
 * marks the list as complete because skills arrive in a single batch.
 */
package com.telbefen.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request.Method;
import com.telbefen.app.adapter.SkillListInfoAdapter;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.SkillModel;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 技能列表：点选一项后以 "skills" 返回给 MyPersonInfo
 */
public class SkillsListActivity extends AListActivity {

	public static final String TAG = "SkillsListActivity";

	/**
	 * Shared with SkillListInfoAdapter by reference, so changes here show once
	 * notifyDataSetChanged is called.
	 */
	private List<SkillModel> data = new LinkedList<SkillModel>();

	public MyGsonRequest<?> getDataResponse;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new SkillListInfoAdapter(data, this);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("技能");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 为列表头
				if (position > 0 && data.size() >= position) {
					// The size check keeps position − 1 inside the list: tapping row 3 needs at
					// least 3 skills and returns data.get(2), and taps on rows past the data do
					// nothing.
					setResult(RESULT_OK, new Intent().putExtra("skills", data.get(position - 1)));
					finish();
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		// Only a page-1 load turns the spinner on, and only if a pull gesture has not already done
		// so.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<SkillModel>>>(Method.POST, "http://203.0.113.10:8080/skills/list.json",
				new TypeToken<JsonHolder<ArrayList<SkillModel>>>(){},
				responseListener(), errorListener, AHttpParams.getInstance());
		// Caching is off so every load asks the server afresh.
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<ArrayList<SkillModel>>> responseListener() {
		// Read while loadData builds the request, so it reflects the page the request was made
		// for, not the page at the time the reply arrives.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<SkillModel>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<SkillModel>> response) {
				if (isRefreshFromTop) {
					// Old rows stay on screen until the new reply is in.
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				mPage++;
				if (null != response && null != response.data) {
					data.addAll(response.data);
				}
				// 技能一次取全，不分页
				mListView.setState(LoadingFooter.State.TheEnd);
				mAdapter.notifyDataSetChanged();
			}
		};
	}
}
