/*
 * First registration step: the user types a mobile number, and the right nav button ("next") is
 * enabled only while the field is non-empty. Clicking it checks that the number has 11 characters
 * and that the network is connected, then POSTs the number while a loading dialog is shown. A
 * response code of 1 opens `RegPwdInputActivity` with the number as the `phone_num` extra and
 * finishes this screen. Any other code, or a request error, dismisses the dialog and shows a
 * toast.
 */
package com.telbefen.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.telbefen.app.base.MyActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.NetUtil;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.util.ViewUtils;
import com.telbefen.app.view.LoadingDialog;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.annotation.view.ViewInject;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.HashMap;

public class RegMobileCheckActivity extends MyActivity {

	/**
	 * `RegPwdInputActivity` passes this tag to ZYZApp.exitActivity to close this step after a
	 * successful registration.
	 */
	public static final String TAG = "MobileCheckActivity";
	@ViewInject(id = R.id.dmi_phone_et)
	EditText phoneNumEt;// 手机号
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_mobile_input_v);
	}

	public void initData() {
		super.initData();
		navTitleTv.setText("输入手机号");
		navRightBtn.setBackgroundResource(0);
		navRightBtn.setText("下一步");
		// The button starts disabled because the field is empty until the user types.
		ViewUtils.setNavRightFontBtnUnable(navRightBtn);
		phoneNumEt.addTextChangedListener(watcher);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadText("正在核对手机号");
	}

	/**
	 * Re-evaluated on every edit; only empty versus non-empty matters here, and length is checked
	 * on click.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ("".equals(phoneNumEt.getText().toString())) {
				ViewUtils.setNavRightFontBtnUnable(navRightBtn);
			} else {
				ViewUtils.setNavRightFontBtnAble(navRightBtn);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void rightBtnClick(View v) {
		doMoblicCheck();
	};

	/**
	 * 验证手机号
	 */
	private void doMoblicCheck() {
		// `&&` short-circuits, so the connectivity check runs only after the number passes
		// validation.
		if (phoneNumValidate() && NetUtil.isConnected(RegMobileCheckActivity.this, null)) {
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("mobile", phoneNumEt.getText().toString());
			Log.e(TAG, "验证手机号 请求参数" + params.toString());
			loadingDialog.show();
			Response.Listener<JsonHolder<String>> responseListener = new Response.Listener<JsonHolder<String>>() {
				@Override
				public void onResponse(JsonHolder<String> response) {
					// Dismissed first, so the dialog closes whatever the outcome.
					loadingDialog.dismiss();
					Log.e(TAG, response.toString());
					// The number passed on is read from the field again here at response time, not
					// taken from the request parameters.
					if (null != response && response.code == 1) {//成功
						Intent it = new Intent(RegMobileCheckActivity.this, RegPwdInputActivity.class);
						it.putExtra("phone_num", phoneNumEt.getText().toString());
						startActivity(it);
						// Finishing removes this step, so backing out of the password screen skips
						// it.
						finish();
					} else {//服务器错误
							// A blank server message is replaced by the generic failure string.
							String msg = StringUtil.emptyAll(response.msg) ? getString(R.string.qdh_pub_failed) : response.msg;
							ToastFactory.toast(RegMobileCheckActivity.this, msg, "failed", false);
						
					}
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Both listeners dismiss the dialog; this path covers transport and parse
					// failures with a fixed toast.
					loadingDialog.dismiss();
					ToastFactory.toast(RegMobileCheckActivity.this, "验证失败", "error");
				}
			};

			MyGsonRequest<JsonHolder<String>> getDataResponse = new MyGsonRequest<JsonHolder<String>>(Method.POST, "http://203.0.113.10:8080/reg/sendMsg.json",
					new TypeToken<JsonHolder<String>>() {
					}, responseListener, errorListener, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);

		}
	}

	/**
	 * Checks only emptiness and exact length 11, with a toast for each failure; a 10-character
	 * entry is rejected, while 11 letters would pass.
	 */
	private boolean phoneNumValidate() {
		boolean validate = false;
		String phoneString = phoneNumEt.getText().toString();
		if (StringUtil.empty(phoneString)) {
			ToastFactory.toast(this, R.string.om_toast_tel_null, "info", false);
		} else if (phoneString.length() != 11) {
			ToastFactory.toast(this, R.string.om_toast_tel_error, "error", false);
		} else {
			validate = true;
		}
		return validate;
	}

}
