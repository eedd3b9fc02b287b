/*
 * Looks up a vehicle's traffic violations from a plate type chosen in a spinner, a plate number
 * and a six-character identification code, using a chain of requests. A regular query first checks
 * the vehicle with an encrypted code-4001 request. User type "3" instead fetches the vehicle
 * record from a GET endpoint and takes its fields. Both paths then load the plate's in-progress
 * payments into dealingXhMap and fetch the encrypted code-4003 violation list, which is marked
 * from that map, posted as a sticky CarWeifasEvent and shown by WeifaQueryListActivity. PlateNum,
 * PlateType and clsbdh are shared by every step, and a switch request made at startup can disable
 * the query buttons.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.event.CarWeifasEvent;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.CarWeifaModel;
import com.example.binzhoutraffic.model.CarWeifaResponseModel;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.model.ResultModel;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.GetJdcInfo;
import com.example.binzhoutraffic.request.QueryMyDealingWeifaResponse;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 交通违法查询
 *
 */
@ContentView(R.layout.act_weifaquery)
public class WeifaQueryActivity extends BaseBackActivity {

    /**
     * The selected index picks the plate type; SpinnerSelectedListener copies the matching code
     * into PlateType.
     */
    @ViewInject(R.id.act_weifaquery_haopai_spi)
    private Spinner act_biantuoweifa_haopai_spi;

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    // 车牌种类
    private ArrayAdapter<String> mAdapter;

    @ViewInject(R.id.act_weifaquery_haoma_edt)
    private EditText haomaEdt;

    @ViewInject(R.id.act_weifaquery_daihao_edt)
    private EditText daihaoEdt;

    @ViewInject(R.id.act_weifaquery_check_btn)
    private Button queryBtn;

    @ViewInject(R.id.act_weifaquery_historymap_tv)
    private TextView historyWeifaMap;

    @ViewInject(R.id.act_weifaquery_myweifa_btn)
    private Button myWeifaBtn;

    @ViewInject(R.id.act_weifaquery_dianzijiankong_btn)
    private Button jiankongchuliBtn;

    /**
     * Hidden for user type "3", whose query sends no identification code.
     */
    @ViewInject(R.id.act_weifaquery_cldh_ll)
    private LinearLayout cldhLinearLayout;

    /**
     * Set to the activity in onCreate and used as the source of the Intents this screen starts.
     */
    private Context mContext;

    // 车牌号码
    private String PlateNum = "";
    // 车牌类型
    private String PlateType = "02";
    //车辆识别代号
    private String clsbdh = "";

