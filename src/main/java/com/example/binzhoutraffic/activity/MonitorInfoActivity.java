/*
 * Extends WeifaInfoActivity by showing its deal button and opening MonitorSureActivity when it is
 * tapped. The button is enabled only for records that pass the check in onCreate.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.binzhoutraffic.R;

import org.xutils.view.annotation.Event;

/**
 * 电子监控违法详情：未处理未缴款、也不在缴款中的违法可以进入处理确认
 */
public class MonitorInfoActivity extends WeifaInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dealBtn.setVisibility(View.VISIBLE);
        // 可以被处理：处理状态为空或T，且未处理（clbj 0）未缴款（jkbj 0）
        dealBtn.setEnabled((weifa.clzt == null || weifa.clzt.equals("T"))
                && weifa.clbj.equals("0") && weifa.jkbj.equals("0"));
    }

    @Event(R.id.act_weifainfo_deal_btn)
    private void onClick(View v) {
        startActivity(new Intent(mContext, MonitorSureActivity.class));
    }
}
