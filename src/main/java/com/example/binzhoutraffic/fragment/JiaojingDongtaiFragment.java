/*
 * Shows a paged, pull-to-refresh list of police news fetched as JSON and converted into the same
 * Gonggao rows the notice list uses, so the shared adapter and detail activity can display them.
 * onViewCreated wires the refresh layout, list and adapter. onStart then resets the page counter
 * and requests page 1, so each time the fragment starts again it reloads from the beginning. The
 * page counter is shared state: each request increments it, a first-page response clears the list,
 * later pages append, and a failed request rolls the counter back. The refresh spinner is stopped
 * when each request finishes.
 */
package com.example.binzhoutraffic.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.JiaojingDongtaiInfoActivity;
import com.example.binzhoutraffic.adapter.GonggaoListAdapter;
import com.example.binzhoutraffic.model.Gonggao;
import com.example.binzhoutraffic.model.JiaojingDongtatModel;
import com.google.gson.Gson;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.frag_jiaojingdongtai)
public class JiaojingDongtaiFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private MessageFragment messageFragment;
    @ViewInject(R.id.frag_jjdt_lv)
    private ListView gonggaoLv;
    @ViewInject(R.id.frag_jiaojingdongtai_swipeLayout)
    private SwipeRefreshLayout refreshLayout;

    private GonggaoListAdapter adapter;
    private List<Gonggao> gonggaoModelList;
    private Gson gson = new Gson();
    /**
     * The number of the last page requested, 0 before any request; httpGetMethodToGetPoliceNews
     * increments it before it builds the URL.
     */
    private int page = 0;
    /**
     * The page size sent to the server as pageNum.
     */
    private int pageNum = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting from 0 makes the next request ask for page 1, whose response clears and
        // rebuilds the list.
        page = 0;
        httpGetMethodToGetPoliceNews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        refreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);// 设定下拉圆圈的背景
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);

        refreshLayout.setOnRefreshListener(this);
        messageFragment = (MessageFragment) getParentFragment();
        gonggaoModelList = new ArrayList<>();
        adapter = new GonggaoListAdapter(getActivity(), gonggaoModelList);
        gonggaoLv.setAdapter(adapter);
        gonggaoLv.setOnItemClickListener(this);
    }

    private void httpGetMethodToGetPoliceNews() {
        // The page is captured in a final local so the callbacks know which page they belong to,
        // even if another request has advanced the shared counter meanwhile. Example: with page at
        // 1, this call makes it 2 and the URL asks for page=2&pageNum=10.
        page++;
        final int requestPage = page;
        Phrase pra = Phrase.from(HttpUtil.BASE_IP + "/api/SecondFunc/getNewsList?type=2&page={index}&pageNum={num}")
                .put("index", page)
                .put("num", pageNum);
        String url = pra.format().toString();

        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    boolean isSuc = jsonObject.getBoolean("isSuc");
                    if (isSuc) {
                        String tempStr = jsonObject.getString("resultObj");
                        Gson gson = new Gson();
                        JiaojingDongtatModel model = gson.fromJson(tempStr, JiaojingDongtatModel.class);
                        // An empty items list means the server has no rows for this page. The
                        // existing list is kept and a "no more data" message is shown, but the
                        // counter stays advanced.
                        if (model.getItems().size() > 0) {
                            // a reload from the first page replaces the old items
                            if (requestPage == 1) {
                                gonggaoModelList.clear();
                            }
                            Gonggao gonggao = null;
                            for (JiaojingDongtatModel.ItemsBean bean : model.getItems()) {
                                gonggao = new Gonggao();
                                // The message ID is stored as both the row's content and its type
                                // ID, so for this feed the detail screen receives the ID in
                                // newsContent rather than body text.
                                gonggao.setContext(bean.getMessageID() + "");
                                gonggao.setImgPath(bean.getImg());
                                gonggao.setPubDate(bean.getPublishDate());
                                gonggao.setTitle(bean.getMessageTitle());
                                gonggao.setTypeID(bean.getMessageID() + "");
                                gonggaoModelList.add(gonggao);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toasters(mContext, "没有数据了");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing isSuc or resultObj key is only logged, and so
                    // is a false isSuc. The list is left as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The counter is rolled back only if no newer request has moved it since. Example:
                // page 2 fails while page is still 2, so page returns to 1 and the next call
                // retries page 2.
                if (page == requestPage) {
                    page = requestPage - 1;
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // This runs once the request has completed, so the spinner started by a pull
                // gesture is cleared whether the load worked or not.
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (gonggaoModelList != null && gonggaoModelList.size() > 0) {
            Gonggao model = gonggaoModelList.get(position);
            Intent intent = new Intent(getActivity(), JiaojingDongtaiInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("newsContent", model.getContext());
            bundle.putString("newsTitle", model.getTitle());
            bundle.putString("newsTime", model.getPubDate());
            bundle.putString("newsImg", model.getImgPath());
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // A pull requests the page after the current counter, not page 1. New rows are therefore
        // appended below the current ones unless the counter is at 0.
        httpGetMethodToGetPoliceNews();
    }
}
