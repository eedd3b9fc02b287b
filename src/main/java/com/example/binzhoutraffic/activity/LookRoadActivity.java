/*
 * Lists intersection cameras for one district and opens a detail screen for the camera the user
 * picks. init2 fetches the list for the "xiaqu" extra and keeps only entries marked shown. It
 * fills a flow-laid-out RecyclerView and an autocomplete list from the same road names. bidiMap
 * turns a chosen road name back into a camera id, and the matching entry is posted sticky on
 * EventBus before LookRoadDetailActivity starts. That sticky post is how the detail screen
 * receives the camera. A handler message dismisses the progress dialog after success or error.
 */
package com.example.binzhoutraffic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.LookRoadAdapter;
import com.example.binzhoutraffic.model.LukouShipin;
import com.example.binzhoutraffic.model.RoadEntity;
import com.google.gson.Gson;
import com.mcxtzhang.layoutmanager.flow.FlowLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 路口视频
 */
@ContentView(R.layout.activity_main_road)
public class LookRoadActivity extends BaseBackActivity {

    @ViewInject(R.id.auto_select_key)
    private AutoCompleteTextView auto_select_key;
    /**
     * Holds the full server list, hidden entries included, and both selection paths search it by
     * id.
     */
    List<LukouShipin.ResultObjBean> dataList;
    ListView listView;
    @ViewInject(R.id.act_lookroad_rv)
    private RecyclerView recyclerView;
    private LookRoadAdapter lookRoadAdapter;
    /**
     * Road names of shown entries in server order. This one list feeds both the RecyclerView
     * adapter and the autocomplete adapter.
     */
    List<String> items = new ArrayList<>();
    List<String> itemBySelect = new ArrayList<>();
    /**
     * Maps id string to road name in both directions. A bidi map keeps values unique, so if two
     * cameras share a road name the later put removes the earlier id, and that name then resolves
     * to the later camera.
     */
    BidiMap<String, String> bidiMap = new DualHashBidiMap<>();
    RoadEntity roadEntity = null;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.id.top_title_tv, "路口视频");
        setBack(R.id.top_title_back);
        // The hint matches the default AutoCompleteTextView threshold of two typed characters
        // before suggestions appear.
        auto_select_key.setHint("输入2位后进行筛选");
        init2();
    }

    private void init2() {
        buildProgressDialog();
        int xiaquId = getIntent().getIntExtra("xiaqu", 0);
        LogUtil.d("xiaquId=" + xiaquId);
        // The district id goes into the query string. It is 0 when the extra is missing.
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/GetLukouShipinByXiaqu?xiaqu=" + xiaquId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                cancelProgressDialog();
                Gson gson = new Gson();
                LukouShipin lukouShipin = gson.fromJson(result, LukouShipin.class);
                dataList = lukouShipin.getResultObj();
                // An empty list only shows a toast, and no adapters or listeners are set.
                if (dataList.size() > 0) {
                    for (int i = 0; i < lukouShipin.getResultObj().size(); i++) {
                        LukouShipin.ResultObjBean temp = lukouShipin.getResultObj().get(i);
                        if (temp.isIsShow()) {
                            // The id is stored as a string, so each lookup parses it back with
                            // Integer.parseInt before comparing with getId.
                            String key = temp.getId() + "";
                            String value = temp.getRoadName();
                            items.add(value);
                            bidiMap.put(key, value);
                        }
                    }
                    ArrayAdapter<String> av = new ArrayAdapter<String>(LookRoadActivity.this,
                            android.R.layout.simple_dropdown_item_1line, items);

                    // This must run after the loop, because the adapter is built from the items
                    // just collected.
                    FillControl2();

                    auto_select_key.setAdapter(av);
                    auto_select_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position refers to the filtered suggestion list
                            String key = (String) parent.getItemAtPosition(position);
                            // Reverse lookup: the chosen road name gives back its id key.
                            String id_key = bidiMap.getKey(key);
                            for (LukouShipin.ResultObjBean temp : dataList) {
                                if (temp.getId() == Integer.parseInt(id_key)) {
                                    // A sticky post lets the detail activity pick up the entry
                                    // after it starts, even though it subscribes later than this
                                    // post.
                                    EventBus.getDefault().postSticky(temp);
                                    Intent intent = new Intent(LookRoadActivity.this, LookRoadDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                            }
                        }
                    });
                } else {
                    Toasters("本辖区还未有视频");
                }
                // Sent after both the empty and non-empty paths, so the dialog is dismissed
                // whatever the list held.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                // On a failed request the dialog is dismissed and nothing else is shown.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 创建适配器
     */
    private void FillControl2() {
        // Tapping a road chip resolves the name exactly as the autocomplete path does: name to id,
        // id to entry, sticky post, then start the detail screen.
        RoadClickListener listener = new RoadClickListener() {
            @Override
            public void onClick(String roadName) {
                String id_key = bidiMap.getKey(roadName);
                for (LukouShipin.ResultObjBean temp : dataList) {
                    if (temp.getId() == Integer.parseInt(id_key)) {
                        EventBus.getDefault().postSticky(temp);
                        Intent intent = new Intent(LookRoadActivity.this, LookRoadDetailActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        };
        lookRoadAdapter = new LookRoadAdapter(items, mContext, listener);
        recyclerView.setAdapter(lookRoadAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The flow layout wraps road-name chips into rows. It is the manager actually attached to
        // the RecyclerView.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        recyclerView.setLayoutManager(flowLayoutManager);
    }


    /**
     * Any message dismisses the progress dialog, whatever its code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cancelProgressDialog();
        }
    };

    /**
     * The adapter calls this with the tapped road name, which must be a value present in bidiMap.
     */
    public interface RoadClickListener {
        void onClick(String roadName);
    }

}
