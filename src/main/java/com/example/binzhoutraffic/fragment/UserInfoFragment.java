/*
 * Shows the signed-in user's account page and runs its actions: change password, bind or unbind an
 * ID number, check for an app update, send feedback and log out. Binding state lives in three
 * places that the callbacks keep in step: the static User fields, the SharedPreferences held in
 * UserInfo, and UserTable rows in the xUtils database. Binding runs in two requests.
 * httpPostToCheckInfo looks up the entered values and passes the first record's dabh and xm to
 * httpPostMethodToBinding. On a successful bind, that method updates all three stores and may then
 * start updateLxfs on a background thread. One ProgressDialog serves every request, and each
 * action sets its message before showing it.
 */
package com.example.binzhoutraffic.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.ChangePwdActivity;
import com.example.binzhoutraffic.activity.MainActivity;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.UserTable;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.ResultModel;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.BindSfDabhParam;
import com.example.binzhoutraffic.request.FeedbackRequest;
import com.example.binzhoutraffic.request.ReadJszInfoParam;
import com.example.binzhoutraffic.request.ReadJszResponse;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.CustomerConstants;
import com.example.binzhoutraffic.util.MLSPUtil;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.UpdateManager;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.frag_userinfo)
public class UserInfoFragment extends BaseFragment {

    @ViewInject(R.id.version_tv)
    private TextView versionTv;
    @ViewInject(R.id.frag_userinfo_bangding_btn)
    private Button bangdingBtn;
    @ViewInject(R.id.frag_userinfo_phone_tv)
    private TextView phoneTv;
    /**
     * Both ID fields are enabled or disabled together, in onViewCreated and in the bind and unbind
     * callbacks, so they stay locked while an ID number is stored in User.IDNO.
     */
    @ViewInject(R.id.frag_userinfo_sfzheng_edt)
    private EditText sfzhengEdt;
    @ViewInject(R.id.frag_userinfo_dabh_edt)
    private EditText dabhEdt;
    /**
     * onClick rejects feedback that is empty or longer than 100 characters before it is sent.
     */
    @ViewInject(R.id.frag_userinfo_yijian_edt)
    private EditText yijianEdt;

