/*
 * Shows the user's activities under four tabs, one per review state; each tab puts a
 * MyActivityFragment for its state into the container.
 */
package com.telbefen.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telbefen.app.base.MyActivity;
import com.telbefen.app.config.Constant;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.fragment.MyActivityFragment;
import com.telbefen.app.util.ViewUtils;

/**
 * 我的活动：按审核状态分标签，每个标签一个 MyActivityFragment
 */
public class MyActsListActivity extends MyActivity {
	public static final String TAG = "MyActsListActivity";

	private static final String[] LABELS = {"待审核", "已通过", "已拒绝", "已结束"};
	/**
	 * Parallel to LABELS: tab index i shows STATES[i], so both arrays must keep the same length
	 * and order.
	 */
	private static final int[] STATES = {Constant.STATE_CHECK, Constant.STATE_JOIN,
			Constant.STATE_REFUSE, Constant.STATE_OVER};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_acts_list_v);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("我的活动");
		navRightBtn.setVisibility(View.GONE);
		ViewUtils.fillTabs((LinearLayout) findViewById(R.id.mal_tab_ll), LABELS, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab's Integer tag is read as its index into STATES, so tab 2 ("已拒绝") yields
				// STATE_REFUSE.
				getFragmentManager().beginTransaction().replace(R.id.mal_container,
						MyActivityFragment.newInstance(STATES[(Integer) v.getTag()])).commit();
			}
		});
	}
}
