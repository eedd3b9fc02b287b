/*
 * Shows one traffic violation's details and lets the user pay its fine online. initData reads a
 * sticky GetJszWeifaResponse from EventBus and fills the views, and setState then sets the status
 * label and whether paying is allowed. A tap on the pay button opens a popup, and zhifubaoPay then
 * chains two server requests: one uploads the order, the other returns an encrypted parameter and
 * a signature. It then opens ZhifubaoActivity with request code 3001, and onActivityResult reports
 * a successful payment before handler message 104 returns to WeifaJiaofeiListActivity. The fields
 * orderNo and jksj are set in zhifubaoPay and read later by onActivityResult and the handler.
 */
package com.example.binzhoutraffic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.model.GetJszWeifaResponse;
import com.example.binzhoutraffic.model.JkOrderModel;
import com.example.binzhoutraffic.model.OrderPayResult;
import com.example.binzhoutraffic.model.WangguanRequestParam;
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
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.act_weifajiaofeiorder)
public class WeifajiaofeiOrderActivity extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.act_weifaojiaofei_order_id)
    private TextView numberTv;//罚单id
    @ViewInject(R.id.act_weifaojiaofei_order_clzt)
    private TextView clztTv;//处理状态
    @ViewInject(R.id.act_weifaojiaofei_order_chepai_num)
    private TextView plateNumber;//车牌号
    @ViewInject(R.id.act_weifaojiaofei_order_driver)
    private TextView carOwner;//车主
    @ViewInject(R.id.act_weifaojiaofei_order_dangshiren)
    private TextView dangshiren;//当事人
    @ViewInject(R.id.act_weifaojiaofei_order_addr)
    private TextView addrTv;//地点
    @ViewInject(R.id.act_weifaojiaofei_order_time)
    private TextView timeTv;//时间
    @ViewInject(R.id.act_weifaojiaofei_order_money)
    private TextView moneyTv;//罚款金额
    @ViewInject(R.id.act_weifaojiaofei_order_jifen)
    private TextView jifenTv;
    @ViewInject(R.id.act_weifaojiaofei_order_chulijiguan)
    private TextView chulijiguan;//处理机关
    @ViewInject(R.id.act_weifaojiaofei_order_faxianjiguan)
    private TextView faxianjiguan;//发现机关

    @ViewInject(R.id.act_weifajiaofei_order_pay_btn)
    private Button payBtn;

    /**
     * Holds the sticky event, which is the only data source for display, the order upload and the
     * report in message 105. initData dereferences it at once, so the event must be posted before
     * this activity starts.
     */
    private GetJszWeifaResponse response;
    private PopupWindow popuWindow1;
    private Context mContext;
    /**
     * Regenerated on every zhifubaoPay call, so each payment attempt gets its own number. The same
     * value goes into the uploaded order, the gateway parameters, the paid report and message 105.
     */
    private String orderNo;
    /**
     * Holds the uploaded order JSON first, then is overwritten with the gateway parameter JSON
     * once the upload succeeds.
     */
    private String orderJson;
    /**
     * Payment time taken in zhifubaoPay. It is sent as the gateway's orderDatetime and shown again
     * in the message 105 report.
     */
    private String jksj;
    private DbManager dbManager;
    private DbManager.DaoConfig daoConfig;
    /**
     * Counted up by handler messages 101 and 102 respectively.
     */
    private int queryNum=0;
    private  int dealNum=0;
    private  boolean isJiaokuanSuccess=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs last because it writes into the injected views and needs mContext already
        // set.
        super.onCreate(savedInstanceState);
        mContext = this;
        titleTv.setText("违法信息");
        setBack(R.id.top_title_back);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sticky event is removed only when the activity is really finishing. A rotation
        // recreates the activity, and initData must find the same response again. On a real finish
        // it is cleared, so a later open cannot show a stale violation.
        if (!isChangingConfigurations()) {
            EventBus.getDefault().removeStickyEvent(GetJszWeifaResponse.class);
        }
    }

    private void initData() {

        daoConfig = SysApplication.getDaoConfig();
        dbManager = x.getDb(daoConfig);

        // getStickyEvent returns the last posted instance without consuming it, which is why
        // onDestroy removes it explicitly.
        response = EventBus.getDefault().getStickyEvent(GetJszWeifaResponse.class);
        numberTv.setText(response.getWfbh());
        plateNumber.setText(response.getHphm());
        carOwner.setText(response.getJdcsyr());
        dangshiren.setText(response.getDsr());
        addrTv.setText(response.getWfdz());
        timeTv.setText(response.getWfsj());
        moneyTv.setText(response.getFkje());
        // Points come from a local map keyed by the violation code wfxw; an unknown code yields
        // null.
        jifenTv.setText(SysConfig.weifaJifen.get(response.getWfxw()));
        chulijiguan.setText(response.getCljgmc());
        faxianjiguan.setText(response.getFxjgmc());

        setState();
    }

    /**
     * Maps clzt, and for some states jkbj, to a label and a pay-button state. Only two paths can
     * enable the button: a null clzt with jkbj other than "1", and clzt "f", a failed earlier
     * payment. Both paths also pass through the online-payment check. Any other clzt value leaves
     * the layout's defaults untouched.
     */
    private void setState() {
        if (response.getClzt() == null){
            if (response.getJkbj().equals("1")){
                clztTv.setText("已缴款");
                payBtn.setEnabled(false);
            }else {
                clztTv.setText("已处理，未缴款");
                if (IfFkjeBigerThan200AndZnjNoZero()){
                    payBtn.setEnabled(false);
                    payBtn.setText("请到交警窗口缴费");
                }else {
                    payBtn.setEnabled(true);
                }

            }
        }else if (response.getClzt().equals("O")){
            clztTv.setText("已缴款");
            payBtn.setEnabled(false);
        }else if (response.getClzt().equals("T")){
            if (response.getJkbj().equals("0")){
                clztTv.setText("解锁失败，未缴款");
            }else {
                clztTv.setText("解锁失败，已缴款");
            }
            payBtn.setEnabled(false);
        }else if (response.getClzt().equals("0")){
            if (response.getJkbj().equals("0")){
                clztTv.setText("处理中，未缴款");
            }else {
                clztTv.setText("已处理，已缴款");
            }
            payBtn.setEnabled(false);
        }else if (response.getClzt().equals("m")) {
            clztTv.setText("已处理，缴费中");
            payBtn.setEnabled(false);
        }else if (response.getClzt().equals("f")) {
            clztTv.setText("已处理，缴费失败");
            // A failed payment may be retried on the same terms as the unpaid case above.
            if (IfFkjeBigerThan200AndZnjNoZero()){
                payBtn.setEnabled(false);
                payBtn.setText("请到交警窗口缴费");
            }else {
                payBtn.setEnabled(true);
            }
        }else if (response.getClzt().equals("cf")){
            clztTv.setText("已处理，缴费成功，银行对账失败");
            payBtn.setEnabled(false);
        }
    }

    /**
     * Returns true when online payment must be refused and the user sent to a counter, and false
     * only when every test passes. The order is: amount over 200 or a nonzero late fee; then a
     * decision number starting with "3702"; then a null ylzz4; then a ':' at index above 0 in
     * ylzz4. Example: fkje "150", znj null (read as 0), jdsbh "3716…" and ylzz4 "abc" give indexOf
     * -1, so the result is false and paying is allowed. fkje "200" is not over 200, so it falls
     * through to the later tests.
     */
    private boolean IfFkjeBigerThan200AndZnjNoZero() {
        boolean result = true;
        // A null amount or late fee is parsed as "0", so it passes the first test.
        double jine = Double.parseDouble(response.getFkje()==null?"0":response.getFkje());
        double znj = Double.parseDouble(response.getZnj()==null?"0":response.getZnj());
        if (jine > 200.0 || znj != 0.0){
            result = true;
        }else {
            // substring(0,4) needs jdsbh to be at least four characters long.
            if (response.getJdsbh().substring(0,4).equals("3702")){
                result = true;
            }else {
                if (response.getYlzz4()==null){
                    result =  true;
                }else {
                    int index = response.getYlzz4().indexOf(":");
                    if (index > 0){
                        result = true;
                    }else {
                        result = false;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Each tap reopens the payment popup; the chain itself starts only from its button.
     */
    @Event(R.id.act_weifajiaofei_order_pay_btn)
    private void onClick(View view) {
        initPopuWindow1(view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 matches the startActivityForResult call in zhifubaoPay, and only result code 3002
        // is treated as a successful payment.
        if (requestCode == 3001) {
            if (resultCode == 3002) {

                RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/violationAleadyPaid");
                OrderPayResult orderPayResult = new OrderPayResult();
                // orderNo is still the value generated in zhifubaoPay, which ties this report to
                // the uploaded order.
                orderPayResult.orderNo = orderNo;
                orderPayResult.type = "2";
                Gson gson = new Gson();
                String jsonStr = gson.toJson(orderPayResult);
                LogUtil.d("上传订单支付成功json="+jsonStr);
                requestParams.setBodyContent(jsonStr);
                requestParams.setAsJsonContent(true);
                requestParams.setConnectTimeout(SysConfig.TIME_OUT);
                buildProgressDialog("支付完成，正在处理订单");
                // onFinished runs after success, error or cancel alike, so message 104 always
                // closes the dialog and returns to the list. An error shows no toast.
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        cancelProgressDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only an explicit false shows the toast. A missing key or an invalid
                            // body throws JSONException, which is only printed.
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
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        mHandler.sendEmptyMessage(104);
                    }
                });
            } else {
                Toasters(mApplicationContext, "支付失败");
            }
        }
    }

    /**
     * The popup and its button listener are built once and reused on later taps. Dimming,
     * background and position are applied on every show.
     */
    private void initPopuWindow1(View parent) {
        if (popuWindow1 == null) {
            View contentView1 = LayoutInflater.from(this).inflate(R.layout.pay_select, null);
            Button zhifubaoBtn = (Button) contentView1.findViewById(R.id.pay_select_zhifubao_btn);
            zhifubaoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popuWindow1.dismiss();
                    zhifubaoPay();
                }
            });
            popuWindow1 = new PopupWindow(contentView1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // A fully transparent background is set so that touches outside the popup can dismiss it.
        ColorDrawable cd = new ColorDrawable(0x00C6C6C6);
        popuWindow1.setBackgroundDrawable(cd);
        // dim the activity while the popup is shown
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 40% opacity while the popup is open.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popuWindow1.setOutsideTouchable(true);
        popuWindow1.setFocusable(true);
        popuWindow1.showAtLocation((View) parent.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popuWindow1.update();
        // Setting the listener on every show replaces the previous one. Any dismissal, including
        // the pay button's, restores full opacity.
        popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Runs a three-step chain. First it uploads the order to insertViolationCharge; if the server
     * answers result=true, it requests the encrypted parameter and signature; then it opens
     * ZhifubaoActivity. One progress dialog spans both requests and is closed on each success or
     * error path.
     */
    private void zhifubaoPay() {

        final WangguanRequestParam wangguanParam = new WangguanRequestParam();
        orderNo = SysUtil.generateOrderNo();
        wangguanParam.orderNo = orderNo;
        wangguanParam.notifyUrl = HttpUtil.BASE_IP + "/orderPaySuccess.html";
        // The amount is sent in cents, as a string. Example: "150.5" gives 15050. Math.round
        // absorbs binary error, for instance 0.29 * 100 = 28.999… rounds to 29.
        wangguanParam.orderAmount = "" + Math.round(Double.parseDouble(response.getFkje()) * 100);
        wangguanParam.orderName = "罚没缴费";
        jksj = SysUtil.getTime3();
        wangguanParam.orderDatetime = jksj;
        wangguanParam.payName = User.RealName;
        wangguanParam.payPhone = User.Mobile;
        wangguanParam.redirectUrl=HttpUtil.BASE_IP + "/api/ThirdPay/obtainThirdPayResultSyn";
        wangguanParam.asynchronousUrl=HttpUtil.BASE_IP + "/api/ThirdPay/obtainThirdPayResult";

        final Gson gson = new Gson();
        // The uploaded order carries the violation data plus the new orderNo and the user's mobile
        // number.
        JkOrderModel jkOrderModel = new JkOrderModel();
        jkOrderModel.setData(response);
        jkOrderModel.orderNo = orderNo;
        jkOrderModel.mobile = User.Mobile;
        orderJson = gson.toJson(jkOrderModel);
        LogUtil.d("上传订单信息 json=" + orderJson);

        RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/insertViolationCharge");
        requestParams.setBodyContent(orderJson);
        requestParams.setAsJsonContent(true);
        requestParams.setConnectTimeout(SysConfig.TIME_OUT);
        buildProgressDialog();

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SysLog.logInfo("WeifaJiaofeiOrder", "result=" + result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    boolean b = jsonObject.getBoolean("result");
                    if (b) {
                        // orderJson is reused here and now holds the gateway parameters rather
                        // than the uploaded order.
                        orderJson = gson.toJson(wangguanParam);
                        // Quotes are escaped so the JSON can travel as one string value.
                        // {"orderNo":"A"} becomes {"reqData":"{\"orderNo\":\"A\"}"}.
                        String escapedJson = orderJson.replace("\"", "\\\"");
                        String reqJson = "{\"reqData\":\"" + escapedJson + "\"}";
                        SysLog.logInfo("weifajiaofeiOrder", "reqJson=" + reqJson);
                        RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getEncryptedParamAndSignature");
                        requestParams.setBodyContent(reqJson);
                        requestParams.setAsJsonContent(true);
                        requestParams.setConnectTimeout(SysConfig.TIME_OUT);

                        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                cancelProgressDialog();
                                try {
                                    SysLog.logInfo("WeifaOrder", "result=" + result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getString throws when a key is missing, which lands in the
                                    // catch and its toast.
                                    String encryptedParam = jsonObject.getString("encryptedParam");
                                    String signature = jsonObject.getString("signature");


                                    // The encrypted parameter and signature from the server go
                                    // into the query string of the URL loaded by ZhifubaoActivity.
                                    String url = HttpUtil.host("http://pay.egintra.com:8080") + "/egintraPay-app/init.do?siteCode=YOUR_SITE_CODE&reqData=" + encryptedParam + "&deviceType=2&signature=" + signature + "&charset=utf-8";
                                    Intent intent = new Intent(WeifajiaofeiOrderActivity.this, ZhifubaoActivity.class);
                                    intent.putExtra("url", url);
                                    // The result comes back to onActivityResult under request code
                                    // 3001.
                                    startActivityForResult(intent, 3001);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toasters(mApplicationContext, "获取加密信息失败");
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                cancelProgressDialog();
                                Toasters(mApplicationContext, "获取加密信息失败");
                                SysLog.logInfo("WeifajiaofeiOrder", "获取加密信息,请求失败,ex=" + ex.getMessage());
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    } else {
                        cancelProgressDialog();
                        Toasters(mApplicationContext, "上传订单信息失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                    Toasters(mApplicationContext, "上传订单信息失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                Toasters(mApplicationContext, "上传订单信息失败");
                SysLog.logInfo("WeifajiaofeiOrder", "插入订单信息,请求失败,ex=" + ex.getMessage());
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
     * Shows a progress dialog and, 1500 ms later, posts message 105 carrying the cause.
     */
    private  void showAlertDialog(String dialogStr,final String cause){

        buildProgressDialog(dialogStr);
        Message message=new Message();
        Bundle bundle=new Bundle();
        bundle.putString("cause",cause);
        message.what = 105;
        message.setData(bundle);
        mHandler.sendMessageDelayed(message,3*500);
    }

    /**
     * Asks for confirmation first. Confirming posts message 105 at once with the cause, and
     * cancelling only closes the dialog.
     */
    private  void showAlertDialog2(String dialogStr,final String cause){

        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setMessage(dialogStr);
        builder1.setTitle("提示");
        builder1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Message message=new Message();
                Bundle bundle=new Bundle();
                bundle.putString("cause",cause);
                message.what = 105;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        });

        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Created while the activity is constructed, so it uses the main thread's looper, and its
     * cases may touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    queryNum+=1;
                    break;
                case 102:
                    dealNum+=1;
                    break;

                // CLEAR_TOP together with SINGLE_TOP finishes every activity above an existing
                // list instance, this one included. That instance receives the intent in
                // onNewIntent instead of being recreated.
                case 104:
                    cancelProgressDialog();
                    Intent intent2=new Intent(mContext,WeifaJiaofeiListActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                    break;
                // Builds a report of a failed payment from the violation, the order and the user
                // for JingminHudongActivity. The report includes jksj and orderNo, which are null
                // if no payment was started.
                case 105:
                    String cause=msg.getData().getString("cause");
                    Map<String ,  String> map = new HashMap<>();
                    map.put("来源","缴纳罚款");
                    map.put("失败原因",cause);
                    map.put("违法时间",response.getWfsj());
                    map.put("违法地点",response.getWfdz());
                    map.put("违法车辆",response.getHphm());
                    map.put("所有人",response.getJdcsyr());
                    map.put("当事人",response.getDsr());
                    map.put("详细违法行为",SysConfig.weifaXwMc.get(response.getWfxw()));
                    map.put("记分",SysConfig.weifaJifen.get(response.getWfxw()));
                    map.put("决定书编号",response.getJdsbh());
                    map.put("缴款时间",jksj);
                    map.put("缴款订单号",orderNo);
                    map.put("缴款金额",response.getFkje());
                    // A missing late fee is reported as "0", matching how the online-payment check
                    // treats it.
                    map.put("滞纳金",response.getZnj()!=null?response.getZnj():"0");
                    map.put("缴款人",User.RealName);
                    map.put("手机号",User.Mobile);
                    Intent intent3=new Intent(mContext,JingminHudongActivity.class);
                    // map.toString() gives "{k1=v1, k2=v2}", and the replace puts each entry on
                    // its own line. HashMap iteration order is unspecified, so the line order is
                    // not fixed.
                    String value = map.toString().replace(",", ",\n");
                    intent3.putExtra("content",value);
                    // The decision number is passed separately as xh, alongside the text report.
                    intent3.putExtra("xh",response.getJdsbh());
                    startActivity(intent3);
                    break;

            }
        }
    };
}
