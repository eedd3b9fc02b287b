/*
 * Screen for managing passes: it sets its title, makes sure the photo folder at
 * SysConfig.PHOTO_PATH exists, and handles taps from the back button and the picture-search
 * button. xUtils annotations supply the layout, the title view and the click handler. Camera
 * results come back through onActivityResult and are only reported with a toast.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.util.SysConfig;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_passport_mag)
public class PassportManageActivity extends BaseBackActivity {
    /**
     * Request code checked in onActivityResult; with RESULT_OK the toast shows the data string
     * returned in the result Intent.
     */
    private static final int CAMERA_RQ = 6969;
    /**
     * Second request code; a RESULT_OK result with this code shows a short success toast.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 3024;
    private Uri imageUri;

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // titleTv is set through @ViewInject and is used only after super.onCreate has run.
        titleTv.setText("通行证管理");

        final File saveFolder = new File(SysConfig.PHOTO_PATH);
        // Because of short-circuit evaluation, mkdirs is tried only when the folder is missing. A
        // failed creation only shows a warning, and the screen still opens.
        if (!saveFolder.exists() && !saveFolder.mkdirs()) {
            Toast.makeText(this,
                "Unable to create save directory, make sure " +
                "WRITE_EXTERNAL_STORAGE permission is granted.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows a toast with the result of a camera or take-photo request.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check sits apart from the switch below, so each request code is tested on its own.
        if (requestCode == CAMERA_RQ && resultCode == RESULT_OK) {
            Toast.makeText(this, "Saved to: " + data.getDataString(), Toast.LENGTH_LONG).show();
        }

        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "拍照成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Event({ R.id.top_title_back, R.id.act_passport_manage_order_btn, R.id.act_passport_search_picture_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            case R.id.act_passport_manage_order_btn:
                // The order button is listed in @Event but has no action in this branch.
                break;

            case R.id.act_passport_search_picture_btn:
                // 查询图片电子证件
                Intent intent = new Intent(this , PassportTakephotoActivity.class);
                startActivity(intent);
                break;

        }
    }
}
