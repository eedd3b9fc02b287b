/*
 * Collects a vehicle's plate type, plate number, identification code and the applicant's contact
 * details for a replacement request. It verifies the vehicle with the server before going on. On
 * submit, sendHttp checks the field lengths, posts a JSON lookup passed through SysUtil.jiami, and
 * reads the reply through SysUtil.jiemi. If the reply holds at least one vehicle record,
 * putToFillPlateClass stores the form in the shared GlobalParam.FillPlate and opens a photo screen
 * chosen by the "addType" extra. The spinner listener keeps PlateType in step with the chosen
 * plate-type name.
 */
package com.example.binzhoutraffic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.FillPlateClass;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.GetJdcInfo;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_add_numrun_licence)
public class AddNumLicenceActivity extends BaseBackActivity {

    private static final String TAG = AddNumLicenceActivity.class.getCanonicalName();

    private String TitleString = null;
    /**
     * Code sent as hpzl; it stays "02" until the spinner listener first fires and replaces it with
     * the code from SysConfig.
     */
    private String PlateType = "02";
    /**
     * Display names for the spinner; a spinner position is turned back into a code by looking this
     * name up in SysConfig.PlateTypesList.
     */
    private ArrayList<String> PlateTypeArrayList = new ArrayList<String>();
    private EditText PlateNumEditText = null, PlateIdSix = null, ApplicantName = null, ApplicantTel = null, ZipCode = null, DetailsAddr = null;
    private TextView TitleTextView = null;
    /**
     * Upper-cased copies of the two inputs, taken in sendHttp and read again in
     * putToFillPlateClass after the reply arrives.
     */
    private String PlateNum = null;
    private String PlateId = null;
    private Button QuerySubmitBtn = null;
    private Spinner mSpinner = null;
    private ArrayAdapter<String> mAdapter;


    /**
     * 共享变量
     */
    private SharedPreferences UserInfoPrefs;

