/*
 * Collects where and when a violation happened and asks the server to open a report of the type
 * this screen was started with. The returned id moves on to the info-entry screen, and this form
 * closes. The address is required, and the time is prefilled but editable.
 */
package com.example.binzhoutraffic.func.reporting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.model.ResultModel;
import com.example.binzhoutraffic.util.HttpUtil;
import com.example.binzhoutraffic.util.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：违法地点和时间。开始举报时服务器建好这次举报，返回的 weifaId 交给信息录入
 */
@ContentView(R.layout.activity_reporting_address)
public class ReportingAddressActivity extends BaseBackActivity {
    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.et_address)
    EditText etAddress;
    @ViewInject(R.id.et_time)
    EditText etTime;

    /**
     * Comes from the launching intent's type extra and is 0 when the extra is missing; it is sent
     * to the server unchanged.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("违法地点及时间");
        type = getIntent().getIntExtra("type", 0);
        // Prefilled with the current local time in year-month-day hour:minute:second form; the
        // user may edit it, and the text is sent exactly as typed, not reparsed.
        etTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    @Event({R.id.top_title_back, R.id.btn_start})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            case R.id.btn_start://开始举报
                startReport();
                break;
        }
    }

    private void startReport() {
        String addr = etAddress.getText().toString().trim();
        String time = etTime.getText().toString().trim();
        // The address is checked before the time, so with both fields empty only the address
        // message shows.
        if (TextUtils.isEmpty(addr)) {
            Toasters("请填写违法地点");
        } else if (TextUtils.isEmpty(time)) {
            Toasters("请填写违法时间");
        } else {
            // All four fields travel as query parameters: userId, type, addr and weifa_time.
            RequestParams params = new RequestParams(HttpUtil.REPORT_ADDRESS_TIME);
            params.addQueryStringParameter("userId", User.UserID);
            params.addQueryStringParameter("type", String.valueOf(type));
            params.addQueryStringParameter("addr", addr);
            params.addQueryStringParameter("weifa_time", time);
            buildProgressDialog();
            // Flag 1 tags the only request this screen sends; the reply handler does not check it.
            webHttpConnection.getValue(params, 1);
        }
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        super.requestJsonOnSucceed(json, msgFlag);
        // An empty body counts as failure and is not parsed.
        ResultModel resultModel = TextUtils.isEmpty(json) ? null : gson.fromJson(json, ResultModel.class);
        // Only a parsed reply with isSuc true and a non-null resultObj moves on; resultObj is
        // turned into a string and passed under the key weifaId.
        if (resultModel != null && resultModel.isSuc && resultModel.resultObj != null) {
            Bundle bundle = new Bundle();
            bundle.putString("weifaId", String.valueOf(resultModel.resultObj));
            startNextActivity(bundle, ReportingInfoActivity.class);
            // finish() drops this form from the back stack once the server has created the report.
            finish();
        } else {
            Toasters("提交失败,请稍后重试");
        }
    }
}
