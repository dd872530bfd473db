/*
 * Shows a paged list of system notices fetched by POST from a JSON endpoint, and sends a tapped
 * notice to the screen its type selects. loadFirst and loadData both build a request that uses the
 * same response listener. The isRefresh flag they set tells that listener whether to clear
 * noticeList before appending the new page. After the first page, paging uses the time of the last
 * loaded notice, not a page number. The inner adapter reads noticeList directly, so each change to
 * the list is followed by notifyDataSetChanged.
 */
package com.telbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.telbefen.app.act.ui.Splash;
import com.telbefen.app.act.web.AdWebDetail;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.TopAdInfoModel;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.IntentFactory;
import com.telbefen.app.util.Log;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.zcxactivity.ActivityDetailAcitity;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 通知列表
 */
public class NoticeList extends AListActivity {

	public static final String TAG = "NoticeList";

	/**
	 * Adapter over the outer noticeList; it keeps no list of its own, so its count and rows follow
	 * that list's current contents.
	 */
	public class TopAdInfoModelLvAdapter extends BaseAdapter {
		private class ViewHolder {
			TextView title;
			ImageView coverIv;
			TextView time;

		}

		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
				.getInstance(1);

		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder itemHolder;
			// A new row is inflated once and its views are cached in a ViewHolder stored as the
			// tag; a recycled row reuses that holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.notice_list_item, null);

				itemHolder = new ViewHolder();
				convertView.setTag(itemHolder);

				itemHolder.title = (TextView) convertView
						.findViewById(R.id.nli_title_tv);

				itemHolder.time = (TextView) convertView
						.findViewById(R.id.nli_time_tv);

				itemHolder.coverIv = (ImageView) convertView
						.findViewById(R.id.nli_thum_iv);

			} else {
				itemHolder = (ViewHolder) convertView.getTag();
			}
			TopAdInfoModel data = noticeList.get(position);
			// Appending an empty string hands setText a String even when title or time is null, in
			// which case the text null is shown.
			if (data != null) {

				itemHolder.title.setText(data.title + "");
				itemHolder.time.setText(data.time + "");
			}

