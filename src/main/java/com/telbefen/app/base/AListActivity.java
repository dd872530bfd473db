package com.telbefen.app.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;

import com.telbefen.app.dyzyz.R;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;
import com.zm.telbefen.http.my.GsonRequest;

/**
 * Base of the paged list screens (layout with swipe_container and list_view). The list is set
 * up in initUi; the first page loads once, after initData. Position 0 is always the header.
 */
public abstract class AListActivity extends MyActivity implements SwipeRefreshLayout.OnRefreshListener {
	protected PageListView mListView;
	protected SwipeRefreshLayout mSwipeLayout;
	protected BaseAdapter mAdapter;
	/** Page to load next; 1 until the first reply. Only subclasses advance it. */
	protected int mPage = 1;
	/** True for the first-page load, false for a next-page load. */
	protected boolean isRefresh = true;
	protected int PRE_AUOT_LOAD_NUM = 5;
	protected GsonRequest<?> getDataResponse;

	/** Stops the spinner and sets the footer back to Idle. */
	protected Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mSwipeLayout.setRefreshing(false);
			mListView.setState(LoadingFooter.State.Idle);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		loadFirst();
	}

	@Override
	public void initUi() {
		super.initUi();
		mListView = (PageListView) findViewById(R.id.list_view);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		setCurAdapter();
		setPreLoadNum();
		configListView();
		mListView.addHeaderView(initCurHeadView(), null, false);
		mListView.setAdapter(mAdapter);
		mListView.setPreNum(PRE_AUOT_LOAD_NUM);
		mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				loadNext();
			}
		});
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.telbefen_pcolor_one, R.color.telbefen_pcolor_two,
				R.color.telbefen_pcolor_three, R.color.telbefen_pcolor_foure);
	}

	/** Assigns mAdapter. */
	protected abstract void setCurAdapter();

	/** Sets PRE_AUOT_LOAD_NUM before it is handed to the list. */
	protected void setPreLoadNum() {
		PRE_AUOT_LOAD_NUM = 5;
	}

	/** Called once after the list is found, e.g. for the divider. */
	public void configListView() {
	}

	/** The list header; by default an empty view. */
	protected View initCurHeadView() {
		return new View(this);
	}

	/** Loads page next; 1 is the first page. */
	protected abstract void loadData(int next);

	protected void loadFirst() {
		mPage = 1;
		isRefresh = true;
		loadData(1);
	}

	protected void loadNext() {
		isRefresh = false;
		loadData(mPage);
	}

	@Override
	public void onRefresh() {
		loadFirst();
	}
}
