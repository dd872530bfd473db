/*
 * Shows the province picker: a POST fetches every province into the `data` list that the adapter
 * displays, and tapping a row stores that province's name and code in the shared `CitySelectLog`
 * before opening `CityListActivity`. `loadData` builds the request, and `responseListener` fills
 * the list, advances `mPage` and refreshes the adapter. Pressing back clears the shared selection
 * and exits this screen by its tag.
 */
package com.telbefen.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

/**
 * 省列表
 */
public class ProvinceListActivity extends AListActivity {
	
	public static final String TAG = "ProvinceListActivity";
	
	private static final int PAGE_SIZE = 15;
	
	/**
	 * The adapter holds this same list instance, so the response listener only has to change it
	 * and call notifyDataSetChanged.
	 */
	private List<CityCodeModel> data = new LinkedList<CityCodeModel>();
	
    /**
     * Kept in a field; each loadData call replaces it with a new request.
     */
    public MyGsonRequest<?> getDataResponse;
	    
	/**
	 * Shared selection state across the address screens: this screen writes the province fields,
	 * and the back key clears it.
	 */
	private CitySelectLog citySelectLog = CitySelectLog.getInstance();
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);
    }
    @Override
    protected void setCurAdapter() {
    	// The adapter wraps `data` directly rather than a copy, which is why the response listener
    	// can clear and refill that list in place.
    	mAdapter = new AddressInfoAdapter(data, this);
    }

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("省");
		navRightBtn.setVisibility(View.GONE);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one higher than indices into `data`, so position 0 is
				// ignored; with 3 provinces, positions 1 to 3 map to indices 0 to 2, and position
				// 4 fails the size check.
				if(position > 0 && data.size() >= position) {
					// A row without a code does nothing, so the city screen is opened only with a
					// usable province_code.
					if(!StringUtil.empty(data.get(position - 1).code)) {
						CityCodeModel ccm = data.get(position - 1);
						citySelectLog.province = ccm.name;
						citySelectLog.province_code = ccm.code;
						
						Intent it = new Intent(ProvinceListActivity.this, CityListActivity.class);
						startActivity(it);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				
			}

		});
	}
	
	@Override
	protected void loadData(int next) {
		// Only a first-page load turns on the pull-to-refresh spinner, and only if it is not
		// already spinning.
		if(!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + next);
		// Only the common parameters are sent; `next` is logged but not added, so each call
		// requests the whole list.
		HashMap<String, String> params = AHttpParams.getInstance();
		Log.d(TAG, " 获取省列表参数:" + params.toString());
        // 请求内容
		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<CityCodeModel>>>(Method.POST, "http://203.0.113.10:8080/addr/province/list.json", 
				new TypeToken<JsonHolder<ArrayList<CityCodeModel>>>(){},
				responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);//设置统一tag.用于取消请求
		AHttp.getRequestQueue().add(getDataResponse);
	}
	
	private Response.Listener<JsonHolder<ArrayList<CityCodeModel>>> responseListener(){
		// Read once, when the listener is built at request time, so a later change to mPage cannot
		// affect whether this response clears the list.
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<ArrayList<CityCodeModel>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<CityCodeModel>> response) {
				if(isRefreshFromTop){
					data.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// Incremented on every successful response, including an empty or null one.
				mPage++;
				if(null != response && null != response.data){
					// An empty or missing list leaves `data` as it is, apart from the clear done
					// above on a first-page load.
					if(response.data.size() != 0){
						data.addAll(response.data);
					}
				}

				// The footer is set to the end state after every response, so no further page is
				// requested.
				mListView.setState(LoadingFooter.State.TheEnd);
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the back key's press, not its release, and still passes the event to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			citySelectLog.clean();
			ZYZApp.exitActivity(TAG);
		}
		return super.onKeyDown(keyCode, event);
		
	}
}
