/*
 * Shows one tab of a paged business ranking inside a swipe-to-refresh list. The tab index, kept in
 * the arguments, picks which of two list addresses is queried. Every request sends mPage as
 * curPage, a page size of 18 and the business type code. initData runs once, when the tab is first
 * visible and has no adapter yet. Each answer clears the list if it belongs to a page-1 request,
 * then advances mPage, appends rows and sets the footer from the page size.
 */
package com.telbefen.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request.Method;
import com.telbefen.app.activity.BusinessDetailActivity;
import com.telbefen.app.adapter.BusinessLevelAdapter;
import com.telbefen.app.base.AListFragment;
import com.telbefen.app.config.Constant;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.BusinessModel;
import com.telbefen.app.util.Log;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BusinessLevelFragment extends AListFragment {

    public static final String TAG = "BusinessLevelFragment";
    private int index;
    private String curApi;
    /**
     * A page with fewer than 18 rows marks the end of the list.
     */
    private static final int PAGE_SIZE = 18;
    /**
     * Shared with the adapter; row i appears at list position i + 1 because of the header.
     */
    private List<BusinessModel> businessList = new LinkedList<BusinessModel>();

    public static BusinessLevelFragment newInstance(int index) {
        BusinessLevelFragment sf = new BusinessLevelFragment();
        sf.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index); // kept when the system recreates the fragment
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
        initUi(view);
        return view;
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new BusinessLevelAdapter(getActivity(),
                businessList);
    }

    @Override
    public void initUi(View view) {
        super.initUi(view);
        // A tab that is not visible waits; setUserVisibleHint does the setup later.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    public void initListView() {
        setCurAdapter();
        setPreLoadNum();
        mListView.addHeaderView(initCurHeadView());
    }

    /**
     * Attaching the adapter also marks the view as set up, and setUserVisibleHint checks that
     * mark, so this runs at most once per view; no cached page is shown first.
     */
    private void initData() {
        mListView.setAdapter(mAdapter);
        mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        mListView.setPreNum(PRE_AUOT_LOAD_NUM);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.telbefen_pcolor_one,
                R.color.telbefen_pcolor_two, R.color.telbefen_pcolor_three,
                R.color.telbefen_pcolor_foure);
        loadFirst();
        initListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mListView != null) {
            // A null adapter means initData has not run for this view yet.
            if (mListView.getAdapter() == null) {
                initData();
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Log.i(TAG, "position:" + position);
                // position 0 为列表头
                if (position > 0 && businessList.size() >= position && businessList.get(position - 1).uid != 0) {
                    Intent it = new Intent(getActivity(), BusinessDetailActivity.class);
                    it.putExtra("business_id", businessList.get(position - 1).uid);
                    startActivity(it);
                }
            }
        });
    }

    @Override
    protected void loadData(int next) {
        Log.i(TAG, "loadData--position:" + index);
        // Shows the spinner only for page 1, and only if a pull gesture has not already done so.
        if (!mSwipeLayout.isRefreshing()) {
            if (1 == next) {
                mSwipeLayout.setRefreshing(true);
            }
        }
        Log.e(TAG, "当前页码：" + next);
        HashMap<String, String> params = AHttpParams.getInstance();
        // The page number comes from mPage, which the response listener advances, not from the
        // next argument.
        params.put("curPage", String.valueOf(mPage));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("type", Constant.TYPE_BUSINESS);
        // Tab 0 uses the first address and any other tab the second; both take the same
        // parameters.
        if (index == 0) {
            curApi = "http://203.0.113.10:8080/volunteerassociation/listByServiceTime.json";
        } else {
            curApi = "http://203.0.113.10:8080/volunteerassociation/listByServiceTimeMonth.json";
        }
        Log.i(TAG, " http request params is :" + params.toString());
        getDataResponse = new MyGsonRequest<>(Method.POST,
                curApi,
                new TypeToken<JsonHolder<ArrayList<BusinessModel>>>() {
                },
                responseListener(), errorListener, params
        );
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(1002);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.Listener<JsonHolder<ArrayList<BusinessModel>>> responseListener() {
        // Fixed when the request is built, so only the answer to a page-1 request clears the list.
        final boolean isRefreshFromTop = (1 == mPage);
        return new Response.Listener<JsonHolder<ArrayList<BusinessModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<BusinessModel>> response) {
                if (isRefreshFromTop) {
                    businessList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                // Advanced before the rows are added, and on empty answers too, so the next
                // loadData sends the following curPage.
                mPage++;
                if (response != null && response.data != null && response.data.size() != 0) {
                    businessList.addAll(response.data);
                    // Exactly 18 rows keeps the footer Idle for another page; fewer rows or an
                    // empty answer set TheEnd.
                    if (response.data.size() < PAGE_SIZE) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

}
