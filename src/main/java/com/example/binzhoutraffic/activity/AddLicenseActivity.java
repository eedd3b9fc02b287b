/*
 * Offers three reissue types. The driving licence button opens AddDrivingLicenceActivity, and the
 * other two open AddNumLicenceActivity with addType 2 or 3. AddLicencePhotoActivity returns here
 * once its uploads complete.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.binzhoutraffic.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 补证补牌：驾驶证、行驶证、号牌补办申请的入口，申请材料上传后回到这里
 */
@ContentView(R.layout.act_add_license)
public class AddLicenseActivity extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.id.top_title_tv, "补证补牌");
        setBack(R.id.top_title_back);
    }

    @Event({R.id.act_add_license_driving_btn, R.id.act_add_license_run_btn, R.id.act_add_license_num_btn})
    private void onClick(View view) {
        // This is the default target for the run and number buttons; the driving button replaces
        // it with an intent that carries no extras.
        Intent intent = new Intent(mContext, AddNumLicenceActivity.class);
        switch (view.getId()) {
            case R.id.act_add_license_driving_btn:
                intent = new Intent(mContext, AddDrivingLicenceActivity.class);
                break;
            case R.id.act_add_license_run_btn:
                intent.putExtra("addType", 2);
                break;
            case R.id.act_add_license_num_btn:
                intent.putExtra("addType", 3);
                break;
        }
        startActivity(intent);
    }
}
