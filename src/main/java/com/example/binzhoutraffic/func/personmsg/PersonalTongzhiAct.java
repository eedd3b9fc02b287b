/*
 * Displays one user notice whose title, time and content arrive in a Bundle stored under the
 * intent extra "data". Nothing is fetched or saved.
 */
package com.example.binzhoutraffic.func.personmsg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的消息
 *
 */
@ContentView(R.layout.act_personalmsg_tongzhi)
public class PersonalTongzhiAct extends BaseBackActivity {


    @ViewInject(R.id.top_title_tv)
    private TextView topTitle;

    @ViewInject(R.id.act_personmsg_tongzhi_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.act_personmsg_tongzhi_time_tv)
    private TextView timeTv;
    @ViewInject(R.id.act_personmsg_tongzhi_content_tv)
    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topTitle.setText("用户通知");
        // getBundleExtra returns null when the extra is absent, and the getString calls below
        // would then throw a NullPointerException. Callers must always pass this Bundle.
        Bundle bundle = getIntent().getBundleExtra("data");
        String title = bundle.getString("title");
        String time = bundle.getString("time");
        String content = bundle.getString("content");

        titleTv.setText(title);
        timeTv.setText(time);
        contentTv.setText(content);
    }

    /**
     * The title bar's back button simply closes the screen.
     */
    @Event(R.id.top_title_back)
    private void onClick(View v){
        finish();
    }
}
