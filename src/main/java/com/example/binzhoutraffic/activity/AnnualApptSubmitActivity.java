/*
 * Collects vehicle and applicant details for an inspection booking, then submits it in two chained
 * requests. The booking's batch, date and time slot arrive in the launching Intent. Pressing
 * submit first runs isValidData, which also stores the plate number and identification code in
 * fields. checkIsCarInfoValid then posts a vehicle lookup, and only when that returns at least one
 * record does httpPostToSubmitAnnualAppt send the booking. One progress dialog from BaseActivity
 * stays up across both requests and is dismissed by whichever callback ends the chain; a
 * successful booking returns the user to AnnualApptActivity.
 */
package com.example.binzhoutraffic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.GetJdcInfo;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class AnnualApptSubmitActivity extends BaseBackActivity {

    private static final String TAG = AnnualApptSubmitActivity.class.getCanonicalName();

    /**
     * Holds the "user_info" preferences, read once in onCreate to prefill the applicant name and
     * phone.
     */
    private SharedPreferences UserInfoPerfs;
    /**
     * Raw identification-code text captured by isValidData; the lookup request sends only its last
     * six characters.
     */
    private String clsbdh;

    /*-----------------------------Title Widget-----------------------------*/
    private TextView top_title_tv;
    private Button top_title_back;
    private String TitleString = null;

    /**
     * Spinner and ArrayAdapter
     */
    private String PlateType = "02";   // 号牌种类，默认是小型汽车
    private ArrayAdapter<String> mAdapter;
    /**
     * The order of the labels defines the plate codes: the spinner listener turns position pos
     * into "0" + (pos + 1), so reordering entries changes what is submitted.
     */
    private ArrayList<String> PlateTypeArrayList = new ArrayList<String>();

    /*-----------------------------核对信息-----------------------------*/
    private EditText PlateNumEditText = null;   // 车牌号码
    /**
     * Uppercased plate text set by isValidData and read by both requests, each of which prefixes
     * it with "M".
     */
    private String PlateNum = null;
    private EditText PlateIdSix = null;         // 车辆识别码（后六位）
    private EditText ApplicantName = null;      // 申请人姓名
    private EditText ApplicantTel = null;       // 申请人联系电话

    private TextView ApptTime = null;
    private TextView ApptAddr = null;

    private TextView TitleTextView = null;      // 标题文字信息
    private ImageButton HomeBackBtn = null;
    private Button QuerySubmitBtn = null;
    private Spinner mSpinner = null;

    /**
     * The four booking fields below come from the launching Intent's extras and are sent
     * unchanged, except that ApptDate is trimmed in onCreate.
     */
    private String ApptBatch = null;
    private String ApptDate = null;
    private String TimeId = null;
    private String TimeDesc = null;

    private ProgressDialog WaitProgress = null;

    /**
     * Shared by the title back button and the submit button; submit reaches the network only when
     * isValidData returns true.
     */
    private View.OnClickListener BtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_title_back://顶部的返回
                    finish();
                    break;
                case R.id.submit_confirm_btn://确定
                    if (isValidData()) {
                        checkIsCarInfoValid();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_appt_submit);
        UserInfoPerfs = getSharedPreferences("user_info", Activity.MODE_PRIVATE);

        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        top_title_tv.setText("车检预约");
        top_title_back = (Button) findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(BtnClickListener);

        ApptBatch = getIntent().getStringExtra("apptBatch");
        // Keeps only the text before the first space, e.g. "a b" becomes "a"; a value without
        // spaces is kept whole.
        ApptDate = getIntent().getStringExtra("apptDate").split(" ")[0];
        TimeId = getIntent().getStringExtra("timeId");
        TimeDesc = getIntent().getStringExtra("timeDesc");

        // The list is filled before it is handed to the adapter, so the spinner shows all eight
        // labels.
        initPlateTypeArrayList();
        mSpinner = (Spinner) findViewById(R.id.plate_type_spinner);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PlateTypeArrayList);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        // Index 1 is the second label, which the listener maps to "02", matching the PlateType
        // default.
        mSpinner.setSelection(1);//默认为02小车.
        mSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

        PlateNumEditText = (EditText) findViewById(R.id.plate_num);
        // A transformation method only changes how the text is displayed; isValidData uppercases
        // the plate separately, while the identification code is read as typed.
        PlateNumEditText.setTransformationMethod(new AllCapTransformationMethod());
        PlateIdSix = (EditText) findViewById(R.id.vehicle_identify);
        PlateIdSix.setTransformationMethod(new AllCapTransformationMethod());
        ApplicantName = (EditText) findViewById(R.id.applicant_name);
        // Falls back to an empty string, which isValidData rejects until the user types a value.
        ApplicantName.setText(UserInfoPerfs.getString("realName", ""));
        ApplicantTel = (EditText) findViewById(R.id.applicant_tel);
        ApplicantTel.setText(UserInfoPerfs.getString("usr", ""));

        ApptTime = (TextView) findViewById(R.id.appt_time);
        ApptTime.setText(ApptDate + " " + TimeDesc);
        ApptAddr = (TextView) findViewById(R.id.details_addr);
        ApptAddr.setText("滨州市安宝机动车检测中心");

        QuerySubmitBtn = (Button) findViewById(R.id.submit_confirm_btn);
        QuerySubmitBtn.setOnClickListener(BtnClickListener);

    }

    private void initPlateTypeArrayList() {
        PlateTypeArrayList.add("大型汽车");  // 01
        PlateTypeArrayList.add("小型汽车");
        PlateTypeArrayList.add("普通摩托车");  // 03
        PlateTypeArrayList.add("轻便摩托车");
        PlateTypeArrayList.add("低速车");
        PlateTypeArrayList.add("拖拉机");
        PlateTypeArrayList.add("挂车");
        PlateTypeArrayList.add("教练汽车");
    }

    private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Worked values: pos 0 gives "01", pos 1 gives "02", pos 7 gives "08".
            PlateType = "0" + (pos + 1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Returns true only when the plate has at least five characters, the code is non-empty, the
     * phone has at least 11 characters and the name is non-empty; otherwise it toasts and returns
     * false. It also refreshes PlateNum and clsbdh, so it must run before either request method.
     */
    private boolean isValidData() {
        boolean flag = false;
        PlateNum = PlateNumEditText.getText().toString().toUpperCase();
        clsbdh = PlateIdSix.getText().toString();
        if (!(PlateNum.length() < 5) && clsbdh.length() != 0
                && ApplicantTel.getText().toString().length() >= 11
                && ApplicantName.getText().toString().length() != 0) {
            flag = true;
        } else {
            Toasters(AnnualApptSubmitActivity.this, "请确认信息是否正确且完整");
        }
        return flag;
    }

    private void checkIsCarInfoValid() {
        AllRequestModel allRequest = new AllRequestModel();
        allRequest.code = "4001";
        GetJdcInfo getJdcInfo = new GetJdcInfo();
        getJdcInfo.hphm = "M" + PlateNum;
        // Example: "ABCD123456" (10 characters) gives substring(4) = "123456"; a four-character
        // code gives max(0, -2) = 0 and is sent whole.
        getJdcInfo.clsbdh = clsbdh.substring(Math.max(0, clsbdh.length() - 6));
        // hpzl is found by matching the selected label's position in SysConfig.PlateTypesList and
        // taking the code at the same position in SysConfig.PlateIdList, not from the PlateType
        // field.
        getJdcInfo.hpzl = SysConfig.PlateIdList[java.util.Arrays.asList(SysConfig.PlateTypesList).indexOf(mSpinner.getSelectedItem().toString())];

        Gson gson = new Gson();
        // The request data is the Gson JSON of getJdcInfo passed through SysUtil.jiami; the
        // reply's data goes through SysUtil.jiemi before it is parsed as an array.
        allRequest.data = SysUtil.jiami(gson.toJson(getJdcInfo));

        // Shown before the lookup and left open when the lookup succeeds, so it stays up through
        // the booking request as well.
        buildProgressDialog();
        x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {
            @Override
            public void onSuccess(AllResponseMode allResponse) {
                Gson gson = new Gson();
                // A code other than "200" and an empty result array both end the chain with the
                // same message.
                if (allResponse.getCode().equals("200")) {
                    String result = SysUtil.jiemi(allResponse.getData());
                    GetJdcInfoResponse[] getJdcInfoResponses = gson.fromJson(result, GetJdcInfoResponse[].class);
                    if (getJdcInfoResponses.length > 0) {
                        // The dialog stays open here; the booking callbacks dismiss it.
                        httpPostToSubmitAnnualAppt();
                    } else {
                        cancelProgressDialog();
                        Toast.makeText(mApplicationContext, "无当前机动车相关信息\n请确认信息是否填写正确", Toast.LENGTH_LONG).show();
                    }
                } else {
                    cancelProgressDialog();
                    Toast.makeText(mApplicationContext, "无当前机动车相关信息\n请确认信息是否填写正确", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parsing failure in the lookup closes the dialog so the user can
                // retry.
                cancelProgressDialog();
                Toast.makeText(mApplicationContext, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void httpPostToSubmitAnnualAppt() {
        try {
            // The booking is posted as a raw JSON body to the InsertjcxyyInfor path under
            // HttpUtil.PATH, using a different request style from the lookup.
            RequestParams params = new RequestParams(HttpUtil.PATH + "/InsertjcxyyInfor");
            final JSONObject json = new JSONObject();
            json.put("Bz", "掌上交警一点通");
            json.put("Yypc", ApptBatch);
            json.put("Sqr", ApplicantName.getText().toString());
            json.put("Sjhm", ApplicantTel.getText().toString());
            // Uses the code kept by the spinner listener, while the lookup took its code from
            // SysConfig.PlateIdList.
            json.put("Hpzl", PlateType);
            json.put("Qgjc", "鲁");
            json.put("Hphm", "M" + PlateNum);
            // Sends the full text as typed, not the six-character suffix used by the lookup.
            json.put("Clsbdh", PlateIdSix.getText().toString());
            json.put("Yyrq", ApptDate);
            json.put("Sjdid", TimeId);//代表不同预约时间
            json.put("Sjdms", TimeDesc);
            json.put("Jcxdd", "00001");
            params.setBodyContent(json.toString());
            params.setAsJsonContent(true);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // 请求成功的回调响应
                    cancelProgressDialog();
                    // The booking counts as accepted only when the reply's "value" field equals
                    // "1"; any other value toasts a failure and leaves the form open for another
                    // try.
                    if (!JSONUtils.GetValueByColum(s, "value").equals("1")) {
                        Toasters(AnnualApptSubmitActivity.this, "预约信息提交失败");
                        return;
                    }
                    Toasters(AnnualApptSubmitActivity.this, "预约信息提交成功");
                    Intent intent = new Intent(AnnualApptSubmitActivity.this, AnnualApptActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an AnnualApptActivity already in the task:
                    // the activities above it, this one included, are removed and the Intent goes
                    // to that instance instead of a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // 请求失败的回调响应
                    Toast.makeText(AnnualApptSubmitActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    cancelProgressDialog();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    // 主动调用取消请求的回调
                }

                @Override
                public void onFinished() {
                    // 完成请求（成功或失败）的回调
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