    /**
     * 进度条
     */
    private ProgressDialog WaitProgress;
    /**
     * Selects both the screen title and the next activity: 2 for a driving-licence replacement, 3
     * for a plate replacement; 0 when the extra is absent.
     */
    private int addType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, since it fills the plate-type list, builds the spinner and
        // looks up the fields that the later steps use.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        // Must run before the adapter is created, because the adapter shows this list and an empty
        // list would leave the spinner with nothing to select.
        initPlateTypeArrayList();
        mSpinner = (Spinner) findViewById(R.id.plate_type_spinner);
        //适配器
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PlateTypeArrayList);
        //设置样式
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        mSpinner.setAdapter(mAdapter);
        //添加事件Spinner事件监听
        mSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        //设置默认值
        mSpinner.setSelection(1);

        /** 共享变量 */
        UserInfoPrefs = getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE);

        PlateNumEditText = (EditText) findViewById(R.id.plate_num);
        // This changes only how the text is shown; sendHttp upper-cases the stored text itself.
        PlateNumEditText.setTransformationMethod(new AllCapTransformationMethod());
        PlateIdSix = (EditText) findViewById(R.id.vehicle_identify);
        PlateIdSix.setTransformationMethod(new AllCapTransformationMethod());
        ApplicantName = (EditText) findViewById(R.id.applicant_name);
        // Pre-filled from the saved user profile; the saved "usr" value is used as the phone
        // number below.
        ApplicantName.setText(UserInfoPrefs.getString("realName", ""));
        ApplicantTel = (EditText) findViewById(R.id.applicant_tel);
        ApplicantTel.setText(UserInfoPrefs.getString("usr", ""));
        ZipCode = (EditText) findViewById(R.id.zip_code);
        DetailsAddr = (EditText) findViewById(R.id.details_addr);
    }

    private void initData() {
        addType = getIntent().getIntExtra("addType",0);
        if(addType == 2){
            // When addType is neither 2 nor 3, no title is set here.
            setTitle(R.id.top_title_tv,"行驶证补办");
        }else if(addType == 3){
            setTitle(R.id.top_title_tv,"号牌补办");
        }
        setBack(R.id.top_title_back);
    }

    private void setListener() {
        findViewById(R.id.submit_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHttp();
            }
        });
    }

    /**
     * The order here is the spinner order, so the default selection of index 1 is 小型汽车.
     */
    private void initPlateTypeArrayList() {
        PlateTypeArrayList.add("大型汽车");
        PlateTypeArrayList.add("小型汽车");
        PlateTypeArrayList.add("普通摩托车");
        PlateTypeArrayList.add("轻便摩托车");
        PlateTypeArrayList.add("低速车");
        PlateTypeArrayList.add("拖拉机");
        PlateTypeArrayList.add("挂车");
        PlateTypeArrayList.add("教练汽车");
    }

    private void putToFillPlateClass() {
        /**
         * 请求成功 将数据填入
         */
        GlobalParam.FillPlate = new FillPlateClass(addType, PlateType, "鲁M" + PlateNum,
                PlateId, null, ApplicantName.getText().toString(),
                ApplicantTel.getText().toString(), null, ZipCode.getText().toString(),
                DetailsAddr.getText().toString(), "掌上交警一点通", null,null,null);
        Intent intent = null;
        if (addType == 2) {
            intent = new Intent(mContext, AddRunLicencePhotoActivity.class);
        } else if (addType == 3) {
            intent = new Intent(mContext, AddNumLicencePhotoActivity.class);
        }
        startActivity(intent);
    }

    /**
     * All six checks must pass before any request is sent. For example, a 17-character
     * identification code passes the 12-character minimum, and a 10-digit phone number fails.
     */
    private void sendHttp() {
        PlateNum = PlateNumEditText.getText().toString().toUpperCase();
        PlateId = PlateIdSix.getText().toString().toUpperCase();
        if (PlateNum.length() >= 5 && PlateId.length() >= 12 &&
                ApplicantTel.getText().toString().length() >= 11 && ApplicantName.getText().toString()
                .length() != 0 && ZipCode.getText().toString().length() >= 6 && DetailsAddr.getText()
                .toString().length() != 0) {

            AllRequestModel allRequest = new AllRequestModel();
            // Request code for the vehicle lookup; allRequest.data carries the serialized
            // GetJdcInfo after it goes through SysUtil.jiami.
            allRequest.code = "4001";
            GetJdcInfo getJdcInfo = new GetJdcInfo();
            getJdcInfo.hphm="M"+PlateNum;
            // Sends only the last six characters. For a 17-character code this is substring(11);
            // the 12-character minimum keeps the start index at 6 or more.
            getJdcInfo.clsbdh= PlateId.substring(PlateId.length()-6);
            getJdcInfo.hpzl = PlateType;

            Gson gson = new Gson();
            allRequest.data = SysUtil.jiami(gson.toJson(getJdcInfo));
            buildProgressDialog();
            // The callbacks run after the network call; both onError and onSuccess close the
            // progress dialog before doing anything else.
            x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {
                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    cancelProgressDialog();
                    Toast.makeText(mApplicationContext, "请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(AllResponseMode response) {
                    cancelProgressDialog();
                    Gson gson = new Gson();
                    // Only a "200" code leads to reading data; any other code shows the same "no
                    // record" message as an empty result.
                    if (response.getCode().equals("200")) {
                        String result = SysUtil.jiemi(response.getData());
                        // The decoded data is expected to be a JSON array; its records are used
                        // only to test that at least one exists.
                        GetJdcInfoResponse[] getJdcInfoResponses = gson.fromJson(result , GetJdcInfoResponse[].class);
                        // A match moves on to the photo step; the form is rebuilt from the current
                        // field text, not from the reply.
                        if(getJdcInfoResponses.length > 0)
                            putToFillPlateClass();
                        else
                            if(addType == 2){
                                Toasters(mContext,"无当前行驶证相关信息\n请确认信息是否填写正确");
                            }else if(addType == 3){
                                Toasters(mContext,"无当前号牌相关信息\n请确认信息是否填写正确");
                            }
                    } else {
                        if(addType == 2){
                            Toasters(mContext,"无当前行驶证相关信息\n请确认信息是否填写正确");
                        }else if(addType == 3){
                            Toasters(mContext,"无当前号牌相关信息\n请确认信息是否填写正确");
                        }
                    }
                }
            });
        }else{
            Toasters(mContext, "请确认信息是否填写完整");
        }
    }

    /**
     * Also fires for the initial setSelection(1), which sets PlateType before the user touches the
     * spinner.
     */
    private class SpinnerSelectedListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The chosen name's standard plate-type code, for example 普通摩托车 → "07".
            PlateType = SysConfig.PlateIdList[java.util.Arrays.asList(SysConfig.PlateTypesList).indexOf(PlateTypeArrayList.get(pos))];
        }

        /**
         * Nothing is done here, so PlateType keeps its last value.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
