/*
 * Lists all roads fetched from the server and opens CrossingpictureInfoActivity with the road code
 * of the one the user picks. init shows a progress dialog and issues one xUtils GET. Its callback
 * fills three structures: road names in items, codes in codes at the same index, and bidiMap from
 * code to name. It then builds the grid through FillControl and sets up the auto-complete box.
 * Picks from the grid map position to code through codes, while picks from the auto-complete box
 * look the code up by name through the inverse side of bidiMap.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.MainSexangleAdapter;
import com.example.binzhoutraffic.model.RoadEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class CrossingPictureActivity extends BaseBackActivity {
    //这里变成自定义的ListView
    private CustomListView lv;

    //相关定义
    List<String> items = new ArrayList<>();
    List<String> itemBySelect = new ArrayList<>();
    //与items一一对应的RoadCode
    List<String> codes = new ArrayList<>();
    /**
     * Maps RoadCode to RoadName both ways; a bidirectional map keeps one key per value, so if two
     * roads share a name, only the last code read is found by that name.
     */
    BidiMap<String, String> bidiMap = new DualHashBidiMap<>();
    RoadEntity roadEntity = null;
    //自动联想控件
    private AutoCompleteTextView auto_select_key;

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crossingpicture);

        auto_select_key = (AutoCompleteTextView) findViewById(R.id.auto_select_key);
        auto_select_key.setHint("输入2位后进行筛选");

        lv = (CustomListView) findViewById(R.id.sexangleView);


        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv,"路口图片");

        init();
    }

    private void init() {
        buildProgressDialog();

        RequestParams params = new RequestParams(HttpUtil.PATH + "/GetRoad");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Closed before parsing so it is gone even when the JSON handling below fails.
                cancelProgressDialog();
                try {
                    JSONArray array=new JSONArray(result);
                    // items and codes are appended together, so index i in one always matches
                    // index i in the other.
                    for (int i=0;i< array.length();i++){
                        JSONObject jsonObject=array.optJSONObject(i); //此处不考虑json错误，默认结构都对的
                        String _key=jsonObject.getString("RoadCode");
                        String _value=jsonObject.getString("RoadName");
                        items.add(_value);
                        codes.add(_key);
                        bidiMap.put(_key,_value);
                        //以上保存名称 供搜索方便
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(CrossingPictureActivity.this,
                            android.R.layout.simple_dropdown_item_1line, items);
                    // Called after the loop so the grid is built from the complete lists.
                    FillControl();
                    auto_select_key.setAdapter(adapter);

                    auto_select_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String currentKey=items.get(position);
                            // The dropdown shows a filtered subset, so its position need not match
                            // items; the code is instead found from the chosen road name through
                            // the inverse map.
                            String mapKey=bidiMap.getKey(auto_select_key.getText().toString());
                            Intent intent=new Intent(mContext,CrossingpictureInfoActivity.class);
                            intent.putExtra("roadCode",mapKey);
                            startActivity(intent);

                        }
                    });
                } catch (JSONException e) {
                    // A JSONException is only logged; since it leaves the loop before the adapters
                    // are set, neither the grid nor the auto-complete box gets any data.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error only the dialog is closed; the lists stay empty.
                cancelProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FillControl();
        }
    };

    //封装到方法中
    private void FillControl() {
        // The adapter gets both the names and the code-to-name map; each call sets a fresh adapter
        // and listener.
        MainSexangleAdapter adapter = new MainSexangleAdapter(this, items,bidiMap);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String curValue = items.get(position);
                // Grid positions match items directly, so codes at the same position gives the
                // road code.
                String mapKey=codes.get(position);
                Intent intent = new Intent(mContext, CrossingpictureInfoActivity.class);
                intent.putExtra("roadCode", mapKey);
                startActivity(intent);
            }
        });
    }



}
