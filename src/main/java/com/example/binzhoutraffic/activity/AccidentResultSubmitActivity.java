/*
 * Shows the confirmation screen for an accident handling record and reports state changes for that
 * record to the server. On creation it reads a parcel of vehicles from the launching intent and
 * sends state "4" at once. It then fills the header from GlobalParam fields and the list from the
 * parcel's car list. A long press on a vehicle sends state "7", and a "true" reply opens the
 * vehicle editor in modify mode. The confirm button sends state "5" only when TrafficStatus is
 * "New"; a "true" reply clears the shared accident fields and returns to AccidentHandleActivity.
 * Every request goes through one method that builds a GET URL from the record id and the state,
 * then branches on that state in its callback.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.AccidentCarAdapter;
import com.example.binzhoutraffic.model.AccidentCarParcelable;
import com.example.binzhoutraffic.model.GlobalParam;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 事故处理提交确认
 */
@ContentView(R.layout.act_acd_submit_result)
public class AccidentResultSubmitActivity extends BaseBackActivity {

    @ViewInject(R.id.top_title_back) private Button backBtn;
    @ViewInject(R.id.top_title_tv) private TextView titleTv;
    @ViewInject(R.id.act_acd_submit_result_idtv) private TextView serialTv;
    @ViewInject(R.id.act_acd_submit_result_timetv) private TextView accidentTimeTv;
    @ViewInject(R.id.act_acd_submit_result_addrtv) private TextView accidentAddrTv;
    @ViewInject(R.id.act_acd_submit_result_statetv) private TextView accidentStateTv;
    @ViewInject(R.id.act_acd_submit_carlv) private ListView carlv;
    private Context mContext;
    private AccidentCarParcelable accidentCarParcel;
    private AccidentCarAdapter accidentCarAdapter;
    public static String[] HandlingResult = {"未审核", "审核通过", "审核不通过"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry a Bundle under "data" that holds the parcel under
        // "data"; without that Bundle, myBundle is null and the next line throws a
        // NullPointerException.
        Bundle myBundle = this.getIntent().getBundleExtra("data");
        accidentCarParcel = (AccidentCarParcelable) myBundle.getParcelable("data");

        mContext = this;

        titleTv.setText("事故处理提交确认");
        backBtn.setVisibility(View.INVISIBLE);

        titleTv.setText("事故处理提交确认");

        /* 提交事故处理状态 4 */
        httpGetToSubmitAccHandleResult("4");

        /* 显示事故处理信息 */
        serialTv.setText(GlobalParam.TraffId);
        // These values come from GlobalParam and must be set before this screen opens; TraffId is
        // also joined into every request URL.
        accidentTimeTv.setText(GlobalParam.AccTime);
        accidentAddrTv.setText(GlobalParam.AccAddress);
        // Defaulting to "0" means handlingResultText never receives null.
        if(GlobalParam.AccHandleResult == null) GlobalParam.AccHandleResult = "0";  //尚无结果时默认为未审核
        accidentStateTv.setText(AccidentHandleActivity.handlingResultText(GlobalParam.AccHandleResult));

        // The adapter is handed the parcel's carlist directly, so the list shows exactly the
        // vehicles passed in the intent.
        accidentCarAdapter = new AccidentCarAdapter(mContext, accidentCarParcel.carlist);
        carlv.setAdapter(accidentCarAdapter);

        carlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                /* 提交事故处理状态：修改车辆信息，请求修改事故处理 */
                httpGetToSubmitAccHandleResult("7");

                // Returning false leaves the long press unconsumed, so the normal click handling
                // of the list item can still run.
                return false;
            }
        });

    }

    @Event(R.id.act_acd_submit_confirm_bt)
    private void onClick(View v) {
        // TrafficStatus must be non-null or equals throws; only "New" sends state "5", and "Query"
        // sends nothing.
        if(GlobalParam.TrafficStatus.equals("New")) { //上传状态
            httpGetToSubmitAccHandleResult("5");
        }
        else if(GlobalParam.TrafficStatus.equals("Query")) {

        }
    }

    /**
     * 接入网络提交事故处理状态
     */
    private void httpGetToSubmitAccHandleResult(final String state){
        // With a TraffId of "A1" and a state of "5", the request goes to PATH +
        // "/UpdateTrafficState/A1/5".
        String url = HttpUtil.PATH + "/UpdateTrafficState/" + GlobalParam.TraffId + "/" + state;

        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) { //网络正常时
                String res = result;
                // The reply body is compared with the exact string "true"; any other body counts
                // as failure.
                if(state.equals("4")) {
                    if(!res.equals("true")) {
                        Toast.makeText(AccidentResultSubmitActivity.this, "事故处理状态提交失败！", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(state.equals("5")) {
                    if(res.equals("true")) {
                        Toast.makeText(AccidentResultSubmitActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(AccidentResultSubmitActivity.this, "事故处理状态提交失败！", Toast.LENGTH_SHORT).show();
                        // On failure the method returns early, so the shared record is kept and
                        // the user stays on this screen.
                        return;
                    }

                    // The record is cleared before navigating, so the next handling starts without
                    // this accident's id, time, address, vehicles or photos.
                    resetAccHandle(); //重置当前事故处理信息
                    Intent intent = new Intent(mContext, AccidentHandleActivity.class);
                    // CLEAR_TOP finishes the activities above an existing AccidentHandleActivity
                    // in the task, including this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else if(state.equals("6")){
                    if(!res.equals("true")) {
                        Toast.makeText(AccidentResultSubmitActivity.this, "状态更新失败", Toast.LENGTH_LONG).show();
                    }
                }
                else if(state.equals("7")){
                    //修改车辆信息
                    if(res.equals("true")) {
                        Intent intent = new Intent(AccidentResultSubmitActivity.this, AccidentCarsEditActivity.class);
                        intent.putExtra("modify", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else {//修改状态失败
                        Toast.makeText(AccidentResultSubmitActivity.this, "事故处理状态更新失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request failure shows only this toast, whatever the state, with no retry.
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //重置当前事故处理信息
    private void resetAccHandle() {
        GlobalParam.TraffId = null;
        GlobalParam.AccTime = null;
        GlobalParam.AccAddress = null;
        // The lists are emptied in place rather than replaced, so any other holder of the same
        // list objects also sees them empty.
        GlobalParam.AccVehicleList.clear();
        GlobalParam.AccPhotosList.clear();
    }
}
