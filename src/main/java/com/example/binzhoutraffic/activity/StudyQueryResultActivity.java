/*
 * Shows one full-points study appointment and lets the user cancel it. init parses the JSON array
 * passed as "studyRes" into StudyAppt, then closes the page if nothing was parsed, otherwise fills
 * the text views. The cancel button opens a confirm dialog. Its positive button sends a GET to
 * DeleteServation with the appointment id. A reply value of "1" closes the page.
 */
package com.example.binzhoutraffic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.StudyResultClass;
import com.example.binzhoutraffic.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 满分学习预约查询结果页面
 *
 */
public class StudyQueryResultActivity extends Activity{
	private static final String TAG = StudyQueryResultActivity.class.getCanonicalName();
	private Button top_title_back;
	private TextView top_title_tv;
	private ImageButton HomeBackBtn = null;
	private TextView Title = null;
	/**
	 * Set by parseJsonAllNotices; stays null when the extra is too short or no element could be
	 * read.
	 */
	private StudyResultClass StudyAppt = null;
	private TextView ApptName = null;
	private TextView IDCardNum = null;
	private TextView TelNum = null;
	private TextView ApptTime = null;
	private TextView StudyTime = null;
	private Button CancelStudyApptBtn = null;
	private View.OnClickListener BtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_title_back:{
					StudyQueryResultActivity.this.finish();
				}break;
				case R.id.cancel_study_btn:{
					showExitDialog(StudyQueryResultActivity.this, "您确定取消当前的学习预约吗？");
				}break;
				default:break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_query_result);
		init();
	}

	private void init() {
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		top_title_tv.setText("满分学习预约查询结果");
		String resStr = this.getIntent().getStringExtra("studyRes");
		top_title_back = (Button) findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(BtnClickListener);
		// Parsing must come before the views are filled, since every view below reads from
		// StudyAppt.
		parseJsonAllNotices(resStr);
		// 没有解析出预约信息时关闭页面
		if (StudyAppt == null) {
			// finish() only asks for the activity to close, so the return is needed to skip the
			// view setup that would read the null StudyAppt.
			this.finish();
			return;
		}
		ApptName = (TextView) findViewById(R.id.appt_name);
		ApptName.setText(StudyAppt.getName());
		IDCardNum = (TextView) findViewById(R.id.id_card_num);
		IDCardNum.setText(StudyAppt.getIDCardNum());
		TelNum = (TextView) findViewById(R.id.appt_tel);
		TelNum.setText(StudyAppt.getTelNum());
		ApptTime = (TextView) findViewById(R.id.appt_num);
		ApptTime.setText(StudyAppt.getApptTime());
		StudyTime = (TextView) findViewById(R.id.study_time);
		StudyTime.setText(StudyAppt.getStudyTime());
		CancelStudyApptBtn = (Button) findViewById(R.id.cancel_study_btn);
		CancelStudyApptBtn.setOnClickListener(BtnClickListener);
	}
	
	//取消预约确认对话框
	public void showExitDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The cancel request is sent only after the positive button; the negative
						// button just closes the dialog.
						httpToCancelCurrStudy();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 取消预约
	private void httpToCancelCurrStudy() {
		String appId = StudyAppt.getApptId();
		// With no appointment id, only a toast is shown and no request is sent.
		if(appId == null){
			Toast.makeText(this, "满分学习预约失败", Toast.LENGTH_SHORT).show();
		}else{
			// The appointment id is appended to the URL as a path segment of a GET request.
			RequestParams params = new RequestParams(HttpUtil.PATH + "/DeleteServation/" + appId);
			x.http().get(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					Toast.makeText(StudyQueryResultActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String reqResult) {
					// "-1" and "4100" show error messages, and "1" confirms and closes the page.
					// Any other value shows nothing, and the page stays open.
					String value = JSONUtils.GetValueByColum(reqResult, "value");
					if (value.equals("-1")) {
						Toast.makeText(StudyQueryResultActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
					} else if (value.equals("4100")) {
						Toast.makeText(StudyQueryResultActivity.this, "输入参数错误", Toast.LENGTH_SHORT).show();
					} else if (value.equals("1")) {
						Toast.makeText(StudyQueryResultActivity.this, "取消满分学习预约成功", Toast.LENGTH_SHORT).show();
						StudyQueryResultActivity.this.finish();
					}
				}
			});
		}
	}

	/** 将预约JSON字符串转换为预约数据 */
	private void parseJsonAllNotices(String res)
	{
		JSONArray jsonObjs = null;
		JSONObject jsonObj = null;
		// A string shorter than 5 characters, such as "[]" or "null", counts as no data: a toast
		// is shown and the page closes.
		if(res != null && res.length() >= 5) {
			try {
				jsonObjs = new JSONArray(res);
				// Each element replaces StudyAppt, so the last one is shown; with two appointments
				// in the array, only the second is displayed.
				for (int i = 0; i < jsonObjs.length(); i++) {
					jsonObj = (JSONObject) jsonObjs.opt(i);
					StudyAppt = new StudyResultClass(jsonObj.getString("YYID"),
							jsonObj.getString("KCRQ"),
							jsonObj.getString("YYRQ"),
							jsonObj.getString("XM"),
							jsonObj.getString("SFZMHM"),
							jsonObj.getString("LXFS")
					);
				}
			} catch (Exception e) {
				// A missing key stops the loop, leaving StudyAppt as the previous element or null
				// if the first one failed.
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "获取满分学习预约信息失败", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
}
