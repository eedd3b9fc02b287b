/*
 * Phone registration in two steps. The send-code button validates the form, asks the server
 * whether the number already exists, and if not requests an SMS code. The server echoes the code
 * and number, and they are kept in SMS and TEL. The register button runs the same checks again and
 * compares the typed code and number with those saved values on the device. Only then does it post
 * a Registration, and it closes the screen when the server returns "1". The progress dialog is
 * shared across the chained requests, and one of the later callbacks closes it.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.request.Registration;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.util.MyCountDownTime;
import com.example.binzhoutraffic.util.RemindPwdChaManager;
import com.example.binzhoutraffic.util.SysUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class RegisterActivity extends BaseBackActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_password;
    private EditText et_password_again;
    private EditText et_smscode;
    private Button btn_send_smscode;
    private Button btn_register;
    private String phone;
    private String password;
    private String password_again;
    private String smscode;
    /**
     * Filled only by a successful SendTel response. Until then TEL is null, so register() stops at
     * the "number doesn't match code" check even when every other field is valid.
     */
    private String TEL;
    private String SMS;
    /**
     * Created lazily on the first successful send and restarted on later sends. onDestroy cancels
     * it.
     */
    private MyCountDownTime myCountDownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        initView();
        setListener();
    }

    private void initView() {
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "注册");

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// These are live hints only: setError marks the field but does not block either
				// button. The isPwd check runs first, so the "too simple" hint appears only for
				// text that passes isPwd.
				if (!SysUtil.isPwd(s.toString()))
					et_password.setError("请输入6位以上新密码");
				else if (!SysUtil.verifyPassword(s.toString())) {
					et_password.setError("密码太简单，请重新输入");
				}
			}
		});
        et_password_again = (EditText) findViewById(R.id.et_password_again);

		et_password_again.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This validates the confirmation field on its own. Whether the two fields match
				// is checked only when a button is tapped.
				if (!SysUtil.isPwd(s.toString()))
					et_password_again.setError("请输入6位以上新密码");
				else if (!SysUtil.verifyPassword(s.toString())) {
					et_password_again.setError("密码太简单，请重新输入");
				}
			}
		});
        et_smscode = (EditText) findViewById(R.id.et_smscode);
        btn_send_smscode = (Button) findViewById(R.id.btn_send_smscode);
        btn_register = (Button) findViewById(R.id.btn_register);
    }

    private void setListener() {
        btn_send_smscode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_smscode:
                checkRegister();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    /**
     * Checks the input and whether the number is already registered,
     * then sends the SMS code
     */
    private void checkRegister() {
        // Values are trimmed, so surrounding spaces in the phone or password are not sent or
        // compared.
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        password_again = et_password_again.getText().toString().trim();
        // The checks run in order and only the first failure is shown, so each tap gives at most
        // one toast. Validation still goes through the chain in order, and a network request
        // starts only in the final else.
        if (TextUtils.isEmpty(phone)) {
            Toasters(mContext, "手机号码不能为空");

        } else if (!SysUtil.isMobileNO(phone)) {
            Toasters(mContext, "请输入正确手机号");

        } else if (!SysUtil.isPwd(password)) {
            Toasters(mContext, "请输入6位以上新密码");

        } else if (!password.equals(password_again)) {
            Toasters(mContext, "两次输入密码不一致");
        } else if (!SysUtil.verifyPassword(password)) {
            Toasters(mContext, "密码太简单，请重新输入");
        } else {
            // The dialog opened here stays up through both requests. It is closed when the number
            // already exists, when either request fails, or when SendTel succeeds.
            buildProgressDialog(R.string.sending);
            RequestParams params = new RequestParams(HttpUtil.PATH + "/isExitTel/" + phone);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String gets = JSONUtils.getValue(result);
                    // Any value other than "1" counts as not registered and goes on to send the
                    // code.
                    if (gets.equals("1")) {
                        cancelProgressDialog();
                        Toasters(mContext, "手机号码已经注册，请重新输入");

                    } else {
                        sendSMSCode(phone);
                    }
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

    /**
     * Send SMS
     *
     * @param mobile phone number to send the code to
     */
    private void sendSMSCode(String mobile) {
        // checkRegister rejects empty numbers before calling this, so the empty branch is not
        // reached from there.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "手机号码不能为空", 1).show();
        } else {
            // The number is appended to the URL path, and the request carries an Authorization
            // header.
            RequestParams params = new RequestParams(HttpUtil.PATH + "/SendTel/" + mobile);
            params.addHeader("Authorization", "YOUR_AUTHORIZATION");
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    cancelProgressDialog();
                    // The Msg and Tel columns of the response are saved so register() can check
                    // the typed code and number without another request.
                    SMS = JSONUtils.GetValueByColum(result, "Msg");
                    TEL = JSONUtils.GetValueByColum(result, "Tel");
                    // The countdown starts only after a successful send, so a failed send leaves
                    // the button usable for a retry.
                    startTime();
                    Toasters(mContext, "发送成功，请注意查收信息");


                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toasters(mContext, "发送失败");
                    cancelProgressDialog();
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

    /**
     * Register to Server
     */
    private void register() {

        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        password_again = et_password_again.getText().toString().trim();
        smscode = et_smscode.getText().toString().trim();
        // These checks repeat those of checkRegister, adding checks for an empty password and
        // code. If the number was edited after the code was sent, the phone-versus-TEL check
        // catches it. For example, a code sent to one number followed by a change to another gives
        // the mismatch toast.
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
        } else if (!SysUtil.verifyPassword(password)) {
            Toasters(mContext, "密码太简单，请重新输入");
        } else if (TextUtils.isEmpty(smscode)) {
            Toasters(mContext, "验证码不能为空");
        } else if (!phone.equals(TEL)) {
            Toasters(mContext, "验证码与手机号码不匹配");
        } else if (!smscode.equals(SMS)) {

            Toasters(mContext, "验证码错误");
        } else {
            buildProgressDialog(R.string.register_ing);
            // Only the number and password go into the POST parameters; the SMS code is not sent.
            Registration params = new Registration();
            params.Mobile = phone;
            params.UserPwd = password;
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    cancelProgressDialog();
                    // A result of "1" means success: RemindPwdChaManager.writeTime is called and
                    // the screen closes. Any other value leaves the form as it is.
                    if (JSONUtils.getValue(result).equals("1")) {
                        Toasters(mContext, "注册成功");
                        RemindPwdChaManager.writeTime(mContext);
                        finish();
                    } else {
                        Toasters(mContext, "注册失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    cancelProgressDialog();
                    Toasters(mContext, "注册失败");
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

    /**
     * Starts the countdown on the send-code button
     */
    private void startTime() {
        if (myCountDownTime == null) {
            // The countdown lasts 120000 ms with a tick every 1000 ms, so 120 ticks. It is given
            // the send button and the getSMS string.
            myCountDownTime = new MyCountDownTime(
                    120000, 1000,btn_send_smscode,getString(R.string.getSMS));
        }
        myCountDownTime.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the timer from firing ticks on a button whose screen has been
        // destroyed.
        if (myCountDownTime != null) {
            myCountDownTime.cancel();
        }
        super.onDestroy();
    }
}
