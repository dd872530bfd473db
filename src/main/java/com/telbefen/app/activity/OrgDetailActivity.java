/*
 * Reuses BusinessDetailActivity's screen and request for an organisation, changing only where the
 * id comes from and the title.
 */
package com.telbefen.app.activity;


/**
 * 组织详情：与企业详情同一界面和请求，只是 id 取自 "org_id"
 */
public class OrgDetailActivity extends BusinessDetailActivity {
	public static final String TAG = "OrgDetailActivity";

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// Set after super, so the "org_id" extra (default 0) replaces the id the parent read.
		businessId = getIntent().getIntExtra("org_id", 0);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("组织详情");
	}
}
