/*
 * Shows one image from the server in a PhotoView, which supports two-finger zoom. The image's
 * relative path arrives in the intent extra "imgUrls". It is joined to HttpUtil.BASE_IP and loaded
 * asynchronously by the xUtils image loader. The back button closes the screen.
 */
package com.example.binzhoutraffic.view.photoView;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.util.HttpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

/**
 * 看大图：extra imgUrls 是服务器上的图片路径，可双指缩放
 */
@ContentView(R.layout.activity_photo)
public class PhotoActivity extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.photo_view)
    PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("查看大图");
        String path = getIntent().getStringExtra("imgUrls");
        // A slash is inserted here, so the path should have none at its start; for example
        // "upload/a.jpg" becomes BASE_IP + "/upload/a.jpg".
        x.image().bind(photoView, HttpUtil.BASE_IP + "/" + path);
    }

    @Event({R.id.top_title_back})
    private void onClick(View view) {
        finish();
    }
}
