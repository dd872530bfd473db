/*
 * Hosts the home screen: a row of entry buttons that each start another screen, and a row of tabs
 * that swap a fragment into the main container. initData adds four fixed entries, then asks the
 * server for feature categories. Their buttons are appended when the reply arrives, so they land
 * after the fixed ones. The nav bar's right button opens the profile or the login screen, and
 * leaving needs two back presses close together.
 */
package com.telbefen.app.act.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.telbefen.app.act.member.Login;
import com.telbefen.app.act.member.MyPersonInfo;
import com.telbefen.app.activity.ActsListActivity;
import com.telbefen.app.activity.FeatureListActivity;
import com.telbefen.app.activity.MyActsListActivity;
import com.telbefen.app.activity.MyMsgsListActivity;
import com.telbefen.app.activity.NoticeList;
import com.telbefen.app.api.Api;
import com.telbefen.app.base.MyActivity;
import com.telbefen.app.config.Constant;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.fragment.ActivityFragment;
import com.telbefen.app.fragment.BusinessLevelFragment;
import com.telbefen.app.fragment.MyOrgFragment;
import com.telbefen.app.fragment.OrgLevelFragment;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.FeatureCatModel;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.UserUtil;
import com.telbefen.app.util.ViewUtils;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.ArrayList;

/**
 * 主界面：一排入口、一排标签，标签切换下方容器中的列表
 */
public class MainFrame extends MyActivity {
	public static final String TAG = "MainFrame";

	private LinearLayout entryLl;
	/**
	 * Uptime of the last back press; 0 means no press has been seen yet.
	 */
	private long lastBackTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText(R.string.app_name);
		navRightBtn.setText("我的");
		navLeftBtn.setVisibility(View.GONE);

		entryLl = (LinearLayout) findViewById(R.id.main_entry_ll);
		addEntry("通知", new Intent(this, NoticeList.class));
		addEntry("活动", new Intent(this, ActsListActivity.class));
		addEntry("我的活动", new Intent(this, MyActsListActivity.class));
		addEntry("我的消息", new Intent(this, MyMsgsListActivity.class));
		loadFeatureCats();

		LinearLayout tabLl = (LinearLayout) findViewById(R.id.main_tab_ll);
		ViewUtils.fillTabs(tabLl, getResources().getStringArray(R.array.main_tab_labels), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab's Integer tag is used as its index and mapped to a fragment by
				// tabFragment; replace drops whatever list was shown before.
				getFragmentManager().beginTransaction()
						.replace(R.id.main_container, tabFragment((Integer) v.getTag())).commit();
			}
		});
	}

	/** 标签序号对应的列表 */
	private Fragment tabFragment(int i) {
		// Indices fall into bands: 0–2 give ActivityFragment(i), 3–4 give OrgLevelFragment(i − 3),
		// 5–6 give BusinessLevelFragment(i − 5), and 7 onward give MyOrgFragment(i − 7). For
		// example, tab 4 yields OrgLevelFragment(1) and tab 8 yields MyOrgFragment(1).
		if (i < 3) {
			return ActivityFragment.newInstance(i);
		} else if (i < 5) {
			return OrgLevelFragment.newInstance(i - 3);
		} else if (i < 7) {
			return BusinessLevelFragment.newInstance(i - 5);
		}
		return MyOrgFragment.newInstance(i - 7);
	}

	private void addEntry(String label, final Intent it) {
		// Each call appends one button to entryLl, so buttons appear in call order.
		Button btn = new Button(this);
		btn.setText(label);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same Intent object is reused on every tap of this button.
				startActivity(it);
			}
		});
		entryLl.addView(btn);
	}

	/** 公告分类，每类一个入口 */
	private void loadFeatureCats() {
		MyGsonRequest<JsonHolder<ArrayList<FeatureCatModel>>> request = new MyGsonRequest<JsonHolder<ArrayList<FeatureCatModel>>>(Method.POST,
				Api.V_GET_HOME_FEATURE_DATA,
				new TypeToken<JsonHolder<ArrayList<FeatureCatModel>>>(){},
				new Response.Listener<JsonHolder<ArrayList<FeatureCatModel>>>() {
					@Override
					public void onResponse(JsonHolder<ArrayList<FeatureCatModel>> response) {
						// With no categories in the reply, only the four fixed entries remain.
						if (response.data == null) {
							return;
						}
						for (FeatureCatModel cat : response.data) {
							addEntry(cat.name, new Intent(MainFrame.this, FeatureListActivity.class).putExtra("feature_cat", cat));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request is only logged; the fixed entries still work.
						Log.e(TAG, "公告分类获取失败:" + error);
					}
				}, AHttpParams.getInstance());
		request.setShouldCache(false);
		request.setTag(1001);
		AHttp.getRequestQueue().add(request);
	}

	@Override
	protected void rightBtnClick(View v) {
		// Login state is checked at tap time, so logging in or out changes where the next tap
		// goes.
		startActivity(new Intent(this, UserUtil.isUserLogin() ? MyPersonInfo.class : Login.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 两次返回间隔小于 EXIT_INTERVAL 才退出
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// uptimeMillis counts from boot and ignores wall-clock changes, so a clock change
			// cannot skew the interval.
			long now = SystemClock.uptimeMillis();
			// A first press, or one after EXIT_INTERVAL has passed, only records the time and
			// shows a hint; a second press within the interval finishes the activity.
			if (lastBackTime > 0 && now - lastBackTime < Constant.EXIT_INTERVAL) {
				finish();
			} else {
				lastBackTime = now;
				ToastFactory.toast(this, "再按一次退出", "info", false);
			}
			// The back press is consumed either way, so the default back handling never runs for
			// it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
