/*
 * Entry screen for enforcement: the title depends on whether User.UserType is "3" (police) or not
 * (public), and two tiles open the entry flow and the query list.
 */
package com.example.binzhoutraffic.func.policeacd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.util.User;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @describe:执法首页
 */

@ContentView(R.layout.activity_acd_main)
public class AcdMainActivity extends BaseBackActivity {
    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titlestrs = "";
        if(User.UserType.equals("3")){
            titlestrs = "交警执法";
        }else{
            titlestrs = "群众执法";
        }
        titleTv.setText(titlestrs);
    }

    /**
     * ll_luru starts the entry flow at PoliceAcdLocationAct, and ll_cx opens the paged query list.
     */
    @Event({R.id.ll_cx, R.id.ll_luru ,R.id.top_title_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            case R.id.ll_luru:
                startNextActivity(PoliceAcdLocationAct.class);
                break;
            case R.id.ll_cx:
                startNextActivity(AcdSerchingActivity.class);
                break;
        }
    }
}
