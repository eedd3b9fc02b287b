/*
 * Lists the accident records stored as JSON in GlobalParam.AccidentResults. onCreate parses that
 * text with Gson into an AccidentItemModel array and hands it to AccidentListAdapter. Tapping a
 * row opens AccidentQueryResultActivity with that record's TrafficID.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.AccidentListAdapter;
import com.example.binzhoutraffic.model.AccidentItemModel;
import com.example.binzhoutraffic.model.GlobalParam;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.accident_list)
public class AccidentListActivity extends BaseBackActivity {

    @ViewInject(R.id.act_acd_list_lv)
    private ListView acdList;

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    private AccidentListAdapter accidentListAdapter;

    private Context mContext;
    private AccidentItemModel[] acdModles;
    private String result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        titleTv.setText("轻微事故处理查询结果");

        setBack(R.id.top_title_back);

        result  = GlobalParam.AccidentResults;
        Gson gson = new Gson();

        // When no result text is stored, parsing is skipped, no adapter is set and the list stays
        // empty.
        if (result != null) {
            acdModles = gson.fromJson(result, AccidentItemModel[].class);
        }

        if (acdModles != null) {
            accidentListAdapter = new AccidentListAdapter(mContext, acdModles);
            acdList.setAdapter(accidentListAdapter);
        }

        acdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(AccidentListActivity.this, AccidentQueryResultActivity.class);
                // The row position indexes acdModles directly, which works because the adapter was
                // built from this same array.
                intent.putExtra("trafficId", acdModles[position].TrafficID);

                startActivity(intent);
            }
        });
    }
}
