/*
 * Chooses the query fragment by login state and user type. A logged-in type "3" user gets
 * MinjingCarCheckFragment only. Everyone else gets CarCheckFragment, and logged-in users among
 * them also get CarSelectFragment in the lower container. All replaces share one transaction that
 * is committed once.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.fragment.CarCheckFragment;
import com.example.binzhoutraffic.fragment.CarSelectFragment;
import com.example.binzhoutraffic.fragment.minjingcarcheck.view.MinjingCarCheckFragment;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.User;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 车辆查询：交警用交警查询，其他用户按号牌查询，登录后下方列出本人机动车
 */
@ContentView(R.layout.act_carcheck)
public class CarCheckActivity extends BaseBackActivity {
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("车辆查询");
        setBack(R.id.top_title_back);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // isLogin is checked first, so UserType is compared only after login.
        if (SysConfig.isLogin && User.UserType.equals("3")) {
            transaction.replace(R.id.act_carcheck_query_fl, new MinjingCarCheckFragment());
        } else {
            transaction.replace(R.id.act_carcheck_query_fl, new CarCheckFragment());
            if (SysConfig.isLogin) {
                transaction.replace(R.id.act_carcheck_mine_fl, new CarSelectFragment());
            }
        }
        transaction.commit();
    }
}
