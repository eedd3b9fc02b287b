/*
 * Shows the traffic radio screen from the layout named in the annotation; onCreate only wires the
 * back button and sets the title.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;

import com.example.binzhoutraffic.R;

import org.xutils.view.annotation.ContentView;

/**
 * 交通广播
 */
@ContentView(R.layout.act_trafficradio)
public class TrafficRadioActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "交通广播");
    }
}