			return convertView;
		}

	}

	/**
	 * Sent to the server as pageSize, and also used in onResponse as the threshold: a page shorter
	 * than this is taken as the last one.
	 */
	private static final int PAGE_SIZE = 15;

	private List<TopAdInfoModel> noticeList = new LinkedList<TopAdInfoModel>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * True while a first-page load is pending, so the shared listener clears the list first;
	 * loadData sets it to false so its page is appended.
	 */
	private boolean isRefresh = true;
	/**
	 * Holds the most recently built request; each one is queued with tag 1001.
	 */
	public MyGsonRequest<JsonHolder<ArrayList<TopAdInfoModel>>> getDataResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_list_usual_v);
		
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new TopAdInfoModelLvAdapter();
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("通知");
		navRightBtn.setVisibility(View.GONE);

	}

	@Override
	protected void leftBtnClick(View v) {
		// Leaves via ZYZApp.exitActivity when the app manager holds an entry named MainFrame;
		// otherwise it starts Splash instead.
		if (ZYZApp.mApp.getAppManager().containsName("MainFrame")) {
			ZYZApp.exitActivity(TAG);
		} else {

			Intent it = new Intent(NoticeList.this, Splash.class);
			startActivity(it);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// List positions are one higher than noticeList indexes, so position 0 is ignored
				// and position 1 maps to index 0. The size check keeps position - 1 inside the
				// list; with 3 notices, positions 1 to 3 are accepted.
				if (noticeList != null && position > 0 && noticeList.size() >= position) {
					TopAdInfoModel tai = noticeList.get(position - 1);
					Log.e(TAG, "-------点击------------" + tai.toString());
					Intent it = null;
					// type picks the target: 1 opens activity detail with link as a string id, 2
					// and 3 open organisation and business detail with link parsed as an int, and
					// 4 opens a web page; any other type does nothing.
					switch (tai.type) {
					case 1:
						it = new Intent(NoticeList.this,
								ActivityDetailAcitity.class);
						it.putExtra("activityId", tai.link);
						startActivity(it);
						break;
					case 2:
						it = new Intent(NoticeList.this, OrgDetailActivity.class);
						// Integer.valueOf throws NumberFormatException when link is not a decimal
						// integer, so types 2 and 3 need a numeric link.
						it.putExtra("org_id",Integer.valueOf(tai.link));
						startActivity(it);
						break;
					case 3:
						
						it = new Intent(NoticeList.this, BusinessDetailActivity.class);
						it.putExtra("business_id",Integer.valueOf(tai.link));
						startActivity(it);
						break;
					case 4:
						// Action 1 hands link to IntentFactory as a URL to open; any other action
						// builds an announcement page URL with link as the id and shows it in
						// AdWebDetail under the notice title.
						if (tai.action != 1) {

							it = new Intent(NoticeList.this, AdWebDetail.class);
							it.putExtra("cur_url", "http://203.0.113.10:8080/announcement/findById.jsp?id="
											+ tai.link);
							it.putExtra("title", tai.title);
							startActivity(it);
						} else {
							it = IntentFactory.getOpenUrlIntent(tai.link);
							startActivity(it);
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	@Override
	protected void loadFirst() {
		// Set before the request is sent so the listener knows to replace the old notices.
		isRefresh = true;
		if (!mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(true);
		}

		HashMap<String, String> params = AHttpParams.getInstance();
		// The first page sends only pageSize, with no date cursor.
		params.put("pageSize", String.valueOf(PAGE_SIZE));

		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<TopAdInfoModel>>>(
				Method.POST, "http://203.0.113.10:8080/notice/listSystem.json",
				new TypeToken<JsonHolder<ArrayList<TopAdInfoModel>>>() {
				}, responseListener(), errorListener, params);

		Log.e(TAG, "params---" + params.toString());
		// Caching is off, so each refresh or page load goes to the network.
		getDataResponse.setShouldCache(false);
		// Every request here gets tag 1001, so they can be cancelled together through the Volley
		// queue.
		getDataResponse.setTag(1001);

		AHttp.getRequestQueue().add(getDataResponse);
	}

	@Override
	protected void loadData(int currentpage) {
		isRefresh = false;
		Log.e(TAG, "当前页码：" + currentpage);
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("pageSize", String.valueOf(PAGE_SIZE));

		// The time of the last loaded notice is the cursor for the next page; with an empty list
		// no date is sent, and the request matches a first-page one.
		if (noticeList != null && noticeList.size() > 0) {
			String lastTime = noticeList.get(noticeList.size() - 1).time;
			params.put("date",lastTime+"");
		}

		getDataResponse = new MyGsonRequest<JsonHolder<ArrayList<TopAdInfoModel>>>(
				Method.POST, "http://203.0.113.10:8080/notice/listSystem.json",
				new TypeToken<JsonHolder<ArrayList<TopAdInfoModel>>>() {
				}, responseListener(), errorListener, params);

		Log.e(TAG, "params---" + params.toString());
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);

		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<ArrayList<TopAdInfoModel>>> responseListener() {

		return new Response.Listener<JsonHolder<ArrayList<TopAdInfoModel>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<TopAdInfoModel>> response) {
				

				// A refresh response replaces the list and stops the swipe spinner; any other
				// response is appended to what is already there.
				if(isRefresh) {
					noticeList.clear();
					mSwipeLayout.setRefreshing(false);
				}
				
				// mPage advances on every response, including empty ones.
				mPage++;

				
				if( null!=response && null != response.data && response.data.size()!=0){
					noticeList.addAll(response.data);
					// A full page of 15 leaves the footer Idle so more can load; a page of 7, or a
					// null or empty response, shows TheEnd.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back on key down the same way as leftBtnClick, then still passes the event to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (ZYZApp.mApp.getAppManager().containsName("MainFrame")) {
				ZYZApp.exitActivity(TAG);
			} else {

				Intent it = new Intent(NoticeList.this, Splash.class);
				startActivity(it);
			}
		}
		return super.onKeyDown(keyCode, event);
	}


}
