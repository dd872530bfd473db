/*
 * Shows one tab of paged activity lists inside a swipe-to-refresh list. The tab index, kept in the
 * arguments, becomes the request's type (index + 1). It also decides whether the last item's start
 * time or end time is sent as the paging cursor. initData runs once, when the tab is first visible
 * and has no adapter; for tab 0 it shows the cached first page and then requests fresh data. Each
 * answer clears the list on a first-page load, appends rows, sets the footer from the page size
 * and advances mPage.
 */
package com.telbefen.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request.Method;
import com.telbefen.app.adapter.ActivityListAdapter;
import com.telbefen.app.base.AListFragment;
import com.telbefen.app.config.Constant;
import com.telbefen.app.db.ACache;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.ActEntityModel;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.NetUtil;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.telbefen.app.zcxactivity.ActivityDetailAcitity;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ActivityFragment extends AListFragment {

    public static final String TAG = "ActivityFragment";
    private int index;
    /**
     * A page with fewer than 8 rows marks the end of the list.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * Shared with the adapter, so changes show after notifyDataSetChanged; row i sits at list
     * position i + 1 because of the header.
     */
    private List<ActEntityModel> actsList = new LinkedList<>();

    public static ActivityFragment newInstance(int index) {
        ActivityFragment sf = new ActivityFragment();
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
        mAdapter = new ActivityListAdapter(getActivity(), actsList);
    }

    @Override
    public void initUi(View view) {
        super.initUi(view);
        // Hidden tabs skip setup here; setUserVisibleHint runs it once the tab becomes visible.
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
     * Must run once per view: it attaches the adapter, and setUserVisibleHint checks for that
     * adapter to avoid a second setup.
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
        // Only tab 0 has a cache; the TheEnd footer set by loadCacheData stays until the first
        // answer sets the footer again.
        if (index == 0) {
            loadCacheData();
        }
        loadFirst();
        initListener();
    }

    private void loadCacheData() {
        // The entry is the list stored after a page-1 answer; if it is missing, the list simply
        // stays empty.
        ArrayList<ActEntityModel> data = (ArrayList<ActEntityModel>) ACache.get(getActivity()).getAsObject(Constant.ACT_LIST_CACHE_INDEX);
        if (data != null && data.size() > 0) {
            actsList.addAll(data);
        }
        mListView.setState(LoadingFooter.State.TheEnd);
        mAdapter.notifyDataSetChanged();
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
                if (NetUtil.isNetOkWithToast(getActivity()) && position > 0 && position <= actsList.size()) {
                    Intent it = new Intent(getActivity(), ActivityDetailAcitity.class);
                    it.putExtra("activityId", actsList.get(position - 1).id + "");
                    startActivity(it);
                }
            }
        });
    }

    @Override
    protected void loadData(int next) {
        Log.i(TAG, "loadData--position:" + index);
        // The spinner is switched on only for page 1, and only when a pull gesture has not already
        // shown it.
        if (!mSwipeLayout.isRefreshing()) {
            if (1 == next) {
                mSwipeLayout.setRefreshing(true);
            }
        }
        Log.e(TAG, "当前页码：" + next);
        HashMap<String, String> params = AHttpParams.getInstance();
        // Tab index 0 sends type 1, index 1 sends type 2, and so on.
        int type = index + 1;
        params.put("type", type + "");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        //下一页需计算
        if (actsList != null && actsList.size() > 0 && 1 != next) {
            String lastTime = "";
            if (0 == type || 1 == type) {
                lastTime = actsList.get(actsList.size() - 1).starttime;
            } else {
                lastTime = actsList.get(actsList.size() - 1).endtime;
            }
            params.put("date", lastTime + "");
        }
        Log.i(TAG, " http request params is :" + params.toString());
        getDataResponse = new MyGsonRequest<>(Method.POST,
                "http://203.0.113.10:8080/volunteeractivities/listActivities.json",
                new TypeToken<JsonHolder<ArrayList<ActEntityModel>>>() {
                },
                responseListener(), errorListener, params
        );
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(1002);
        AHttp.getRequestQueue().add(getDataResponse);
    }


    private Response.Listener<JsonHolder<ArrayList<ActEntityModel>>> responseListener() {
        // Captured when the request is built, so a page-1 request still clears the list even if
        // mPage has moved before the answer arrives.
        final boolean isRefreshFromTop = (1 == mPage);
        return new Response.Listener<JsonHolder<ArrayList<ActEntityModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<ActEntityModel>> response) {
                if (isRefreshFromTop || mPage == 1) {
                    actsList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                if (response != null && response.data != null && response.data.size() != 0) {
                    actsList.addAll(response.data);
                    // Only the first page of tab 0 is written to the cache that loadCacheData
                    // reads.
                    if (mPage == 1 && index == 0) {
                        // The list's context: getActivity() is null once the tab was left before this answer.
                        ACache.get(mListView.getContext()).put(Constant.ACT_LIST_CACHE_INDEX, response.data);
                    }
                    // Exactly 8 rows leaves the footer Idle so another page is tried; fewer rows
                    // or an empty page ends paging.
                    if (response.data.size() < PAGE_SIZE) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
                // Advanced after every answer, empty or not; the page-1 checks above read mPage
                // before this step.
                mPage++;
            }
        };
    }
}
