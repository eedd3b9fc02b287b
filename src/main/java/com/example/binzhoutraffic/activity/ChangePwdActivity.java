/*
 * Checks the old password, then validates the new one and posts it for User.Mobile. If
 * SharedPreferences holds a digest under "pwd", the old password is compared locally after being
 * digested with the mobile number. If no digest is stored, the login endpoint checks it instead.
 * Both paths end in changePwd, which on a "true" reply saves the new digest and records the change
 * time with RemindPwdChaManager.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.request.ChangePwdRParam;
import com.example.binzhoutraffic.util.HttpUtil;
import com.example.binzhoutraffic.util.RemindPwdChaManager;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改密码：核对登录时保存的原密码（未保存时由后台登录接口核对）后，为当前手机号设置新密码
 */
@ContentView(R.layout.act_changepwd)
public class ChangePwdActivity extends BaseActivity {
    @ViewInject(R.id.act_changepwd_old_edt)
    private EditText oldPwdEdt;
    @ViewInject(R.id.act_changepwd_new_edt)
    private EditText newPwdEdt;
    @ViewInject(R.id.act_changepwd_again_edt)
    private EditText againPwdEdt;
    /**
     * Holds the "pwd" digest that is read to check the old password and rewritten after a
     * successful change.
     */
    private SharedPreferences UserInfoSharedPrefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "修改密码");
        UserInfoSharedPrefs = getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE);
    }

    @Event(R.id.act_changepwd_submit_btn)
    private void onClick(View view) {
        String oldPwd = oldPwdEdt.getText().toString().trim();
        // Empty when no digest was kept, and that choice selects remote or local checking below.
        String keptPwd = UserInfoSharedPrefs.getString("pwd", "");
        // Login is judged only by whether the mobile number is non-empty, and this is checked
        // before anything else.
        if (TextUtils.isEmpty(User.Mobile)) {
            Toasters(mContext, "请先登录");
        } else if (TextUtils.isEmpty(oldPwd)) {
            Toasters(mContext, "原密码不能为空");
        } else if (TextUtils.isEmpty(keptPwd)) {
            // QQ、微信或eID登录时不保存密码：用后台的登录接口核对原密码，UserID为0即错误
            x.http().get(new RequestParams(HttpUtil.PATH + "/Login/" + User.Mobile + "/" + Uri.encode(oldPwd)), new CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        // A reply that is not JSON, or has no UserID, is caught below and reported
                        // as a failure.
                        if (new JSONObject(result).getString("UserID").equals("0")) {
                            Toasters(mContext, "原密码错误");
                        } else {
                            changePwd();
                        }
                    } catch (JSONException e) {
                        Toasters(mContext, "修改失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    Toasters(mContext, "修改失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } else if (!SysUtil.pwdDigest(User.Mobile, oldPwd).equals(keptPwd)) {
            Toasters(mContext, "原密码错误");
        } else {
            changePwd();
        }
    }

    private void changePwd() {
        // The new-password fields are read when this runs, which on the remote path is when the
        // login reply arrives.
        final String newPwd = newPwdEdt.getText().toString().trim();
        String againPwd = againPwdEdt.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            Toasters(mContext, "新密码不能为空");
        } else if (!SysUtil.isPwd(newPwd)) {
            Toasters(mContext, "请输入6位以上新密码");
        } else if (!newPwd.equals(againPwd)) {
            Toasters(mContext, "两次输入密码不一致");
        } else {
            buildProgressDialog(R.string.register);

            ChangePwdRParam params = new ChangePwdRParam();
            params.Mobile = User.Mobile;
            params.UserPwd = newPwd;

            x.http().post(params, new CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    cancelProgressDialog();
                    // Only the exact text "true" counts as success; any other reply shows a
                    // failure and keeps the old digest.
                    if (result.equals("true")) {
                        // The new digest is saved only after the server accepts the change, so the
                        // next local check uses the new password.
                        UserInfoSharedPrefs.edit().putString("pwd", SysUtil.pwdDigest(User.Mobile, newPwd)).commit();
                        RemindPwdChaManager.writeTime(mContext);
                        Toasters(mContext, "修改成功");
                        finish();
                    } else {
                        Toasters(mContext, "修改失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    cancelProgressDialog();
                    Toasters(mContext, "修改失败");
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
}
