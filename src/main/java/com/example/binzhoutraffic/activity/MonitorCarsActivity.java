/*
 * Lists the signed-in user's motor vehicles so one can be picked for the monitoring flow. On start
 * it runs three network calls in a chain: the search switch, then the pay switch, then the vehicle
 * lookup. Each call is started only from the previous call's callback, so the list fills only when
 * neither switch reports "off". Each kept vehicle is added to two lists at once, forms for display
 * and showedJdcInfos for the raw record, so a row position indexes both. Tapping a row posts that
 * raw record as a sticky EventBus event and opens MonitorCautionActivity.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.MonitorFormAdapter;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.model.MonitorForm;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.GetJdcInfo;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.activity_monitor_cars)
public class MonitorCarsActivity extends BaseBackActivity {
    @ViewInject(R.id.act_monitor_cars_lv_car_form)
    private ListView lv_car_form;
    /**
     * Wraps forms directly, so rows added to forms appear only after notifyDataSetChanged is
     * called.
     */
    private MonitorFormAdapter adapter;
    /**
     * Kept in step with showedJdcInfos: entry i here is the display form of entry i there.
     */
    private List<MonitorForm> forms;
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * Holds the whole decoded reply, including entries that the zt filter leaves out of the list.
     */
    private GetJdcInfoResponse[] getJdcInfoResponses;
    /**
     * Only the records that passed the zt filter, in list order; onItemClick reads it by row
     * position.
     */
    private List<GetJdcInfoResponse> showedJdcInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "机动车选择");
        // Created before the network chain starts, because sendHttp's callback appends to it.
        showedJdcInfos = new ArrayList<>();
        // Must run before queryIsQueryEnabled, since the final callback in the chain adds to forms
        // and notifies the adapter.
        initData();
        //查询是否可查询
        queryIsQueryEnabled();
    }

    private void initData() {
        forms = new ArrayList<>();
        adapter = new MonitorFormAdapter(mContext, forms);
        lv_car_form.setAdapter(adapter);
    }

    /**
     * Both IDNO and PaperNo must be non-empty, otherwise a toast is shown and nothing is sent,
     * even though only IDNO goes into this request. The body is request code "4001" with the ID
     * number, turned into JSON by Gson and passed through SysUtil.jiami.
     */
    private void sendHttp() {
        if (User.IDNO.isEmpty() || User.PaperNo.isEmpty()) {
            Toast.makeText(mContext, "请先绑定用户身份证号和驾驶证档案编号", Toast.LENGTH_SHORT).show();
            return;
        }
        AllRequestModel allRequest = new AllRequestModel();
        allRequest.code = "4001";
        GetJdcInfo getJdcInfo = new GetJdcInfo();
        SysLog.logInfo("MonitorCars", "身份证号码=" + User.IDNO);
        getJdcInfo.sfzmhm = User.IDNO;
        Gson gson = new Gson();
        allRequest.data = SysUtil.jiami(gson.toJson(getJdcInfo));
        allRequest.setConnectTimeout(SysConfig.TIME_OUT);
        allRequest.setReadTimeout(SysConfig.TIME_OUT);
        // Opens its own progress dialog; onSuccess and onError both close it.
        buildProgressDialog();
        x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {
            @Override
            public void onSuccess(AllResponseMode result) {
                cancelProgressDialog();
                Gson gson = new Gson();
                // Only code "200" is read. Any other code leaves the list empty and shows a toast.
                if (result.getCode().equals("200")) {
                    String json = SysUtil.jiemi(result.getData());
                    // The data field goes through SysUtil.jiemi and is then parsed as an array of
                    // records.
                    getJdcInfoResponses = gson.fromJson(json, GetJdcInfoResponse[].class);
                    if (getJdcInfoResponses.length > 0) {
                        for (GetJdcInfoResponse getJdcInfoResponse : getJdcInfoResponses) {
                            // Records whose zt contains "B" or "E" are skipped. For example, zt
                            // "A" is shown and "AB" is not. If every record is skipped, the list
                            // stays empty and no toast is shown.
                            if (!getJdcInfoResponse.getZt().contains("B") && !getJdcInfoResponse.getZt().contains("E")) {
                                // hpzl is looked up in SysConfig.PlateIdList, and the label at the
                                // same index is shown. For example, "02" is 小型汽车. A code not in
                                // the list is shown as the code itself.
                                int plateIndex = java.util.Arrays.asList(SysConfig.PlateIdList).indexOf(getJdcInfoResponse.getHpzl());
                                MonitorForm form = new MonitorForm(plateIndex >= 0 ? SysConfig.PlateTypesList[plateIndex] : getJdcInfoResponse.getHpzl(), getJdcInfoResponse.getHphm(), getJdcInfoResponse.getFzjg(), getJdcInfoResponse.getSyr(), "本人机动车");
                                forms.add(form);
                                // Added right after its form so the two lists keep the same
                                // positions.
                                showedJdcInfos.add(getJdcInfoResponse);
                            }
                        }
                        // Called once after the loop rather than once per added row.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "无当前机动车相关信息\n请确认用户身份证信息是否正确", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "无机动车相关信息\n请确认用户身份证信息是否正确", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                // On a network failure the list stays empty and nothing is retried.
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(value = R.id.act_monitor_cars_lv_car_form, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position can be used directly here because forms and showedJdcInfos are filled
        // in parallel.
        GetJdcInfoResponse getJdcInfoResponse = showedJdcInfos.get(position);
        // A sticky post keeps the record stored in the bus, so a subscriber that registers after
        // the next screen starts still receives it.
        EventBus.getDefault().postSticky(getJdcInfoResponse);
        Intent intent = new Intent(mContext, MonitorCautionActivity.class);
        startActivity(intent);
    }

    /**
     * 查询是否可查询
     */
    private void queryIsQueryEnabled() {
        // Posts {"type":"search"} as a JSON body. Only a reply with result true and code "off"
        // stops the chain; any other reply, a parse error or a network error moves on to
        // queryIsPayEnabled.
        RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getAnChangInterfaceSwitch");
        String message = "{\"type\":\"search\"}";
        requestParams.setBodyContent(message);
        requestParams.setAsJsonContent(true);
        // This dialog is closed here only when the switch is "off". In every other case it stays
        // open until queryIsPayEnabled's callback closes it.
        buildProgressDialog();
        requestParams.setConnectTimeout(SysConfig.TIME_OUT);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SysLog.logInfo("WeifaJiaofeiOrder", "result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean mresult = jsonObject.getBoolean("result");
                    if (mresult) {
                        String queryState = jsonObject.getString("code");
                        // For example, {"result":true,"code":"off"} stops with a toast, while
                        // {"result":true,"code":"on"} or {"result":false} go on. The comparison is
                        // case-sensitive.
                        if (queryState.equals("off")) {
                            cancelProgressDialog();
                            Toasters(mApplicationContext, "系统正在升级，不能进行违法查询");
                        } else {
                            //查询是否可缴费
                            queryIsPayEnabled();
                        }
                    } else {//如果查询失败也当作可查询处理
                        //查询是否可缴费
                        queryIsPayEnabled();
                    }
                } catch (JSONException e) {
                    // A reply without a boolean "result", or with a missing "code" when result is
                    // true, is treated like a failed request and moves on to the pay-switch check.
                    e.printStackTrace();
                    queryIsPayEnabled();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //如果查询失败也当作可查询处理
                queryIsPayEnabled();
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
     * 查询是否可缴费
     */
    private void queryIsPayEnabled() {
        // Uses the same endpoint as queryIsQueryEnabled with type "pay", under the same rules:
        // only result true with code "off" stops before the vehicle lookup.
        RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getAnChangInterfaceSwitch");
        String message = "{\"type\":\"pay\"}";
        requestParams.setBodyContent(message);
        requestParams.setAsJsonContent(true);
        requestParams.setConnectTimeout(SysConfig.TIME_OUT);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Closes the dialog opened in queryIsQueryEnabled before deciding, because
                // sendHttp opens its own.
                cancelProgressDialog();
                SysLog.logInfo("WeifaJiaofeiOrder", "result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean mresult = jsonObject.getBoolean("result");
                    if (mresult) {
                        String queryState = jsonObject.getString("code");
                        if (queryState.equals("off")) {
                            // Stopping here leaves the vehicle list empty, since sendHttp is never
                            // called.
                            Toasters(mApplicationContext, "系统正在升级，不能进行违法处理");
                        } else {
                            sendHttp();
                        }
                    } else {//如果查询失败也当作可缴费处理
                        sendHttp();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //如果查询失败也当作可缴费处理
                    sendHttp();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                //如果查询失败也当作可缴费处理
                sendHttp();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
