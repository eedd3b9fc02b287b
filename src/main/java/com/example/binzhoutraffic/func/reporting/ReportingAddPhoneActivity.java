/*
 * Collects a phone number for the report identified by the weifaId extra, checking it with an SMS
 * code before saving it to the server. Sending a code (request flag 1) stores the returned code
 * and number in SMS and TEL and starts a 60-second countdown on the send button. Confirming checks
 * that the typed number and code match those stored values, then posts the number (flag 2).
 * Leaving through the title back button or the back key opens a confirmation dialog whose OK asks
 * the server to delete the report (flag 3). requestJsonOnSucceed handles all three replies,
 * switching on the flag.
 */
package com.example.binzhoutraffic.func.reporting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.model.JsonResponseModel;
import com.example.binzhoutraffic.util.CommonDialog;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.util.MyCountDownTime;
import com.example.binzhoutraffic.util.Utils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.activity_add_photo)
public class ReportingAddPhoneActivity extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.bt_get_code)
    Button bt_get_code;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_code)
    EditText et_code;

    private MyCountDownTime myCountDownTime;
    /**
     * Stays "" when the intent has no extras; otherwise it takes the extra's value, which is null
     * if the key is absent.
     */
    private String weifaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("填写手机号码");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            weifaId = bundle.getString("weifaId");
        }
    }

    @Event({R.id.top_title_back, R.id.bt_get_code, R.id.btn_ok})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                // Leaving never just finishes: the dialog's OK deletes the report on the server,
                // and the activity closes only after that succeeds.
                showCommonDialog("可能无法联系你,确定退出?");
                break;
            case R.id.bt_get_code:
                sendSMSCode();
                break;
            case R.id.btn_ok://完成
                registered();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendSMSCode() {
        // An empty number is rejected before the format check, so each case gets its own message.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            Toasters("手机号不能为空");
        } else if (!Utils.isMobileNO(et_phone.getText().toString().trim())) {
            Toasters("请输入正确的手机号");
        } else {
            // The trimmed number is sent as the last path segment; the reply comes back to
            // requestJsonOnSucceed with flag 1.
            RequestParams params = new RequestParams(
                    HttpUtil.PATH + "/SendTel/"
                            + et_phone.getText().toString().trim());
            params.addHeader("Authorization", "YOUR_AUTHORIZATION");
            buildProgressDialog();
            webHttpConnection.getValue(params, 1);
        }
    }

    /**
     * Both stay null until a send gets a non-empty reply, so confirming earlier fails at the TEL
     * check, because equals(null) is false.
     */
    private String SMS, TEL;

    /**
     * 完成
     */
    private void registered() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toasters("手机号不能为空");
        } else if (TextUtils.isEmpty(code)) {
            Toasters("验证码不能为空");
        } else if (!phone.equals(TEL)) {
            Toasters("手机号不一致");
        } else if (!code.equals(SMS)) {
            Toasters("验证码错误");
        } else if (!Utils.isMobileNO(et_phone.getText().toString().trim())) {
            Toasters("请输入正确的手机号");
        } else {
            RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/insertMobile");
            // weifaId ties the number to the report; the reply arrives with flag 2.
            params.addQueryStringParameter("weifaId", weifaId);
            params.addQueryStringParameter("mobile", et_phone.getText().toString().trim());
            buildProgressDialog();
            webHttpConnection.getValue(params, 2);
        }
    }

    @Override
    public void requestJsonOnSucceed(String resultStr, int msgFlag) {
        super.requestJsonOnSucceed(resultStr, msgFlag);
        switch (msgFlag) {
            case 1://发送手机号
                if (!TextUtils.isEmpty(resultStr)) {
                    // The expected code is read from the reply's Msg field and kept locally for
                    // the comparison in registered().
                    SMS = JSONUtils.GetValueByColum(resultStr, "Msg");
                    TEL = JSONUtils.GetValueByColum(resultStr, "Tel");
                    // The countdown starts only on a non-empty reply, so an empty reply leaves the
                    // button usable for another try.
                    startTime();
                    Toasters(mContext, "发送成功，请注意查收信息");
                } else {
                    Toasters("获取失败");
                }
                break;
            case 2://提交成功
                // An empty reply body for flags 2 and 3 shows no message and leaves the screen
                // open.
                if (!TextUtils.isEmpty(resultStr)) {
                    JsonResponseModel jsonResponseModel = gson.fromJson(resultStr, JsonResponseModel.class);
                    if (jsonResponseModel != null && jsonResponseModel.isSuc()) {
                        Toasters("提交成功");
                        finish();
                    } else {
                        Toasters("提交失败,请稍后重试");
                    }
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(resultStr)) {
                    JsonResponseModel jsonResponseModel = gson.fromJson(resultStr, JsonResponseModel.class);
                    if (jsonResponseModel != null && jsonResponseModel.isSuc()) {
                        finish();
                    } else {
                        // A failed delete dismisses the progress dialog and keeps the user on this
                        // screen.
                        cancelProgressDialog();
                        Toasters("退出失败,请稍后重试");
                    }
                }
                break;
            default:

                break;
        }

    }

    /**
     * 开始读秒
     */
    private void startTime() {
        // One timer is created and reused, so a repeated send restarts the same countdown: 60000
        // ms in 1000 ms ticks.
        if (myCountDownTime == null) {
            myCountDownTime = new MyCountDownTime(60000, 1000, bt_get_code, getString(R.string.getSMS));
        }
        myCountDownTime.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so the timer stops updating the button once the activity is destroyed.
        if (myCountDownTime != null) {
            myCountDownTime.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Returning true consumes the back key, so the system does not finish the activity; the
        // dialog decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCommonDialog("可能无法联系到你,确定退出?");
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private CommonDialog commonDialog = null;

    private void showCommonDialog(String message) {
        // Created once and reused; the OK listener is set again on every show.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this);
        }
        commonDialog.show();
        commonDialog.setCancel(true, message);
        commonDialog.setBtnOkClick("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delectServerDate();
            }
        });
    }

    /**
     * Reply is handled under flag 3, which finishes only when the server reports success.
     */
    private void delectServerDate() {
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/deleteWeifa");
        params.addQueryStringParameter("weifaId", weifaId);
        buildProgressDialog();
        webHttpConnection.getValue(params, 3);
    }
}
