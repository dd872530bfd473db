/*
 * Shows the districts of the city picked on the previous screen and records the chosen one.
 * loadData posts the city code held in the shared CitySelectLog singleton, and the listener built
 * by responseListener fills the data list that the adapter displays. A tap writes the district
 * name and code into that same singleton and closes this screen along with the province and city
 * screens, so the choice is passed back through the singleton rather than through an intent
 * result.
 */
package com.telbefen.app.act.member;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request.Method;
import com.telbefen.app.adapter.AddressInfoAdapter;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.base.ZYZApp;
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

public class AreaCityListActivity extends AListActivity {
	public static final String TAG = "AreaCityListActivity";

	/**
	 * The same list instance is given to the adapter in setCurAdapter, so the response listener
	 * only changes it and then calls notifyDataSetChanged.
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
		navTitleTv.setText("区县");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions run one ahead of data indices, so position 0 is skipped and
				// position 3 reads data.get(2); rows without a code are ignored.
				if (position > 0 && data.size() >= position
						&& !StringUtil.empty(data.get(position - 1).code)) {
					CityCodeModel ccm = data.get(position - 1);
					citySelectLog.area = ccm.name;
					citySelectLog.area_code = ccm.code;

					// Closes this screen and the two earlier screens in the chain by name; the
					// selection stays in citySelectLog.
					ZYZApp.exitActivity(TAG);
					ZYZApp.exitActivity("ProvinceListActivity");
					ZYZApp.exitActivity(CityListActivity.class.getSimpleName());
				}

			}
		});
	}

	@Override
	protected void loadData(int next) {
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + next);
		HashMap<String, String> params = AHttpParams.getInstance();
		// city_code is whatever the city screen stored on its item click before opening this one.
		params.put("cityCode", citySelectLog.city_code);
		Log.d(TAG, " 获取省列表参数:" + params.toString());
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<CityCodeModel>>>(
				Method.POST, "http://203.0.113.10:8080/addr/area/list.json",
				new TypeToken<JsonHolder<ArrayList<CityCodeModel>>>() {
				}, responseListener(), errorListener, params);

		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<ArrayList<CityCodeModel>>> responseListener() {
		// Read when the listener is built, so it reflects the page being requested, not the page
		// current when the answer arrives.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<CityCodeModel>>>() {

			@Override
			public void onResponse(
					JsonHolder<ArrayList<CityCodeModel>> response) {

				// Only a first-page answer clears old rows and stops the spinner; later pages
				// append.
				if (isRefreshFromTop) {
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				mPage += 1;
				if (null != response) {

					if (null != response.data && response.data.size() != 0) {
						data.addAll(response.data);
					}
				}

				// The footer is put in its end state after every answer, however many rows came
				// back.
				mListView.setState(LoadingFooter.State.TheEnd);

				mAdapter.notifyDataSetChanged();

			}

		};
	}

}
