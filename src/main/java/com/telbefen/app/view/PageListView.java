/*
 * A ListView with a LoadingFooter that asks its listener for the next page when the last visible
 * row comes within mPreNum rows of the end. It asks only while the footer is Idle, and switches
 * the footer to Loading first. The caller must set the state back to Idle, or to TheEnd, once the
 * page arrives or fails; otherwise no further page is asked for. mAskedAt blocks repeat requests
 * at an unchanged row count until the user drags again.
 */
package com.telbefen.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** 分页列表：滑到接近末尾且状态为 Idle 时请求下一页 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadNextListener {
		void onLoadNext();
	}

	private LoadingFooter mFooter;
	private OnLoadNextListener mLoadNextListener;
	private int mPreNum = 1;
	/** 上次请求下一页时的总行数：失败后布局引起的 onScroll 不再重复请求，直到用户再次滑动 */
	private int mAskedAt = -1;

	public PageListView(Context context) {
		super(context);
		init();
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mFooter = new LoadingFooter(getContext());
		// The footer is added as non-selectable, and it counts in totalItemCount.
		addFooterView(mFooter, null, false);
		// The list listens to its own scrolling, so callers who set another scroll listener would
		// replace this one.
		setOnScrollListener(this);
	}

	public LoadingFooter.State getState() {
		return mFooter.getState();
	}

	public void setState(LoadingFooter.State state) {
		mFooter.setState(state);
	}

	public void setLoadNextListener(OnLoadNextListener listener) {
		mLoadNextListener = listener;
	}

	/** 距末尾还有几行时预加载下一页 */
	public void setPreNum(int preNum) {
		mPreNum = preNum;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fresh drag clears mAskedAt, so after a failed load the same row count can trigger a
		// retry.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
			mAskedAt = -1;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只在已有数据行时触发
		if (mFooter.getState() != LoadingFooter.State.Idle || mLoadNextListener == null
				|| totalItemCount <= getHeaderViewsCount() + getFooterViewsCount())
			return;
		// Example: 22 rows including the footer, mPreNum 1, first visible 15 and 6 visible give 21
		// >= 21, so it asks once and records 22.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - mPreNum && totalItemCount != mAskedAt) {
			mAskedAt = totalItemCount;
			// The state is set before the listener runs, so a listener that adds rows straight
			// away cannot start a second request.
			setState(LoadingFooter.State.Loading);
			mLoadNextListener.onLoadNext();
		}
	}
}
