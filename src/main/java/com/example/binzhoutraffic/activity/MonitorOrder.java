/*
 * Shows the fine for one traffic violation and runs its online payment. The violation comes from
 * the sticky CarWeifaResponseModel on EventBus. The pay button opens a bottom popup, and choosing
 * its option runs two chained requests. The first posts the violation order to insertViolation,
 * and the second posts the gateway parameters to getEncryptedParamAndSignature and opens
 * ZhifubaoActivity with the payment URL. When that screen returns, onActivityResult reports the
 * order as paid, and the handler's message 104 returns to MonitorIllegalListActivity. orderNo and
 * jksj are set when a payment starts and are read later by onActivityResult and by handler case
 * 105.
 */
package com.example.binzhoutraffic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.CarWeifaResponseModel;
import com.example.binzhoutraffic.model.OrderPayResult;
import com.example.binzhoutraffic.model.WangguanRequestParam;
import com.example.binzhoutraffic.model.WeifaOrderModel;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.activity_monitor_order)
public class MonitorOrder extends BaseBackActivity {
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	@ViewInject(R.id.tv_office)
	private TextView tv_office;
	@ViewInject(R.id.btn_online)
	private Button btn_online;
	
	/**
	 * Incremented by handler message 101; message 102 increments dealNum the same way.
	 */
	private int queryNum = 0;//查询次数
	private int dealNum = 0;// 处理次数
	private boolean isJiaokuanSuccess = false;
	private CarWeifaResponseModel carWeifaInfo;
	private PopupWindow popuWindow1;
	/**
	 * First holds the violation order JSON sent to insertViolation, then is overwritten with the
	 * gateway parameter JSON for the signature request.
	 */
	private String orderJson;// 订单json
	/**
	 * Set when a payment starts; sent as the gateway orderDatetime and reported in the case 105
	 * message.
	 */
	private String jksj;// 缴款时间
	/**
	 * A fresh number is generated on each payment attempt; onActivityResult reports this value as
	 * paid, so it must still hold the number of the attempt that just returned.
	 */
	private String orderNo;// 订单号
	private String phone;
	private String ywgz;
	/**
	 * Created in a field initializer while the activity is built, so it handles messages on the
	 * main thread and may touch views and start activities.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101://查询信息
				queryNum++;
				break;
				
			case 102://处理缴款成功
				dealNum++;
				break;
			case 104:
				cancelProgressDialog();
				// CLEAR_TOP with SINGLE_TOP brings back an existing list screen instead of
				// stacking a new one, finishing this screen and any screens above the list.
				Intent intent = new Intent(mContext,MonitorIllegalListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 105:
				cancelProgressDialog();
				// The cause is put in the message bundle by showAlertDialog or showAlertDialog2.
				String cause = msg.getData().getString("cause");
				Map<String,String> messageMap = new HashMap<String,String>();
				messageMap.put("来源", "违法处理");
				messageMap.put("失败原因",cause);
				messageMap.put("违法时间",carWeifaInfo.wfsj);
				messageMap.put("违法地点", carWeifaInfo.wfdz);
				messageMap.put("违法车辆", carWeifaInfo.hphm);
				messageMap.put("采集机关", carWeifaInfo.cjjg);
				messageMap.put("所有人", carWeifaInfo.jdcsyr);
				messageMap.put("详细违法行为", SysConfig.weifaXwMc.get(carWeifaInfo.wfxw));
				messageMap.put("记分", SysConfig.weifaJifen.get(carWeifaInfo.wfxw));
				// A null fine is shown as "0" here, while the payment amount below carries the raw
				// value.
				messageMap.put("罚款金额", carWeifaInfo.fkje_dut == null?"0":carWeifaInfo.fkje_dut);
				messageMap.put("缴款时间", jksj);
				messageMap.put("缴款订单号", orderNo);
				messageMap.put("缴款金额", carWeifaInfo.fkje_dut);
				messageMap.put("缴款人", User.RealName);
				messageMap.put("手机号", phone);
				Intent intent2 = new Intent(mContext,JingminHudongActivity.class);
				// HashMap.toString gives "{k1=v1, k2=v2}", so each comma becomes a line break and
				// each pair gets its own line; pair order follows the hash map, not the put order.
				String tempStr = messageMap.toString().replace(",", ",\n");
				intent2.putExtra("content", tempStr);
				intent2.putExtra("xh", carWeifaInfo.xh);
				startActivity(intent2);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setBack(R.id.top_title_back);
		setTitle(R.id.top_title_tv, "处罚订单");
		// Needs the injected views, so it runs after super.onCreate.
		initData();
	}

	private void initData() {
		// A CarWeifaResponseModel must have been posted sticky before this screen opens; the lines
		// below dereference it directly.
		carWeifaInfo = EventBus.getDefault().getStickyEvent(CarWeifaResponseModel.class);
		phone=getIntent().getStringExtra("phone");
		// Passed through unchanged into the violation order as ywgz.
		ywgz=getIntent().getStringExtra("ywgz");
		tv_time.setText(carWeifaInfo.wfsj);
		tv_money.setText(carWeifaInfo.fkje_dut);
		tv_score.setText(SysConfig.weifaJifen.get(carWeifaInfo.wfxw));
		tv_office.setText(SysConfig.BINZHOUJIAOJINGMC);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3001 is the request code used when ZhifubaoActivity is started. Only result code 3002
		// counts as paid; any other result, including a back press, shows the payment failure
		// toast.
		if (requestCode == 3001) {
			if (resultCode == 3002) {
				RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/violationAleadyPaid");
				OrderPayResult orderPayResult = new OrderPayResult();
				orderPayResult.orderNo = orderNo;
				orderPayResult.type = "1";
				Gson gson = new Gson();
				String jsonStr = gson.toJson(orderPayResult);
				LogUtil.d("上传订单支付成功json="+jsonStr);
				requestParams.setBodyContent(jsonStr);
				requestParams.setAsJsonContent(true);
				requestParams.setConnectTimeout(SysConfig.TIME_OUT);
				// The dialog is cancelled in onSuccess and again by message 104, so an error or
				// cancellation also clears it.
				buildProgressDialog("支付完成，正在处理订单");
				x.http().post(requestParams, new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						cancelProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A false result only shows a toast; navigation still happens through
							// onFinished.
							if (!jsonObject.getBoolean("result")) {
								Toasters(mApplicationContext, "订单处理失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
						// onFinished runs after success, error or cancellation, so the list screen
						// is reopened whatever the server replied.
						mHandler.sendEmptyMessage(104);
					}
				});
			} else {
				Toasters(mApplicationContext, "支付失败");
			}
			
		}
	}
	
	@Event( value = R.id.btn_online , type = View.OnClickListener.class)
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_online:
			initPopuWindow1(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The popup is built once and reused, while its background, window dimming and listeners are
	 * applied again on every show.
	 */
	private void initPopuWindow1(View parent) {
		if (popuWindow1 == null) {
			View contentView1 = LayoutInflater.from(this).inflate(R.layout.pay_select, null);
			Button zhifubaoBtn = (Button) contentView1.findViewById(R.id.pay_select_zhifubao_btn);
			zhifubaoBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popuWindow1.dismiss();
					zhifubaoJiaofei();
				}
			});
			popuWindow1 = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 设置半透明背景
		ColorDrawable cd = new ColorDrawable(0xc6c6c6);
		popuWindow1.setBackgroundDrawable(cd);
		// 设置背景半透明
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole activity window while the popup is open; the dismiss listener restores
		// alpha 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setFocusable(true);
		// Anchored to the button's parent view and placed at the bottom centre of the screen.
		popuWindow1.showAtLocation((View) parent.getParent(),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);

		popuWindow1.update();
		// 消除半透明背景
		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	private void zhifubaoJiaofei() {
		WangguanRequestParam wangguanParam = new WangguanRequestParam();
		orderNo = SysUtil.generateOrderNo();
		wangguanParam.orderNo = orderNo;
		wangguanParam.notifyUrl = HttpUtil.BASE_IP + "/orderPaySuccess.html";
		// 金额换算为分
		wangguanParam.orderAmount = "" + Math.round(Double.parseDouble(carWeifaInfo.fkje_dut) * 100);
		wangguanParam.orderName = "罚没缴费";
		jksj = SysUtil.getTime3();
		wangguanParam.orderDatetime = jksj;
		wangguanParam.payName = User.RealName;
		wangguanParam.payPhone = User.Mobile;
		wangguanParam.redirectUrl = HttpUtil.BASE_IP + "/api/ThirdPay/obtainThirdPayResultSyn";
		wangguanParam.asynchronousUrl = HttpUtil.BASE_IP + "/api/ThirdPay/obtainThirdPayResult";
		// 先传递订单信息
		Gson gson = new Gson();
		WeifaOrderModel weifaOrderModel = new WeifaOrderModel();
		weifaOrderModel.setData(carWeifaInfo);
		weifaOrderModel.orderNo = orderNo;
		weifaOrderModel.mobile = User.Mobile;
		weifaOrderModel.jszh = User.IDNO;
		weifaOrderModel.dabh = User.PaperNo;
		weifaOrderModel.ywgz=ywgz;
		orderJson = gson.toJson(weifaOrderModel);
		LogUtil.d("订单违法插入json=" + orderJson);
		RequestParams jiaokuanOrder = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/insertViolation");
		jiaokuanOrder.setBodyContent(orderJson);
		jiaokuanOrder.setAsJsonContent(true);
		jiaokuanOrder.setConnectTimeout(SysConfig.TIME_OUT);
		// This dialog stays open across both requests and is cancelled on the first failure or
		// when the signature reply arrives.
		buildProgressDialog();
		x.http().post(jiaokuanOrder, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				SysLog.logInfo("WeifaJiaofeiOrder", "result=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean isSuccess = jsonObject.getBoolean("result");
					// Only a true "result" starts the second request; false or unparsable JSON
					// shows the insert failure toast.
					if (isSuccess) {
						// 获取支付宝链接信息
						RequestParams reqencryptedParam = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getEncryptedParamAndSignature");
						orderJson = gson.toJson(wangguanParam);
						// Escapes double quotes so the gateway JSON becomes a string value. For
						// example, {"orderNo":"A1"} becomes {"reqData":"{\"orderNo\":\"A1\"}"}.
						String str=orderJson.replace("\"", "\\\"");
						String reqJson = "{\"reqData\":\""+str+"\"}";
						LogUtil.i("reqJson="+reqJson);
						reqencryptedParam.setBodyContent(reqJson);
						reqencryptedParam.setAsJsonContent(true);
						reqencryptedParam.setConnectTimeout(SysConfig.TIME_OUT);
						x.http().post(reqencryptedParam, new CommonCallback<String>() {

							@Override
							public void onSuccess(String result) {
								cancelProgressDialog();
								try {
									SysLog.logInfo("WeifaOrder", "result="+result);
									JSONObject object = new JSONObject(result);
									String encryptedParam = object.getString("encryptedParam");
									String signature = object.getString("signature");
									String str = null;
									// The payment page URL carries the encrypted parameters and
									// the signature returned by the backend.
									str = HttpUtil.host("http://pay.example:8080") + "/pay-app/init.do?"
											+"siteCode=3001&reqData="+encryptedParam
											+"&deviceType=2&signature="+signature
											+"&charset=utf-8";
									Intent intent = new Intent(MonitorOrder.this,ZhifubaoActivity.class);
									intent.putExtra("url", str);
									// The result comes back through onActivityResult with request
									// code 3001.
									startActivityForResult(intent, 3001);
								} catch (JSONException e) {
									e.printStackTrace();
									Toasters(mApplicationContext, "获取加密参数失败");
								}
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								cancelProgressDialog();
								Toasters(mApplicationContext, "获取加密参数失败");
								SysLog.logInfo("WeifajiaofeiOrder", "获取加密信息,请求失败,ex=" + ex.getMessage());
							}

							@Override
							public void onCancelled(CancelledException cex) {
								
							}

							@Override
							public void onFinished() {
								
							}
						});
					} else {
						cancelProgressDialog();
						Toasters(mApplicationContext, "插入缴费订单信息失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cancelProgressDialog();
					Toasters(mApplicationContext, "插入缴费订单信息失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				cancelProgressDialog();
				Toasters(mApplicationContext, "请求失败");
				SysLog.logInfo("WeifajiaofeiOrder", "插入订单信息,请求失败,ex=" + ex.getMessage());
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
	 * Shows a progress dialog with msg, then after 1.5 seconds sends message 105; the handler
	 * cancels the dialog and opens JingminHudongActivity with the failure report.
	 */
	private void showAlertDialog(String msg,String cause) {
		buildProgressDialog(msg);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("cause", cause);
		message.what = 105;
		message.setData(bundle);
		mHandler.sendMessageDelayed(message, 1500L);
	}

	/**
	 * Asks for confirmation first. Confirm sends message 105 at once with the cause, and cancel
	 * only closes the dialog.
	 */
	private void showAlertDialog2(String msg,final String cause) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("cause", cause);
				message.setData(bundle);
				message.what = 105;
				mHandler.sendMessage(message);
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
	
}
