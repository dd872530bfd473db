/*
 * Lists an organisation's members in pages of PAGE_SIZE, filtered by the "mem_state" extra, and
 * opens a member's profile when tapped. Both extras are read before the title is set and before
 * any load. loadData sends the organisation id, the state and the page size, plus the last row's
 * time as "date" for later pages. The response listener appends each batch, clearing first when
 * the request was for page 1, and ends paging on a short or empty batch.
 */
package com.telbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request.Method;
import com.telbefen.app.adapter.OrgMemStateMyLvAdapter;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.OrgMemStateModel;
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
 * 组织会员列表："mem_state" 1 已加入，0 待审核；"org_id" 组织 id
 */
public class OrgMemStateListActivity extends AListActivity {

	public static final String TAG = "OrgMemStateListActivity";
	private static final int PAGE_SIZE = 15;

	private List<OrgMemStateModel> data = new LinkedList<OrgMemStateModel>();
	/**
	 * Defaults to 1 when the extra is absent; 1 titles the screen as members, and any other value
	 * as pending members.
	 */
	private int curMemberStaus = 1;
	/**
	 * Sent as "associationId"; 0 when no "org_id" extra was given.
	 */
	private int curOrgId = 0;

	public MyGsonRequest<JsonHolder<ArrayList<OrgMemStateModel>>> getDataResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		curMemberStaus = getIntent().getIntExtra("mem_state", 1);
		curOrgId = getIntent().getIntExtra("org_id", 0);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new OrgMemStateMyLvAdapter(this, data);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText(curMemberStaus == 1 ? "组织会员" : "待审核会员");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 为列表头；点会员看其资料
				if (position > 0 && data.size() >= position && data.get(position - 1).volunteersId != 0) {
					// Rows whose volunteersId is 0 are ignored. Otherwise row position − 1 is
					// used, so tapping position 1 opens the volunteer in data.get(0).
					Intent it = new Intent(OrgMemStateListActivity.this, MyPSAinfolActivity.class);
					it.putExtra("uid", data.get(position - 1).volunteersId);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("associationId", curOrgId + "");
		// The same state value that picked the title is sent as checkStatus to filter the list.
		params.put("checkStatus", curMemberStaus + "");
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		// 首次不带日期，之后带最后一条的时间
		if (1 != next && data.size() > 0) {
			// Later pages pass the last row's time as the cursor; with an empty list, the request
			// goes out as if for page 1.
			params.put("date", data.get(data.size() - 1).time + "");
		}
		Log.d(TAG, " 获取组织会员列表参数:" + params.toString());
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<OrgMemStateModel>>>(Method.POST,
				"http://203.0.113.10:8080/volunteertoassociation/listVolunteer.json",
				new TypeToken<JsonHolder<ArrayList<OrgMemStateModel>>>(){},
				responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<ArrayList<OrgMemStateModel>>> responseListener() {
		// Captured while loadData builds the request, so clearing follows the page that was
		// requested.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<OrgMemStateModel>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<OrgMemStateModel>> response) {
				if (isRefreshFromTop) {
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				mPage++;
				if (response == null || response.data == null || response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					data.addAll(response.data);
					// Fewer than 15 rows end paging; exactly 15 leave the footer Idle so another
					// page can load.
					mListView.setState(response.data.size() < PAGE_SIZE
							? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}
}
