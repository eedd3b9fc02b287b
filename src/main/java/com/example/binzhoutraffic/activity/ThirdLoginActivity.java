/*
 * Links a third-party login id from the launching intent (openid, plus unionid for WeChat) to a
 * mobile account on the server, then signs the user in. A sent SMS code and the number the server
 * echoes are kept in fields; pressing next checks the input against them, then asks the server
 * whether the number exists. A new number switches the form to password entry and a confirm
 * dialog; an existing number goes straight to bindThirdInfo("0"). A successful bind writes the
 * profile to shared preferences, the static User fields and the local UserTable. For WeChat logins
 * with a known ID number it then looks up and binds the ID record before chat login and finish().
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.UserTable;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.GetWeixinUserinfoModel;
import com.example.binzhoutraffic.model.ThirdLoginInfo;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.ReadJszInfoParam;
import com.example.binzhoutraffic.request.ReadJszResponse;
import com.example.binzhoutraffic.util.CommonDialog;
import com.example.binzhoutraffic.util.CustomerConstants;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.util.MLSPUtil;
import com.example.binzhoutraffic.util.MyCountDownTime;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 *
 * @ClassName: ThirdLoginActivity
 * @Description: (第三方登录)
 * 流程：判断是否绑定第三方————>绑定：重新绑定————>自动登录
 *                                	       |
 *                                	 未绑定：注册并绑定————>自动登录
 */
public class ThirdLoginActivity extends BaseBackActivity implements View.OnClickListener{
	
