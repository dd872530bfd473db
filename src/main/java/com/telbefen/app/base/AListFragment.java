package com.telbefen.app.base;

import android.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;

import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

/**
 * Base of the paged list fragments (layout v3_list_fg_usual_v). initUi(View) finds the list and
 * calls configListView and initListView; the subclass sets the adapter and makes the first load.
 */
public abstract class AListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	protected PageListView mListView;
	protected SwipeRefreshLayout mSwipeLayout;
	protected BaseAdapter mAdapter;
	/** Page to load next; 1 until the first reply. Only subclasses advance it. */
	protected int mPage = 1;
	/** True for the first-page load, false for a next-page load. */
	protected boolean isRefresh = true;
	protected int PRE_AUOT_LOAD_NUM = 5;
	protected MyGsonRequest<?> getDataResponse;

	/** Stops the spinner and sets the footer back to Idle. */
	protected Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mSwipeLayout.setRefreshing(false);
			mListView.setState(LoadingFooter.State.Idle);
			mAdapter.notifyDataSetChanged();
		}
	};

	public void initUi(View view) {
		mListView = (PageListView) view.findViewById(R.id.list_view);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		configListView();
		initListView();
	}

	/** Sets the adapter, the preload number and the header; the list adapter itself is set later. */
	public abstract void initListView();

	/** Called once after the list is found, e.g. for the divider. */
	public void configListView() {
	}

	public void initListener() {
	}

	/** Assigns mAdapter. */
	protected abstract void setCurAdapter();

	protected void setPreLoadNum() {
		PRE_AUOT_LOAD_NUM = 5;
	}

	/** The list header; by default a new empty view. */
	protected View initCurHeadView() {
		return new View(getActivity());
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
