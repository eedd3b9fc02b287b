/*
 * Shows one accident record and its vehicles. If the Intent carries a trafficId, it fetches the
 * record by that ID, parses the JSON into the static GlobalParam fields and then runs init().
 * Otherwise init() shows whatever GlobalParam already holds. init() sends status "6" to the server
 * and fills the header text views and the vehicle list from those globals. The photo button opens
 * AccidentQueryResultPhotoPreview, which reads GlobalParam.AccPhotosList as filled here.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AccPhotoClass;
import com.example.binzhoutraffic.model.AccVehicleInfo;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.util.SysLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 事故查询结果
 */
@ContentView(R.layout.act_accident_queryresult)
public class AccidentQueryResultActivity extends BaseBackActivity{

    private Context mContext;

    @ViewInject(R.id.act_acd_query_result_carlv)
    private ListView carlv;
    @ViewInject(R.id.act_acd_query_result_idtv)
    private TextView serialTv;
    @ViewInject(R.id.act_acd_query_result_timetv)
    private TextView accidentTimeTv;
    @ViewInject(R.id.act_acd_query_result_addrtv)
    private TextView accidentAddrTv;
    @ViewInject(R.id.act_acd_query_result_statetv)
    private TextView accidentStateTv;
    @ViewInject(R.id.top_title_back)
    private Button backBtn;
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    private ResultAdapter resultAdapter;

    /**
     * Maps a handling-result code used as an index (0, 1, 2) to its label.
     */
    public static String[] HandlingResult = {"未审核","审核通过","审核不通过"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button stays hidden on this screen; only a network error in the ID query shows
        // it again.
        backBtn.setVisibility(View.INVISIBLE);
        titleTv.setText("事故处理查询结果");
        setBack(R.id.top_title_back);

        mContext = this;

        Intent intent = getIntent();
        // With a trafficId, init() runs only after the reply parses; without one, the globals must
        // already be filled before this screen starts.
        if(intent.hasExtra("trafficId"))
            httpGetToQueryTrafficId(intent.getStringExtra("trafficId"));
        else
            init();
    }

    @Event(R.id.act_acd_query_result_fyz)
    private void onClick(View v){
        Intent intent = new Intent(mContext,AccidentQueryResultPhotoPreview.class);
        startActivity(intent);
    }

    /**
     * 初始化
     */
    private void init(){
        // The status update is asynchronous, so the views below are filled at once without waiting
        // for its reply; the URL uses GlobalParam.TraffId as it stands at this point.
        httpGetToSubmitAccHandleResult("6");

        serialTv.setText(GlobalParam.TraffId);
        accidentTimeTv.setText(GlobalParam.AccTime);
        accidentAddrTv.setText(GlobalParam.AccAddress);
        // A missing handling result is written back into the global as "0" before it is turned
        // into text.
        if(GlobalParam.AccHandleResult==null)
            GlobalParam.AccHandleResult = "0";
        accidentStateTv.setText(AccidentHandleActivity.handlingResultText(GlobalParam.AccHandleResult));



        // The adapter keeps the same list object as GlobalParam.AccVehicleList, so clearing that
        // global in place also empties this list's data.
        resultAdapter = new ResultAdapter(this,GlobalParam.AccVehicleList);
        carlv.setAdapter(resultAdapter);
    }

    /**
     * Builds one row per vehicle and picks the layout by transport index: 0 for motor vehicle, 1
     * for non-motor vehicle, 2 for pedestrian. Each call inflates a fresh view and does not reuse
     * convertView.
     */
    private class ResultAdapter extends BaseAdapter{

        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<AccVehicleInfo> mArrayList;

        public ResultAdapter(Context context, ArrayList<AccVehicleInfo> arraylist) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mArrayList = arraylist;
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Rows can be clicked only when AccFromType is null or is neither "1" nor "2". For
            // example, "1" disables every row and "3" enables them all.
            return (GlobalParam.AccFromType==null||!(GlobalParam.AccFromType.equals("1")||GlobalParam.AccFromType.equals("2")));
        }

