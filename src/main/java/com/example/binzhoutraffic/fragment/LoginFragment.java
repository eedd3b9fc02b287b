/*
 * Drives the login screen, which is hosted in a MainActivity and nested in a UserFragment. It
 * offers phone and password login with a local captcha and a lockout after repeated failures, QQ
 * or WeChat login through UMShareAPI, and an NFC identity-card option that opens EidReadActivity.
 * A password login first checks the LoginError rows in the xUtils database and then calls the
 * /Login endpoint; a third-party login chains authorisation, a platform profile fetch and the
 * /GetThirdLogin endpoint. Either success copies the user record into SharedPreferences, the
 * static User fields and the single UserTable row, then registers and logs into the EMChatManager
 * chat server and refreshes the parent fragment. All flows share mHandler: message 0 hides the
 * progress dialog and message 1 asks MainActivity to change view.
 */
package com.example.binzhoutraffic.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.eid.tools.nfc.NFCManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.ForgetPasswordActivity;
import com.example.binzhoutraffic.activity.MainActivity;
import com.example.binzhoutraffic.activity.RegisterActivity;
import com.example.binzhoutraffic.activity.ThirdLoginActivity;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.LoginError;
import com.example.binzhoutraffic.db.UserTable;
import com.example.binzhoutraffic.func.eid.view.EidReadActivity;
import com.example.binzhoutraffic.model.ThirdLoginInfo;
import com.example.binzhoutraffic.util.CodeUtils;
import com.example.binzhoutraffic.util.JiGuangUitls;
import com.example.binzhoutraffic.util.RemindPwdChaManager;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.User;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.ValidateHelp;
import com.google.gson.Gson;
import com.squareup.phrase.Phrase;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.frag_login)
public class LoginFragment extends BaseFragment {
	@ViewInject(R.id.act_login_phone_edt)
	private EditText phoneEdt;
	@ViewInject(R.id.act_login_pwd_edt)
	private EditText pwdEdt;
	
	@ViewInject(R.id.act_login_identify_code_img)
	private ImageView codeImg;
	@ViewInject(R.id.act_login_identify_code_edt)
	private EditText codeEdt;
	
	/**
	 * Set in onAttach; mHandler uses it for message 1 once the chat login has finished.
	 */
	private MainActivity mainActivity;
	/**
	 * Opened in onViewCreated, so it is null before then; it holds the logged-in user under keys
	 * such as usr, pwd, userID, auth and userStatus.
	 */
	private SharedPreferences UserInfoSharedPrefs = null;
	
	/**
	 * Also set in onViewCreated; it stores the LoginError failure counters and the UserTable row.
	 */
	private DbManager dbManager;
	private ProgressDialog progressDialog;
	
	private static final String TAG = "LoginFragment";
	public static final int REQUESTCODE = 1001;
	public static final int RESULTCODE = 1002;
	
	/**
	 * 第三方登录
	 */
	private UMShareAPI mShareAPI = null;
	/**
	 * Chosen by the QQ or WeChat click; the listeners receive the platform as a parameter and do
	 * not read this field.
	 */
	private SHARE_MEDIA platform = null;
	/**第三方登录类型参数：1为QQ 2为微信
	 */
	private String loginType;
	/**
	 * Written only for a WeChat login, so a QQ login passes on whatever value it already holds,
	 * which starts as empty.
	 */
	private String unionId = "";
	/**
	 * Filled by umAuthInfoListener just before checkThirdLogin puts it into the request path.
	 */
	private String openid;
	
