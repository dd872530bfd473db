/*
 * A footer row with a small spinner and text. It stores a State, and only Loading shows both
 * children; Idle and TheEnd hide them, so the row takes no height.
 */
package com.telbefen.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 列表底部的加载提示，只在 Loading 时显示 */
public class LoadingFooter extends LinearLayout {

	public enum State {
		Idle, Loading, TheEnd
	}

	/**
	 * PageListView reads this state to decide whether it may ask for another page.
	 */
	private State mState = State.Idle;
	private ProgressBar mProgress;
	private TextView mText;

	public LoadingFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mText = new TextView(context);
		mText.setText("正在加载...");
		addView(mProgress);
		addView(mText);
		// Running setState here hides the children from the start.
		setState(State.Idle);
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
		int v = state == State.Loading ? View.VISIBLE : View.GONE;
		mProgress.setVisibility(v);
		mText.setVisibility(v);
	}
}
