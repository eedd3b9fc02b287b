/*
 * Shows the platform announcement screen: the layout comes from the ContentView annotation, and
 * onCreate only sets the title and wires the back button.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.binzhoutraffic.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_gonggaoinfo)
public class GonggaoInfoActivity extends BaseBackActivity{

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("平台公告");

        setBack(R.id.top_title_back);
    }
}