        @Override
        public boolean isEnabled(int position) {
            return (GlobalParam.AccFromType==null||!(GlobalParam.AccFromType.equals("1")||GlobalParam.AccFromType.equals("2")));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //机动车
            if (mArrayList.get(position).getTransp() == 0) {
                convertView = mInflater.inflate(R.layout.accident_result_motor_item, null);
                //车辆类型
                TextView plate_type = (TextView)convertView.findViewById(R.id.plate_type);
                // The plate-type and insurer indexes come from parseTrafficAccJson: either a
                // 1-based server code minus one, or the position of a matching name in the lookup
                // array.
                plate_type.setText(AccidentHandleActivity.PlateType[mArrayList.get(position).getPlateType()]);
                //车牌号
                TextView plate_num = (TextView)convertView.findViewById(R.id.plate_num);
                plate_num.setText(mArrayList.get(position).getPlateNum());
                //保险公司
                TextView insurer_result = (TextView)convertView.findViewById(R.id.insurer_result);
                insurer_result.setText(AccidentHandleActivity.InsurerList[mArrayList.get(position).getInsurerId()]);
            }
            //非机动车
            else if(mArrayList.get(position).getTransp() == 1) {
                convertView = mInflater.inflate(R.layout.accident_result_nonmotor_item, null);
                //非机动车类型
                TextView plate_type = (TextView)convertView.findViewById(R.id.plate_type);
                plate_type.setText(AccidentHandleActivity.NonMontorType[mArrayList.get(position).getPlateType()]);
            }
            //行人
            else if(mArrayList.get(position).getTransp() == 2) {
                convertView = mInflater.inflate(R.layout.accident_result_pedestrian_item, null);
            }

            //姓名
            TextView driver = (TextView)convertView.findViewById(R.id.driver_name_result);
            driver.setText(mArrayList.get(position).getDriver());
            //身份证
            TextView driver_id = (TextView)convertView.findViewById(R.id.driver_id_result);
            driver_id.setText(mArrayList.get(position).getDriverId());
            //联系方式
            TextView driver_phone = (TextView)convertView.findViewById(R.id.driver_phone_result);
            driver_phone.setText(mArrayList.get(position).getDriverPhone());
            //事故责任认定
            TextView resp_identify = (TextView)convertView.findViewById(R.id.resp_identify);
            resp_identify.setText(mArrayList.get(position).getResp());

            return convertView;
        }
    }

    /**
     * 发送HTTP请求，提交处理状态
     */
    private void httpGetToSubmitAccHandleResult(final String status) {
        // Builds PATH/UpdateTrafficState/<TraffId>/<status>; for example, TraffId "123" and status
        // "6" end in /UpdateTrafficState/123/6. Success is judged by the reply body being exactly
        // "true".
        String getUrl = HttpUtil.PATH + "/UpdateTrafficState/"+GlobalParam.TraffId+"/"+status;
        RequestParams requestParams = new RequestParams(getUrl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String res = result;
                //提交交警处理结果
                if (status.equals("4")) {
                    if(!res.equals("true"))
                        Toast.makeText(AccidentQueryResultActivity.this,"事故处理状态提交失败！",Toast.LENGTH_SHORT).show();
                }
                else if(status.equals("5")) {
                    if(res.equals("true")) {
                        Toast.makeText(AccidentQueryResultActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(AccidentQueryResultActivity.this,"事故处理状态提交失败！",Toast.LENGTH_SHORT).show();
                    resetAccHandle();
                    finish();
                }
                else if(status.equals("6")) {//更新
                    if(!res.equals("true")) {
                        Toast.makeText(AccidentQueryResultActivity.this, "状态更新失败", Toast.LENGTH_LONG).show();
                    }
                }
                //查询进入编辑
                else if(status.equals("7")) {
                    if(res.equals("true")) {
                        Intent intent = new Intent(AccidentQueryResultActivity.this,AccidentCarsEditActivity.class);
                        intent.putExtra("modify", 1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext,"事故处理状态更新失败！",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error only shows a toast; nothing is retried and no state changes.
                Toast.makeText(AccidentQueryResultActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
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
     * 重置数据
     */
    private void resetAccHandle(){
        // Clears the ID, time, address, vehicle list and photo list. AccHandleResult and
        // AccFromType are left as they are. The lists are cleared in place, so any adapter holding
        // them sees them empty.
        GlobalParam.TraffId = null;
        GlobalParam.AccTime = null;
        GlobalParam.AccAddress = null;
        GlobalParam.AccVehicleList.clear();
        GlobalParam.AccPhotosList.clear();
    }

    /**
     * 按编号查询事故
     */
    private void httpGetToQueryTrafficId(String trafficId){
        // The progress dialog is dismissed in both the success and the error callbacks.
        buildProgressDialog();
        RequestParams requestParam = new RequestParams(HttpUtil.PATH + "/GetT_TraffByID/"+trafficId);
        // The connect timeout is 500 milliseconds.
        requestParam.setConnectTimeout(500);
        x.http().get(requestParam, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                // A failed parse shows a toast and leaves the views empty, with the back button
                // still hidden.
                if(parseTrafficAccJson(result))
                    init();
                else
                    Toast.makeText(mContext,"无当前事故处理编号信息",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                SysLog.logInfo("网络请求",e.getMessage() + "*******");
                Toast.makeText(mContext,"网络错误",Toast.LENGTH_SHORT).show();
                cancelProgressDialog();
                backBtn.setVisibility(View.VISIBLE);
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
     * 解析事故json
     * @param res
     * @return
     */
    private boolean parseTrafficAccJson(String res) {
        // Expects an object holding a T_First object, a T_Second vehicle array and a T_Three photo
        // array. A TrafficID of "0" means no record and returns false before any global is
        // written. A JSONException after the header has been stored returns false, but the globals
        // written up to then stay changed.
        try {
            JSONObject trafficAccStep = (JSONObject) new JSONTokener(res).nextValue();
            JSONObject fstStepObj = trafficAccStep.getJSONObject("T_First");
            //事故编号为空
            if (fstStepObj.getString("TrafficID").equals("0")) {
                return false;
            }
            //解析
            GlobalParam.TraffId = fstStepObj.getString("TrafficID");
            GlobalParam.AccAddress = fstStepObj.getString("Addr");
            GlobalParam.AccTime = fstStepObj.getString("CurrDate");
            GlobalParam.AccHandleResult = fstStepObj.getString("IsExamine");
            GlobalParam.AccFromType = fstStepObj.getString("FromType");

            JSONArray secStepArray = trafficAccStep.getJSONArray("T_Second");
            //清空之前存储的车辆信息
            if((GlobalParam.AccVehicleList!=null)&&(GlobalParam.AccVehicleList.size()>0))
                GlobalParam.AccVehicleList.clear();
            for(int i=0;i<secStepArray.length();i++){
                JSONObject jsonObj = (JSONObject)secStepArray.get(i);
                AccVehicleInfo info;
                int transp = 0,plate_type = 0,insurer = 0,resp = 0;
                try {
                    // Transportation codes are 1-based: "2" gives index 1 (non-motor), and "0" or
                    // a negative number gives 0. Text that is not a number is looked up by name in
                    // TranspType. An empty value or a name with no match leaves index 0.
                    int temp = Integer.parseInt(jsonObj.getString("Transportation"));
                    if(temp>0)
                        transp = temp-1;
                    else
                        transp = 0;
                }catch (NumberFormatException e){
                    if (!jsonObj.getString("Transportation").equals("")) {
                        int index = 0;
                        for (String str : AccidentHandleActivity.TranspType) {
                            if (jsonObj.getString("Transportation").equals(str)) {
                                transp = index;
                                break;
                            }
                            index++;
                        }
                    } else
                        transp = 0;
                }

                try {
                    // CarType follows the same rules as Transportation, matching names against
                    // PlateType.
                    int temp = Integer.parseInt(jsonObj.getString("CarType"));
                    if(temp>0)
                        plate_type = temp-1;
                    else
                        plate_type = 0;
                }catch (NumberFormatException e){
                    if(!jsonObj.getString("CarType").equals("")){
                        int index = 0;
                        for(String str:AccidentHandleActivity.PlateType){
                            if(jsonObj.getString("CarType").equals(str)) {
                                plate_type = index;
                                break;
                            }
                            index++;
                        }
                    }else
                        plate_type = 0;
                }
                try {
                    // Status is used as-is, not shifted: "-1" maps to 0 and "2" stays 2. Text that
                    // is not a number leaves resp at 0.
                    if(jsonObj.getString("Status").equals("-1"))
                        resp = 0;
                    else
                        resp = Integer.parseInt(jsonObj.getString("Status"));
                }catch (NumberFormatException e){
                    e.toString();
                }
                try {
                    // Bx (insurer) uses the same 1-based code or name lookup, matching names
                    // against InsurerList.
                    int temp = Integer.parseInt(jsonObj.getString("Bx"));
                    if(temp>0)
                        insurer = temp-1;
                    else
                        insurer = 0;
                }catch (NumberFormatException e){
                    if (jsonObj.getString("Bx").equals("")) {
                        insurer = 0;
                    } else {
                        int index = 0;
                        for (String str : AccidentHandleActivity.InsurerList) {
                            if (jsonObj.getString("Bx").equals(str)) {
                                insurer = index;
                                break;
                            }
                            index++;
                        }
                    }
                }
                // resp indexes RespArrayList directly to get the responsibility text stored with
                // the vehicle.
                String respString = AccidentHandleActivity.RespArrayList.get(resp);
                info = new AccVehicleInfo(transp,plate_type,jsonObj.getString("CarNo"),
                        jsonObj.getString("Driver"),jsonObj.getString("IdNumber"),
                        jsonObj.getString("Phone"),insurer,respString,
                        jsonObj.getString("Isresponsible"));
                GlobalParam.AccVehicleList.add(info);
            }

            JSONArray thirdStepArray = trafficAccStep.getJSONArray("T_Three");
            //清空之前存储的图片信息
            if((GlobalParam.AccPhotosList!=null)&&(GlobalParam.AccPhotosList.size()>0))
                GlobalParam.AccPhotosList.clear();
            for(int j=0;j<thirdStepArray.length();j++){
                JSONObject jsonObj = (JSONObject)thirdStepArray.get(j);
                // The photo number is taken from the file name. Everything before the first dot is
                // split on underscores and the last piece is kept; for example, "acc_12_3.jpg"
                // becomes "acc_12_3" and then "3".
                String[] str = jsonObj.getString("AttachmentUrl").split("\\.");
                String[] strArr = str[0].split("_");
                String photo_num = strArr[strArr.length-1];
                AccPhotoClass photo = new AccPhotoClass(jsonObj.getString("PhotoType"),
                        jsonObj.getString("AttachmentType"),jsonObj.getString("AttachmentUrl"),photo_num);
                GlobalParam.AccPhotosList.add(photo);
            }

        }catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
