/*
 * Shows one volunteer's profile. The "uid" extra is read first, then initData posts a request for
 * that user. The reply either fills in the avatar, name, gender, hours and skills or shows an
 * error toast. Both the success and the failure paths hide the loading spinner, and only a
 * returned user makes the content scroll view visible.
 */
package com.telbefen.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.telbefen.app.api.Api;
import com.telbefen.app.base.MyActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.model.JsonHolder;
import com.telbefen.za.util.model.User;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.annotation.view.ViewInject;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.HashMap;

/**
 * 志愿者资料：头像、姓名、性别、服务时长、技能。started with the int extra "uid".
 */
public class MyPSAinfolActivity extends MyActivity {
	public static final String TAG = "MyPSAinfolActivity";

	/**
	 * Each view field is bound by its id through the ViewInject annotation.
	 */
	@ViewInject(id = R.id.container_sv)
	ScrollView mainV;
	@ViewInject(id = R.id.loading_pb)
	ProgressBar loadingPgb;
	@ViewInject(id = R.id.psa_avatar_iv)
	ImageView avatarIv;
	@ViewInject(id = R.id.psa_name_tv)
	TextView nameTv;
	@ViewInject(id = R.id.psa_sex_tv)
	TextView sexTv;
	@ViewInject(id = R.id.psa_time_tv)
	TextView timeTv;
	@ViewInject(id = R.id.psa_skill_tv)
	TextView skillTv;

	/**
	 * Read from the "uid" extra, 0 when absent; getUserInfo sends it as "id".
	 */
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psa_info_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// Must run before initData, since getUserInfo sends whatever uid holds at that point.
		uid = getIntent().getIntExtra("uid", 0);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("志愿者资料");
		navRightBtn.setVisibility(View.GONE);
		getUserInfo();
	}

	private void updateUiData(User user) {
		// This is the one place in this class that makes the content view visible.
		mainV.setVisibility(View.VISIBLE);
		// With no avatar name, the default drawable is set and no image request is made.
		if (!StringUtil.emptyAll(user.headImg)) {
			ImageLoader.getInstance().displayImage(Api.V_USER_AVATAR_IMG_URL + user.headImg, avatarIv,
					ImageDisplayOptionFactory.getInstance(1), ImageAnimateDisplayFactory.getInstance(1));
		} else {
			avatarIv.setImageResource(R.drawable.default_car);
		}
		// Appending "" turns each value, text or number, into a string.
		nameTv.setText(user.name + "");
		sexTv.setText(user.gender + "");
		// timeLength gets an hours suffix, so 12 shows as "12小时".
		timeTv.setText(user.timeLength + "小时");
		skillTv.setText(user.skillNames + "");
	}

	/** 获取志愿者资料 */
	private void getUserInfo() {
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("id", uid + "");

		MyGsonRequest<JsonHolder<User>> request = new MyGsonRequest<JsonHolder<User>>(Method.POST, Api.V_GET_USER_INFO,
				new TypeToken<JsonHolder<User>>() {
				}, new Response.Listener<JsonHolder<User>>() {
					@Override
					public void onResponse(JsonHolder<User> response) {
						loadingPgb.setVisibility(View.GONE);
						// Success needs both code 1 and non-null data; anything else takes the
						// toast branch.
						if (response.code == 1 && response.data != null) {
							updateUiData(response.data);
						} else {
							// The server's message is shown if it has one, otherwise the generic
							// data_error string.
							String s = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
							ToastFactory.toast(MyPSAinfolActivity.this, s, "failed", false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport failure also hides the spinner, so it does not keep
						// spinning.
						loadingPgb.setVisibility(View.GONE);
						ToastFactory.toast(MyPSAinfolActivity.this, R.string.data_error, "failed", false);
					}
				}, params);
		request.setShouldCache(false);
		request.setTag(1001);
		AHttp.getRequestQueue().add(request);
	}
}
