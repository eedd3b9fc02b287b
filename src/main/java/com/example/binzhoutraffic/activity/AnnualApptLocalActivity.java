/*
 * Fetches booking slots from SearchjcxyySjd, groups them by the date part of YYRQ, and shows one
 * row per day with the free places summed over that day's slots. Tapping a row sends that day's
 * raw slot array, as JSON text, to AnnualApptLocalResultActivity. DayList feeds the adapter, and
 * DaySlots holds the slots keyed by the same day string, so a row's time must always match a
 * DaySlots key.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.ChejianYuyueTimetableAdapter;
import com.example.binzhoutraffic.model.TiemTableModel;
import com.example.binzhoutraffic.util.HttpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 本地车检预约时间表：按日期列出可预约人数，选一天后进入当天的时间段 (AnnualApptLocalResultActivity)
 */
public class AnnualApptLocalActivity extends BaseBackActivity {

    private ListView TimetableListView;
    private ArrayList<TiemTableModel> DayList = new ArrayList<TiemTableModel>();
    // 每天的时间段 [{YYPC, YYRQ, SJDID, SJDMS, RSXZ, YYRS}]
    private Map<String, JSONArray> DaySlots = new LinkedHashMap<String, JSONArray>();
    private ChejianYuyueTimetableAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_news);
        ((TextView) findViewById(R.id.top_title_tv)).setText("本地车检预约");
        ((Button) findViewById(R.id.top_title_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TimetableListView = (ListView) findViewById(R.id.police_news_list);
        mAdapter = new ChejianYuyueTimetableAdapter(this, DayList);
        TimetableListView.setAdapter(mAdapter);
        TimetableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AnnualApptLocalActivity.this, AnnualApptLocalResultActivity.class);
                // The row position indexes DayList, and that row's time is the key into DaySlots.
                intent.putExtra("annualApptRes", DaySlots.get(DayList.get(position).time).toString());
                startActivity(intent);
            }
        });
        // The table is loaded once for each activity instance.
        getTimetable();
    }

    // 获取检测站可预约的时间段
    private void getTimetable() {
        RequestParams params = new RequestParams(HttpUtil.PATH + "/SearchjcxyySjd");
        buildProgressDialog();
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                parseTimetable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                Toast.makeText(AnnualApptLocalActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void parseTimetable(String res) {
        try {
            JSONArray slots = new JSONArray(res);
            Map<String, Integer> free = new LinkedHashMap<String, Integer>();
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                // Only the text before the first space is kept, so slots whose YYRQ values differ
                // only in the time part fall on the same day.
                String day = slot.getString("YYRQ").split(" ")[0];
                // A new day gets an empty slot array and a zero count together, so the sum below
                // always finds a count for it.
                if (!DaySlots.containsKey(day)) {
                    DaySlots.put(day, new JSONArray());
                    free.put(day, 0);
                }
                DaySlots.get(day).put(slot);
                // Each slot adds RSXZ minus YYRS. For example, slots of 10/4 and 8/8 on the same
                // day give 6 + 0 = 6. Text that is not a number throws NumberFormatException and
                // lands in the catch.
                free.put(day, free.get(day) + Integer.valueOf(slot.getString("RSXZ")) - Integer.valueOf(slot.getString("YYRS")));
            }
            // Rows are built only after every slot has been read, so a failure in the first loop
            // adds no rows.
            for (String day : free.keySet()) {
                TiemTableModel model = new TiemTableModel();
                model.time = day;
                model.peopleNum = free.get(day) + "";
                DayList.add(model);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(AnnualApptLocalActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
        }
        // Runs on both the success and failure paths, so the list always shows whatever rows were
        // added.
        mAdapter.notifyDataSetChanged();
    }
}