	/**
	 * 极光推送相关变量
	 */
	JiGuangUitls jiGuangUitls = new JiGuangUitls();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, otherwise this cast throws ClassCastException.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState); 
		// Draws the first captcha; the typed code is later compared with
		// CodeUtils.getInstance().obtainCode().
		codeImg.setImageBitmap(CodeUtils.getInstance().createBitmap());
		dbManager = x.getDb(SysApplication.getDaoConfig());
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在登录，请稍候");
		
		UserInfoSharedPrefs = getActivity().getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE);
		
		// The QQ and WeChat buttons rely on this instance, so they need onViewCreated to have run.
		mShareAPI = UMShareAPI.get(mContext);
	}
	
	@Event({R.id.act_login_register_tv,R.id.act_loagin_forget_pwd_tv,R.id.act_login_btn,R.id.act_login_identify_code_img,
		R.id.imgbtn_auth_qq,R.id.imgbtn_auth_weixin,R.id.imgbtn_auth_eid})
	private void onClick(View view){
		// The ids are distinct, so at most one branch matches even though most branches are
		// separate ifs and only WeChat and EID are joined by else-if.
		int id = view.getId();
		
		if(id == R.id.act_login_register_tv){//注册账号
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);
		}
		if(id == R.id.act_loagin_forget_pwd_tv){//忘记密码
			Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
			startActivity(intent);
		}
		
		if(id == R.id.imgbtn_auth_qq){//qq登录
			loginType = "1";
			platform = SHARE_MEDIA.QQ;
			// The authorisation result arrives in umAuthListener, which continues the third-party
			// chain.
			mShareAPI.doOauthVerify(mActivity, platform, umAuthListener);
		
		}
		if(id == R.id.imgbtn_auth_weixin){//微信登录
			loginType = "2";
			platform = SHARE_MEDIA.WEIXIN;
			SysLog.logInfo("login","微信登录");
			mShareAPI.doOauthVerify(mActivity, platform, umAuthListener);
		
		}else if(id == R.id.imgbtn_auth_eid){//通过电子身份证登录
			NFCManager nfcMgr = NFCManager.getInstance(mContext);
			// Without NFC the user only sees a toast and no reader screen opens.
			if (!nfcMgr.available()) {
				Toasters(mContext,"对不起，您的手机不支持NFC，不能使用EID登录");
			}else {
				Intent intent = new Intent(mContext, EidReadActivity.class);
				startActivity(intent);
			}
		}
		if (id == R.id.act_login_btn) {
			// Checks run in a fixed order before any network call: empty phone, phone format,
			// empty password, empty captcha, then captcha match. Each check returns early with its
			// own toast.
			String phone = phoneEdt.getText().toString();
			if (phone.isEmpty()) {
				Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!ValidateHelp.isMobileNO(phone)){
				Toast.makeText(getActivity(), "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				return ;
			}
			
			String pwd = pwdEdt.getText().toString();
			if (pwd.isEmpty()) {
				Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String indentifyCode = codeEdt.getText().toString();
			if (indentifyCode.isEmpty()) {
				Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The comparison ignores case, so typing "aB3d" matches a code of "Ab3D".
			if (!indentifyCode.equalsIgnoreCase(CodeUtils.getInstance().obtainCode())) {
				Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				// Sorting by id descending makes findFirst return the newest failure record for
				// this phone, or null when there is none.
				LoginError test = dbManager.selector(LoginError.class).where("userName","=",phone).orderBy("id", true).findFirst();
				if(test!=null){
					String time = test.getTimeStamp();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date d1;
					try {
						d1 = sdf.parse(time);
						long l= new Date(System.currentTimeMillis()).getTime()-d1.getTime();
					
						long day=l/(24*60*60*1000);
					
						long hour=(l/(60*60*1000)-day*24);
					
						// Splits the elapsed milliseconds into whole days, hours and minutes. For
						// example, l = 1,230,000 gives day 0, hour 0 and min 20, so a locked
						// account is told to wait 30 − 20 = 10 minutes.
						long min=((l/(60*1000))-day*24*60-hour*60);
						
						
						// A record blocks only while less than 30 minutes have passed since its
						// timestamp and it has 3 or more failures. Any full hour or day of
						// difference releases it.
						if(day==0&&hour==0&&min<30){
							if(test.getErrorNum()>=3){
								long remainTime = 30-min;
								//最近登录失败时间在30分钟之内，登陆失败次数大于等于3，锁定账号
								String str = Phrase.from("已连续登录失败3次，请在{num}分钟后重试")
										.put("num", remainTime+"")
										.format().toString();
								Toast.makeText(getActivity(), str, 0).show();
								
								// After a refusal, a new captcha is drawn so the next attempt
								// needs a fresh code.
								codeImg.setImageBitmap(CodeUtils.getInstance().createBitmap());
								return;
							}
						}
						
					} catch (ParseException e) {
						// If the stored time cannot be parsed, or the database read fails, the
						// lockout check is skipped and the login goes ahead.
						e.printStackTrace();
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			/**登录*/
			loginRequest(phone, pwd);
			
			// The dialog is shown after the request has been started; whichever request callback
			// runs dismisses it through mHandler message 0.
			progressDialog.show();
		}
		
		if(id == R.id.act_login_identify_code_img){//点击刷新验证码
			codeImg.setImageBitmap(CodeUtils.getInstance().createBitmap());
		}
	}

	private void loginRequest(final String phone, String pwd) {
		// The phone goes into the path as typed, since it has already passed the mobile-number
		// check. The password is passed through Uri.encode so that characters such as '/' stay
		// within one path segment.
		String url = HttpUtil.PATH + "/Login/" + phone + "/" + Uri.encode(pwd);
		RequestParams params = new RequestParams(url);
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				
				// Dismisses the dialog before parsing, so it closes even when the body turns out
				// to be malformed.
				mHandler.sendEmptyMessage(0);
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String res = jsonObject.getString("UserID");
					// A UserID of "0" means the credentials were refused and any other value means
					// success. A missing UserID throws JSONException, which leads to the generic
					// failure toast below.
					if(res.equals("0")){
						Toast.makeText(mContext, "登录失败,请检查用户名和密码是否正确", 0).show();
						try {
							// Records the failure against the newest record for this phone, using
							// the same 30-minute window as the pre-check in onClick.
							LoginError test = dbManager.selector(LoginError.class).where("userName","=",phone).orderBy("id", true).findFirst();
							
							if(test!=null){
								
								String time = test.getTimeStamp();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1;
								try {
									d1 = sdf.parse(time);
									Date curDate = new Date(System.currentTimeMillis());
									long l= curDate.getTime()-d1.getTime();
								
									long day=l/(24*60*60*1000);
								
									long hour=(l/(60*60*1000)-day*24);
								
									long min=((l/(60*1000))-day*24*60-hour*60);
									
									// Inside the window the count grows by one. When it reaches 3
									// or more, the timestamp moves to now, so the lockout runs 30
									// minutes from that failure. Example: failures at 10:00, 10:10
									// and 10:20 leave count 3 stamped 10:20; at 10:35 onClick
									// reports 15 minutes left.
									if(day==0&&hour==0&&min<30){
										
										test.setErrorNum(test.getErrorNum()+1);
										
										if(test.getErrorNum()>=3){
											
											Toast.makeText(getActivity(), "已累计登录失败3次，请半小时后重试", Toast.LENGTH_LONG).show();
											
											//新添加时间戳
											test.setTimeStamp(sdf.format(curDate));
										}
										
										// The record read from the database is updated in place
										// rather than added as a new record.
										dbManager.saveOrUpdate(test);
									}else{
										
										// Outside the window, counting restarts with a new record
										// at 1. Older records stay in place but are ignored,
										// because reads take only the newest one.
										LoginError loginError = new LoginError();
										loginError.setErrorNum(1);
										loginError.setUserNmae(phone);
										loginError.setTimeStamp(sdf.format(curDate));
										
										dbManager.save(loginError);
									}
									
								} catch (ParseException e) {
									
									e.printStackTrace();
								}
								
							}else{
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date curDate = new Date(System.currentTimeMillis());
								
								LoginError loginError = new LoginError();
								loginError.setErrorNum(1);
								loginError.setUserNmae(phone);
								loginError.setTimeStamp(sdf.format(curDate));
								dbManager.save(loginError);
							}
							
						} catch (DbException e) {
							e.printStackTrace();
						}
						
						// Clears the password and draws a new captcha so a failed attempt cannot
						// simply be resubmitted.
						pwdEdt.setText("");
						codeImg.setImageBitmap(CodeUtils.getInstance().createBitmap());
					}else{ 
						SysConfig.isLogin = true;
						Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
						SysLog.logErr(TAG, result);
						
						// Must run before the alias and chat steps, because they read User.Mobile,
						// which this call fills in. It also digests the password still in pwdEdt,
						// which is cleared only on the failure path.
						parseUserInfo(result);

						//登录成功
						RemindPwdChaManager.writeTime(mContext);
						
						/**通过极光设置别名*/
						jiGuangUitls.setAlias(mActivity.getApplication(), User.Mobile);
					 
						/**创建环信账号，IM聊天使用*/
						createRandomAccountAndLoginChatServer(User.Mobile);
						
						/**刷新界面*/
						UserFragment userFragment = (UserFragment) getParentFragment();
						// The parent must be a UserFragment; any other parent makes this cast
						// throw.
						userFragment.refreshView();
							
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(mContext, "网络异常", 0).show();
				// Network failure also closes the dialog, so message 0 is sent on both outcomes.
				mHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onCancelled(CancelledException cex) {}
			
			@Override
			public void onFinished() {}
		});
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages 0 and 1 are the only ones handled; any other value is ignored.
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				break;
				
			case 1://切换到首页
				// Sent only from loginHuanxinServer, after the chat login and the conversation
				// load have both succeeded.
				mainActivity.changeView();
				break;
				
			default:
				break;
			}};
	};
	/**
	 * 解析登录成功之后返回的用户信息
	 * @param result
	 */
	private void parseUserInfo(String result) {
		try {
			// Only one UserTable row is kept: the first existing row is reused and overwritten,
			// otherwise a new one is made. A null list and an empty list are handled alike.
			UserTable userTable = null;
			List<UserTable> user = dbManager.selector(UserTable.class).findAll();
			if (null != user) {
				if (user.size()>0) {
					userTable = user.get(0);
				}else {
					userTable = new UserTable();
				}
			}else {
				userTable = new UserTable();
			}
			
			JSONObject jsonObj = new JSONObject(result);
			
			String userName = jsonObj.getString("UserName");
			// Each field is written to three places: the preferences, the static User field and
			// the table row.
			UserInfoSharedPrefs.edit().putString("usr", userName).commit();
			User.UserName = userName;
			User.Mobile = userName;
			userTable.setMobile(userName);
			userTable.setUserName(userName);
			
			// The stored password is the SysUtil.pwdDigest of the user name and the text still in
			// pwdEdt, not the text itself.
			UserInfoSharedPrefs.edit().putString("pwd", SysUtil.pwdDigest(userName, pwdEdt.getText().toString())).commit();
			
			String userId = jsonObj.getString("UserID");
			UserInfoSharedPrefs.edit().putString("userID", jsonObj.getString("UserID")).commit();
			User.UserID = userId;
			userTable.setUserID(userId);
			
			String auth = jsonObj.getString("UserType");
			UserInfoSharedPrefs.edit().putString("auth", auth).commit();
			User.UserType = auth;
			userTable.setUserType(auth);
			
			String idNum = jsonObj.getString("IDNO");
			// Android's JSONObject.getString returns a JSON null as the text "null", so such
			// fields are skipped and keep their previous values in preferences, User and the
			// reused row.
			if (!idNum.equals("null")) {
				UserInfoSharedPrefs.edit().putString("usrIdNum", idNum).commit();
				User.IDNO = idNum;
				userTable.setIDNO(idNum);
			}
			
			String fileNum = jsonObj.getString("PaperNo");
			if (!fileNum.equals("null")) {
				UserInfoSharedPrefs.edit().putString("usrFileNum", fileNum).commit();
				User.PaperNo = fileNum;
				userTable.setPaperNo(fileNum);
			}
			
			String name = jsonObj.getString("RealName");
			if (!name.equals("null")) {
				// A real name exactly 11 characters long is not stored.
				if(name.length()!=11){
					UserInfoSharedPrefs.edit().putString("realName", name).commit();
					User.RealName = name;
					userTable.setRealName(name);
				}
				
			}
			
			String weixin = jsonObj.getString("WeiXinNO");
			// An empty WeiXinNO is skipped; the text "null" is not filtered out here.
			if(!weixin.isEmpty()){
				UserInfoSharedPrefs.edit().putString("weixinNo", weixin).commit();
				User.WeiXinNO = weixin;
				userTable.setWeiXinNO(weixin);
			}
			
			String userStatus = jsonObj.getString("UserStatus");
			UserInfoSharedPrefs.edit().putString("userStatus", userStatus).commit();
			User.UserStatus = userStatus;
			userTable.setUserStatus(userStatus);
			
			dbManager.saveOrUpdate(userTable);

		} catch (Exception e) {
			// Any exception, including JSONException for a missing key, stops at that field.
			// Fields written before it stay in the preferences and User, but saveOrUpdate is not
			// reached.
			e.printStackTrace();
		}
	}
	
	/**
	 * 第三方登录获取用户信息
	 */
	private void checkThirdLogin() {
		// Both request callbacks close this dialog before doing anything else. The path carries
		// openid and loginType, so both must be set by the authorisation chain first.
		buildProgressDialog(R.string.authing);
		String url = HttpUtil.PATH + "/GetThirdLogin/" + openid + "/" + loginType;
		RequestParams params = new RequestParams(url);
		
		x.http().get(params, new CommonCallback<String>() {
			
			
			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				cancelProgressDialog();
				Toasters(mContext, "请求失败");
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				cancelProgressDialog();
				
				SysLog.logErr(TAG, result);
				// Gson returns null for an empty body, which is reported as a failed request.
				ThirdLoginInfo info = new Gson().fromJson(result, ThirdLoginInfo.class);
				
				if(info==null){
					Toasters(mContext, "请求失败");
					return;
				}
				// A result of "0" means the account is not registered, so the user goes to
				// ThirdLoginActivity with openid, unionid and loginType.
				if(info!=null && info.getResult().equals("0")){
						
					SysLog.logInfo(TAG, "第三方账号未注册过，可以注册");
					
					//跳转到注册页面
					
					Intent intent = new Intent(mContext,ThirdLoginActivity.class);
					intent.putExtra("openid", openid);
					intent.putExtra("unionid", unionId);
					intent.putExtra("loginType", loginType);
					startActivity(intent);
					
				}else{
					//已经存在，直接登录
					SysLog.logInfo(TAG, "第三方账号已经注册，直接登录");
					// A registered account is stored and logged into chat, but this path sets no
					// push alias and shows no success toast, unlike the password login.
					saveInfo(info);
					
					SysConfig.isLogin = true;
					
					
					//登录环信
					createRandomAccountAndLoginChatServer(User.Mobile);
					
					/**刷新界面*/
					UserFragment userFragment = (UserFragment) getParentFragment();
					userFragment.refreshView();
					
				}
			}
		});
		
	}
	/**
	 * 保存第三方登录返回的用户信息
	 * @param info
	 */
	protected void saveInfo(ThirdLoginInfo info) {
		try {
			// Mirrors parseUserInfo, but reads from ThirdLoginInfo and also stores QQNO.
			UserTable userTable = null;
			List<UserTable> user = dbManager.selector(UserTable.class).findAll();
			if (null != user) {
				if (user.size()>0) {
					userTable = user.get(0);
				}else {
					userTable = new UserTable();
				}
			}else {
				userTable = new UserTable();
			}
			
			/**用户账号*/
			String userName = info.getUserinfo().getUserName();
			UserInfoSharedPrefs.edit().putString("usr", userName).commit();
			User.UserName = userName;
			User.Mobile = userName;
			userTable.setUserName(userName);
			userTable.setMobile(userName);
			
			/**用户账号id*/
			String userId = info.getUserinfo().getUserID();
			UserInfoSharedPrefs.edit().putString("userID", userId).commit();
			User.UserID = userId;
			userTable.setUserID(userId);
			/**用户类型*/
			String auth = info.getUserinfo().getUserType();	
			UserInfoSharedPrefs.edit().putString("auth", auth).commit();
			User.UserType = auth;
			userTable.setUserType(auth);
			
			/**用户身份证*/
			String idNum = info.getUserinfo().getIDNO();
			// Only IDNO is null-checked. A null PaperNo, RealName or WeiXinNO throws, is caught
			// below, and leaves the row unsaved.
			if (idNum != null && !idNum.equals("null")) {
				UserInfoSharedPrefs.edit().putString("usrIdNum", idNum).commit();
				User.IDNO = idNum;
				userTable.setIDNO(idNum);
			}
			
			/**档案号*/
			String fileNum = info.getUserinfo().getPaperNo();
			if (!fileNum.equals("null")) {
				UserInfoSharedPrefs.edit().putString("usrFileNum", fileNum).commit();
				User.PaperNo = fileNum;
				userTable.setPaperNo(fileNum);
			}
			
			/**真实姓名*/
			String name = info.getUserinfo().getRealName();
			if (!name.equals("null")) {
				if(name.length()!=11){
					UserInfoSharedPrefs.edit().putString("realName", name).commit();
					User.RealName = name;
					userTable.setRealName(name);
				}
				
			}
			/**微信号*/
			String weixin = info.getUserinfo().getWeiXinNO();
			if(!weixin.isEmpty()){
				UserInfoSharedPrefs.edit().putString("weixinNo", weixin).commit();
				User.WeiXinNO = weixin;
				userTable.setWeiXinNO(weixin);
			}
			
			/**用户状态*/
			String userStatus = info.getUserinfo().getUserStatus();
			UserInfoSharedPrefs.edit().putString("userStatus", userStatus).commit();
			User.UserStatus = userStatus;
			userTable.setUserStatus(userStatus);
			
			/**QQ号*/
			String QQNO = info.getUserinfo().getQQNO();
			// TextUtils.isEmpty treats null and "" alike, so neither overwrites a stored QQ
			// number.
			if(!TextUtils.isEmpty(QQNO)){
				UserInfoSharedPrefs.edit().putString("QQNO", QQNO).commit();
				User.QQNO = QQNO;
				userTable.setQQNO(QQNO);
			}
			
			dbManager.saveOrUpdate(userTable);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 第三方授权信息
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // First step of the chain: a successful authorisation fetches the platform profile
            // into umAuthInfoListener. A failure removes the stored authorisation through
            // umdelAuthListener.
            Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
            mShareAPI.getPlatformInfo(mActivity, platform, umAuthInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
            mShareAPI.deleteOauth(mActivity, platform, umdelAuthListener);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        	cancelProgressDialog();
            Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
        }
    };
    
    /**  
     * 授权删除信息
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        	// All three outcomes of the removal only close the dialog and log; the user is not
        	// told.
        	cancelProgressDialog();
        	SysLog.logErr(TAG, "授权信息删除成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        	cancelProgressDialog();
        	SysLog.logErr(TAG, "授权信息删除失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        	cancelProgressDialog();
        	SysLog.logErr(TAG, "授权信息删除取消");
        }
    };
	/**
	 * 授权信息
	 */
	private UMAuthListener umAuthInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        	cancelProgressDialog();
        	// When data is null, the chain stops silently and no server check is made.
        	if (data != null) {
        		// 只记录字段名，不记录令牌等内容
        		SysLog.logInfo(TAG, "用户信息="+data.keySet().toString());
				//检查第三方账号是否已注册
        		
        		if(loginType.equals("2")){
        			// The unionid is read only for WeChat, while the openid is read for both
        			// platforms.
        			unionId = data.get("unionid");
        		}
				openid = data.get("openid");
				
				// Runs only after openid has been set, because the request path is built from it.
				checkThirdLogin();
			}
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        	cancelProgressDialog();
            Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        	cancelProgressDialog();
            Toast.makeText(mContext, "获取信息取消", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public void onResume() {
    	// Refreshes the parent on every resume, so this fragment must always be nested in a
    	// UserFragment.
    	super.onResume();
    	SysLog.logErr("onResume", "onResume");

        /**刷新界面*/
        UserFragment userFragment = (UserFragment) getParentFragment();
        userFragment.refreshView();
    }
    
    /**
	 * 创建聊天账号，并且登录聊天服务器
	 */
	private void createRandomAccountAndLoginChatServer(String name) {
		// The chat account is named after the given value, User.Mobile at both call sites, and
		// every account uses the one password SysConfig.HUANXIN_PWD.
		final String randomAccount = name;
		//环信账号登录密码
		final String userPwd = SysConfig.HUANXIN_PWD;
		createAccountToServer(randomAccount, userPwd, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// The callback runs on the worker thread of createAccountToServer, so the login is
				// posted to the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						loginHuanxinServer(randomAccount, userPwd);
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {}
			
			@Override
			public void onError(final int errorCode, String errorMsg) {
				// Any other error code ends the flow with no login and no message.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// 账号已存在时直接登录
						if (errorCode == -1015) {
							loginHuanxinServer(randomAccount, userPwd);
						}
					}
				});
			}
		});
	}
	
	/**
	 * 在子线程中注册环信账号
	 */
	private void createAccountToServer(final String uname ,final String pwd,final EMCallBack callback){
		// createAccountOnServer blocks, so it runs on a new thread, and the callback is invoked
		// from that same thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(uname, pwd);
					if(callback!=null){
						callback.onSuccess();
					}
				} catch (EaseMobException e) {
					
					if(callback!=null){
						callback.onError(e.getErrorCode(), e.getMessage());
					}
				}
			}
		});
		thread.start();
	}
	
	/**登录聊天服务器 */
	private void loginHuanxinServer(String uname,String upwd){
		EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				SysConfig.isHuanXinLogin = true;
				try {
					// If loading the conversations throws, isHuanXinLogin stays true but message 1
					// is never sent, so the view does not change.
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// Routes through mHandler so that changeView runs on the handler's thread rather
				// than on the callback's thread.
				mHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void onProgress(int progress, String status) {
			}
			
			@Override
			public void onError(final int code, final String message) {
			}
		});
	}
}
