/*
 * Collects an applicant's details for reissuing a driving licence, checks them against the server,
 * and on a match stores them for the photo upload step. The file number, ID number, name and phone
 * fields are prefilled from the user preferences. The submit button runs sendHttp, which checks
 * minimum field lengths and posts a CheckJsrInfor holding the ID and file number. It then reads
 * the "value" field of the reply: "0" shows a not-found message, and anything else builds
 * GlobalParam.FillPlate from the form and opens AddLicencePhotoActivity.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.FillPlateClass;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.request.CheckJsrInfor;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.util.SysConfig;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_add_driving_license)
public class AddDrivingLicenceActivity extends BaseBackActivity{
    private EditText DrivingLicEditText = null;
    private EditText ApplicantIdEditText = null;
    private EditText ApplicantName = null;
    private EditText ApplicantTel = null;
    private EditText ZipCode = null;
    private EditText DetailsAddr = null;
    private Button QuerySubmitBtn = null;
    private SharedPreferences UserInfoPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setTitle(R.id.top_title_tv, "驾驶证补办");
        setBack(R.id.top_title_back);

        // initView must run before setListener, because it assigns QuerySubmitBtn; in the reverse
        // order the listener would be set on null.
        initView();
        initData();
        setListener();
    }

    private void initView(){
        // Missing preference keys yield an empty string, so those fields start blank instead of
        // holding null.
        UserInfoPrefs = getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE);
        DrivingLicEditText = (EditText)findViewById(R.id.driver_license_six);
        DrivingLicEditText.setText(UserInfoPrefs.getString("usrFileNum",""));
        ApplicantIdEditText = (EditText)findViewById(R.id.applicant_id);
        ApplicantIdEditText.setText(UserInfoPrefs.getString("usrIdNum",""));
        ApplicantName = (EditText)findViewById(R.id.applicant_name);
        ApplicantName.setText(UserInfoPrefs.getString("realName",""));
        ApplicantTel = (EditText)findViewById(R.id.applicant_tel);
        ApplicantTel.setText(UserInfoPrefs.getString("usr",""));
        ZipCode = (EditText)findViewById(R.id.zip_code);
        DetailsAddr = (EditText)findViewById(R.id.details_addr);
        QuerySubmitBtn = (Button)findViewById(R.id.submit_confirm_btn);
    }

    private void initData(){}

    private void setListener(){
        QuerySubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHttp();
            }
        });
    }

    private void sendHttp(){
        // Only minimum lengths are checked: an ID of 18 characters passes and one of 17 fails, and
        // the file number needs 12, the phone 11, the zip 6, while name and address must be
        // non-empty; content and longer values are not checked.
        if(ApplicantIdEditText.getText().toString().length() >= 18  && DrivingLicEditText.getText().toString().length() >= 12
                && ApplicantTel.getText().toString().length() >= 11 && ApplicantName.getText().toString().length() != 0
                && ZipCode.getText().toString().length() >= 6       && DetailsAddr.getText().toString().length() != 0) {
            // The dialog is dismissed in both onSuccess and onError, so it closes whichever way
            // the request ends.
            buildProgressDialog();
            CheckJsrInfor params = new CheckJsrInfor();
            // Only the ID and file number are sent for checking; the other fields are checked
            // locally by length alone.
            params.Sfzmhm = ApplicantIdEditText.getText().toString();
            params.Dabh   = DrivingLicEditText.getText().toString();
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    cancelProgressDialog();
                    String results =  JSONUtils.GetValueByColum(result, "value");
                    // Only the exact string "0" means no record; any other value is treated as a
                    // match.
                    if(results.equals("0")){/*无当前信息*/
                        Toasters(mContext,"无当前驾驶证相关信息\n请确认信息是否填写正确");
                    }else{/*有信息*/
                        putToFillPlateClass();
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    cancelProgressDialog();
                    Toasters(mContext, "请求失败");
                    Log.e("Sunday", "请求失败", ex);
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }
                @Override
                public void onFinished() {
                }
            });
        }else{
            Toasters(mContext, "请确认信息是否填写完整");
        }
    }

    //把申请的数据放入FillPlateClass中,并进入照片上传
    private void putToFillPlateClass(){
        // This replaces any earlier GlobalParam.FillPlate with the current form values; the
        // leading 1 matches the addType extra passed below.
        GlobalParam.FillPlate = new FillPlateClass(1,
                null,
                null,
                null,
                DrivingLicEditText.getText().toString(),
                ApplicantName.getText().toString(),
                ApplicantTel.getText().toString(),
                ApplicantIdEditText.getText().toString(),
                ZipCode.getText().toString(),
                DetailsAddr.getText().toString(),
                "掌上交警一点通", null,null,null);

        Intent intent = new Intent(mContext, AddLicencePhotoActivity.class);
        intent.putExtra("addType",1);
        startActivity(intent);
    }
}
