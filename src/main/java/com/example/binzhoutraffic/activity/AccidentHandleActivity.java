/*
 * Runs the minor-accident handling screen: it shows an instruction page in a WebView, lets the
 * user look up one accident by an 11-character number, list all of their own accidents, or start a
 * new record. Single lookups call one of two server endpoints chosen by User.UserType.
 * parseTrafficAccJson turns the reply into GlobalParam's static fields (accident header, vehicle
 * list, photo list) before TrafficStatus is set to "Query" and AccidentQueryResultActivity is
 * started. The full list reply is stored unparsed in GlobalParam.AccidentResults for
 * AccidentListActivity. The static tables map server codes or names to list indexes.
 */
package com.example.binzhoutraffic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AccPhotoClass;
import com.example.binzhoutraffic.model.AccVehicleInfo;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.User;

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

/*
 * 内容摘要：轻微事故处理Activity，负责响应对事故查询和处理的响应
 */

@ContentView(R.layout.act_accidenthandle)
public class AccidentHandleActivity extends BaseActivity {
    /**
     * Set to this in onCreate; used as the Intent context, including inside the HTTP callbacks.
     */
    private Context mContext;

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    @ViewInject(R.id.act_acdhandle_traffic_id_edt)
    private EditText accidentIdEdt;

    @ViewInject(R.id.act_acdhandle__intro_webview)
    private WebView introWebview;

    /**
     * Relative page path; onCreate appends it after the host prefix and "/index/".
     */
    private String WebUrl = "Instructions.aspx?type=12";

    /**
     * Indexed by the IsExamine flag: 0 unreviewed, 1 approved, 2 rejected.
     */
    public static String[] HandlingResult= {"未审核","审核通过","审核不通过"};//处理结果状态

    //审核标志对应的处理结果；空、非数字或越界的标志按未审核显示
    public static String handlingResultText(String isExamine) {
        int handleState;
        try {
            // String.valueOf turns null into "null", which fails parsing and falls back to 0.
            // Example: " 1 " trims to 1, giving 审核通过.
            handleState = Integer.parseInt(String.valueOf(isExamine).trim());
        } catch (NumberFormatException e) {
            handleState = 0;
        }
        // Out-of-range numbers such as "5" or "-1" also show the first entry.
        if(handleState<0||handleState>=HandlingResult.length)
            handleState = 0;
        return HandlingResult[handleState];
    }

    /**
     * The Bx field is matched against this table either as a 1-based number or as an exact name,
     * giving a 0-based index.
     */
    public final static String[] InsurerList={"人保财险","平安财险","太平洋财险","太平财险","中华联合财险","安华农业保险","天平汽车保险",
            "阳光财险","大地财险","英大财险","渤海保险","华安财险","泰山保险","浙商保险","人寿财险","安邦财险","都帮财险","长安责任保险","永安财险","天安财险"};//保险公司表

    /**
     * Shared static table of responsibility texts; it is null until onCreate fills it, and
     * parseTrafficAccJson reads it.
     */
    public static ArrayList<String>RespArrayList=null;

    /**
     * CarType values resolve to an index into this table.
     */
    public final static String[] PlateType={"大型汽车","小型汽车","普通摩托车","轻便摩托车","低速车","拖拉机","挂车","教练汽车"};//号牌类型表

    public final static String[] NonMontorType={"电动自行车","电动三轮车","自行车"};//非机动车类型表

    /**
     * Transportation values resolve to an index into this table.
     */
    public final static String[] TranspType= {"机动车","非机动车","行人"};//交通方式类型表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rebuilt on every onCreate, replacing the shared static list.
        RespArrayList=initRespArrayList();
        mContext = this;
        titleTv.setText("轻微事故处理");

