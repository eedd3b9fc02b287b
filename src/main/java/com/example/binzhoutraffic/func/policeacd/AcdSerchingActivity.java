/*
 * Paged list of accident reports for the current user, with separate endpoints for police
 * (UserType "3") and the public. getDate asks for page number page of size PAGE_COUNT. A reply for
 * page 1 replaces the list and later pages are appended. Pull-to-refresh resets to page 1, and
 * reaching the bottom increments page and fetches again until page equals totalPage. A failed
 * request rolls page back so the same page is asked for next time, and the Loading footer state
 * blocks duplicate requests while one is in flight.
 */
package com.example.binzhoutraffic.func.policeacd;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.AcdSearchingAdapter;
import com.example.binzhoutraffic.model.response.AcdSearchBaseRespose;
import com.example.binzhoutraffic.model.response.AdcSearchingModel;
import com.example.binzhoutraffic.util.User;
import com.example.binzhoutraffic.util.Utils;
import com.example.binzhoutraffic.view.recyclerview.CustRecyclerView;
import com.example.binzhoutraffic.view.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.binzhoutraffic.view.recyclerview.LoadingFooter;
import com.example.binzhoutraffic.view.recyclerview.RecyclerOnScrollListener;
import com.example.binzhoutraffic.view.recyclerview.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * @describe:执法查询
 */

@ContentView(R.layout.activity_acd_searching)
public class AcdSerchingActivity extends BaseBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.recycler_view)
    CustRecyclerView mRecyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private AcdSearchingAdapter adapter;

    /**
     * Holds only the page-1 data; later pages go straight to adapter.addDateData.
     */
    private List<AdcSearchingModel> reportSearchingModelList = new ArrayList<>();
    /**
     * 1-based number of the page last requested. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Set from getSum and compared for equality in onBottom; for example, with a sum of 3 and page
     * 3 the footer shows TheEnd and no request is sent.
     */
    private int totalPage = 0;
    /**
     * Sent to the server as pageSize.
     */
    public static final int PAGE_COUNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titlestrs = "";
        if(User.UserType.equals("3")){
            titlestrs = "交警执法查询";
        }else{
            titlestrs = "群众执法查询";
        }
        titleTv.setText(titlestrs);
        initView();
        getDate();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AcdSearchingAdapter(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Draws the refresh spinner 68dp down from the top, converted to pixels.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, Utils.dip2px(this, 68));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The first load starts with the spinner showing but pulling disabled; both result
        // callbacks re-enable it.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setEnabled(false);

        mOnScrollListener.setSwipeRefreshLayout(mSwipeRefreshLayout);

        mRecyclerView.addOnScrollListener(mOnScrollListener);

        adapter.notifyDataSetChanged();
    }

    private void getDate() {
        String url = "";
        if(!User.UserType.equals("3")){//群众
            url = HttpUtil.BASE_IP + "/api/SecondFunc/queryPubAcdList";
        }else{//交警
            url = HttpUtil.BASE_IP + "/api/SecondFunc/queryPoliceAcdList";
        }
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("index", String.valueOf(page));
        params.addQueryStringParameter("pageSize", String.valueOf(PAGE_COUNT));
        // userId limits the list to the logged-in user.
        params.addQueryStringParameter("userId", User.UserID);

        buildProgressDialog();
        webHttpConnection.getValue(params, 1);
    }

    @Override
    public void requestJsonOnSucceed(String data, int msgFlog) {
        super.requestJsonOnSucceed(data, msgFlog);
        switch (msgFlog) {
            case 1:
                AcdSearchBaseRespose acdSearchBaseRespose = gson.fromJson(data, AcdSearchBaseRespose.class);
                if (acdSearchBaseRespose.isSuc()) {
                    if (acdSearchBaseRespose.getResultObj().getAcdList() != null && acdSearchBaseRespose.getResultObj().getAcdList().size() > 0) {
                        // On page 1 the backing list is cleared and refilled; other pages are
                        // appended to the adapter. A successful empty list shows a toast and
                        // leaves page unchanged.
                        if (1 == page) {
                            reportSearchingModelList.clear();
                            reportSearchingModelList.addAll(acdSearchBaseRespose.getResultObj().getAcdList());
                            adapter.upDateData(reportSearchingModelList);
                        } else {
                            adapter.addDateData(acdSearchBaseRespose.getResultObj().getAcdList());
                        }
                        this.totalPage = acdSearchBaseRespose.getResultObj().getSum();
                    } else {
                        Toasters("暂无数据");
                    }
                } else {
                    // Rolling back means the next onBottom asks for the same page again; for
                    // example, a failed page 3 drops page to 2 and the next bottom reach requests
                    // 3.
                    if (page > 1) {
                        page--;
                    }
                    Toasters("暂无数据");
                }
                // Every flag-1 reply re-enables pulling, stops the spinner and resets the footer
                // to Normal so onBottom can load again.
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                break;
        }
    }

    @Override
    public void requestJsonOnError(int msgFlag) {
        super.requestJsonOnError(msgFlag);
        // Same rollback as a failed reply, applied only to list requests after the first page.
        if (msgFlag == 1 && page > 1) {
            page--;
        }
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }


    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the reply replace the whole list.
        this.page = 1;
        getDate();
    }

    private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {

        @Override
        public void onScrolled(int dx, int dy) {
            super.onScrolled(dx, dy);
        }

        @Override
        public void onScrollUp() {
        }

        @Override
        public void onScrollDown() {
        }

        @Override
        public void onBottom() {
            // A Loading footer means a request is already in flight, so returning here prevents
            // asking for the same page twice.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            } else {
                if (totalPage == page) {
                    // the end
                    RecyclerViewStateUtils.setFooterViewState(AcdSerchingActivity.this, mRecyclerView, 6, LoadingFooter.State.TheEnd, null);
                } else {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(AcdSerchingActivity.this, mRecyclerView, 6, LoadingFooter.State.Loading, null);
                    // page is raised before getDate so the request asks for the next page.
                    page++;
                    getDate();
                }
            }
        }
    };

    @Event({R.id.top_title_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
        }
    }
}
