/*
 * Before the next reporting step opens, the user must tick the responsibilities checkbox; tapping
 * the ll_check row also toggles it.
 */
package com.example.binzhoutraffic.func.reporting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reporting_content)
public class ReportingContentActivity extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.cb_content)
    CheckBox cb_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("违法举报");
    }

    @Event(value = {R.id.ll_check, R.id.top_title_back, R.id.btn_next})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            case R.id.ll_check:
                cb_content.setChecked(!cb_content.isChecked());
                break;
            case R.id.btn_next://下一步
                // When the box is unticked, the user gets a toast and stays here. When it is
                // ticked, ReportingTypeActivity opens and this screen finishes, so Back does not
                // return to it.
                if (cb_content.isChecked()) {
                    startNextActivity(ReportingTypeActivity.class);
                    finish();
                } else {
                    Toasters("请阅读责任及义务");
                }
                break;
        }
    }
}
