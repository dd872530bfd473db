/*
 * Login screen: validates the typed account and password, posts them with a device identifier, and
 * on success fills the MobileUser singleton, saves the account name locally, starts push
 * registration and closes itself. Other buttons lead to password recovery and quick registration,
 * and each closes this screen after starting the next one. On open, initData pre-fills the fields
 * from the app's key-value store. filter must pass before doPost touches the user cache or the
 * network.
 */
package com.telbefen.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.telbefen.app.base.APubActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.util.BDPushUtils;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.util.UUIDHelper;
import com.telbefen.app.util.UserUtil;
import com.telbefen.app.util.ViewUtils;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.model.JsonHolder;
import com.telbefen.za.util.model.MobileUser;
import com.telbefen.za.util.model.User;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.annotation.view.ViewInject;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.HashMap;

/**
 * 登录
 * 
 */
public class Login extends APubActivity {
	public static final String TAG = "Login";

	@ViewInject(id = R.id.lgn_user_name_tv)
	EditText uNameEt;
	@ViewInject(id = R.id.lgn_pwd_et)
	EditText pwdEt;

	@ViewInject(click = "btnClick", id = R.id.lv_login_btn)
	Button loginBtn;

	/*** 找回密码 */
	@ViewInject(click = "btnClick", id = R.id.lgn_find_pwd_btn)
	Button resetPwdBtn;

	private String uName;
	private String password;
	private MobileUser mobileUser = MobileUser.getInstance();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_login_v);
	}

	@Override
	public void initUi() {
		super.initUi();
		// Also fetched by id here; initListener attaches its click handler to this field.
		resetPwdBtn = (Button) findViewById(R.id.lgn_find_pwd_btn);
	}

	@Override
	public void initListener() {
		super.initListener();

		// Opens password recovery and closes login, the same as the resetPwdBtn branch of
		// btnClick.
		resetPwdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Login.this, FindPwdCheckActivity.class);
				startActivity(it);
				ZYZApp.exitActivity(TAG);
			}
		});
	}

	@Override
	public void btnClick(View v) {
		if (v == loginBtn) {
			doPost();
		} else if (v == resetPwdBtn) {
			Intent it = new Intent(this, FindPwdCheckActivity.class);
			startActivity(it);
			ZYZApp.exitActivity(TAG);
		}

	}

	@Override
	protected void rightBtnClick(View v) {
		Intent intent = new Intent(this, RegMobileCheckActivity.class);
		startActivity(intent);
		ZYZApp.exitActivity(TAG);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText(R.string.login_title);
		navRightBtn.setBackgroundResource(0);
		navRightBtn.setText("快速注册");
		autoFillUserInfo();
	
	}

	private void autoFillUserInfo() {
		// Each field is filled only when a non-blank value is stored; because saveUser2Local
		// writes null for the password, only the account name is restored after a successful
		// login.
		if (!StringUtil.emptyAll(ZYZApp.mApp.kv.getString("userName", null))) {
			uNameEt.setText(ZYZApp.mApp.kv.getString("userName", null));
		}
		if (!StringUtil.emptyAll(ZYZApp.mApp.kv.getString("password", null))) {
			pwdEt.setText(ZYZApp.mApp.kv.getString("password", null));
		}
	}

	@Override
	public void doPost() {
		if (filter()) {
			// The progress dialog is shown before the cache is cleared, and it is dismissed by
			// whichever listener answers.
			postDataPgb.show();
			// 清除用户缓存
			UserUtil.clearUserCache();

			ViewUtils.setKeyboardVisible(uNameEt, false);
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("account", uName);
			params.put("password", password);
			params.put("imei", UUIDHelper.create(this));
			Log.d(TAG, " 登录请求参数: account=" + uName);

			MyGsonRequest<JsonHolder<User>> getDataResponse = new MyGsonRequest<JsonHolder<User>>(
					Method.POST, "http://203.0.113.10:8080/login/userLogin.json",
					new TypeToken<JsonHolder<User>>() {
					}, responseListener(), errorListener, params);

			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	@Override
	public boolean filter() {
		boolean ret = false;
		if (TextUtils.isEmpty(uNameEt.getText())) {
			ToastFactory.toast(this, R.string.user_not_null, "error");
		} else {
			uName = uNameEt.getText().toString().trim();
			int uNameLen = StringUtil.strLength(uName);
			// The account must measure 3 to 20 by StringUtil.strLength; the trimmed value is kept
			// in uName for doPost.
			if (uNameLen < 3 || uNameLen > 20) {
				ToastFactory.toast(this, R.string.reg_uname_length_tag, "error");
			} else {
				if (TextUtils.isEmpty(pwdEt.getText())) {
					ToastFactory
							.toast(this, R.string.login_pwd_null_tag, "error");
				} else {
					// Emptiness is tested on the raw text but length on the trimmed text, so a
					// password of six spaces passes the empty test, trims to an empty string and
					// gets the length toast.
					password = pwdEt.getText().toString().trim();
					int passwordLen = password.length();
					// Password length counts chars after trimming: "abc12" (5) fails, "abc123" (6)
					// passes.
					if ((passwordLen < 6 || passwordLen > 20)) {
						ToastFactory.toast(this, R.string.reg_pwd_length_tag,
								"error");
					} else {
						ret = true;
					}
				}
			}

		}
		return ret;
	}

	public Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			postDataPgb.dismiss();
			ToastFactory.toast(Login.this, "登录失败", "failed", false);
		}
	};

	private Response.Listener<JsonHolder<User>> responseListener() {
		return new Response.Listener<JsonHolder<User>>() {

			@Override
			public void onResponse(JsonHolder<User> response) {
				postDataPgb.dismiss();
				// Success needs both code 1 and a user payload; otherwise the server message is
				// shown, or a generic failure text when it is blank.
				if (response.code == 1 && response.data != null) {
					// Copies the returned user into the shared MobileUser before saveUser2Local
					// serializes it.
					mobileUser.convertToThis(response.data);
					ToastFactory.toast(Login.this, R.string.login_success,
							"success", false);
					saveUser2Local();

					// 初始化推送
					BDPushUtils.initMyPush();
					// 退出当前页
					ZYZApp.exitActivity(TAG);
				} else {
					String msg = StringUtil.emptyAll(response.msg) ? "登录失败"
							: response.msg;
					ToastFactory.toast(Login.this, msg, "failed", false);
				}
			}
		};
	}

	private void saveUser2Local() {
		// 保存最近用户名到本地；密码不保存（null 清除以前存下的）
		Log.d(TAG, "save userinof to local " + uName);
		ZYZApp.mApp.kv.put("userName", uName);
		ZYZApp.mApp.kv.put("password", null);
		ZYZApp.mApp.kv.commit();
		// Serialized after the key-value commit, so the stored form is the freshly converted
		// mobileUser.
		UserUtil.saveUserSerializableStr(mobileUser);
	}
}
