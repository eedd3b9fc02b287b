/*
 * Lets the user pick one of their own vehicles and then fetches that vehicle's violation records.
 * onCreate binds an empty list to the ListView and calls sendHttp, which posts request code 4001
 * with User.IDNO and fills forms and showedJdcInfos in step. A tap starts two requests in a chain.
 * queryMyDealingWeifa first builds dealingXhMap from a second service. Its onFinished then calls
 * httpPostMethodToPoliceQueryViolations, which merges that map into the returned records and hands
 * them to WeifaQueryListActivity as a sticky CarWeifasEvent.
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
import com.example.binzhoutraffic.event.CarWeifasEvent;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.CarWeifaModel;
import com.example.binzhoutraffic.model.CarWeifaResponseModel;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.model.MonitorForm;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.GetJdcInfo;
import com.example.binzhoutraffic.request.QueryMyDealingWeifaResponse;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * @description: 车辆违法信息查询——选择车辆
 */
@ContentView(R.layout.act_weifaquery_carselect)
public class WeifaQueryCarSelectActivity extends BaseBackActivity {

    /**
     * Display rows, kept index-aligned with showedJdcInfos so that a ListView position selects the
     * matching vehicle record.
     */
    private List<MonitorForm> forms;
    private MonitorFormAdapter adapter;
    private Context mContext;
    /**
     * Full decoded reply of the vehicle query, including any records later filtered out of the
     * list.
     */
    private GetJdcInfoResponse[] getJdcInfoResponses;
    @ViewInject(R.id.act_weifaquery_carselect_cars_lv)
    private ListView carsLv;

