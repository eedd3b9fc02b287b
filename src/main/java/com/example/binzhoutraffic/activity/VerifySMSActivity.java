/*
 * Verifies a mobile number by SMS before the penalty order screen opens. The send button checks
 * the number and calls the SendTel service. The code and number in the reply are kept in SMS and
 * TEL, and a 60-second countdown starts on the button. Submit compares the typed number and code
 * with those kept values. On a match it opens MonitorOrder with the phone and the business serial
 * received from the previous screen, then closes. The countdown is cancelled in onDestroy.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.util.HttpUtil;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.util.MyCountDownTime;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;

import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电子监控处理：短信验证手机号，验证通过后进入处罚订单（带上手机号和业务流水号）
 */
@ContentView(R.layout.act_verifysms)
public class VerifySMSActivity extends BaseBackActivity {
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_smscode)
    private EditText et_smscode;
    @ViewInject(R.id.btn_send_smscode)
    private Button btn_send_smscode;

    /**
     * Business serial received under MonitorSureActivity.YWGZ and forwarded unchanged to
     * MonitorOrder as "ywgz".
     */
    private String ywgz;
    /**
     * Number and code from the last successful send reply. Both stay null until a send succeeds,
     * so submit fails the number check before that.
     */
    private String TEL;
    private String SMS;
    /**
     * Created on the first successful send and reused for later sends, so a single timer drives
     * the button.
     */
    private MyCountDownTime myCountDownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "短信验证");
        ywgz = getIntent().getStringExtra(MonitorSureActivity.YWGZ);
        // Prefilled with the logged-in user's mobile number, which the user can still edit.
        et_phone.setText(User.Mobile);
    }

    @Event({R.id.btn_send_smscode, R.id.btn_submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_smscode:
                sendSMSCode(et_phone.getText().toString().trim());
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void sendSMSCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toasters(mContext, "手机号码不能为空");
        } else if (!SysUtil.isMobileNO(phone)) {
            Toasters(mContext, "请输入正确手机号");
        } else {
            buildProgressDialog(R.string.sending);
            // The number is appended to the URL as a path segment.
            RequestParams params = new RequestParams(HttpUtil.PATH + "/SendTel/" + phone);
            params.addHeader("Authorization", "USERNAME/PASSWORD");
            x.http().get(params, new CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    cancelProgressDialog();
                    // Reads the "Msg" and "Tel" fields of the JSON reply. A later successful send
                    // replaces both.
                    SMS = JSONUtils.GetValueByColum(result, "Msg");
                    TEL = JSONUtils.GetValueByColum(result, "Tel");
                    if (myCountDownTime == null) {
                        // 60 * 1000 ms in total with 1000 ms ticks gives a 60-second countdown
                        // shown on btn_send_smscode.
                        myCountDownTime = new MyCountDownTime(60 * 1000, 1000, btn_send_smscode, getString(R.string.getSMS));
                    }
                    myCountDownTime.start();
                    Toasters(mContext, "发送成功，请注意查收信息");
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    cancelProgressDialog();
                    Toasters(mContext, "发送失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    private void submit() {
        String phone = et_phone.getText().toString().trim();
        String smscode = et_smscode.getText().toString().trim();
        if (TextUtils.isEmpty(smscode)) {
            Toasters(mContext, "验证码不能为空");
        } else if (!phone.equals(TEL)) {
            Toasters(mContext, "验证码与手机号码不匹配");
        } else if (!smscode.equals(SMS)) {
            Toasters(mContext, "验证码错误");
        } else {
            // Finishing after the start removes this screen from the back stack, so going back
            // from the order does not return to verification.
            Intent intent = new Intent(mContext, MonitorOrder.class);
            intent.putExtra("phone", phone);
            intent.putExtra("ywgz", ywgz);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so it no longer drives the button of a destroyed screen.
        if (myCountDownTime != null) {
            myCountDownTime.cancel();
        }
        super.onDestroy();
    }
}