	private static final String TAG = "ThirdLoginActivity";
	/**手机号码布局*/
	private LinearLayout ly_phone;
	/**密码布局*/
	private LinearLayout ly_password;
	/**手机号码输入框*/
	private EditText et_phone;
	/**短信验证码输入框*/
	private EditText et_smscode;
	/**密码输入框*/
	private EditText et_password;
	/**下一步按钮*/
	private Button btn_submit;
	/**发送短信验证码*/
	private Button btn_send_smscode;
	/**密码*/
	private String password = "";
	/**获取的手机号码*/
	private String TEL = "";
	/**获取的短信验证码*/
	private String SMS = "";
	/**手机号码*/
	private String phone;
	/**短信验证码*/
	private String smscode;
	/**Openid:腾讯UserUid；微信openid*/
	private String openid = "";
	/**微信unionid*/
	private String unionId = "";
	/**登录方式*/
	private String loginType = "";
	private SharedPreferences UserInfoSharedPrefs=null;
	/**身份证号码*/
	private String sfzmhm = "";
	/**手机号码*/
	private String sjhm = "";
	/**档案编号*/
	private String dabh = "";
	/**真实姓名*/
	private String realName = "";
	/**提交按钮文字*/
	private String submit;
	/**是否输入身份证*/
	private boolean isBindSfz = false;
	/**本地数据库操作*/
	private DbManager dbManager;
	/**dialog*/
	private CommonDialog dialog;
	/**计时*/
	private MyCountDownTime myCountDownTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_login);
		// dbManager must exist before any bind callback reaches saveInfo or bindSfzAndDabh, so it
		// is opened before the views and data are set up.
		dbManager = x.getDb(SysApplication.getDaoConfig());
		// initView must come before initData, because the WeChat profile callback writes into
		// et_phone.
		initView();
		initData();
		setOnClickEvent();
	}

	private void initView(){
		UserInfoSharedPrefs = getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE);
		ly_phone = (LinearLayout)findViewById(R.id.ly_phone);
		ly_password = (LinearLayout)findViewById(R.id.ly_password);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_password = (EditText)findViewById(R.id.et_password);
		et_smscode = (EditText)findViewById(R.id.et_smscode);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_send_smscode = (Button)findViewById(R.id.btn_send_smscode);
		setBack(R.id.top_title_back);
		setTitle(R.id.top_title_tv, "绑定手机号");
	}

	private void initData(){
		openid = getIntent().getStringExtra("openid");
		loginType = getIntent().getStringExtra("loginType");
		unionId = getIntent().getStringExtra("unionid");
		// Only WeChat logins ("2") prefetch a stored profile keyed by unionid. Errors and cancels
		// are ignored, so the user then types the phone by hand and isBindSfz stays false.
		if(loginType.equals("2")){
			SysLog.logInfo("thirdLogin", "微信登录");
			RequestParams requestParams = new RequestParams(HttpUtil.PATH + "/GetjjWeixinInfo/"+unionId);
			x.http().get(requestParams, new org.xutils.common.Callback.CommonCallback<String>(){
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {}
				@Override
				public void onError(Throwable arg0, boolean arg1) {}
				@Override
				public void onFinished() {}
				@Override
				public void onSuccess(String arg0) {
					SysLog.logInfo("thirdLogin", arg0);
					Gson gson = new Gson();
					GetWeixinUserinfoModel weixinModel = gson.fromJson(arg0, GetWeixinUserinfoModel.class);
					//判断是否有身份证号
					if(weixinModel.getResult().equals("1")){
						// Only result "1" with a non-null sfzmhm sets isBindSfz. Otherwise
						// bindThirdInfo later skips checkSfzAndDabh and logs straight in.
						if(weixinModel.getUserinfo().getSfzmhm() != null){
							sfzmhm = weixinModel.getUserinfo().getSfzmhm();
							sjhm = weixinModel.getUserinfo().getSjhm();
							isBindSfz = true;
							et_phone.setText(sjhm);
						}
					}
				}
			});
		}
	}

	private void setOnClickEvent(){
		btn_submit.setOnClickListener(this);
		btn_send_smscode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons and the CommonDialog OK button, which showCommonDialog
		// registers with this activity.
		switch (v.getId()) {
		//发送验证码
		case R.id.btn_send_smscode:
			sendSMSCode();
			break;
		//下一步
		case R.id.btn_submit:
			// The button label doubles as the step state. checkPhone changes it from the first
			// label to the second once the number proves unregistered, so the same button first
			// checks phone and code, then the password.
			submit = btn_submit.getText().toString().trim();
			if(submit.equals("下一步")){
				checkPhoneInfo();
			}else if(submit.equals("确定绑定")){
				checkPwdInfo();
			}
			break;
		// Both the new-user confirm and the already-bound prompt end here, so either dialog sends
		// Ischange "1".
		case R.id.dialog_ok:
			dialog.dismiss();
			bindThirdInfo("1");
			break;
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void sendSMSCode() {
		// The phone is stored in the field because checkPhoneInfo re-reads it and bindThirdInfo
		// sends it as Mobile.
		phone = et_phone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toasters(mContext, "手机号不能为空");
		}else if(!SysUtil.isMobileNO(phone)){
			Toasters(mContext, "请输入正确手机号");
		}else{
			buildProgressDialog(R.string.sending);
			RequestParams requestParams = new RequestParams(HttpUtil.PATH + "/SendTel/"+phone);
			requestParams.addHeader("Authorization", "<AUTH_USER>/<AUTH_PASSWORD>");
			x.http().get(requestParams, new org.xutils.common.Callback.CommonCallback<String>(){
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					Toasters(mContext, "发送失败");
					cancelProgressDialog();
				}
				@Override
				public void onFinished() {}
				@Override
				public void onSuccess(String arg0) {
					cancelProgressDialog();
					// SMS and TEL keep the code and number the server returned. If the phone box
					// is edited after sending, checkPhoneInfo fails with the mismatch toast until
					// a new code is sent.
					SMS = JSONUtils.GetValueByColum(arg0, "Msg");
					TEL = JSONUtils.GetValueByColum(arg0, "Tel");
					// The countdown starts only after a successful send, so a failed send leaves
					// the button usable at once.
					startTime();
					Toasters(mContext, "发送成功，请注意查收信息");
				}
			});
		}
	}

	/**
	 * 验证手机信息，判断注册或没注册
	 */
	private void checkPhoneInfo() {
		// Checks run in a fixed order and stop at the first failure. Before any send, TEL is "",
		// so a non-empty valid phone always fails the TEL comparison.
		phone = et_phone.getText().toString().trim();
		smscode = et_smscode.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toasters(mContext, "手机号不能为空");
		}else if(!SysUtil.isMobileNO(phone)){
			Toasters(mContext, "请输入正确手机号");
		}else if(!phone.equals(TEL)){
			Toasters(mContext, "验证码与手机号码不匹配");
		}else if(!smscode.equals(SMS)){
			Toasters(mContext, "验证码错误");
		}else{
			checkPhone(phone);
		}
	}

	/**
	 * 检测手机号
	 * @param phone
	 */
	private void checkPhone(String phone){
		buildProgressDialog(R.string.request);
		String url = HttpUtil.PATH + "/IsExitTel/"+phone;
		RequestParams requestParams = new RequestParams(url);
		x.http().get(requestParams, new org.xutils.common.Callback.CommonCallback<String>(){
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				cancelProgressDialog();
				Toasters(mContext, "请求失败");
			}
			@Override
			public void onFinished() {}
			@Override
			public void onSuccess(String arg0) {
				cancelProgressDialog();
				// Only "value" equal to "0" is treated as unregistered; any other value, including
				// a missing one, takes the registered branch.
				if(JSONUtils.GetValueByColum(arg0, "value").equals("0")){
					//判断手机号没注册过，可以直接绑定账户信息
					SysLog.logErr(TAG, "手机号未注册，可以直接绑定");
					// Hiding the phone layout and showing the password layout turns the form into
					// its second step. On the registered branch password stays "", so
					// bindThirdInfo("0") sends an empty UserPwd.
					ly_phone.setVisibility(View.GONE);
					ly_password.setVisibility(View.VISIBLE);
					btn_submit.setText("确定绑定");
				}else{
					//判断手机号已经注册过，是否绑定过第三方，是否是更新绑定
					SysLog.logErr(TAG, "手机号已注册，检测手机号是否绑定过第三方");
					bindThirdInfo("0");
				}
			}
		});
	}

	/**
	 * 校验密码信息
	 */
	private void checkPwdInfo() {
		// Only a password passing SysUtil.isPwd opens the confirm dialog. The bind itself runs
		// later, from the dialog OK in onClick.
		password = et_password.getText().toString().trim();
		if(TextUtils.isEmpty(password)){
			Toasters(mContext, "密码不能为空");
		}else if(!SysUtil.isPwd(password)){
			Toasters(mContext, "密码不能小于六位");
		}else{
			//绑定
			showCommonDialog("确定绑定？");
		}
	}

	/**
	 * 不存在绑定或更新绑定：
	 * 1、老用户已绑定：提示是否更新绑定
	 * 2、老用户未绑定：直接绑定
	 * 3、新用户：没有用户信息，注册并绑定
	 * 4、绑定失败：重新绑定
	 */
	private void bindThirdInfo(String Ischange) {
		// The progress dialog opened here stays up through checkSfzAndDabh and bindSfzAndDabh on
		// the WeChat path. Each end branch cancels it before chat login.
		buildProgressDialog(R.string.binding);
		String url = HttpUtil.PATH + "/BindThirdinfo";
		RequestParams requestParams = new RequestParams(url);
		JSONObject jo = new JSONObject();
		try {
			jo.put("UserPwd", password);
			jo.put("Mobile", phone);
			// openid goes to exactly one id field and the other is sent empty. For a loginType
			// other than "1" or "2", neither key is put.
			if(loginType.equals("1")){
				jo.put("QQNumber", openid);
				jo.put("WeixinNumber", "");
			}else if(loginType.equals("2")){
				jo.put("WeixinNumber", openid);
				jo.put("QQNumber", "");
			}
			// "0" is the first attempt for a registered number. "1" is sent after the user
			// confirms in the dialog.
			jo.put("Ischange", Ischange);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With JSON content on, the body string set next is posted as the raw request body.
		requestParams.setAsJsonContent(true);
		requestParams.setBodyContent(jo.toString());
		SysLog.logErr(TAG, "Mobile="+phone+",QQNumber="+openid+",WeixinNumber="+openid+",Ischange="+Ischange);
		x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>(){
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				cancelProgressDialog();
				Toasters(mContext, "绑定失败");
				SysLog.logErr(TAG, "绑定失败Err"+arg0.toString());
			}
			@Override
			public void onFinished() {}
			@Override
			public void onSuccess(String arg0) {
				SysLog.logErr(TAG, arg0);
				Gson gson = new Gson();
				ThirdLoginInfo thirdLoginModel = gson.fromJson(arg0, ThirdLoginInfo.class);
				// Result "1" means bound, "0" means failed, and "2" means the number already has
				// another third-party id. The "2" case shows the dialog whose OK calls back here
				// with Ischange "1".
				if(thirdLoginModel.getResult().equals("1")){
					//绑定成功，自动登录
					if(thirdLoginModel.getUserinfo() != null){
						SysLog.logErr(TAG, thirdLoginModel.getUserinfo().toString());
						//保存信息
						saveInfo(thirdLoginModel);

						//公众设置登录状态
						SysConfig.isLogin = true;
						//判断绑定成功的登录方式
						if(loginType.equals("2")){
							//微信登录成功绑定后，再把手机号和身份证进行绑定档案编号
							if(isBindSfz){
								//绑定档案编号
								checkSfzAndDabh(sfzmhm);
							}else{
								//没填写身份证号，直接登录
								cancelProgressDialog();
								// User.Mobile was just set by saveInfo from the returned user
								// name, so the chat account name equals that user name.
								createRandomAccountAndLoginChatServer(User.Mobile);
								finish();
							}
						}else{
							// QQ logins ("1") never go through the ID-record lookup; they log into
							// chat and close at once.
							cancelProgressDialog();
							createRandomAccountAndLoginChatServer(User.Mobile);
							finish();
						}
					}
				}else if(thirdLoginModel.getResult().equals("0")){
					//绑定失败
					cancelProgressDialog();
					Toasters(mContext, "绑定失败,请稍后再试");
				}else if(thirdLoginModel.getResult().equals("2")){
					//老用户，已经绑定了第三方 提示是否更新
					cancelProgressDialog();
					showCommonDialog("此手机号已绑定其他第三方账号，确定更新绑定？");
				}
			}
		});
	}
	
	/**
	 * 倒计时
	 */
	private void startTime(){
		// A single timer is built lazily and restarted on every successful send: 60000 ms in total
		// with 1000 ms ticks. It is handed the send button and the default label text.
		if(myCountDownTime == null){
			myCountDownTime = new MyCountDownTime(60000,1000,btn_send_smscode,getString(R.string.getSMS));
		}
		myCountDownTime.start();
	}

	/**
	 * 显示公共的弹框
	 * @param message
	 */
	private void showCommonDialog(String message){
		// The dialog is reused, so the second prompt only replaces the message shown on the first.
		if(dialog == null){
			dialog = new CommonDialog(this);
		}
		dialog.show();
		dialog.setCancel(true, message);
		// The OK listener is this activity, so pressing OK reaches onClick, which calls
		// bindThirdInfo("1").
		dialog.setBtnOkClick("确定", this);
	}

	/**
	 * 保存个人信息
	 * @param response
	 */
	protected void saveInfo(ThirdLoginInfo response) {
		// Fills the first stored UserTable row, or a new one when the table is empty or null. Each
		// field is written to prefs, to User and to the row, and the row is saved once at the end.
		// An exception at any step stops the later fields and the row save, while values already
		// committed stay.
		try {
			UserTable userTable;
			List<UserTable> user = dbManager.selector(UserTable.class).findAll();
			if(user != null) {
				if (user.size() > 0) {
					userTable = user.get(0);
				}else {
					userTable = new UserTable();
				}
			}else {
				userTable = new UserTable();
			}
			//保存用户名
			String userName = response.getUserinfo().getUserName();
			UserInfoSharedPrefs.edit().putString("usr", userName).commit();
			User.UserName = userName;
			// Mobile also takes the user name. Later steps key on User.Mobile: the chat account
			// and the UserTable lookup in bindSfzAndDabh.
			User.Mobile = userName;
			userTable.setUserName(userName);
			userTable.setMobile(userName);
			//保存用户id
			String userId = response.getUserinfo().getUserID();
			UserInfoSharedPrefs.edit().putString("userID", userId).commit();
			User.UserID = userId;
			userTable.setUserID(userId);
			//保存用户权限
			String auth = response.getUserinfo().getUserType();
			UserInfoSharedPrefs.edit().putString("auth", auth).commit();
			User.UserType = auth;
			userTable.setUserType(auth);
			//保存身份证号码
			String idNum = response.getUserinfo().getIDNO();
			// The ID number is skipped when it is null or the literal text "null". PaperNo and
			// RealName below check only for the literal text.
			if(idNum != null && !idNum.equals("null")){
				UserInfoSharedPrefs.edit().putString("usrIdNum", idNum).commit();
				User.IDNO = idNum;
				userTable.setIDNO(idNum);
			}
			//保存档案文件编号
			String fileNum = response.getUserinfo().getPaperNo();
			if(!fileNum.equals("null")){
				UserInfoSharedPrefs.edit().putString("usrFileNum", fileNum).commit();
				User.PaperNo = fileNum;
				userTable.setPaperNo(fileNum);
			}
			//保存真实姓名
			String name = response.getUserinfo().getRealName();
			if(!name.equals("null")){
				// A name of exactly 11 characters is not stored as the real name; any other length
				// is.
				if(name.length() != 11){
					UserInfoSharedPrefs.edit().putString("realName", name).commit();
					User.RealName = name;
					userTable.setRealName(name);
				}
			}
			//保存微信号
			String weixin = response.getUserinfo().getWeiXinNO();
			// An empty WeChat id leaves the previous prefs and User values untouched.
			if(!weixin.isEmpty()){
				UserInfoSharedPrefs.edit().putString("weixinNo", weixin).commit();
				User.WeiXinNO = weixin;
				userTable.setWeiXinNO(weixin);
			}
			//保存用户状态
			String userStatus = response.getUserinfo().getUserStatus();
			UserInfoSharedPrefs.edit().putString("userStatus", userStatus).commit();
			User.UserStatus = userStatus;
			userTable.setUserStatus(userStatus);
			String QQNO = response.getUserinfo().getQQNO();
			// TextUtils.isEmpty covers both null and "", so a missing QQ id is skipped without
			// error.
			if(!TextUtils.isEmpty(QQNO)){
				UserInfoSharedPrefs.edit().putString("QQNO", QQNO).commit();
				User.QQNO = QQNO;
				userTable.setQQNO(QQNO);
			}
			dbManager.saveOrUpdate(userTable);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 并注册并登录环信服务器
	 * @param
	 */
	private void createRandomAccountAndLoginChatServer(final String name){
		// The account name is the given name unchanged, and every account shares the fixed
		// SysConfig.HUANXIN_PWD password.
		final String randomAccount = name;
		final String userPwd = SysConfig.HUANXIN_PWD;

		//注册环信
		ThirdLoginActivity.this.createAccountToServer(randomAccount, userPwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						//注册成功，登录
						ThirdLoginActivity.this.loginHuanxinServer(randomAccount, userPwd);
					}
				});
			}

			@Override
			public void onProgress(int i, String s) {}

			@Override
			public void onError(final int errorCode, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the already-exists code falls through to a login. Every other error
						// leaves the chat session logged out.
						if(errorCode == -1001){
							//网络异常
						}else if(errorCode == -1015){
							//用户已存在
							loginHuanxinServer(randomAccount, userPwd);
						}else if(errorCode == -1021){
							//注册失败，无权限
						}else if(errorCode == -1025){
							//登录已经到达注册用户的上限
						}
					}
				});
			}
		});
	}

	/**
	 * createAccountOnServer blocks, so it runs on a new thread. The callback is then invoked on
	 * that same thread, with the EaseMobException code on failure.
	 */
	private void createAccountToServer(final String uname, final String pwd, final EMCallBack callback){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					EMChatManager.getInstance().createAccountOnServer(uname, pwd);
					if(callback!=null){
						callback.onSuccess();
					}
				}catch (EaseMobException e){
					if(callback!=null){
						callback.onError(e.getErrorCode(), e.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * 环信登录
	 * @param uname
	 * @param upwd
	 */
	private void loginHuanxinServer(String uname, String upwd){
		// isHuanXinLogin is set only on success, and conversations are loaded right after. Login
		// errors are ignored, so the flag keeps its earlier value.
		EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				SysConfig.isHuanXinLogin = true;
				try {
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(int i, String s) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	/**
	 * 检测是否绑定档案编号
	 * @param sfz
	 */
	private void checkSfzAndDabh(String sfz){
		// The request envelope carries code "4002" and, as data, the parameter JSON passed through
		// SysUtil.jiami with an empty dabh. The reply data is decoded with SysUtil.jiemi.
		AllRequestModel allRequest = new AllRequestModel();
		allRequest.code = "4002";
		ReadJszInfoParam readJszInfoParam = new ReadJszInfoParam();
		readJszInfoParam.sfzmhm = sfz;
		readJszInfoParam.dabh = "";
		Gson gson = new Gson();
		allRequest.data = SysUtil.jiami(gson.toJson(readJszInfoParam));
		// The AllRequestModel itself is passed as the request, and xUtils maps the reply into
		// AllResponseMode.
		x.http().post(allRequest, new org.xutils.common.Callback.CommonCallback<AllResponseMode>(){
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				cancelProgressDialog();
				createRandomAccountAndLoginChatServer(User.Mobile);
				finish();
			}
			@Override
			public void onFinished() {}
			@Override
			public void onSuccess(AllResponseMode arg0) {
				Gson gson = new Gson();
				// Only code "200" with at least one record moves on to bindSfzAndDabh, using the
				// first record's dabh and xm. Every other outcome closes the progress dialog, logs
				// into chat and finishes.
				if(arg0.getCode().equals("200")){
					String result = SysUtil.jiemi(arg0.getData());
					ReadJszResponse[] model = gson.fromJson(result, ReadJszResponse[].class);
					if(model.length > 0){
						dabh = model[0].dabh;
						realName = model[0].xm;
						bindSfzAndDabh(sfzmhm, dabh, realName);
					}else{
						cancelProgressDialog();
						createRandomAccountAndLoginChatServer(User.Mobile);
						finish();
					}
				}else{
					cancelProgressDialog();
					createRandomAccountAndLoginChatServer(User.Mobile);
					finish();
				}
			}
		});
	}

	/**
	 * 绑定身份证和档案编号
	 * @param sfz
	 * @param dabh
	 * @param realName
	 */
	private void bindSfzAndDabh(final String sfz, final String dabh, final String realName){
		// The four values are posted as JSON body parameters. UserID comes from User, which
		// saveInfo filled during the bind.
		RequestParams requestParams = new RequestParams(HttpUtil.PATH + "/BindUserpaperno");
		requestParams.addBodyParameter("UserID",User.UserID);
		requestParams.addBodyParameter("IdNo",sfz);
		requestParams.addBodyParameter("PaperNo",dabh);
		requestParams.addBodyParameter("RealName",realName);
		requestParams.setAsJsonContent(true);
		x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>(){
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				cancelProgressDialog();
				createRandomAccountAndLoginChatServer(User.Mobile);
				finish();
			}
			@Override
			public void onFinished() {}
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject jo = new JSONObject(arg0);
					// On value "1", a stored auth of "1" is raised to "2" in prefs, while
					// User.UserType becomes "2" whatever it was. Other values skip all updates but
					// still log in below.
					if(jo.getString("value").equals("1")){
						if(UserInfoSharedPrefs.getString("auth", "").equals("1")){
							UserInfoSharedPrefs.edit().putString("auth", "2").commit();
						}
						User.UserType = "2";
						// The sfzmhm field is written here; it equals sfz because the only caller
						// passes that field.
						UserInfoSharedPrefs.edit().putString("usrIdNum", sfzmhm).commit();
						UserInfoSharedPrefs.edit().putString("usrFileNum", dabh).commit();
						UserInfoSharedPrefs.edit().putString("realName", realName).commit();
						User.RealName = realName;
						User.IDNO = sfzmhm;
						User.PaperNo = dabh;

						// Clearing this flag makes the customer-first state read as unset the next
						// time MLSPUtil is checked.
						MLSPUtil.remove(mContext, CustomerConstants.C_IS_FIRST_CUSTOMER);

						// The row is found by mobile rather than taken as the first row. When none
						// matches, only prefs and User are updated.
						List<UserTable> user = dbManager.selector(UserTable.class).where("mobile", "=", User.Mobile).findAll();
						if(user != null && user.size() > 0){
							user.get(0).setIDNO(sfzmhm);
							user.get(0).setPaperNo(dabh);
							user.get(0).setUserType("2");
							dbManager.saveOrUpdate(user.get(0));
						}
					}
					// This runs whether or not the bind succeeded, so the user is logged into chat
					// either way.
					cancelProgressDialog();
					createRandomAccountAndLoginChatServer(User.Mobile);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer's ticks from reaching btn_send_smscode after the activity is
		// destroyed.
		if (myCountDownTime != null) {
			myCountDownTime.cancel();
		}
		super.onDestroy();
	}
}