    // 我的交易中的违法序号及其状态
    private HashMap<String, String> dealingXhMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        titleTv.setText("违法查询");
        setBack(R.id.top_title_back);
        // Button and layout changes apply only when logged in: user type "2" gains the monitoring
        // and my-violations buttons, and type "3" loses the identification-code row and gets the
        // officer query.
        if (SysConfig.isLogin) {
            if (User.UserType.equals("2")) {
                jiankongchuliBtn.setVisibility(View.VISIBLE);
                myWeifaBtn.setVisibility(View.VISIBLE);
            }
            if (User.UserType.equals("3")){
                cldhLinearLayout.setVisibility(View.GONE);
                queryBtn.setText("交警查询");
            }
        }
        initData();
        // Runs asynchronously, so the buttons stay enabled until its reply arrives, and only an
        // "off" reply disables them.
        queryIsQueryEnabled();
    }

    @Event(value = {R.id.act_weifaquery_check_btn,
            R.id.act_weifaquery_myweifa_btn,
            R.id.act_weifaquery_dianzijiankong_btn,
            R.id.act_weifaquery_historymap_tv})
    private void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.act_weifaquery_check_btn:// 我要查询
                // The transformation method only changes how the text is displayed, so the stored
                // text is upper-cased here; typing "a1234" gives PlateNum "MA1234".
                PlateNum = "M" + haomaEdt.getText().toString().toUpperCase();
                clsbdh = daihaoEdt.getText().toString().toUpperCase();
                // 号码未填写时只剩前缀 "M"
                if (PlateNum.equals("M") || PlateNum.length() < 0) {
                    Toasters(this, "请填写正确的车牌号码");
                    return;
                }else if(User.UserType.equals("3")){// 交警查询
                    minjingCheckCarInfo();
                    return;
                }else{
                    // Other users must give exactly six characters, such as "123456"; an empty or
                    // five-character entry stops here with a toast.
                    if (clsbdh.equals("") || clsbdh.length() != 6) {
                        Toasters(this, "请填写正确的车牌识别代号");
                        return;
                    }
                    checkCarInfo();
                }



                break;
            case R.id.act_weifaquery_myweifa_btn://我的违法
                intent = new Intent(mContext, WeifaQueryCarSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.act_weifaquery_dianzijiankong_btn:
                intent = new Intent(mContext, MonitorCarsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Binds the plate type names to the spinner; PlateIdList must use the same indexes as
     * PlateTypesList, because the listener maps a position in one list to a code in the other.
     * Both edit texts display in capitals.
     */
    private void initData() {
        // 将可选内容与ArrayAdapter连接起来
        mAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, SysConfig.PlateTypesList);
        // 设置下拉列表的风格
        mAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将adapter添加到spinner中
        act_biantuoweifa_haopai_spi.setAdapter(mAdapter);

        // 添加事件Spinner事件监听
        act_biantuoweifa_haopai_spi
                .setOnItemSelectedListener(new SpinnerSelectedListener());

        // 设置默认值
        act_biantuoweifa_haopai_spi.setSelection(1);

        // 强制字母大写
        haomaEdt.setTransformationMethod(new AllCapTransformationMethod());

        // 强制字母大写
        daihaoEdt.setTransformationMethod(new AllCapTransformationMethod());
    }

    /**
     * Checks that the typed vehicle exists before violations are fetched. GetJdcInfo is serialized
     * with Gson, encrypted by SysUtil.jiami and sent as request code 4001; the reply's data is
     * decrypted with SysUtil.jiemi and parsed as an array. A non-empty array continues to
     * queryMyDealingWeifa with the dialog still open. An empty array, a non-200 code or a network
     * error closes the dialog and shows a toast.
     */
    private void checkCarInfo() {

        AllRequestModel allRequest = new AllRequestModel();
        allRequest.code = "4001";

        GetJdcInfo getJdcInfo = new GetJdcInfo();
        getJdcInfo.hphm = PlateNum;
        getJdcInfo.clsbdh = clsbdh;
        getJdcInfo.hpzl = PlateType;
        Gson gson = new Gson();

        allRequest.data = SysUtil.jiami(gson.toJson(getJdcInfo));
        LogUtil.d(allRequest.data);
        allRequest.setConnectTimeout(SysConfig.TIME_OUT);
        allRequest.setReadTimeout(SysConfig.TIME_OUT);

        // The dialog opened here stays up across the following requests and is closed by whichever
        // step ends the chain.
        buildProgressDialog();

        x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {
            @Override
            public void onSuccess(AllResponseMode result) {

                Gson gson = new Gson();

                if (result.getCode().equals("200")) {
                    String str = SysUtil.jiemi(result.getData());
                    LogUtil.d(str);
                    GetJdcInfoResponse[] getJdcInfoResponses = gson.fromJson(str, GetJdcInfoResponse[].class);

                    if (getJdcInfoResponses.length > 0) {
                        queryMyDealingWeifa();
                    } else {
                        cancelProgressDialog();
                        Toast.makeText(mApplicationContext, "请确认机动车信息是否填写正确", Toast.LENGTH_LONG).show();
                    }
                } else {
                    cancelProgressDialog();
                    Toast.makeText(mApplicationContext, "请确认机动车信息是否填写正确", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                Toast.makeText(mApplicationContext, "检索车辆信息失败", Toast.LENGTH_SHORT).show();
            }

            // A cancelled request neither closes the dialog nor continues the chain.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 交警查询车辆信息
    private void minjingCheckCarInfo() {

        // The officer lookup needs no identification code: the GET carries only the plate type and
        // number. The first returned record's hpzl, hphm and clsbdh replace the entered values, so
        // the later requests use the server's values.
        buildProgressDialog();

        RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/minjingQuery/getCarInfo");
        requestParams.addParameter("hpzl", PlateType);
        requestParams.addParameter("hphm", PlateNum);
        requestParams.setConnectTimeout(SysConfig.TIME_OUT);
        requestParams.setReadTimeout(SysConfig.TIME_OUT);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ResultModel resultModel = gson.fromJson(result, ResultModel.class);
                if (resultModel.isSuc){
                    // resultObj is cast to String, so the server must send the vehicle list as a
                    // JSON string inside the wrapper, which is then parsed a second time.
                    GetJdcInfoResponse[] getJdcInfoResponses = gson.fromJson((String) resultModel.resultObj, GetJdcInfoResponse[].class);
                    if (getJdcInfoResponses.length > 0) {
                        PlateType = getJdcInfoResponses[0].getHpzl();
                        PlateNum = getJdcInfoResponses[0].getHphm();
                        clsbdh = getJdcInfoResponses[0].getClsbdh();
                        queryMyDealingWeifa();
                    }else {
                        cancelProgressDialog();
                        Toast.makeText(mApplicationContext, "请确认机动车信息是否填写正确", Toast.LENGTH_LONG).show();
                    }
                }else {
                    cancelProgressDialog();
                    Toasters(mApplicationContext,"查询失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                Toasters(mApplicationContext, "请求失败，请重试");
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
     * Collects the plate's violations that are already in a third-party payment flow, keyed by the
     * violation serial number xh with its status as the value. The body prefixes PlateNum with 鲁,
     * so "MA1234" is sent as "鲁MA1234". The map is replaced only when result is true and contents
     * is non-null.
     */
    private void queryMyDealingWeifa() {
        RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getViolationPaidList");
        requestParams.setBodyContent("{\"plateNo\":\"鲁" + PlateNum + "\"}");
        requestParams.setAsJsonContent(true);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                LogUtil.d(result);
                QueryMyDealingWeifaResponse response = gson.fromJson(result, QueryMyDealingWeifaResponse.class);
                if (response.result) {
                    if (response.contents != null) {
                        // A fresh map is built for each such reply; if an xh appears twice, the
                        // status of the later item wins.
                        dealingXhMap = new HashMap<>();

                        for (QueryMyDealingWeifaResponse.MyDealingWeifa item : response.contents) {
                            dealingXhMap.put(item.xh, item.status);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure here is only logged, and the violation query still runs from
                // onFinished.
                LogUtil.d("查询我的违法失败，cause=" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after either success or error, so the violation list is
                // fetched whether or not the dealing list loaded.
                queryCarViolations();
            }
        });
    }

    /**
     * Fetches the violations with request code 4003, using the same plate type, number and code,
     * encrypted as in checkCarInfo. On a 200 reply it closes the dialog, decrypts and parses the
     * array, and marks entries found in dealingXhMap. It then posts the array as a sticky event
     * and opens the list screen.
     */
    private void queryCarViolations() {

        AllRequestModel allRequestModel = new AllRequestModel();
        allRequestModel.code = "4003";
        allRequestModel.setConnectTimeout(15 * 1000);
        CarWeifaModel carWeifaModel = new CarWeifaModel();
        carWeifaModel.hpzl = PlateType;
        carWeifaModel.hphm = PlateNum;
        carWeifaModel.clsbdh = clsbdh;

        Gson gson = new Gson();
        LogUtil.d(gson.toJson(carWeifaModel));
        LogUtil.d(SysUtil.jiami(gson.toJson(carWeifaModel)));
        allRequestModel.data = SysUtil.jiami(gson.toJson(carWeifaModel));
        // These calls replace the 15-second connect timeout set above with SysConfig.TIME_OUT.
        allRequestModel.setConnectTimeout(SysConfig.TIME_OUT);
        allRequestModel.setReadTimeout(SysConfig.TIME_OUT);

        x.http().post(allRequestModel, new Callback.CommonCallback<AllResponseMode>() {
            @Override
            public void onSuccess(AllResponseMode result) {
                cancelProgressDialog();
                LogUtil.d("result= " + result);

                Gson gson = new Gson();

                if (result.getCode().equals("200")) {
                    String str = SysUtil.jiemi(result.getData());
                    SysLog.logInfo("WeifaQueryActivity", str);
                    CarWeifaResponseModel[] carWeifaArray = gson.fromJson(str, CarWeifaResponseModel[].class);
                    // Marking is skipped when no dealing list has been stored.
                    if (dealingXhMap != null) {
                        // 在列表中对在办理的违法进行标记
                        for (CarWeifaResponseModel carWeifaResponseModel : carWeifaArray) {
                            // An entry is relabeled only if clzt is null or "T", clbj and jkbj are
                            // both "0", and dealingXhMap holds its xh with status "2" or "4"; any
                            // other status leaves clzt unchanged. For example, clzt null, clbj
                            // "0", jkbj "0" and map status "4" ends as "CF".
                            if (carWeifaResponseModel.clzt == null) {// 可以被处理
                                if (carWeifaResponseModel.clbj.equals("0") &&
                                        (carWeifaResponseModel.jkbj.equals("0"))) {// 未处理

                                    if (dealingXhMap.containsKey(carWeifaResponseModel.xh)) {
                                        if (dealingXhMap.get(carWeifaResponseModel.xh).equals("2")) {
                                            carWeifaResponseModel.clzt = "M";// 正在预约
                                        }
                                        if (dealingXhMap.get(carWeifaResponseModel.xh).equals("4")) {
                                            carWeifaResponseModel.clzt = "CF";// 正在缴费
                                        }
                                    }
                                }
                            } else {
                                // Applies the same rule as the null branch to entries whose clzt
                                // is already "T"; any other clzt is left untouched.
                                if (carWeifaResponseModel.clzt.equals("T")) {// 可以被处理
                                    if (carWeifaResponseModel.clbj.equals("0") &&
                                            (carWeifaResponseModel.jkbj.equals("0"))) {// 未处理

                                        if (dealingXhMap.containsKey(carWeifaResponseModel.xh)) {
                                            if (dealingXhMap.get(carWeifaResponseModel.xh).equals("2")) {
                                                carWeifaResponseModel.clzt = "M";// 正在预约
                                            }
                                            if (dealingXhMap.get(carWeifaResponseModel.xh).equals("4")) {
                                                carWeifaResponseModel.clzt = "CF";// 正在缴费
                                            }

                                        }
                                    }
                                }
                            }

                        }
                    }

                    CarWeifasEvent carWeifasEvent = new CarWeifasEvent(carWeifaArray);
                    // EventBus keeps a sticky event after posting, so WeifaQueryListActivity,
                    // which starts next, receives it when it registers.
                    EventBus.getDefault().postSticky(carWeifasEvent);
                    startActivity(new Intent(mContext, WeifaQueryListActivity.class));
                } else {
                    // The dialog was already closed at the start of onSuccess, so only the toast
                    // is needed here.
                    Toast.makeText(WeifaQueryActivity.this, "请查看输入信息是否正确", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mApplicationContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                // A network failure ends the chain, so the dialog opened by the earlier check step
                // is closed here.
                cancelProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 选着车牌类型
    private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // Position pos maps to the code at the same index in PlateIdList, so the initial
            // setSelection(1) stores PlateIdList[1] here and replaces the "02" default.
            PlateType = SysConfig.PlateIdList[pos];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    // 是否能进行查询
    private void queryIsQueryEnabled() {
        // Asks the server whether searching is switched on. Only a reply with result true and code
        // "off" disables the query, my-violations and monitoring buttons. Any other reply, a JSON
        // error or a network failure leaves them enabled.
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getAnChangInterfaceSwitch");
        params.setBodyContent("{\"type\":\"search\"}");
        params.setAsJsonContent(true);
        // This dialog is closed in both onSuccess and onError, before the reply is examined.
        buildProgressDialog();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                SysLog.logInfo("WeifaJiaofeiOrder", "result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuccess = jsonObject.getBoolean("result");
                    if (isSuccess) {
                        if (jsonObject.getString("code").equals("off")) {
                            queryBtn.setEnabled(false);
                            myWeifaBtn.setEnabled(false);
                            jiankongchuliBtn.setEnabled(false);
                            Toasters(mApplicationContext, "系统升级，不能进行违法查询");
                        }
                    }
                } catch (JSONException e) {
                    // A reply missing the result or code keys lands here and leaves every button
                    // enabled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                LogUtil.d("是否能进行查询违法,请求失败,ex=" + ex.getMessage());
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
