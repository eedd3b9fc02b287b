/*
 * Splash screen that loads the saved user, starts permission requests, device and location
 * reporting and the chat-server login, then moves on to AdPageActivity. onCreate reads the first
 * UserTable row into the static User fields and SysConfig.isLogin. Those values later decide
 * whether a push alias is set, which chat login path runs and what mobile number is uploaded.
 * Granting the phone-state permission fills the device fields and sends a channel report; granting
 * location starts a single fix whose callback posts the logon record. The ad page is opened only
 * through message 1 on mHandler, sent after a 2000 ms timer or from the chat account or login
 * callbacks.
 */
package com.example.binzhoutraffic.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.application.CustomerHelper;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.UserTable;
import com.example.binzhoutraffic.model.LogonInfo;
import com.example.binzhoutraffic.model.ResultModel;
import com.example.binzhoutraffic.util.JiGuangUitls;
import com.example.binzhoutraffic.util.MLSPUtil;
import com.example.binzhoutraffic.util.PermissionUtils;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;
import com.lypeer.fcpermission.FcPermissions;
import com.lypeer.fcpermission.impl.FcPermissionsCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * The layout is bound through xUtils annotations, and the class implements FcPermissionsCallbacks
 * so the permission library can report grants and denials back to it.
 */
@ContentView(R.layout.act_welcome)
public class WelcomeActivity extends BaseActivity implements FcPermissionsCallbacks {

    private static final String TAG = WelcomeActivity.class.getSimpleName();
    @ViewInject(R.id.act_welcome_img)
    private ImageView welcomeImg;

    /**
     * Gates navigation in mHandler's message 1: the ad page is opened only while this is false.
     */
    private boolean isUpdate = false;
    private SharedPreferences UserInfo = null;
    private DbManager dbManager;
    JiGuangUitls jiGuangUitls = new JiGuangUitls();
    int mIntPermissionIndex;
    /**
     * One Timer schedules every delayed message 1; onDestroy cancels it so a pending task cannot
     * post after the activity is gone.
     */
    private Timer mTimer;
    /**
     * Created in onCreate before any permission is requested, because the location grant callback
     * calls startLocation on it.
     */
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Set by the location callback and read by uploadLogonInfo; they stay null until a fix
     * succeeds.
     */
    private String lat;
    private String lon;
    private String address;
    /**
     * Filled by getImei only after READ_PHONE_STATE is granted; uploadLogonInfo reads whatever
     * values are present when the fix arrives, so versionCode may still be 0.
     */
    private String androidVersion;
    private String imei;
    private int versionCode;
    private String versionName;
    private String phoneModel;
    private String phoneBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomerHelper.getInstance().init(mApplicationContext);

