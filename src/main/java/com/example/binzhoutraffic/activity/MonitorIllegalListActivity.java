/*
 * Fetches and lists the outstanding traffic violations for a vehicle whose details arrive as a
 * sticky GetJdcInfoResponse event on EventBus. The flow is a fixed chain. queryMyDealingWeifa
 * posts the plate number to a payment-list endpoint and builds a map from record xh to status.
 * When that call finishes, whatever the outcome, httpPostMethodToPoliceQueryViolations sends a
 * query built from the vehicle fields through SysUtil.jiami, passes the reply through
 * SysUtil.jiemi and decodes it. It filters the records into two parallel lists, sums fines and
 * points, and switches between the list and a no-data panel. Tapping a row posts that row's raw
 * record as a sticky event and opens MonitorInfoActivity.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.WeifaListAdapter;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.CarWeifaModel;
import com.example.binzhoutraffic.model.CarWeifaResponseModel;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.model.WeifaModel;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.QueryMyDealingWeifaResponse;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.widget.ZrcListView;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.act_weifa_querylist)
public class MonitorIllegalListActivity extends BaseBackActivity implements ZrcListView.OnItemClickListener {

    @ViewInject(R.id.weifa_tongji_nums_tv)
    private TextView weifaTotalNumsTv;

    @ViewInject(R.id.weifa_tongji_money_tv)
    private TextView weifaTotalMoneyTv;

    @ViewInject(R.id.weifa_tongji_jifen_tv)
    private TextView weifaTotalJifenTv;

    @ViewInject(R.id.act_weifa_query_zlv)
    private ZrcListView weifaLv;

    @ViewInject(R.id.act_weifa_query_seemap_btn)
    private Button btn_place;

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    @ViewInject(R.id.warning_tv)
    private TextView warningTv;

    @ViewInject(R.id.warning_nodata_rl)
    private RelativeLayout nodataRl;

    /**
     * Display rows bound to weifaListAdapter; always filled in step with showedWeifaList, so index
     * i in both refers to the same violation.
     */
    private List<WeifaModel> modelList;
    private WeifaListAdapter weifaListAdapter;

    /**
     * Raw records behind each displayed row, kept in the same order as modelList so onItemClick
     * can index it by list position.
     */
    private List<CarWeifaResponseModel> showedWeifaList;
    private CarWeifaResponseModel[] carWeifaArray;
    /**
     * Vehicle details read from the sticky event in onCreate; both queries read plate, type and
     * clsbdh from it, so they only run while it is non-null.
     */
    private GetJdcInfoResponse response;


    /**
     * Running totals of fines and points for the rows currently shown; reset only when a non-empty
     * violation array arrives.
     */
    private float money = 0;
    private int jifen = 0;
    private Gson gson = new Gson();
    private Context mContext;
    private List<QueryMyDealingWeifaResponse.MyDealingWeifa> dealingWeifaList;
    /**
     * Maps a record's xh to the status string from the payment-list query; null when that query
     * returned no usable list, and rebuilt on each successful reply.
     */
    private HashMap<String, String> dealingXhMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        titleTv.setText("违法列表");
        setBack(R.id.top_title_back);
        btn_place.setVisibility(View.GONE);

        // The adapter and click listener must exist before any query starts, because the callbacks
        // fill modelList and notify the adapter.
        initData();
        response = EventBus.getDefault().getStickyEvent(GetJdcInfoResponse.class);
        if (response != null) {
            SysLog.logInfo("monitorIllegalList", "车辆信息不为空" + response.toString());
            queryMyDealingWeifa();

        } else {
            SysLog.logInfo("monitorIllegalList", "车辆信息为空");
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reuses the vehicle read in onCreate rather than reading the sticky event again, and
        // reruns the whole query chain to refresh the list.
        if (response != null) {
            SysLog.logInfo("monitorIllegalList", "车辆信息不为空" + response.toString());
            queryMyDealingWeifa();
        } else {
            SysLog.logInfo("monitorIllegalList", "车辆信息为空");
        }


    }

    /**
     * Binds the adapter to the same modelList instance that the callbacks later clear and refill,
     * so the list is never replaced, only mutated.
     */
    private void initData() {
        modelList = new ArrayList<WeifaModel>();
        showedWeifaList = new ArrayList<CarWeifaResponseModel>();
        weifaListAdapter = new WeifaListAdapter(this, modelList);
        weifaLv.setAdapter(weifaListAdapter);
        weifaLv.setOnItemClickListener(this);

        weifaLv.setItemAnimForTopIn(R.anim.topitem_in);
        weifaLv.setItemAnimForBottomIn(R.anim.bottomitem_in);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The sticky vehicle event is kept across a configuration change, so the recreated
        // activity finds it again in onCreate; otherwise it is removed so a later screen does not
        // see a stale vehicle.
        if (!isChangingConfigurations()) {
            EventBus.getDefault().removeStickyEvent(GetJdcInfoResponse.class);
        }
    }

    @Override
    public void onItemClick(ZrcListView parent, final View view, final int position, long id) {
        // position is used directly as an index into showedWeifaList. The posted record may carry
        // a clzt of "M" or "CF" written during filtering rather than the server value.
        EventBus.getDefault().postSticky(showedWeifaList.get(position));
        SysLog.logInfo("MonitorIllegallist", "position=" + position);
        startActivity(new Intent(mContext, MonitorInfoActivity.class));
    }


    /**
     * 查询正在缴款中的违法记录
     */
    private void queryMyDealingWeifa() {
        RequestParams myDealingWeifaParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getViolationPaidList");
        LogUtil.d("查询缴款中的违法 plateNo=" + response.getHphm());
        // The JSON body prepends a fixed prefix character to hphm to form plateNo.
        myDealingWeifaParams.setBodyContent("{\"plateNo\":\"鲁" + response.getHphm() + "\"}");
        myDealingWeifaParams.setAsJsonContent(true);
        myDealingWeifaParams.setConnectTimeout(SysConfig.TIME_OUT);

        x.http().post(myDealingWeifaParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("查询缴款中的违法 result=" + result);
                Gson gson = new Gson();
                QueryMyDealingWeifaResponse response = gson.fromJson(result, QueryMyDealingWeifaResponse.class);
                // Cleared first so a reply with result false, or with a null contents list, leaves
                // no status overlay for the next query. onError does not touch it, so a failed
                // call keeps the map from any earlier run.
                dealingXhMap = null;
                if (response.result) {
                    dealingWeifaList = response.contents;
                    if (dealingWeifaList != null) {
                        dealingXhMap = new HashMap<>();
                        for (QueryMyDealingWeifaResponse.MyDealingWeifa dealingWeifa : dealingWeifaList) {
                            // A duplicate xh keeps the status of the last entry in the list.
                            dealingXhMap.put(dealingWeifa.xh, dealingWeifa.status);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("查询我的违法失败，cause=" + ex.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // xUtils calls onFinished after success, error or cancellation, so the violation query
            // always runs, with or without the dealing-status map.
            @Override
            public void onFinished() {
                // 无论缴款中查询成功与否，都继续查询违法信息
                httpPostMethodToPoliceQueryViolations();
            }
        });
    }

    /**
     * post方法查询违法接口，结果显示在列表中
     */
    private void httpPostMethodToPoliceQueryViolations() {
        // 通过post方法，发送异步请求，查询该车辆的违法信息

        AllRequestModel allModel = new AllRequestModel();
        allModel.code = "4003";

        // The query body is built from hpzl, hphm and the tail of clsbdh. clsbdh must be non-null
        // and at least six characters long, or substring throws before anything is sent. For
        // example, a 17-character value yields substring(11, 17).
        CarWeifaModel carWeifaModel = new CarWeifaModel();
        carWeifaModel.hpzl = response.getHpzl();
        carWeifaModel.hphm = response.getHphm();
        // 截取车辆识别代码的后6位
        carWeifaModel.clsbdh = response.getClsbdh().substring(
                response.getClsbdh().length() - 6, response.getClsbdh().length());
        Gson gson = new Gson();

        // The JSON query is passed through SysUtil.jiami before being placed in data; the reply's
        // data goes through SysUtil.jiemi before parsing.
        allModel.data = SysUtil.jiami(gson.toJson(carWeifaModel));
        LogUtil.d(allModel.data);

        allModel.setConnectTimeout(SysConfig.TIME_OUT);//连接时间
        allModel.setReadTimeout(SysConfig.TIME_OUT);//读取时间超时

        // The dialog is dismissed in onSuccess and onError. onCancelled and onFinished leave it
        // alone.
        buildProgressDialog();
        x.http().post(allModel, new Callback.CommonCallback<AllResponseMode>() {
            @Override
            public void onSuccess(AllResponseMode result) {

                cancelProgressDialog();

                SysLog.logInfo("违法查询", "result= " + SysUtil.jiemi(result.getData())
                        + " code=" + result.getCode());
                Gson gson = new Gson();
                // Any code other than the string "200" is treated as no data found. getCode must
                // be non-null here.
                if (result.getCode().equals("200")) {

                    // 对json进行解析
                    carWeifaArray = gson.fromJson(SysUtil.jiemi(result.getData()),
                            CarWeifaResponseModel[].class);

                    // 若违法条数大于0，显示违法列表，否则修改界面文本提示没有违法信息
                    if (carWeifaArray.length > 0) {
                        SysLog.logInfo("MonitorIllegalList", "违法条数等于" + carWeifaArray.length);
                        // Both lists and both totals are reset together, so a refresh replaces the
                        // previous rows instead of appending to them.
                        showedWeifaList.clear();
                        modelList.clear(); // 添加前先清空列表
                        money = 0;
                        jifen = 0;

                        for (CarWeifaResponseModel myResponse : carWeifaArray) {
                            // 把需要处理的违法信息装进listview所适配的列表中
                            SysLog.logInfo("MonitorIllegalList", "response=" + myResponse.toString());
                            // Keeps a record only when jkbj is "0". With clzt null or "T", clbj
                            // must be "0" or "1". With clzt "0", clbj is not checked. Records with
                            // any other clzt are skipped and do not count toward the totals.
                            if (myResponse.clzt == null) {
                                if (myResponse.clbj.equals("0") && myResponse.jkbj.equals("0")) {
                                    WeifaModel model = new WeifaModel();

                                    model.addrStr = myResponse.wfdz;
                                    model.time = myResponse.wfsj;
                                    model.action = SysConfig.weifaXwMc.get(myResponse.wfxw);
                                    model.money = myResponse.fkje_dut;
                                    model.jifen = SysConfig.weifaJifen.get(myResponse.wfxw);
                                    // Every kept record must have a float-parsable fkje_dut and a
                                    // wfxw present in SysConfig.weifaJifen; a missing key gives
                                    // parseInt(null) and throws inside the callback. For example,
                                    // fines "200" and "50" with points "3" and "0" give money
                                    // 250.0 and jifen 3.
                                    money += Float.parseFloat(myResponse.fkje_dut);
                                    jifen += Integer.parseInt(SysConfig.weifaJifen.get(myResponse.wfxw));
                                    model.clzt = myResponse.clzt;
                                    // Only the clbj "0" branches apply the dealing status. Status
                                    // "2" becomes clzt "M" and "4" becomes "CF", on both the
                                    // display row and the raw record handed to the detail screen.
                                    // Any other status leaves clzt unchanged.
                                    if (dealingXhMap != null && dealingXhMap.containsKey(myResponse.xh)) {
                                        if (dealingXhMap.get(myResponse.xh).equals("2")) {
                                            model.clzt = "M";
                                            myResponse.clzt = "M";
                                        }
                                        if (dealingXhMap.get(myResponse.xh).equals("4")) {
                                            model.clzt = "CF";
                                            myResponse.clzt = "CF";
                                        }
                                    }
                                    model.clbj = myResponse.clbj;
                                    model.jkbj = myResponse.jkbj;

                                    modelList.add(model);

                                    showedWeifaList.add(myResponse);
                                } else if (myResponse.clbj.equals("1") && myResponse.jkbj.equals("0")) {
                                    // Same row construction as above but without the
                                    // dealing-status overlay, so clzt stays null here.
                                    WeifaModel model = new WeifaModel();

                                    model.addrStr = myResponse.wfdz;
                                    model.time = myResponse.wfsj;
                                    model.action = SysConfig.weifaXwMc.get(myResponse.wfxw);
                                    model.money = myResponse.fkje_dut;
                                    model.jifen = SysConfig.weifaJifen.get(myResponse.wfxw);
                                    money += Float.parseFloat(myResponse.fkje_dut);
                                    jifen += Integer.parseInt(SysConfig.weifaJifen.get(myResponse.wfxw));
                                    model.clzt = myResponse.clzt;
                                    model.clbj = myResponse.clbj;
                                    model.jkbj = myResponse.jkbj;

                                    modelList.add(model);

                                    showedWeifaList.add(myResponse);
                                }
                            } else if (myResponse.clzt.equals("0")) {
                                // In this clzt "0" branch the row keeps clzt "0", and the dealing
                                // map is not consulted.
                                if (myResponse.jkbj.equals("0")) {
                                    WeifaModel model = new WeifaModel();

                                    model.addrStr = myResponse.wfdz;
                                    model.time = myResponse.wfsj;
                                    model.action = SysConfig.weifaXwMc.get(myResponse.wfxw);
                                    model.money = myResponse.fkje_dut;
                                    model.jifen = SysConfig.weifaJifen.get(myResponse.wfxw);
                                    money += Float.parseFloat(myResponse.fkje_dut);
                                    jifen += Integer.parseInt(SysConfig.weifaJifen.get(myResponse.wfxw));
                                    model.clzt = myResponse.clzt;
                                    model.clbj = myResponse.clbj;
                                    model.jkbj = myResponse.jkbj;

                                    modelList.add(model);

                                    showedWeifaList.add(myResponse);
                                }
                            } else if (myResponse.clzt.equals("T")) {
                                // Handled exactly like the clzt null case: the clbj "0" rows get
                                // the dealing-status overlay, and the clbj "1" rows below do not.
                                if (myResponse.clbj.equals("0") && myResponse.jkbj.equals("0")) {
                                    WeifaModel model = new WeifaModel();

                                    model.addrStr = myResponse.wfdz;
                                    model.time = myResponse.wfsj;
                                    model.action = SysConfig.weifaXwMc.get(myResponse.wfxw);
                                    model.money = myResponse.fkje_dut;
                                    model.jifen = SysConfig.weifaJifen.get(myResponse.wfxw);
                                    money += Float.parseFloat(myResponse.fkje_dut);
                                    jifen += Integer.parseInt(SysConfig.weifaJifen.get(myResponse.wfxw));
                                    model.clzt = myResponse.clzt;
                                    if (dealingXhMap != null && dealingXhMap.containsKey(myResponse.xh)) {
                                        if (dealingXhMap.get(myResponse.xh).equals("2")) {
                                            model.clzt = "M";
                                            myResponse.clzt = "M";
                                        }
                                        if (dealingXhMap.get(myResponse.xh).equals("4")) {
                                            model.clzt = "CF";
                                            myResponse.clzt = "CF";
                                        }
                                    }
                                    model.clbj = myResponse.clbj;
                                    model.jkbj = myResponse.jkbj;

                                    modelList.add(model);

                                    showedWeifaList.add(myResponse);
                                } else if (myResponse.clbj.equals("1") && myResponse.jkbj.equals("0")) {
                                    WeifaModel model = new WeifaModel();

                                    model.addrStr = myResponse.wfdz;
                                    model.time = myResponse.wfsj;
                                    model.action = SysConfig.weifaXwMc.get(myResponse.wfxw);
                                    model.money = myResponse.fkje_dut;
                                    model.jifen = SysConfig.weifaJifen.get(myResponse.wfxw);
                                    money += Float.parseFloat(myResponse.fkje_dut);
                                    jifen += Integer.parseInt(SysConfig.weifaJifen.get(myResponse.wfxw));
                                    model.clzt = myResponse.clzt;
                                    model.clbj = myResponse.clbj;
                                    model.jkbj = myResponse.jkbj;

                                    modelList.add(model);

                                    showedWeifaList.add(myResponse);
                                }
                            }

                        }

                        // Records arrived but none passed the filter, so the message differs from
                        // the empty-array case below.
                        if (modelList.size() == 0) {
                            nodataRl.setVisibility(View.VISIBLE);
                            warningTv.setText("您当前没有需要处理的违法信息");
                            weifaLv.setVisibility(View.GONE);
                        } else {
                            nodataRl.setVisibility(View.GONE);
                            weifaLv.setVisibility(View.VISIBLE);
                            weifaTotalNumsTv.setText("总条数:" + modelList.size());
                            weifaTotalJifenTv.setText("总扣分:" + jifen);
                            // money is a float, so the text shows a decimal part, e.g. 250 becomes
                            // "总罚款:250.0".
                            weifaTotalMoneyTv.setText("总罚款:" + money);

                            weifaListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // In this branch and the non-200 branch, the list is only hidden.
                        // modelList is not cleared and the adapter is not notified.
                        nodataRl.setVisibility(View.VISIBLE);
                        warningTv.setText("没有查询到相应车辆的违法信息");
                        weifaLv.setVisibility(View.GONE);
                    }

                } else {
                    nodataRl.setVisibility(View.VISIBLE);
                    warningTv.setText("没有查询到相应车辆的违法信息");
                    weifaLv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                // The no-data panel is not shown on a network failure; only the toast and the log
                // report it.
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                cancelProgressDialog();
                LogUtil.e("错误=" + throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
