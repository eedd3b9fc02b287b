/*
 * Shows the result of a driver's licence query by copying the fields of a ReadJszResponse, passed
 * in the intent extra "data", into the injected text views. onCreate must build LicStateMap before
 * calling initData, because getJzState looks up each status character in that map. The back button
 * only finishes the screen.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.request.ReadJszResponse;
import com.example.binzhoutraffic.util.SysConfig;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 驾驶证查询结果
 */
@ContentView(R.layout.act_driverliscense_checkresult)
public class DriverLiscenseCheckResult extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    @ViewInject(R.id.tv_update_date)
    private TextView updateTv;

    //清分日期
    @ViewInject(R.id.tv_qingfen_date)
    private TextView qingfenDataTv;

    private ReadJszResponse response;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.tv_zjcx)
    private TextView tv_zjcx;

    @ViewInject(R.id.tv_fzjg)
    private TextView tv_fzjg;

    @ViewInject(R.id.tv_cclzrq)
    private TextView tv_cclzrq;

    @ViewInject(R.id.tv_jzqx)
    private TextView tv_jzqx;

    @ViewInject(R.id.tv_useful_date)
    private TextView tv_useful_date;

    @ViewInject(R.id.tv_licence_state)
    private TextView tv_licence_state;

    @ViewInject(R.id.tv_score)
    private TextView tv_score;

    /**
     * Maps each one-letter licence status code to its display label. It is filled by
     * initAllHashMap and read by getJzState.
     */
    private Map<String, String> LicStateMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("驾驶证查询");

        // The order matters: if initData ran first, getJzState would hit a null map. The exception
        // would be swallowed, and the status, score and date views would stay unset.
        initAllHashMap();
        initData();

    }

    private void initData() {
        // When the caller passed no "data" extra this is null, and every view keeps its layout
        // default.
        response = (ReadJszResponse) getIntent().getSerializableExtra("data");

        if (response != null) {

            // The first exception from any setText stops the remaining assignments. Views that
            // were already filled keep their values.
            try {
                tv_name.setText(response.xm);
                tv_phone.setText(response.sjhm);
                tv_zjcx.setText(response.zjcx);
                tv_fzjg.setText(response.fzjg);
                tv_cclzrq.setText(response.cclzrq);

                // The raw permitted-vehicle code is translated through SysConfig.jzqxMap instead
                // of being shown as-is.
                tv_jzqx.setText(SysConfig.jzqxMap.get(response.jzqx));
                tv_useful_date.setText(response.yxqz);
                tv_licence_state.setText(getJzState(response.zt));
                tv_score.setText(response.ljjf);

                //清分日期
                qingfenDataTv.setText(response.qfrq);
                updateTv.setText(response.gxsj);
            } catch (Exception e) {
            }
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

    @Event(value = {R.id.top_title_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
        }
    }

    /**
     * Map集合初始化
     */
    private void initAllHashMap() {


        LicStateMap = new HashMap<String, String>() {
            // Needed because the anonymous HashMap subclass is still Serializable.
            private static final long serialVersionUID = 1L;

            {

                put("A", "正常");
                put("B", "超分");
                put("C", "转出");
                put("D", "暂扣");
                put("E", "撤销");
                put("F", "吊销");
                put("G", "注销");
                put("H", "违法未处理");
                put("I", "事故未处理");
                put("J", "停止使用");
                put("K", "扣押");
                put("L", "锁定");
                put("M", "逾期未换证");
                put("N", "延期换证");
                put("P", "延期体检");
                put("R", "注销可恢复");
                put("S", "逾期未审验");
                put("T", "延期审验");
                put("U", "扣留");

            }

        };


    }

    /**
     * Each character of stateFlag is its own status code. For example, "AH" gives "正常,违法未处理". An
     * unmapped character such as "Z" is kept literally, so "AZ" gives "正常,Z".
     */
    private String getJzState(String stateFlag) {
        StringBuilder sb = new StringBuilder();
        String result = "";
        if (stateFlag != null && stateFlag.length() > 0) {
            for (int i = 0; i < stateFlag.length(); i++) {
                String state = LicStateMap.get(String.valueOf(stateFlag.charAt(i)));
                sb.append(state != null ? state : String.valueOf(stateFlag.charAt(i))).append(",");
            }

            // Drops the trailing comma added after the last label.
            result = sb.substring(0, sb.length() - 1);
        } else {
            // Reached only for null or empty input, and both give "".
            sb.append(stateFlag == null ? "" : stateFlag);
            result = sb.toString();
        }
        return result;
    }


}
