/*
 * Final step of the password reset: it uses the same two-field layout as registration, takes the
 * number from the `phone_num` extra, and sends the number, code and new password. `doPost` runs
 * `filter`, which validates the input and stores the password and code in fields for the request.
 * Response code 1 shows a success toast, opens `Login`, and closes this screen and the one tagged
 * "FindPwdCheckActivity". Other codes show the server message or a fallback.
 */
package com.telbefen.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.telbefen.app.base.APubActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.util.ViewUtils;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.model.JsonHolder;
import com.telbefen.za.util.model.User;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.annotation.view.ViewInject;
import com.zm.telbefen.http.Response;

import java.util.HashMap;

public class ResetPwdInputActivity extends APubActivity {

	public static final String TAG = "ResetPwdInputActivity";
	@ViewInject(id = R.id.drt_tag_tv)
	TextView tagTv;
	@ViewInject(id = R.id.drt_pwd_et)
	EditText pwdEt;// 输入密码
	@ViewInject(id = R.id.drt_code_et)
	EditText codeEt;// 验证码

	private String phoneNumStr;// 手机号
	private String password;
	/**
	 * Filled by filter and read by doPost, so they are meaningful only after a successful filter
	 * call.
	 */
	private String codeString;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_reg_two_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// Provided by the previous reset step; it is null if the extra is absent.
		phoneNumStr = getIntent().getStringExtra("phone_num");
	}

	@Override
	public void initListener() {
		super.initListener();
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("输入验证码");
		navRightBtn.setBackgroundResource(0);
		navRightBtn.setText("完成");

		// Reuses the registration prompt resource with the phone number inserted.
		String curTagStr = String.format(getString(R.string.vcode_tag_two), phoneNumStr);
		tagTv.setText(curTagStr);
	}

	@Override
	protected void rightBtnClick(View v) {
		doPost();
	}

	@Override
	public void doPost() {
		// filter fills password and codeString, so it must run before they are put into params.
		if (filter()) {
			postDataPgb.show();
			ViewUtils.setKeyboardVisible(pwdEt, false);
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("mobile", phoneNumStr);
			params.put("mobileCode", codeString);
			params.put("password", password);

			// 日志中不输出密码和验证码
			HashMap<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("password");
			logParams.remove("mobileCode");
			Log.i(TAG, "注册请求参数 : " + logParams.toString());

			MyGsonRequest<JsonHolder<User>> getDataResponse = new MyGsonRequest<JsonHolder<User>>(Method.POST, "http://203.0.113.10:8080/user/resetPassword.json",
					new TypeToken<JsonHolder<User>>() {
					}, responseListener(), errorListener, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	private Response.Listener<JsonHolder<User>> responseListener() {
		return new Response.Listener<JsonHolder<User>>() {
			@Override
			public void onResponse(final JsonHolder<User> response) {
				Log.e(TAG, " data is :" + response.toString());
				// Dismissed before the outcome is known, so the dialog never stays up after a
				// response.
				postDataPgb.dismiss();
				// Code 1 is success; unlike registration, cached user data is not cleared here.
				if (response.code == 1) {
					//修改完成
					ToastFactory.toast(ResetPwdInputActivity.this, "修改成功", "success", false);
					Intent it = new Intent(ResetPwdInputActivity.this, Login.class);
					startActivity(it);

					// Closes the earlier reset screen by its tag string, so back from Login does
					// not reopen the reset flow.
					ZYZApp.exitActivity("FindPwdCheckActivity");
					ZYZApp.exitActivity(ResetPwdInputActivity.TAG);
				} else {//服务器错误
						String msg = StringUtil.emptyAll(response.msg) ? getString(R.string.qdh_pub_failed) : response.msg;
						ToastFactory.toast(ResetPwdInputActivity.this, msg, "failed", false);
				}
			}
		};
	}

	@Override
	public boolean filter() {
		boolean validate = false;
		// Trimmed before the length check, and the trimmed value is what gets sent.
		password = pwdEt.getText().toString().trim();
		int passwordLen = password.length();
		// Inclusive range: 6 to 20 characters pass, so a 5-character password is rejected.
		if (passwordLen < 6 || passwordLen > 20) {// 6-20
			ToastFactory.toast(this, R.string.reg_pwd_length_tag, "error");
		} else {
			codeString = codeEt.getText().toString();
			if (StringUtil.empty(codeString)) {
				ToastFactory.toast(this, "验证码不能为空", "info", false);
			} else {
				Log.d(TAG, "长度：" + codeString.length());
				// The code must have at least 4 characters; longer codes pass without a cap.
				if (codeString.length() < 4) {
					ToastFactory.toast(this, "验证码格式不正确", "error", false);
				} else {
					validate = true;
				}
			}
		}
		return validate;
	}
}
