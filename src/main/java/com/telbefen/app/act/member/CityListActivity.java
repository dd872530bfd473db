/*
 * Lists the cities of the province chosen earlier and lets the user pick one. loadData posts the
 * province code from the shared CitySelectLog singleton, and responseListener's callback puts the
 * returned cities into the list the adapter shows. Picking a city stores its name and code in the
 * singleton and opens AreaCityListActivity, which builds its own request from that city code and
 * later closes this screen.
 */
package com.telbefen.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request.Method;
import com.telbefen.app.adapter.AddressInfoAdapter;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.CityCodeModel;
import com.telbefen.app.model.CitySelectLog;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CityListActivity extends AListActivity {
	public static final String TAG = "CityListActivity";

	/**
	 * Backing list handed to AddressInfoAdapter; it is changed only in the response callback.
	 */
	private List<CityCodeModel> data = new LinkedList<CityCodeModel>();


	private static final int PAGE_SIZE = 15;
	
	private CitySelectLog citySelectLog = CitySelectLog.getInstance();

	public MyGsonRequest<?> getDataResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);

	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new AddressInfoAdapter(data, this);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("城市");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is not a data row; position n maps to data.get(n - 1), and an entry
				// with an empty code cannot be selected.
				if(position > 0&&data.size()>=position&&!StringUtil.empty(data.get(position - 1).code)){
					CityCodeModel ccm=data.get(position - 1);
					citySelectLog.city=ccm.name;
					citySelectLog.city_code=ccm.code;
					// The singleton must hold city_code before this start, since the area screen's
					// request is built from it.
					Intent it=new Intent(CityListActivity.this,AreaCityListActivity.class);
					startActivity(it);
				}

			}
		});
	}

	@Override
	protected void loadData(int next) {
		// The spinner is forced on only for a first-page load that is not already refreshing.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + next);
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("provinceCode", citySelectLog.province_code);
		Log.d(TAG, " 获取省列表参数:" + params.toString());
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<CityCodeModel>>>(
				Method.POST, "http://203.0.113.10:8080/addr/city/list.json",
				new TypeToken<JsonHolder<ArrayList<CityCodeModel>>>() {
				}, responseListener(), errorListener, params);

		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<ArrayList<CityCodeModel>>> responseListener() {
		// Captured from mPage at request time; a response for page 1 replaces the list, and any
		// other response is appended.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<CityCodeModel>>>() {

			@Override
			public void onResponse(
					JsonHolder<ArrayList<CityCodeModel>> response) {

				if (isRefreshFromTop) {
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// Incremented on every response, including an empty one.
				mPage += 1;
				if (null != response) {

					if (null != response.data && response.data.size() != 0) {
						data.addAll(response.data);
					}
				}

				mListView.setState(LoadingFooter.State.TheEnd);

				mAdapter.notifyDataSetChanged();

			}

		};
	}

}
