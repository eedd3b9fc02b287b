/*
 * Entry menu for traffic violation reports: it sets the title and routes the back, entry and
 * search rows.
 */
package com.example.binzhoutraffic.func.reporting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reporting)
public class ReportingActivity extends BaseBackActivity{

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTv.setText("违法举报");
    }

    /**
     * Back closes this screen, ll_luru opens the report entry form, and ll_cx opens the report
     * search, each through the base class's startNextActivity.
     */
    @Event({R.id.top_title_back,R.id.ll_luru,R.id.ll_cx})
    private void onClick(View view){

        switch (view.getId()){
            case R.id.top_title_back:
                finish();
                break;
            case R.id.ll_luru:
                startNextActivity(ReportingContentActivity.class);
                break;
            case R.id.ll_cx:
                startNextActivity(ReportingSearchingActivity.class);
                break;
        }

    }
}
