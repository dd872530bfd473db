/*
 * Lists the items of one category passed in the intent, fetched in pages of at most 8 through the
 * base class's swipe layout and list view. loadData posts the category id and page size, and for
 * later pages it adds the time of the last loaded item as a cursor. responseListener merges each
 * reply into featureList, advances mPage and sets the footer to Idle or TheEnd. The adapter draws
 * featureList, and tapping a row opens a web page for that item's id with its title.
 */
package com.telbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.telbefen.app.act.web.AdWebDetail;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.FeatureCatModel;
import com.telbefen.app.model.FeatureDetailModel;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FeatureListActivity extends AListActivity {
	public static final String TAG = "FeatureListActivity";

	public FeatureCatModel featureCatInfo;
	public MyGsonRequest<JsonHolder<ArrayList<FeatureDetailModel>>> getDataResponse;

	/**
	 * Shared by the adapter, the click handler and the paging cursor; it is cleared only when a
	 * first-page reply arrives, so the old rows stay visible while a refresh is running.
	 */
	private List<FeatureDetailModel> featureList = new LinkedList<FeatureDetailModel>();
	/**
	 * A reply shorter than this ends paging.
	 */
	private static final int PAGE_SIZE = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new FeatureListModelLvAdapter();
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// Null when the extra is missing; initData then uses a fallback title, but loadData reads
		// its id.
		featureCatInfo = (FeatureCatModel) getIntent().getSerializableExtra("feature_cat");
	}

	@Override
	public void initData() {
		super.initData();

		if (featureCatInfo != null && !StringUtil.empty(featureCatInfo.name)) {
			navTitleTv.setText(featureCatInfo.name);
		} else {
			navTitleTv.setText("列表");
		}
		navRightBtn.setVisibility(View.GONE);

	}

	@Override
	public void initListener() {
		super.initListener();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one ahead of the adapter index: row 1 maps to featureList
				// index 0, and items whose id is 0 are ignored.
				if (position > 0 && featureList.size() >= position && featureList.get(position - 1).id != 0) {
					FeatureDetailModel item = featureList.get(position - 1);
					Intent it = new Intent(FeatureListActivity.this, AdWebDetail.class);
					it.putExtra("cur_url", "http://203.0.113.10:8080/announcement/findById.jsp?id=" + item.id);
					it.putExtra("title", item.title);
					FeatureListActivity.this.startActivity(it);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		// The spinner is forced on only for a first-page load.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}

		Log.e(TAG, "当前页码：" + next);
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("type", featureCatInfo.id + "");
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		// Later pages are keyed on the last item's time rather than a page number, so featureList
		// must hold the previous pages in order.
		if (featureList != null && featureList.size() > 0 && 1 != next) {
			String cursor = featureList.get(featureList.size() - 1).time;
			params.put("date", cursor + "");
		}

		Log.d(TAG, " 获取特色列表列表参数:" + params.toString());

		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<FeatureDetailModel>>>(Method.POST,
				"http://203.0.113.10:8080/announcement/list.json", new TypeToken<JsonHolder<ArrayList<FeatureDetailModel>>>() {
				}, responseListener(), errorListener, params);

		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	/**
	 * 成功数据回调
	 * 
	 * @return 列表请求的成功回调
	 */
	private Response.Listener<JsonHolder<ArrayList<FeatureDetailModel>>> responseListener() {
		// Captured when the request is built, so increments to mPage made before the reply arrives
		// do not change which path it takes.
		final boolean isRefreshFromTop = (1 == mPage);
		return new Response.Listener<JsonHolder<ArrayList<FeatureDetailModel>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<FeatureDetailModel>> response) {
				// 如果是刷新行为
				if (isRefreshFromTop) {
					featureList.clear();
					mSwipeLayout.setRefreshing(false);
				}

				// Incremented even for an empty reply.
				mPage++;

				if (response == null || response.data == null || response.data.size() == 0) {
					// 没有数据或者为空时
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					featureList.addAll(response.data);
					// For example, 5 items end the list, while exactly 8 leave it Idle so that
					// another page can load.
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

	public class FeatureListModelLvAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);

		@Override
		public int getCount() {
			return featureList.size();
		}

		@Override
		public Object getItem(int position) {
			return featureList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder itemHolder = null;
			// New rows are inflated and store their ViewHolder in the view's tag; recycled rows
			// reuse that holder.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.dv_feature_list_item, null);
				itemHolder = new ViewHolder();
				view.setTag(itemHolder);

				itemHolder.title = (TextView) view.findViewById(R.id.nli_title_tv);
				itemHolder.time = (TextView) view.findViewById(R.id.nli_time_tv);
				itemHolder.coverIv = (ImageView) view.findViewById(R.id.nli_thum_iv);
			} else {
				itemHolder = (ViewHolder) view.getTag();
			}

			FeatureDetailModel data = featureList.get(position);
			// A null item leaves the recycled row's previous text in place.
			if (data != null) {

				itemHolder.title.setText(data.title + "");
				itemHolder.time.setText(data.time + "");
			}

			return view;
		}

		private class ViewHolder {
			TextView title;
			TextView time;
			ImageView coverIv;
		}
	}
}