    /**
     * Set in onAttach and used by the logout callbacks to call changeView on the host.
     */
    private MainActivity mainActivity;
    /**
     * A single dialog shared by every request. Callers set its message before show(), and the
     * success and error callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Preferences file named by SysConfig.USER_PREFERENCE. This class reads and writes the keys
     * auth, usrIdNum, usrFileNum and realName; logout clears the whole file.
     */
    private SharedPreferences UserInfo = null;
    /**
     * Holds UserTable rows. Bind and unbind look rows up by the current User.Mobile, and logout
     * deletes them all.
     */
    private DbManager dbManager;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        mainActivity =(MainActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        versionTv.setText("Ver" + SysConfig.VERSIONNAME);

        // Opened here rather than in onAttach because the DAO config comes from the application
        // object and the database is only needed once the view exists.
        dbManager=x.getDb(SysApplication.getDaoConfig());

        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This message is overwritten by every action before the dialog is shown, so it only
        // matters if the dialog is shown without a new message.
        progressDialog.setMessage("正在登录，请稍候");

        UserInfo = getActivity().getSharedPreferences(
                SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE);

        // The button reads as bound only when both IDNO and PaperNo are non-empty; otherwise it
        // keeps the text from the layout.
        if(User.IDNO.length()>0 && User.PaperNo.length()>0){
            bangdingBtn.setText("解绑");
        }

        phoneTv.setText(User.Mobile);
        // Only IDNO decides whether the fields are locked. A TransformationMethod changes how the
        // text is displayed, not what getText returns, so requests send the text exactly as typed.
        if(!User.IDNO.isEmpty()){
            sfzhengEdt.setText(User.IDNO);
            sfzhengEdt.setEnabled(false);
            dabhEdt.setText(User.PaperNo);
            dabhEdt.setEnabled(false);
        }else{
            sfzhengEdt.setText("");
            sfzhengEdt.setTransformationMethod(new AllCapTransformationMethod());
            sfzhengEdt.setEnabled(true);
            dabhEdt.setText("");
            dabhEdt.setTransformationMethod(new AllCapTransformationMethod());
            dabhEdt.setEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * xUtils sends clicks for these five ids here. The ids are distinct, so only one of the if
     * blocks below runs per click.
     */
    @Event(value = {R.id.frag_userinfo_changepwd_btn, R.id.frag_userinfo_bangding_btn,
            R.id.frag_userinfo_update_btn, R.id.frag_userinfo_submit_btn, R.id.frag_userinfo_logout_btn})
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.frag_userinfo_changepwd_btn) {
            Intent intent = new Intent(getActivity(), ChangePwdActivity.class);
            startActivity(intent);
        }
        if (id == R.id.frag_userinfo_bangding_btn) {
            // Uses the same bound test as onViewCreated. If already bound, the user must confirm
            // before unbinding; otherwise the input is checked and the bind flow starts.
            if (User.IDNO.length()>0 && User.PaperNo.length()>0) {
                showExitDialog(getActivity(), "您确定要解除绑定吗？");
            } else {
                httpPostToCheckInfo();
            }
        }
        if (id == R.id.frag_userinfo_update_btn) {
            progressDialog.setMessage("正在检查新版本，请稍后");
            progressDialog.show();
            updateAPK();
        }
        if (id == R.id.frag_userinfo_submit_btn) {
            String option = yijianEdt.getText().toString();
            // For example, 101 characters shows the word-count toast and sends nothing, while
            // exactly 100 characters is accepted. sendFeedBackContent repeats the empty check on
            // its own.
            if (option.isEmpty()) {
                Toast.makeText(getActivity(), "反馈不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (option.length() > 100) {
                    Toast.makeText(getActivity(), "请注意字数", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.setMessage("正在提交，请稍后");
                    progressDialog.show();
                    sendFeedBackContent(option);

                }

            }
        }
        if (id == R.id.frag_userinfo_logout_btn) {
            // Local state is cleared first so that later steps see a logged-out user. The chat SDK
            // logout runs asynchronously, and both its callbacks remove the customer-service flag
            // and call changeView, so the view switches whether or not that logout succeeds.
            SysConfig.isLogin=false;
            User.clear();

            // commit() writes to disk synchronously. clear() removes every key, including auth and
            // the stored binding values.
            UserInfo.edit().clear().commit();

            EMChatManager.getInstance().logout(new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Only a successful chat logout resets this flag; onError leaves it unchanged.
                    SysConfig.isHuanXinLogin = false;
                    //删除环信客服标示
                    MLSPUtil.remove(mActivity, CustomerConstants.C_IS_FIRST_CUSTOMER);
                    mainActivity.changeView();
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    //删除环信客服标示
                    MLSPUtil.remove(mActivity, CustomerConstants.C_IS_FIRST_CUSTOMER);
                    mainActivity.changeView();
                }
            });

            // Deletes every UserTable row, not only the current user's row. If the delete fails,
            // the error is printed and logout continues.
            try {
                dbManager.delete(UserTable.class);
            } catch (DbException e) {
                e.printStackTrace();
            }

            // The cast requires the parent fragment to be a UserFragment. refreshView runs right
            // away, usually before the chat logout callback fires.
            UserFragment userFragment=(UserFragment)getParentFragment();
            userFragment.refreshView();

        }
    }

    /**
     * Only the positive button starts the unbind request; the negative button just closes the
     * dialog.
     */
    public void showExitDialog(Context context, String msg) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //解绑
                httpGetToUnbinding();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void httpGetToUnbinding(){
        // A GET with the user id appended to the path. A "value" of "0" in the JSON reply means
        // failure, and any other value counts as success.
        RequestParams requestParam = new RequestParams(HttpUtil.host("http://203.0.113.1:9000") + "/CarRun.svc/Unbundling/"+ User.UserID);
        x.http().get(requestParam, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    // If "value" is missing, getString throws a JSONException. The catch below
                    // swallows it, so no toast appears and no state changes.
                    if(new JSONObject(result).getString("value").equals("0")){
                        Toast.makeText(getActivity(),"解绑失败", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(),"解绑成功", Toast.LENGTH_SHORT).show();
                        bangdingBtn.setText("绑定");
                        sfzhengEdt.setEnabled(true);
                        dabhEdt.setEnabled(true);
                        sfzhengEdt.setText("");
                        dabhEdt.setText("");
                        User.IDNO = "";
                        User.PaperNo = "";
                        User.RealName = "";
                        // Undoes what binding does: binding sets UserType to "2", and unbinding
                        // sets it back to "1" and writes auth "1" to match.
                        if(User.UserType.equals("2")){
                            UserInfo.edit().putString("auth","1").commit();
                            User.UserType="1";
                        }
                        // Removes the same three preference keys that a successful bind writes,
                        // each with its own synchronous commit.
                        UserInfo.edit().remove("usrIdNum").commit();
                        UserInfo.edit().remove("usrFileNum").commit();
                        UserInfo.edit().remove("realName").commit();

                        try {
                            // Clears every row that matches the mobile, not just the first one.
                            // update writes only the four named columns, so those names must match
                            // the UserTable columns behind the setters above.
                            List<UserTable> usertables = dbManager.selector(UserTable.class).where("mobile", "=", User.Mobile).findAll();
                            if(usertables != null && usertables.size() > 0){
                                for (UserTable userTable:usertables) {
                                    userTable.setIDNO("");
                                    userTable.setPaperNo("");
                                    userTable.setRealName("");
                                    userTable.setUserType("1");
                                }
                                dbManager.update(usertables,"sfzmhm","paperno","realname","usertype");
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(),"网络异常", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Checks the entered ID and dabh, then looks them up before any binding. Only the last six
     * characters of dabh are sent; for example, a 12-character "ABCDEF123456" is sent as "123456".
     */
    private void httpPostToCheckInfo() {
        String sfz = sfzhengEdt.getText().toString();
        final String dabh = dabhEdt.getText().toString();

        // These lengths are minimums, so longer input passes. Shorter input only shows a toast and
        // sends nothing.
        if (sfz.length()>=18 && dabh.length()>=12) {
            AllRequestModel allRequest = new AllRequestModel();
            allRequest.code = "4002";


            ReadJszInfoParam readJsz = new ReadJszInfoParam();
            readJsz.sfzmhm = sfz;
            readJsz.dabh = dabh.substring(dabh.length() - 6);

            Gson gson = new Gson();

            String userInfo = gson.toJson(readJsz);
            // The payload is the Gson JSON of readJsz passed through SysUtil.jiami. The reply's
            // data field goes through SysUtil.jiemi before it is parsed.
            userInfo = SysUtil.jiami(userInfo);
            allRequest.data = userInfo;

            progressDialog.setMessage("用户信息查询中，请稍后");
            progressDialog.show();
            x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {
                @Override
                public void onSuccess(AllResponseMode response) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    // Anything other than code "200", or an empty array, gives the same not-found
                    // toast.
                    if (response.getCode().equals("200")) {
                        String result = response.getData();
                        result = SysUtil.jiemi(result);
                        ReadJszResponse[] jsz = gson.fromJson(result, ReadJszResponse[].class);
                        if (jsz.length > 0) {
                            // Only the first record is used. The dabh bound next is the one
                            // returned by the server, not the six characters typed in.
                            httpPostMethodToBinding(jsz[0].dabh,jsz[0].xm);
                        } else {
                            Toast.makeText(mContext, "查询不到该身份证信息", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "查询不到该身份证信息", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(getActivity(),"网络异常", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            Toast.makeText(getActivity(), "请确认信息是否正确且完整", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends the bind request. The ID number is read from the edit text again here, not passed in,
     * so it must not change between the lookup and this call. A "value" of "0" or an empty value
     * counts as failure.
     */
    private void httpPostMethodToBinding(final String dabh, final String realName) {
        BindSfDabhParam bindSfDabhParam=new BindSfDabhParam();
        bindSfDabhParam.UserID= User.UserID;
        bindSfDabhParam.PaperNo=dabh;
        bindSfDabhParam.IdNo=sfzhengEdt.getText().toString();
        bindSfDabhParam.RealName=realName;

        SysLog.logInfo("绑定参数",bindSfDabhParam.toString());

        progressDialog.setMessage("用户信息绑定中，请稍等");
        progressDialog.show();
        x.http().post(bindSfDabhParam, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                SysLog.logInfo("绑定结果",result);
                try {
                    String res=new JSONObject(result).getString("value");
                    if(res.equals("0") || res.length()==0){
                        Toast.makeText(getActivity(),"绑定失败",Toast.LENGTH_LONG).show();
                        return;
                    }else{
                        Toast.makeText(getActivity(),"绑定成功",Toast.LENGTH_LONG).show();
                        // auth is raised to "2" only when it was "1", but UserType becomes "2" in
                        // either case.
                        if(UserInfo.getString("auth","").equals("1")){
                            UserInfo.edit().putString("auth","2").commit();
                        }
                        User.UserType="2";
                        bangdingBtn.setText("解绑");
                        User.IDNO=sfzhengEdt.getText().toString();
                        User.PaperNo=dabh;
                        User.RealName=realName;

                        sfzhengEdt.setEnabled(false);
                        dabhEdt.setEnabled(false);

                        // These are the same three keys that unbinding removes, so the two paths
                        // stay symmetric.
                        UserInfo.edit().putString("usrIdNum",sfzhengEdt.getText().toString()).commit();
                        UserInfo.edit().putString("usrFileNum",dabh).commit();
                        UserInfo.edit().putString("realName",realName).commit();
                        User.RealName = realName;
                        //删除环信客服标示
                        MLSPUtil.remove(mActivity, CustomerConstants.C_IS_FIRST_CUSTOMER);
                        try {
                            // Only the first row matching the mobile is changed, through
                            // saveOrUpdate. realName goes to User and the preferences but is not
                            // set on the row.
                            List<UserTable> user = dbManager.selector(UserTable.class).where("mobile", "=", User.Mobile).findAll();
                            if(user != null && user.size() > 0){
                                user.get(0).setIDNO(sfzhengEdt.getText().toString());
                                user.get(0).setPaperNo(dabh);
                                user.get(0).setUserType("2");
                                dbManager.saveOrUpdate(user.get(0));
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after onSuccess or onError, so this reads UserType after any
                // change made above. The contact sync runs whenever UserType is "2" at that point.
                if(User.UserType.equals("2")){
                    updateLxfs();
                }
            }
        });
    }

    //检查版本信息
    private void updateAPK() {
        // Compares the installed version code with VersionNo from the server's getAppVersion
        // reply.
        final int locationVersionCode = SysApplication.getAppVersionCode();
        Log.d("nodyang", "LocationVersionCode:" + locationVersionCode);
        RequestParams requestParam = new RequestParams(HttpUtil.host("http://203.0.113.1:9033") + "/api/SecondFunc/getAppVersion");
        x.http().get(requestParam, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                LogUtil.d(result);
                Gson gson = new Gson();
                ResultModel resultModel = gson.fromJson(result, ResultModel.class);
                LogUtil.d(resultModel.toString());
                // If isSuc is false, the dialog closes and nothing else is shown.
                if (resultModel.isSuc) {
                    // 对比版本号，下载APK
                    double newWorkCode = (Double) ((Map) resultModel.resultObj).get("VersionNo");
                    if (newWorkCode > locationVersionCode) {
                        LogUtil.d("mainactivity 更新APK,有新版本");
                        // Not being on Wi-Fi only adds a warning; the update manager still starts.
                        if (!SysApplication.isWifi()) {
                            Toast.makeText(mContext, "系统有更新,建议开启wifi", Toast.LENGTH_LONG).show();
                        }
                        // VersionChange from the same reply becomes the notice text before
                        // checkUpdateInfo runs.
                        UpdateManager mUpdateManager = new UpdateManager(mContext);
                        mUpdateManager.setNoticeStr((String) (((Map) resultModel.resultObj).get("VersionChange")));
                        mUpdateManager.checkUpdateInfo();
                    } else {
                        Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //提交反馈
    private void sendFeedBackContent(String yijian) {
        if (TextUtils.isEmpty(yijian)) {
            Toasters(mContext, "反馈内容不能为空");
        } else {
            FeedbackRequest feedbackRequest = new FeedbackRequest();
            feedbackRequest.UserId = User.UserID;
            feedbackRequest.msg = yijian;
            // Posts the user id and message. The reply's boolean isSuc chooses between the success
            // and failure toasts.
            x.http().post(feedbackRequest, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    progressDialog.dismiss();
                    try {
                        boolean res = new JSONObject(result).getBoolean("isSuc");
                        if (res) {
                            Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                        }
                        // The input is cleared after both success and failure. It is kept only
                        // when the reply cannot be parsed.
                        yijianEdt.setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    Log.e("反馈异常信息", arg0.toString());
                    Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * Sends the bound ID number and mobile through a SOAP call. It runs on a new Thread because
     * the ksoap2 call blocks, and Android forbids network work on the main thread.
     */
    private void updateLxfs() {
        LogUtil.d("已调用更新联系方式接口");
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                String nameSpace = "http://service.example/";
                String methodName = "UpdateLxfs";
                String soapAction = nameSpace + methodName;

                SoapObject rpc = new SoapObject(nameSpace, methodName);

                // User.IDNO and User.Mobile are read when the thread runs, so a change made in
                // between is what gets sent.
                rpc.addProperty("arg0", User.IDNO); // arg0是身份证号

                rpc.addProperty("arg1", User.Mobile); // arg1是电话号码
                // 100 is the value of ksoap2's SoapEnvelope.VER10 constant, which selects the
                // envelope version.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);
                envelope.bodyOut = rpc;
                envelope.dotNet = false;
                envelope.setOutputSoapObject(rpc);

                HttpTransportSE transport = new HttpTransportSE(HttpUtil.ZSJJ_SOAP_URL);
                try {
                    transport.call(soapAction, envelope);
                    // The reply is only logged. Any exception, including a failed cast of bodyIn,
                    // is caught and printed, and nothing reaches the UI.
                    SoapObject object2 = (SoapObject) envelope.bodyIn;

                    LogUtil.d("已调用更新联系方式接口 result=" + object2.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }
}
