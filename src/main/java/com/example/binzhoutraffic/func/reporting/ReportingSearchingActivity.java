/*
 * Lists the current user's violation reports page by page, ten per request, with pull-to-refresh
 * and loading of more rows at the bottom. getDate requests the current page with flag 1.
 * requestJsonOnSucceed replaces the list on page 1, appends on later pages, and then resets the
 * refresh and footer state. The scroll listener advances page and fetches when the bottom is
 * reached. onRefresh goes back to page 1, and requestJsonOnError rolls page back so that the
 * failed page is requested again.
 */
package com.example.binzhoutraffic.func.reporting;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.ReportingSearchingAdapter;
import com.example.binzhoutraffic.model.ReportSearchingModel;
import com.example.binzhoutraffic.model.response.ReportingSearchBaseRespose;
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
 * 功能：违法查询
 */
@ContentView(R.layout.acticvity_reporting_searching)
public class ReportingSearchingActivity extends BaseBackActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.recycler_view)
    CustRecyclerView mRecyclerView;

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    private ReportingSearchingAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private List<ReportSearchingModel> reportSearchingModelList = new ArrayList<ReportSearchingModel>();

    /**
     * Sent as pageSize on every request.
     */
    public static final int PAGE_COUNT = 10;

    private int page = 1; // 当前页面值
    private int totalPage = 0; // 总页数

    /**
     * 获取违法举报信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("违法举报查询");
        initView();
        getDate();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ReportingSearchingAdapter(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, Utils.dip2px(this, 68));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The spinner shows during the first load while swipe stays disabled, so no second request
        // can start; both are reset when the reply or error arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setEnabled(false);
        mOnScrollListener.setSwipeRefreshLayout(mSwipeRefreshLayout);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        adapter.notifyDataSetChanged();
    }


    private void getDate() {
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/queryWeifaList");
        // index is the 1-based page number held in page, which callers set before calling this.
        params.addQueryStringParameter("index", String.valueOf(page));
        params.addQueryStringParameter("pageSize", String.valueOf(PAGE_COUNT));
        params.addQueryStringParameter("userId", User.UserID);
        buildProgressDialog();
        webHttpConnection.getValue(params, 1);
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        super.requestJsonOnSucceed(json, msgFlag);
        switch (msgFlag) {
            case 1:
                ReportingSearchBaseRespose reportingSearchBaseRespose = gson.fromJson(json, ReportingSearchBaseRespose.class);
                if (reportingSearchBaseRespose.isSuc()) {
                    if (reportingSearchBaseRespose.getResultObj().getReports() != null
                            && reportingSearchBaseRespose.getResultObj().getReports().size() > 0) {
                        // Page 1, whether from the first load or a refresh, replaces the whole
                        // list; later pages are appended through the adapter. An empty reports
                        // list shows a toast and leaves the rows and totalPage as they were.
                        if (1 == page) {
                            reportSearchingModelList.clear();
                            reportSearchingModelList.addAll(reportingSearchBaseRespose.getResultObj().getReports());
                            adapter.upDateData(reportSearchingModelList);
                        } else {
                            adapter.addDateData(reportingSearchBaseRespose.getResultObj().getReports());
                        }
                        // getSum is stored as the value onBottom compares with page to decide that
                        // no more pages remain.
                        totalPage = reportingSearchBaseRespose.getResultObj().getSum();
                    } else {
                        Toasters("暂无数据");
                    }
                } else {
                    Toasters("暂无数据");
                }
                // These resets run after any flag-1 reply, success or not, so the footer does not
                // stay in Loading.
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestJsonOnError(int msgFlag) {
        super.requestJsonOnError(msgFlag);
        // Rolling back keeps page at the last page loaded: if page 3 fails, page becomes 2 and the
        // next bottom scroll asks for 3 again. Page 1 is never decremented.
        if (page > 1) {
            page--;
        }
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);

    }

    /**
     * 滚动监听
     */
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
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // A footer already in Loading means a request is still pending, so repeated bottom
            // events do not send duplicates.
            if (state != LoadingFooter.State.Loading) {
                // Example: with totalPage 4, reaching the bottom on page 4 shows the end footer,
                // while on page 2 it moves to page 3 and fetches.
                if (totalPage == page) {
                    // the end
                    RecyclerViewStateUtils.setFooterViewState(ReportingSearchingActivity.this, mRecyclerView, 6, LoadingFooter.State.TheEnd, null);
                } else {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(ReportingSearchingActivity.this, mRecyclerView, 6, LoadingFooter.State.Loading, null);
                    page++;
                    getDate();
                }
            }
        }
    };

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply replace the list instead of appending to it.
        page = 1;
        getDate();
    }

    @Event(value = R.id.top_title_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            default:
                break;
        }
    }

}