        introWebview.getSettings().setJavaScriptEnabled(false);
        introWebview.getSettings().setBuiltInZoomControls(true);
        // The page URL is the host prefix returned by HttpUtil.host, then "/index/", then WebUrl.
        introWebview.loadUrl(HttpUtil.host("http://203.0.113.1:8080") + "/index/"+WebUrl);
    }
    /**
     * Order matters: the Status number from the server is used directly as an index, so 0 is 无, 1
     * 主责, 2 次责, 3 无责, 4 全责, 5 相等.
     */
    public static ArrayList<String> initRespArrayList(){
        ArrayList<String>RespArrayList=new ArrayList<String>();
        RespArrayList.add("无");
        RespArrayList.add("主责");
        RespArrayList.add("次责");
        RespArrayList.add("无责");
        RespArrayList.add("全责");
        RespArrayList.add("相等");
        return RespArrayList;
    }
    /**
     * xUtils binds the title back button, the query button and the create button to this handler.
     */
    @Event({R.id.top_title_back,R.id.act_acdhandle_submit_query_btn,R.id.act_acdhandle_create_new_btn})
    private void onClick(View v) {

        int id = v.getId();
        if (id == R.id.top_title_back) {
            showExitDialog();
        }

        if (id == R.id.act_acdhandle_submit_query_btn) {
            String accidentId = accidentIdEdt.getText().toString();
            // Only an exact 11-character number triggers a single lookup. User types "1" and "2"
            // use the endpoint that includes the user ID; "3" and "4" use the plain ID endpoint.
            // Any other type sends nothing and shows no message.
            if(accidentId.length() == 11) {
                if(User.UserType.equals("1")||User.UserType.equals("2"))
                    httpGetToQueryTrafficId12(accidentId);
                else if(User.UserType.equals("3")||User.UserType.equals("4"))
                    httpGetToQueryTrafficId(accidentId);
            }
            else {
                // An empty box lists every accident of the current user instead of looking one up.
                if(accidentId.length()==0)
                {
                    httpGetToGetAllAccidents(accidentId);


                } else {
                    // Any length other than 0 or 11 is rejected locally without a request.
                    Toast.makeText(this, "请填写正确的事故编号", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if(id== R.id.act_acdhandle_create_new_btn){
            Intent intent = new Intent(mContext, AccidentCreatNewActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation. super is not called, so the key gets no default
        // handling here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }
    private void httpGetToQueryTrafficId12(String TrafficId){
        // The progress dialog is shown before the request and closed in both onSuccess and
        // onError.
        buildProgressDialog();
        // Path is the accident number followed by User.UserID.
        RequestParams requestParam = new RequestParams(HttpUtil.host("http://203.0.113.1:9000") + "/CarRun.svc/GetT_TraffByMassesID/"+TrafficId+"/"+User.UserID);
        x.http().get(requestParam, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                showQueryResult(result);
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                Toast.makeText(AccidentHandleActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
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
    private void httpGetToQueryTrafficId(String TrafficId){
        buildProgressDialog();
        RequestParams requestParam = new RequestParams(HttpUtil.host("http://203.0.113.1:9000") + "/CarRun.svc/GetT_TraffByID/"+TrafficId);
        // A 500 ms connect timeout is set only on this lookup path.
        requestParam.setConnectTimeout(500);
        x.http().get(requestParam, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                showQueryResult(result);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                SysLog.logInfo("网络请求",e.getMessage()+"*******");
                Toast.makeText(AccidentHandleActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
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

    /**
     * Opens the result screen only if parsing succeeded. Otherwise, including when the reply is
     * malformed, it shows the not-found toast.
     */
    private void showQueryResult(String result){
        if(parseTrafficAccJson(result)){
            GlobalParam.TrafficStatus ="Query";
            Intent intent = new Intent(mContext, AccidentQueryResultActivity.class);
            startActivity(intent);
        }
        else{
            Toast.makeText(AccidentHandleActivity.this, "无当前事故处理编号信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a JSON object with a T_First object, a T_Second vehicle array and a T_Three photo
     * array. It writes everything into GlobalParam and returns true. A JSONException at any point
     * returns false, but fields already written stay changed.
     */
    private boolean parseTrafficAccJson(String res){
        try {
            JSONTokener jsonParser = new JSONTokener(res);
            JSONObject trafficAccStep = (JSONObject) jsonParser.nextValue();
            JSONObject fstStepObj = trafficAccStep.getJSONObject("T_First");
            // A TrafficID of "0" means the record does not exist. False is returned here and
            // when the reply cannot be parsed, so the caller shows its not-found message then.
            if(fstStepObj.getString("TrafficID").equals("0"))
            {
                return false;
            }
            // Header fields are copied as raw strings; the handling result is decoded later
            // through handlingResultText.
            GlobalParam.TraffId= fstStepObj.getString("TrafficID");
            GlobalParam.AccAddress = fstStepObj.getString("Addr");//Addr事故发生地
            GlobalParam.AccTime=fstStepObj.getString("CurrDate");//CurrDate日期
            GlobalParam.AccHandleResult=fstStepObj.getString("IsExamine");//IsExamine审核标志,对应HandlingResult：0未审核1审核通过2审核不通过
            GlobalParam.AccFromType=fstStepObj.getString("FromType");//事故来源类型

            JSONArray SecStepArray= trafficAccStep.getJSONArray("T_Second");

            // Previous vehicles are cleared so the list holds only this accident's entries. The
            // add below assumes the list already exists.
            if(GlobalParam.AccVehicleList!=null&&GlobalParam.AccVehicleList.size()>0){
                GlobalParam.AccVehicleList.clear();
            }
            for(int i =0;i<SecStepArray.length();i++) {
                JSONObject jsonObj = (JSONObject) SecStepArray.get(i);
                int tanspType=0;
                int plateType=0;
                int isResponsible=0;
                //Transportation交通方式：从1开始的编号或TranspType中的名称
                try {
                    // Numbers are 1-based: "2" gives index 1 (非机动车). Zero or negative gives 0. A
                    // name such as "行人" is searched for and gives 2. An unknown name leaves 0.
                    int temp =Integer.parseInt(jsonObj.getString("Transportation"));
                    if(temp>0)
                        tanspType=temp-1;
                    else
                        tanspType=0;
                }catch (NumberFormatException e) {
                    if(!jsonObj.getString("Transportation").equals("")){
                        int m=0;
                        for(String s:TranspType){
                            if(jsonObj.getString("Transportation").equals(s)){
                                tanspType=m;
                                break;
                            }
                            m++;
                        }

                    } else{
                        tanspType=0;
                    }

                }
                try {
                    //CarType车辆类型：从1开始的编号或PlateType中的名称
                    int temp =Integer.parseInt(jsonObj.getString("CarType"));
                    if(temp>0)
                        plateType=temp-1;
                    else
                        plateType=0;
                }catch(NumberFormatException e) {
                    if(!jsonObj.getString("CarType").equals("")){
                        int m=0;
                        for(String s:PlateType){
                            if(jsonObj.getString("CarType").equals(s)){
                                plateType=m;
                                break;
                            }
                            m++;
                        }
                    } else{
                        plateType=0;
                    }

                }
                // Status责任认定，对应RespArrayList下标，-1表示无
                try {
                    // "-1" maps to 0 (无) and "2" to 次责. A non-numeric Status fails parsing and
                    // keeps the initial 0.
                    isResponsible = !jsonObj.getString("Status").equals("-1")?Integer.parseInt(jsonObj.getString("Status")):0;
                }catch(NumberFormatException e){
                    String err= e.toString();
                }

                // Bx保险公司
                int insurer=0;
                try {
                    // Same 1-based-or-name scheme: "1" gives 人保财险 at index 0, and an unmatched
                    // name keeps 0.
                    int temp =Integer.parseInt(jsonObj.getString("Bx"));
                    if(temp>0)
                        insurer=temp-1;
                    else
                        insurer=0;
                }catch (NumberFormatException e){
                    if(!jsonObj.getString("Bx").equals("")){
                        int m=0;
                        for(String s:InsurerList){
                            if(jsonObj.getString("Bx").equals(s)){
                                insurer=m;
                                break;
                            }
                            m++;
                        }
                    } else{
                        insurer=0;
                    }
                }
                // The vehicle stores the responsibility text, not its index. The raw Isresponsible
                // field is passed separately.
                String resp=RespArrayList.get(isResponsible);
                AccVehicleInfo info = new AccVehicleInfo(tanspType, plateType,
                        jsonObj.getString("CarNo"), jsonObj.getString("Driver"), jsonObj.getString("IdNumber"),
                        jsonObj.getString("Phone"),insurer,resp,jsonObj.getString("Isresponsible"));
                GlobalParam.AccVehicleList.add(info);
            }

            JSONArray ThirdStepArray= trafficAccStep.getJSONArray("T_Three");
            // Previous photos are cleared so the list holds only this accident's photos.
            if(GlobalParam.AccPhotosList!=null&&GlobalParam.AccPhotosList.size()>0){
                GlobalParam.AccPhotosList.clear();
            }
            for(int i =0;i<ThirdStepArray.length();i++) {
                JSONObject jsonObj = (JSONObject) ThirdStepArray.get(i);
                // The photo number is the last underscore-separated part before the first dot: for
                // "a_b_3.jpg", "a_b_3" splits into "a", "b", "3", giving "3".
                String[] str =jsonObj.getString("AttachmentUrl").split("\\.")[0].split("_");
                String photo_num =str[str.length-1];
                AccPhotoClass photo = new AccPhotoClass(jsonObj.getString("PhotoType"), jsonObj.getString("AttachmentType"),
                        jsonObj.getString("AttachmentUrl"),photo_num);
                GlobalParam.AccPhotosList.add(photo);
            }

        }catch(JSONException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //获取当前用户的事故记录
    private void httpGetToGetAllAccidents(String TrafficId){

        // The URL is built from User.UserID only.
        RequestParams requestParam = new RequestParams(HttpUtil.host("http://203.0.113.1:9000") + "/CarRun.svc/SelTraffic/"+User.UserID);
        x.http().get(requestParam, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                SysLog.logInfo("网络请求","请求结果="+result);
                // An exact "[]" reply means no records. Any other reply is handed on unparsed
                // through GlobalParam.AccidentResults.
                if (result.equals("[]")) {
                    Toast.makeText(AccidentHandleActivity.this, "未查找到您处理的事故记录", Toast.LENGTH_SHORT).show();
                } else {
                    GlobalParam.TrafficStatus ="Query";
                    GlobalParam.AccidentResults=result;
                    Intent intent = new Intent(mContext, AccidentListActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                Toast.makeText(AccidentHandleActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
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
    private void showExitDialog() {
        // The dialog cannot be dismissed by touching outside it. Confirming finishes the activity,
        // and cancelling just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否退出轻微事故处理?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AccidentHandleActivity.this.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
