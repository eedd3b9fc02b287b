/*
 * Creates a full-points study appointment in two server steps. onCreate prefills the form from the
 * user preferences. On submit, isValidData checks the form locally, then httpPostToConfirmStudy
 * posts the ID number and vehicle code to GetJsrInfo. Only if the reply's LJJF value is at least
 * 12 does httpPostToSubmitStudyCreate post the appointment to AddReservation. Both requests show
 * the shared WaitProgress dialog and dismiss it in their success and error callbacks. A reply
 * value of "1" from the second request closes the activity.
 */
package com.example.binzhoutraffic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.util.MyValidateHelp;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class StudyCreateActivity extends BaseBackActivity {
	private static final String TAG = StudyCreateActivity.class.getCanonicalName();
	private TextView top_title_tv = null;
	private Button top_title_back;

	private ImageButton HomeBackBtn = null;
	private EditText IdCardNumET = null;
	private EditText VehicleSixIdET = null;
	private EditText ApptNameET = null;
	private EditText ApptTelET = null;
	private ProgressDialog WaitProgress;
	/**
	 * Hold the texts most recently read from the ID and vehicle fields by either request method.
	 */
	private String DrvLic = null;
	private String VehicleSixId = null;
	private Button QuerySubmitBtn = null;

	private SharedPreferences UserInfoPref = null;
	
	/**
	 * One listener serves both the back button and the submit button, branching on the view id.
	 */
	private View.OnClickListener BtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_title_back: {
					StudyCreateActivity.this.finish();
				}
				break;
				case R.id.submit_confirm_btn://申请提交
				{
					// The local check runs first; the lookup request is sent only when it passes,
					// otherwise a toast asks the user to check the form.
					if (StudyCreateActivity.this.isValidData())
						httpPostToConfirmStudy();
					else
						StudyCreateActivity.this.Toasters(StudyCreateActivity.this, "请确认信息是否填写正确");
				}
				break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_create);
		UserInfoPref = getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE);
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		top_title_tv.setText("新建学习预约");
		top_title_back = (Button) findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(BtnClickListener);
		IdCardNumET = (EditText) findViewById(R.id.id_card_num);
		VehicleSixIdET = (EditText) findViewById(R.id.vehicle_identify);
		ApptNameET = (EditText) findViewById(R.id.appt_name);
		ApptTelET = (EditText) findViewById(R.id.appt_tel);
		String idNum = UserInfoPref.getString("usrIdNum", "");
		String fileSixNum = UserInfoPref.getString("usrFileNum", "");
		// Keeps only the characters after the first six, so "370100123456" becomes "123456"; a
		// value six characters long or shorter is used whole.
		if (fileSixNum.length() >6)
			fileSixNum = fileSixNum.substring(6);
		// The "usr" preference prefills the phone field and "realName" prefills the name field.
		String tel = UserInfoPref.getString("usr", "");
		String name = UserInfoPref.getString("realName", "");
		IdCardNumET.setText(idNum);
		VehicleSixIdET.setText(fileSixNum);
		ApptTelET.setText(tel);
		ApptNameET.setText(name);
		QuerySubmitBtn = (Button) findViewById(R.id.submit_confirm_btn);
		QuerySubmitBtn.setOnClickListener(BtnClickListener);
	}
	
	//获取驾驶证分
	private void httpPostToConfirmStudy() {
		try {
			RequestParams params = new RequestParams(HttpUtil.PATH + "/GetJsrInfo");
			JSONObject postBody = new JSONObject();
			// The dialog is shown before the length check, so the rejecting branch below must
			// dismiss it before returning.
			WaitProgress = ProgressDialog.show(this, "", "内容加载过程中，请稍候……");
			DrvLic = IdCardNumET.getText().toString();
			VehicleSixId = VehicleSixIdET.getText().toString();
			// Requires an ID of at least 18 characters and a vehicle code of at least 6.
			// isValidData does not look at the vehicle field, so a short vehicle code is stopped
			// only here.
			if (DrvLic.length() >= 18 && VehicleSixId.length() >= 6)
			{
				// The ID number is sent under the key CarNumber and the vehicle code under
				// CarType.
				postBody.put("CarNumber", DrvLic);
				postBody.put("CarType", VehicleSixId);
				params.setBodyContent(postBody.toString());
				// Marks the body as JSON content for the lookup request.
				params.setAsJsonContent(true);
			}
			else
			{
				Toast.makeText(StudyCreateActivity.this, "请确认信息是否正确且完整", Toast.LENGTH_LONG).show();
				WaitProgress.dismiss();
				return;
			}
			x.http().post(params, new Callback.CommonCallback<String>() {
				 @Override
				 public void onSuccess(String result) {
					 JSONUtils.GetValueByColum(result, "ID");
					 if (WaitProgress != null)
					 	WaitProgress.dismiss();
					 // Any occurrence of the text "null" in the raw reply counts as no record,
					 // before any parsing; a reply like {"LJJF":null} ends here.
					 if (result.indexOf("null") != -1)
					 {
						 Toast.makeText(StudyCreateActivity.this, "无当前驾驶证记录", Toast.LENGTH_LONG).show();
					 }
					 else
					 {
						 // The second request is sent only from inside this callback, so the
						 // appointment is never submitted until the lookup reply has arrived and
						 // passed.
						 if (parseJsonDrvInfo(result))
						 {
							 //满足申请条件
							 httpPostToSubmitStudyCreate();
						 }
						 else
						 {
							 //不满足申请条件
							 StudyCreateActivity.this.Toasters(StudyCreateActivity.this, "当前持证人无需满分学习");
						 }
					 }
				 }
				 @Override
				 public void onError(Throwable ex, boolean isOnCallback) {
					SysLog.logInfo("满分学习，新建预约", "error=" + ex.getMessage());
					Toast.makeText(StudyCreateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					// Only onSuccess and onError dismiss the dialog; onCancelled and onFinished
					// leave it alone.
					WaitProgress.dismiss();

				 }
				
				 @Override
				 public void onCancelled(CancelledException arg0) {
				
				 }
				
				 @Override
				 public void onFinished() {
				
				 }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads LJJF as a string and converts it to an int: "12" or more returns true, "11" returns
	 * false. A JSONException is printed, and the method returns false.
	 */
	private boolean parseJsonDrvInfo(String drvinfo)
	{
		boolean result = false;
		String credence = "";
		int credPoint = 0;
		try {
			JSONObject jsonObj = new JSONObject(drvinfo);
			credence = jsonObj.getString("LJJF");
			credPoint = Integer.valueOf(credence);
			if (credPoint >= 12)
			{
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	 /**
	  * Fails when the ID is under 18 characters, the name is empty or the phone is under 11
	  * characters. For example, a 10-digit phone fails. The trimmed name must then pass
	  * checkNameChese.
	  */
	 private boolean isValidData() {
		 boolean result = false;
		 if(IdCardNumET.getText().length() < 18 || ApptNameET.getText().length() == 0 || ApptTelET.getText().length() < 11) {
			 return result;
		 }
		 MyValidateHelp myValidateHelp = new MyValidateHelp();
		 
		 if(!myValidateHelp.checkNameChese(ApptNameET.getText().toString().trim())) {
			 return result;
		 }
		 result = true;
		 return result;
	 }
	
	// 提交预约申请
	private void httpPostToSubmitStudyCreate() {
		try {
			RequestParams params = new RequestParams(HttpUtil.PATH + "/AddReservation");
			JSONObject postBody = new JSONObject();
			// Reuses the WaitProgress field; the lookup dialog was already dismissed in its
			// onSuccess before this method is called.
			WaitProgress = ProgressDialog.show(this, "", "内容加载过程中，请稍候……");
			DrvLic = IdCardNumET.getText().toString();
			VehicleSixId = VehicleSixIdET.getText().toString();
			// The same length check as the lookup request is repeated here on the current field
			// texts.
			if (DrvLic.length() >= 18 && VehicleSixId.length() >= 6)
			{
				// Sends the ID number, name and phone; Yykcid is sent empty and Yyfs as "4".
				postBody.put("Sfzmhm", IdCardNumET.getText().toString());
				postBody.put("Xm", ApptNameET.getText().toString());
				postBody.put("Lxfs", ApptTelET.getText().toString());
				postBody.put("Yykcid", "");
				postBody.put("Yyfs", "4");
				params.setBodyContent(postBody.toString());
			}
			else
			{
				Toast.makeText(StudyCreateActivity.this, "请确认信息是否正确且完整", Toast.LENGTH_LONG).show();
				WaitProgress.dismiss();
				return;
			}
			x.http().post(params, new Callback.CommonCallback<String>() {
				 @Override
				 public void onSuccess(String result) {
					 // The reply's "value" decides the outcome. "1" means success and closes the
					 // page, and "-1", "4100", "4200" and "4300" each show their own message. Any
					 // other value shows nothing.
					 String value = JSONUtils.GetValueByColum(result, "value");
					 if (WaitProgress != null)
					 	WaitProgress.dismiss();
						 if (value.equals("1"))
						 {
							 Toast.makeText(StudyCreateActivity.this, "预约申请提交成功", Toast.LENGTH_LONG).show();
							 StudyCreateActivity.this.finish();
						 }
						 else if (value.equals("-1"))
						 {
							 Toast.makeText(StudyCreateActivity.this, "预约系统繁忙", Toast.LENGTH_LONG).show();
						 }
						 else if (value.equals("4100"))
						 {
							 Toast.makeText(StudyCreateActivity.this, "输入参数错误", Toast.LENGTH_LONG).show();
						 }
						 else if (value.equals("4200"))
						 {
							 Toast.makeText(StudyCreateActivity.this, "无可预约课程", Toast.LENGTH_LONG).show();
						 }
						 else if (value.equals("4300"))
						 {
							 Toast.makeText(StudyCreateActivity.this, "已存在可用预约", Toast.LENGTH_LONG).show();
						 }
				 }
				 @Override
				 public void onError(Throwable ex, boolean isOnCallback) {
					 Toast.makeText(StudyCreateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					 WaitProgress.dismiss();
				 }
				
				 @Override
				 public void onCancelled(CancelledException arg0) {
				
				 }
				
				 @Override
				 public void onFinished() {
				
				 }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Back finishes the activity; every key, back or not, returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
}
