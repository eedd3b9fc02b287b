/*
 * Runs a password reset in two steps: the user requests an SMS code, then submits a new password.
 * Pressing the send button first checks through isExitTel that the phone is registered, and only
 * then calls SendTel. The SendTel response's Msg and Tel values are stored in SMS and TEL.
 * change() compares the typed code and phone against those stored values locally before it posts
 * ForgetPasswd. The progress dialog opened in checkRegister stays up across both requests, and
 * whichever callback ends the chain closes it.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.request.ForgetPasswd;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.util.MyCountDownTime;
import com.example.binzhoutraffic.util.SysUtil;

import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/*
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_password;
    private EditText et_password_again;
    private EditText et_smscode;
    private Button btn_send_smscode;
    private Button btn_submit;
    /**
     * TEL and SMS are set only by a successful SendTel reply. Until then they are null, so
     * change() rejects every submission with the mismatch toast.
     */
    private String TEL;
    private String SMS;
    private String phone;
    private String password;
    private String password_again;
    private String smscode;
    private MyCountDownTime myCountDownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "忘记密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        et_smscode = (EditText) findViewById(R.id.et_smscode);
        btn_send_smscode = (Button) findViewById(R.id.btn_send_smscode);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void initData() {

    }

    private void setListener() {
        btn_send_smscode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_smscode:
                checkRegister();
                break;
            case R.id.btn_submit:
                change();
                break;
        }
    }

    private void checkRegister() {
        phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toasters(mContext, "手机号码不能为空");
        } else if (!SysUtil.isMobileNO(phone)) {
            Toasters(mContext, "请输入正确手机号");
        } else {
            // The dialog is closed by this request's onError, by the unregistered branch, or by
            // sendSMSCode's callbacks.
            buildProgressDialog(R.string.sending);
            RequestParams params = new RequestParams(HttpUtil.PATH + "/isExitTel/" + phone);
            x.http().get(params, new CommonCallback<String>() {

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onError(Throwable throwable, boolean arg1) {
                    cancelProgressDialog();
                    Toasters(mContext, "发送失败");
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    // A value of "1" from JSONUtils.getValue means the number is registered. Any
                    // other value ends the flow here.
                    if (JSONUtils.getValue(result).equals("1")) {// 已注册
                        // The number sent here is the one captured when the button was pressed,
                        // even if the field has been edited since.
                        sendSMSCode(phone);
                    } else {// 未注册
                        cancelProgressDialog();
                        Toasters(mContext, "手机号码未注册，请重新输入");
                    }
                }

            });
        }
    }

    private void sendSMSCode(String phone) {
        // When called from checkRegister, phone has already passed the non-empty and format
        // checks.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
        } else {
            RequestParams params = new RequestParams(HttpUtil.PATH + "/SendTel/" + phone);
            params.addHeader("Authorization", "USERNAME/PASSWORD");
            x.http().get(params, new CommonCallback<String>() {

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onError(Throwable throwable, boolean arg1) {
                    Toasters(mContext, "发送失败");
                    cancelProgressDialog();
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    cancelProgressDialog();
                    // These two values are later the only reference change() uses to verify the
                    // code and the number.
                    SMS = JSONUtils.GetValueByColum(result, "Msg");
                    TEL = JSONUtils.GetValueByColum(result, "Tel");
                    // Starts the resend countdown only after the server confirms the send.
                    startTime();
                    Toasters(mContext, "发送成功，请注意查收信息");
                }
            });
        }
    }


    private void change() {
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        password_again = et_password_again.getText().toString().trim();
        smscode = et_smscode.getText().toString().trim();
        // The checks run in order, and the first failure shows its toast and stops. For example, a
        // valid phone with mismatched passwords shows "两次输入密码不一致" before the code is looked at.
        if (TextUtils.isEmpty(phone)) {
            Toasters(mContext, "手机号不能为空");
        } else if (!SysUtil.isMobileNO(phone)) {
            Toasters(mContext, "请输入正确手机号");
        } else if (TextUtils.isEmpty(password)) {
            Toasters(mContext, "密码不能为空");
        } else if (!SysUtil.isPwd(password)) {
            Toasters(mContext, "请输入6位以上新密码");
        } else if (!password.equals(password_again)) {
            Toasters(mContext, "两次输入密码不一致");
        } else if (TextUtils.isEmpty(smscode)) {
            Toasters(mContext, "验证码不能为空");
        } else if (!phone.equals(TEL)) {
            Toasters(mContext, "验证码与手机号码不匹配");
        } else if (!smscode.equals(SMS)) {
            Toasters(mContext, "验证码错误");
        } else {

            buildProgressDialog(R.string.register);

            // Only the phone and the new password are posted. The SMS code was already checked
            // against SMS above.
            ForgetPasswd params = new ForgetPasswd();
            params.Mobile = phone;
            params.UserPwd = password;

            x.http().post(params, new CommonCallback<String>() {


                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onError(Throwable throwable, boolean arg1) {
                    cancelProgressDialog();
                    Toasters(mContext, "修改失败");
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    cancelProgressDialog();
                    // Only a body of exactly "true" counts as success, and anything else shows
                    // "修改失败".
                    if (result.equals("true")) {
                        Toasters(mContext, "修改成功");
                        finish();
                    } else {
                        Toasters(mContext, "修改失败");
                    }
                }
            });
        }
    }

    private void startTime() {
        // The timer is created once and restarted on later sends. It runs for 60 * 1000 = 60000 ms
        // in total with a 1000 ms tick and is bound to the send button.
        if (myCountDownTime == null) {
            myCountDownTime = new MyCountDownTime(60 * 1000, 1000, btn_send_smscode, getString(R.string.getSMS));
        }
        myCountDownTime.start();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so it no longer drives the button after the screen is gone.
        if (myCountDownTime != null) {
            myCountDownTime.cancel();
        }
        super.onDestroy();
    }
}