    /**
     * Maps each xh from the in-progress query to its status. It stays null until that query
     * succeeds with contents, and while it is null the merge step leaves every clzt untouched.
     */
    private HashMap<String, String> dealingXhMap;
    private List<GetJdcInfoResponse> showedJdcInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous callbacks can reach the activity, since inside them this refers to
        // the callback.
        mContext = this;
        setTitle(R.id.top_title_tv, "车辆选择");
        setBack(R.id.top_title_back);
        forms = new ArrayList<>();
        showedJdcInfos = new ArrayList<>();
        adapter = new MonitorFormAdapter(mContext, forms);
        carsLv.setAdapter(adapter);
        sendHttp();
    }

    /**
     * 获取机动车信息
     */
    private void sendHttp() {
        // Without an ID number there is nothing to query, so only a toast is shown and the list
        // stays empty.
        if (User.IDNO.isEmpty()) {
            Toast.makeText(mContext, "请先绑定用户身份证号", Toast.LENGTH_SHORT).show();
        } else {
            AllRequestModel allRequest = new AllRequestModel();
            allRequest.code = "4001";
            GetJdcInfo getJdcInfo = new GetJdcInfo();
            SysLog.logInfo("MonitorCars", "身份证号码=" + User.IDNO);
            getJdcInfo.sfzmhm = User.IDNO;

            Gson gson = new Gson();
            // The request JSON is passed through SysUtil.jiami before sending, and the reply's
            // data is passed back through SysUtil.jiemi.
            allRequest.data = SysUtil.jiami(gson.toJson(getJdcInfo));

            // The dialog opened here is closed in onSuccess or onError.
            buildProgressDialog();
            x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {
                @Override
                public void onCancelled(CancelledException cancelledException) {

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    cancelProgressDialog();
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(AllResponseMode allResponseMode) {
                    cancelProgressDialog();
                    Gson gson = new Gson();
                    // Only code "200" carries data; any other code shows the no-information toast
                    // and leaves the list as it is.
                    if (allResponseMode.getCode().equals("200")) {
                        String decodedResult = SysUtil.jiemi(allResponseMode.getData());
                        getJdcInfoResponses = gson.fromJson(decodedResult, GetJdcInfoResponse[].class);
                        if (getJdcInfoResponses.length > 0) {
                            for (GetJdcInfoResponse info : getJdcInfoResponses) {
                                // Vehicles whose zt contains "B" or "E" are skipped, so forms and
                                // showedJdcInfos can hold fewer entries than getJdcInfoResponses.
                                if (!info.getZt().contains("B") && !info.getZt().contains("E")) {  //过滤车辆状态包含B、E的车辆
                                    // PlateIdList and PlateTypesList are read as parallel arrays.
                                    // If hpzl is found at index i, PlateTypesList[i] is displayed;
                                    // if indexOf returns -1, the raw hpzl is shown instead.
                                    int plateIndex = java.util.Arrays.asList(SysConfig.PlateIdList).indexOf(info.getHpzl());
                                    MonitorForm form = new MonitorForm(plateIndex >= 0 ? SysConfig.PlateTypesList[plateIndex] : info.getHpzl(), info.getHphm(), info.getFzjg(), info.getSyr(), "本人机动车");
                                    forms.add(form);
                                    // Added in the same step as its form, so ListView position N
                                    // is showedJdcInfos.get(N).
                                    showedJdcInfos.add(info);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Reached when the code is 200 but the array is empty.
                            Toast.makeText(mContext, "无当前机动车相关信息\n请确认用户身份证信息是否正确", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "无机动车相关信息\n请确认用户身份证信息是否正确", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.act_weifaquery_carselect_cars_lv)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetJdcInfoResponse response = showedJdcInfos.get(position);
        // Sends only the last six characters of clsbdh, so "ABC1234567" becomes "234567". A clsbdh
        // shorter than six characters makes substring throw.
        queryMyDealingWeifa(response.getHpzl(), response.getHphm(), response.getClsbdh().substring(response.getClsbdh().length()-6,response.getClsbdh().length()));
    }

    /**
     * 查询我正在处理的违法
     */
    private void queryMyDealingWeifa(final String hpzl, final String hphm, final String clsbdh) {
        RequestParams p = new RequestParams(HttpUtil.host("http://203.0.113.1:9033") + "/api/ThirdPay/getViolationPaidList");
        // The body carries only the plate: a fixed prefix character followed by hphm, built as a
        // JSON string by hand.
        p.setBodyContent("{\"plateNo\":"+"\"鲁"+ hphm+"\"}");
        p.setAsJsonContent(true);
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged; onFinished still runs, so the violation query goes
                // ahead without a fresh status map.
                LogUtil.d("查询我的违法失败，cause="+ex.getMessage());
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after onSuccess, onError or onCancelled, so the
                // violation query always follows this one. After a success, dealingXhMap is
                // already filled when it runs.
                httpPostMethodToPoliceQueryViolations(hpzl, hphm, clsbdh);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("查询处理中的违法="+result);
                Gson gson = new Gson();
                QueryMyDealingWeifaResponse response = gson.fromJson(result, QueryMyDealingWeifaResponse.class);
                // The map is replaced only when result is true and contents is non-null; otherwise
                // dealingXhMap keeps its previous value, which is null on the first query.
                if (response.result && response.contents!=null) {
                    dealingXhMap = new HashMap<>();
                    for (QueryMyDealingWeifaResponse.MyDealingWeifa myDealingWeifa : response.contents) {
                        // If an xh repeats, the status of its last occurrence wins.
                        dealingXhMap.put(myDealingWeifa.xh, myDealingWeifa.status);
                    }
                }
            }
        });
    }

    /**
     * 提交车辆信息，查询车辆违法-POST请求
     * PlateType--车牌种类，PlateNum--车牌号码
     */
    private void httpPostMethodToPoliceQueryViolations(String PlateType, String PlateNum, String clsbdh) {
        RequestParams p = new RequestParams(HttpUtil.host("http://203.0.113.1:9000") + "/CarRun.svc/NewInterfaceGetData");
        // Only the connect timeout is taken from SysConfig.TIME_OUT.
        p.setConnectTimeout(SysConfig.TIME_OUT);

        //3.使用xutils向指定服务器发送josn格式数据并请求解析
        CarWeifaModel carWeifaModel = new CarWeifaModel();
        carWeifaModel.hpzl = PlateType;   //号牌种类
        carWeifaModel.hphm = PlateNum;
        carWeifaModel.clsbdh = clsbdh; //车辆识别代号后6位

        Gson gson = new Gson();

        LogUtil.d(gson.toJson(carWeifaModel));     //只是将对象转化为JSON格式的字符串

        // The jiami output is spliced into the string without JSON escaping, so it is sent exactly
        // as returned.
        String tempStr = "{\"code\"" + ":" + "\"" + "4003" + "\"" + "," + "\"data\"" + ":" + "\"" + SysUtil.jiami(gson.toJson(carWeifaModel)) + "\"" + "}";  //接口要求，车辆违法请求对象名要用双引号引起来

        LogUtil.d(tempStr);
        //4.设置要发送到服务器的json格式的字符串
        p.setBodyContent(tempStr);

        //5.强制设置请求体类型为json
        p.setAsJsonContent(true);

        // Closed in onSuccess or onError.
        buildProgressDialog();
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cancelledException) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(mContext, "查询车辆违法请求失败", Toast.LENGTH_SHORT).show();
                cancelProgressDialog();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String responseBody) {
                Gson gson = new Gson();
                AllResponseMode result = gson.fromJson(responseBody, AllResponseMode.class);
                cancelProgressDialog();
                LogUtil.d("result= " + result);
                // A non-200 code shows a toast and the user stays on this screen.
                if (result.getCode().equals("200")) {
                    String decodedResult = SysUtil.jiemi(result.getData());
                    SysLog.logInfo("WeifaQueryCarSelect", decodedResult);
                    CarWeifaResponseModel[] carWeifas = gson.fromJson(decodedResult, CarWeifaResponseModel[].class);
                    // Without a status map the records are passed on unchanged.
                    if (dealingXhMap!=null){
                        for (CarWeifaResponseModel carWeifa : carWeifas) {
                            // The overlay applies when clzt is null or "T", clbj and jkbj are both
                            // "0", and xh is in the map. Status "2" sets clzt to "M", status "4"
                            // sets "CF", and any other status or clzt leaves it unchanged.
                            // Example: clzt "T" with map status "4" becomes "CF".
                            if (carWeifa.clzt==null) {
                                if (carWeifa.clbj.equals("0") && carWeifa.jkbj.equals("0") && dealingXhMap.containsKey(carWeifa.xh)) {
                                    if (dealingXhMap.get(carWeifa.xh).equals("2")) {
                                        carWeifa.clzt = "M";
                                    }
                                    if (dealingXhMap.get(carWeifa.xh).equals("4")) {
                                        carWeifa.clzt = "CF";
                                    }
                                }
                            }else {
                                if (carWeifa.clzt.equals("T") && carWeifa.clbj.equals("0") && carWeifa.jkbj.equals("0") && dealingXhMap.containsKey(carWeifa.xh)) {  //状态为T时用处理中的违法状态覆盖
                                    if (dealingXhMap.get(carWeifa.xh).equals("2")) {
                                        carWeifa.clzt = "M";
                                    }
                                    if (dealingXhMap.get(carWeifa.xh).equals("4")) {
                                        carWeifa.clzt = "CF";
                                    }
                                }
                            }
                        }
                    }
                    // Posted sticky before the list screen starts, because WeifaQueryListActivity
                    // reads it with getStickyEvent in onCreate rather than subscribing.
                    EventBus.getDefault().postSticky(new CarWeifasEvent(carWeifas));
                    Intent intent = new Intent(mContext, WeifaQueryListActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(mContext, "请查看输入信息是否正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
