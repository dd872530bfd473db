package com.telbefen.app.base;

import android.os.Bundle;
import android.widget.Toast;

import com.telbefen.app.view.LoadingDialog;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

/** Base of the form screens that post data: a progress dialog, a shared error listener, doPost and filter. */
public abstract class APubActivity extends MyActivity {
	protected LoadingDialog postDataPgb;

	/** Dismisses postDataPgb and says the request failed. */
	protected Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			postDataPgb.dismiss();
			Toast.makeText(APubActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postDataPgb = new LoadingDialog(this);
	}

	/** Checks the input, then sends it. */
	public abstract void doPost();

	/** True when the input is valid; otherwise tells the user why. */
	public abstract boolean filter();
}