        mTimer = new Timer();
        // dbManager must exist before getUserInfo, which queries it on the next lines.
        dbManager = x.getDb(SysApplication.getDaoConfig());
        UserInfo = getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE);
        // Must run before the isLogin check and loginEasemob below, since it is what sets
        // SysConfig.isLogin and User.Mobile from the stored row.
        getUserInfo();

        mLocationClient = new AMapLocationClient(mApplicationContext);
        mLocationClient.setLocationListener(new mLocationListener());
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single high-accuracy fix with address lookup, so the listener gets one result and
        // address can be filled.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);

        if (SysConfig.isLogin) {
            jiGuangUitls.setAlias(mApplicationContext, User.Mobile);
        }

        // The three requests run back to back; results come back through
        // onRequestPermissionsResult, where FcPermissions routes request codes 9527 and 201 to
        // onPermissionsGranted or onPermissionsDenied.
        requestAllPermission();
        requestImeiPermission();
        requestLocationPermission();

        // Without a network the chat login is skipped entirely and the screen still advances after
        // 2000 ms.
        if (isNetworkAvailable()) {
            loginEasemob();
        } else {
            Toast.makeText(mApplicationContext, "无网络连接,请检查网络情况，稍后再试", Toast.LENGTH_LONG).show();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }, 2000);
        }
    }

    private void startLocation() {
        LogUtil.d("开始定位");
        mLocationClient.startLocation();
    }

    //登陆环信
    private void loginEasemob() {
        // Three paths all end in message 1: an existing chat session waits 2000 ms, a logged-in
        // app user goes through account creation and login, and anyone else waits 2000 ms.
        if (EMChat.getInstance().isLoggedIn()) {
            SysConfig.isHuanXinLogin = true;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }, 2000);

            // Conversations load on a separate thread so the UI thread is not blocked; failures
            // are only printed and do not affect the timer already scheduled.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // 加载本地所有的会话
                        EMChatManager.getInstance().loadAllConversations();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            if (SysConfig.isLogin) {
                // The app user's mobile number is used as the chat account name, with the fixed
                // password from SysConfig.
                String userName = User.Mobile;
                createRandomAccountAndLoginChatServer(userName);

            } else {
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }, 2000);
            }
        }
    }

    /**
     * Created at field initialization on the activity's thread, so messages sent from Timer
     * threads or SDK callbacks are handled on that thread, where starting activities and showing
     * toasts are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Message 1 starts AdPageActivity without finishing this activity; several paths
                // can each send it.
                case 1:
                    if (!isUpdate) {
                        Intent intent = new Intent(WelcomeActivity.this, AdPageActivity.class);
                        startActivity(intent);
                    }
                    break;

                case 2:
                    Toast.makeText(mContext, "环信登录成功", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(mContext, "环信登录失败", Toast.LENGTH_SHORT).show();
                    break;

                // Message 4 finishes this screen and then calls SysApplication.exit.
                case 4:
                    finish();
                    SysApplication.exit();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling discards any TimerTask not yet run, so a delayed message 1 cannot open the ad
        // page after destruction.
        mTimer.cancel();
        LogUtil.d("destory");
        // stopLocation is called only when the client is started; onDestroy on the client runs
        // either way to release it.
        if (mLocationClient.isStarted()) {
            LogUtil.d("停止定位");
            mLocationClient.stopLocation();
        }
        mLocationClient.onDestroy();
    }

    //定位回调
    private class mLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result or a non-zero error code is only logged; only error code 0 counts as a
            // successful fix.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    // Stopping right after the first good fix keeps uploadLogonInfo to one call
                    // per start.
                    mLocationClient.stopLocation();
                    // Concatenation with "" turns the double coordinates into strings, e.g. 37.38
                    // becomes "37.38".
                    lat = aMapLocation.getLatitude() + "";
                    lon = aMapLocation.getLongitude() + "";
                    address = aMapLocation.getAddress();
                    uploadLogonInfo();
                } else {
                    LogUtil.d(aMapLocation.getErrorInfo() + aMapLocation.getErrorCode());
                }
            }
        }
    }

    /**
     * Reads the BZJJ_CHANNEL manifest meta-data and keeps the text after the first underscore,
     * e.g. "abc_12" gives "12". A value with no underscore is returned whole, because indexOf
     * gives -1 and the substring starts at 0. With empty meta-data text the default "1000" is
     * returned.
     */
    private String getQuDaoID() {
        String qudaoId = "1000";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("BZJJ_CHANNEL");
            if (!TextUtils.isEmpty(msg)) {
                qudaoId = msg.substring(msg.indexOf("_") + 1, msg.length());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return qudaoId;
    }

    /**
     * Posts one JSON logon record built from the device fields and the last fix; the server reply
     * is only logged and parsed into ResultModel.
     */
    private void uploadLogonInfo() {
        RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/uploadLogonInfo");
        LogonInfo logonInfo = new LogonInfo();
        logonInfo.androidVersion = androidVersion;
        logonInfo.day = SysUtil.getTime2();
        logonInfo.deviceImei = imei;
        // Brand and model are joined with an asterisk, e.g. brand "Acme" and model "X1" give
        // "Acme*X1".
        logonInfo.deviceInfo = phoneBrand + "*" + phoneModel;
        logonInfo.gpsLat = lat;
        logonInfo.gpsLon = lon;
        logonInfo.location = address;
        // Users without a stored login send an empty mobile.
        logonInfo.userMobile = SysConfig.isLogin ? User.Mobile : "";
        logonInfo.versionCode = versionCode;
        logonInfo.versionName = versionName;
        Gson gson = new Gson();
        String json = gson.toJson(logonInfo);
        requestParams.setBodyContent(json);
        // Marks the body as JSON so xUtils sends the Gson string as the request payload.
        requestParams.setAsJsonContent(true);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                Gson gson = new Gson();
                ResultModel resultModel = gson.fromJson(result, ResultModel.class);
                if (resultModel.isSuc) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reports the install channel, date and IMEI until one report succeeds. The "qudao" preference
     * key is written only when the server returns isSuc, so a failed or rejected report is sent
     * again on a later launch.
     */
    private void qudao() {
        if (!MLSPUtil.contains(mContext, "qudao")) {
            RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/analyse_dl/insert_dl");
            requestParams.addQueryStringParameter("qudaoId", getQuDaoID());
            requestParams.addQueryStringParameter("date", SysUtil.getTime2());
            // Called right after getImei, so imei holds the value read moments earlier.
            requestParams.addQueryStringParameter("imei", imei);
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    ResultModel resultModel = gson.fromJson(result, ResultModel.class);
                    if (resultModel.isSuc) {
                        MLSPUtil.put(mContext, "qudao", true);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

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
     * 获取用户信息
     */
    private void getUserInfo() {
        // Only the first UserTable row is used; with no rows, SysConfig.isLogin and User keep
        // their previous values.
        List<UserTable> user;
        UserTable userTable = null;
        try {
            user = dbManager.selector(UserTable.class).findAll();
            if (user != null && user.size() > 0) {
                userTable = user.get(0);
            }

            if (userTable != null) {
                SysLog.logInfo("welcome", "userTable=" + userTable);
                SysConfig.isLogin = true;
                // Each null column becomes an empty string so later code can use the User fields
                // without null checks.
                User.IDNO = userTable.getIDNO() == null ? "" : userTable.getIDNO();
                User.Mobile = userTable.getMobile() == null ? "" : userTable.getMobile();
                User.PaperNo = userTable.getPaperNo() == null ? "" : userTable.getPaperNo();
                User.QQNO = userTable.getQQNO() == null ? "" : userTable.getQQNO();
                User.RealName = userTable.getRealName() == null ? "" : userTable.getRealName();
                User.UserID = userTable.getUserID() == null ? "" : userTable.getUserID();
                User.UserName = userTable.getUserName() == null ? "" : userTable.getUserName();
                User.UserStatus = userTable.getUserStatus() == null ? "" : userTable.getUserStatus();
                User.UserType = userTable.getUserType() == null ? "" : userTable.getUserType();
                User.WeiXinNO = userTable.getWeiXinNO() == null ? "" : userTable.getWeiXinNO();
            }
        } catch (Exception e) {
            // Any database error is printed and swallowed, leaving SysConfig.isLogin as it was.
            e.printStackTrace();
        }
    }

    /**
     * 登录环信服务器
     *
     * @param randomAccount
     */
    private void createRandomAccountAndLoginChatServer(String randomAccount) {

        // Account creation runs first; its callback decides whether to log in or just advance.
        final String userPwd = SysConfig.HUANXIN_PWD;
        createAccountToServer(randomAccount, userPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The success callback arrives on the worker thread from createAccountToServer, so
                // login is started from the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        loginHuanxinServer(randomAccount, userPwd);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(final int i, String s) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Every error except -1015 advances at once through message 1. For -1015,
                        // which per the comment below means the account already exists, the code
                        // logs in instead and leaves navigation to the login callback.
                        if (i != -1015) {
                            mHandler.sendEmptyMessage(1);
                        }
                        if (i != -1001) {
                            if (i == -1015) {
                                // 帐号存在时,直接登录,不需要走创建帐号的过程
                                loginHuanxinServer(randomAccount, userPwd);
                            } else if (i == -1021) {

                            } else if (i == -1025) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 在环信服务器注册帐号
     *
     * @param uname
     * @param pwd
     * @param callback
     */
    private void createAccountToServer(final String uname, final String pwd, final EMCallBack callback) {

        // 调用sdk注册方法
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The blocking SDK call runs on a new thread; the callback is then invoked on
                    // that same thread, with the SDK's error code and message on failure.
                    EMChatManager.getInstance().createAccountOnServer(uname, pwd);
                    if (callback != null)
                        callback.onSuccess();
                } catch (EaseMobException e) {
                    if (callback != null)
                        callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * 登录用户名密码验证
     *
     * @param uname
     * @param upwd
     */
    private void loginHuanxinServer(String uname, final String upwd) {

        // Both outcomes send message 1, but on success only after loadAllConversations returns
        // normally; if it throws, the method returns without sending it.
        EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {
            @Override
            public void onSuccess() {

                // Set before loading so the flag reflects the login even if loading conversations
                // throws.
                SysConfig.isHuanXinLogin = true;
                try {
                    // 加载本地聊天会话
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    private void requestImeiPermission() {
        // 9527 is the request code that onPermissionsGranted and onPermissionsDenied use to
        // recognise the phone-state request.
        FcPermissions.requestPermissions(WelcomeActivity.this, "获取手机串号", 9527, Manifest.permission.READ_PHONE_STATE);
    }

    private void requestLocationPermission() {
        // Request code 201 routes a grant to startLocation.
        FcPermissions.requestPermissions(WelcomeActivity.this, "获取定位权限", 201, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void getImei() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE, which is why this runs only from the 9527 grant.
        imei = tm.getDeviceId();
        phoneModel = android.os.Build.MODEL;// 手机型号
        phoneBrand = android.os.Build.BRAND;// 手机品牌
        androidVersion = Build.VERSION.RELEASE;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            info = manager.getPackageInfo(getPackageName(), 0);
            // The version name is also copied into the static SysConfig.VERSIONNAME for other code
            // to read.
            versionName = SysConfig.VERSIONNAME = info.versionName;
            versionCode = info.versionCode;// 版本号

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Request codes other than 9527 and 201 are ignored here.
        switch (requestCode) {
            case 9527:
                getImei();
                qudao();
                break;
            case 201:
                startLocation();
                break;




        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        String tip = "";
        // Picks the explanation text by request code; any code other than 9527 gets the location
        // text.
        if (requestCode == 9527) {
            tip = "我们需要获取手机状态信息，不会涉及您的个人资料，请设置APP获取权限";
            FcPermissions.checkDeniedPermissionsNeverAskAgain(this,
                    tip,
                    R.string.setting,
                    R.string.cancel, null,
                    list);
        } else {
            tip = "我们需要获取手机位置信息，不会涉及您的个人资料，请设置APP获取定位权限";
            FcPermissions.checkDeniedPermissionsNeverAskAgain(this,
                    tip,
                    R.string.setting,
                    R.string.cancel, null,
                    list);
        }
    }

    /**
     * 请求多个权限
     */
    public void requestAllPermission() {
        // Runtime permission requests exist only from API 23, so older versions skip this; the
        // grant callback is empty.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionUtils.requestMultiPermissions(this, new PermissionUtils.PermissionGrant() {
                @Override
                public void onPermissionGranted(int requestCode) {
                }
            });
        }
    }

    /**
     * 开启权限设置界面
     */
    private void goToAppSetting() {
        // Opens the system details page for this package so the user can switch permissions on by
        // hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    //系统授权管理回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // FcPermissions gets the result first so it can call onPermissionsGranted or
        // onPermissionsDenied; the loop below then checks the same arrays on its own.
        FcPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, WelcomeActivity.this);
        ArrayList<String> notGranted = new ArrayList<>();
        // grantResults lines up with permissions by index; any single denial, from any request
        // code, brings up the settings dialog.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permissions[i]);
            }
        }
        if (notGranted.size() > 0) {
            showDialogTipUserGoToAppSettting();
        }
    }

    /**
     * 提示用户去应用设置界面手动开启权限
     */
    public void showDialogTipUserGoToAppSettting() {

        // The dialog cannot be cancelled, so the user must pick: the positive button opens app
        // settings and the negative one finishes this activity.
        new AlertDialog.Builder(this)
                .setTitle("拍照权限不可用")
                .setMessage("请在-应用设置-权限管理，允许使用相关权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
