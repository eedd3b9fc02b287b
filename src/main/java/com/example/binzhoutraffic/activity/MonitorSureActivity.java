/*
 * Confirmation screen for an electronic-monitoring violation, showing the sticky
 * CarWeifaResponseModel together with the user's mobile number and ID number. Reject closes the
 * screen. Accept sends request 5003 to get a business serial number for the violation. On success
 * it opens VerifySMSActivity with the first result's ywgz and finishes. The views are bound by
 * hand in initView, which must run before initData and setListener.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.CarWeifaResponseModel;
import com.example.binzhoutraffic.model.YuyueResponse;
import com.example.binzhoutraffic.model.YuyueYewuParam;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 电子监控确认页面
 */

@ContentView(R.layout.act_elecmonitor_sure)
public class MonitorSureActivity extends BaseBackActivity implements android.view.View.OnClickListener {

	private TextView tv_name;//姓名
	private TextView tv_phone;//手机号
	private TextView tv_idcard;//驾驶证
	private TextView tv_carinfo;//车辆
	private TextView tv_place;//地点
	private TextView tv_action;//行为
	private TextView tv_money;//罚款
	private TextView tv_score;//积分
	private TextView tv_time;//时间
	
	private Button btn_accept;//接受
	private Button btn_reject;//拒绝
	private CarWeifaResponseModel carWeifaInfo;//车违法信息
	/**
	 * Extra key for the ywgz value passed to VerifySMSActivity; MonitorOrder reads an extra under
	 * the same literal.
	 */
	public static final String YWGZ = "ywgz";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setBack(R.id.top_title_back);
		setTitle(R.id.top_title_tv, "电子监控处理");
		// Order matters: initData writes into the views and setListener needs the buttons, so both
		// need initView first.
		initView();
		initData();
		setListener();
	}
	
	private void initView() {
		tv_name = (TextView) findViewById(R.id.act_elecmonitor_sure_tv_name);
		tv_phone = (TextView) findViewById(R.id.act_elecmonitor_sure_tv_phone);
		tv_idcard = (TextView) findViewById(R.id.act_elecmonitor_sure_tv_idcard);
		tv_carinfo = (TextView) findViewById(R.id.act_elecmonitor_sure_tv_carinfo);
		tv_place = (TextView) findViewById(R.id.act_elecmonitor_sure_tv_place);
		tv_action = (TextView) findViewById(R.id.act_elecmonitor_sure_tv_action);
		tv_money = (TextView) findViewById(R.id.act_elecmonitor_sure_tv_money);
		tv_score = (TextView) findViewById(R.id.act_elecmonitor_sure_tv_score);
		tv_time = (TextView) findViewById(R.id.act_elecmonitor_sure_tv_time);
		btn_accept = (Button) findViewById(R.id.act_elecmonitor_sure_btn_accept);
		btn_reject = (Button) findViewById(R.id.act_elecmonitor_sure_btn_reject);
	}
	
	private void initData() {
		// Requires a CarWeifaResponseModel posted sticky before this screen opens.
		carWeifaInfo = EventBus.getDefault().getStickyEvent(CarWeifaResponseModel.class);
		tv_name.setText(carWeifaInfo.jdcsyr);
		tv_phone.setText(User.Mobile);
		tv_idcard.setText(User.IDNO);
		tv_carinfo.setText(carWeifaInfo.hphm);
		tv_place.setText(carWeifaInfo.wfdz);
		// The violation name and points are looked up in the SysConfig maps by the violation code
		// wfxw.
		tv_action.setText(SysConfig.weifaXwMc.get(carWeifaInfo.wfxw));
		tv_money.setText(carWeifaInfo.fkje_dut);
		tv_score.setText(SysConfig.weifaJifen.get(carWeifaInfo.wfxw));
		tv_time.setText(carWeifaInfo.wfsj);
	}
	
	private void setListener() {
		btn_accept.setOnClickListener(this);
		btn_reject.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_elecmonitor_sure_btn_accept:
			checkJdsbh();
			break;
		case R.id.act_elecmonitor_sure_btn_reject:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the violation's xh with processing mode "1" for the office in BINZHOUJIAOJINGDAIHAO.
	 * The parameter JSON is encrypted with SysUtil.jiami, and the reply data is decrypted with
	 * SysUtil.jiemi and parsed as a YuyueResponse array.
	 */
	private void checkJdsbh() {
		AllRequestModel allRequest = new AllRequestModel();
		allRequest.code = "5003";
		YuyueYewuParam yuyueParam = new YuyueYewuParam();
		yuyueParam.setCljg(SysConfig.BINZHOUJIAOJINGDAIHAO);
		yuyueParam.setClfs("1");
		yuyueParam.setXh(carWeifaInfo.xh);
		Gson gson = new Gson();
		SysLog.logInfo("MonitorOrder", gson.toJson(yuyueParam));
		allRequest.data = SysUtil.jiami(gson.toJson(yuyueParam));
		allRequest.setConnectTimeout(SysConfig.TIME_OUT);
		allRequest.setReadTimeout(SysConfig.TIME_OUT);
		buildProgressDialog();
		x.http().post(allRequest, new CommonCallback<AllResponseMode>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				cancelProgressDialog();
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
				SysLog.logInfo("MonitorSureActivity", ex.getMessage());
			}

			@Override
			public void onFinished() {				
			}

			@Override
			public void onSuccess(AllResponseMode response) {
				cancelProgressDialog();
				Gson gson = new Gson();
				SysLog.logInfo("MonitorOrder", "处理非现场result=" + response.toString());
				// Only response code "200" is treated as success; any other code shows the serial
				// number failure toast.
				if (response.getCode().equals("200")) {
					String result = SysUtil.jiemi(response.getData());
					SysLog.logInfo("MonitorOrder", "yewulsh="+result);
					YuyueResponse[] yuyues = gson.fromJson(result,YuyueResponse[].class);
					// An empty array means no serial number is available. Otherwise only the first
					// element's ywgz is used.
					if (yuyues.length>0) {
						Intent intent = new Intent(mContext,VerifySMSActivity.class);
						intent.putExtra(YWGZ, yuyues[0].getYwgz());
						startActivity(intent);
						// Finishing here keeps the back button on the SMS screen from returning to
						// this confirmation.
						finish();
					} else {
						Toast.makeText(mContext, "没有可用的业务流水号,不能处理", Toast.LENGTH_LONG).show();
					}			
				} else {
					Toast.makeText(mContext, "获取业务流水号失败，不能处理", Toast.LENGTH_LONG).show();
				}
			}
			
		});
	}
}
