/*
 * Collects an accident address and weather, posts them as a new-accident request, and treats any
 * reply other than empty or "0" as the new accident number. On success it writes that number, the
 * address, the device time, status "New" and handle result "0" into GlobalParam, then opens one of
 * two photo screens chosen by user type and closes itself. The weather box starts filled from
 * SysConfig.WEATHER and can be edited, while the address is required.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.request.NewAccidentParam;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新建轻微事故：提交事发地点和天气，得到事故编号后进入拍照步骤
 */
@ContentView(R.layout.act_accident_creatnew)
public class AccidentCreatNewActivity extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.act_acd_creatnew_addr_edt)
    private EditText addrEdt;
    @ViewInject(R.id.act_acd_creatnew_weather_edt)
    private EditText weatherEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("新建轻微事故");
        setBack(R.id.top_title_back);
        weatherEdt.setText(SysConfig.WEATHER);
    }

    @Event(R.id.act_acd_creatnew_submit_btn)
    private void onClick(View v) {
        // The address is trimmed before the empty check, so whitespace-only input is rejected, and
        // the trimmed text is the value later stored in GlobalParam.AccAddress.
        final String addr = addrEdt.getText().toString().trim();
        if (addr.isEmpty()) {
            Toast.makeText(mContext, "请填写事故地点", Toast.LENGTH_SHORT).show();
            return;
        }
        NewAccidentParam param = new NewAccidentParam();
        param.UserID = User.UserID;
        param.Addr = addr;
        // No coordinates are collected on this screen, so GPS is sent as an empty string.
        param.GPS = "";
        param.Weather = weatherEdt.getText().toString();
        param.FromType = "APP";
        // The dialog is closed in onSuccess and onError; onCancelled leaves it open.
        buildProgressDialog();
        x.http().post(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                //返回新事故的编号，为空或0表示创建失败
                if (result.length() == 0 || result.equals("0")) {
                    Toast.makeText(mContext, "事故创建失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                GlobalParam.TraffId = result;
                GlobalParam.TrafficStatus = "New";
                GlobalParam.AccAddress = addr;
                // The time is taken on the device when the reply arrives and is formatted in the
                // default time zone.
                GlobalParam.AccTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                GlobalParam.AccHandleResult = "0";
                //交警按11类照片拍照，群众按5张照片拍照
                boolean police = User.UserType.equals("3") || User.UserType.equals("4");
                startActivity(new Intent(mContext, police ? AccidentJiaojingPaizhaoActivity.class : AccidentNormalPhotoActivity.class));
                // Finishing here means Back from the photo screen does not return to this form.
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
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
