/*
 * Shows one booking's details, read from the string extras that AnnualApptQueryResultActivity sets
 * when a list row is tapped, with the detection centre fixed in the code. The title back button
 * and the back key both just finish the screen.
 */
package com.example.binzhoutraffic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.binzhoutraffic.R;

public class AnnualApptResContentActivity extends Activity {

    private TextView TitleTextView = null;
    private ImageButton BackBtn = null;
    private TextView ApptName = null;
    private TextView ApptTel = null;
    private TextView PlateType = null;
    private TextView PlateNum = null;
    private TextView VehicleNum = null;
    private TextView ApptTime = null;
    private TextView DetectAddr = null;
    private Button top_title_back;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_appt_query_res_content);
        TitleTextView = (TextView) findViewById(R.id.top_title_tv);
        TitleTextView.setText("车检预约详情");
        top_title_back = (Button) findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        ApptName = (TextView) findViewById(R.id.appt_name);
        // Each field shows its extra as given, and a missing extra leaves the view empty.
        ApptName.setText(getIntent().getStringExtra("ApptName"));

        ApptTel = (TextView) findViewById(R.id.appt_tel);
        ApptTel.setText(getIntent().getStringExtra("ApptTel"));

        PlateType = (TextView) findViewById(R.id.plate_type);
        PlateType.setText(getIntent().getStringExtra("PlateType"));

        PlateNum = (TextView) findViewById(R.id.plate_num);
        PlateNum.setText(getIntent().getStringExtra("PlateNum"));

        VehicleNum = (TextView) findViewById(R.id.plate_indentif);
        VehicleNum.setText(getIntent().getStringExtra("VehicleNum"));

        ApptTime = (TextView) findViewById(R.id.appt_time);
        ApptTime.setText(getIntent().getStringExtra("ApptTime"));

        DetectAddr = (TextView) findViewById(R.id.detech_addr);
        // The centre is not passed in, so every booking shows this same value.
        DetectAddr.setText("滨州市安宝机动车检测中心");
    }

    /**
     * Only finishes on the back key. There is no shared result to clear here, unlike on the list
     * screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
