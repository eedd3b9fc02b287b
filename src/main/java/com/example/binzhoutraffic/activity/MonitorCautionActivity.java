/*
 * Shows the monitoring agreement screen, where Next sends a request only once the agree box is
 * ticked. The request, code "4002", carries the ID number and the last six characters of PaperNo.
 * On a "200" reply with at least one entry, the first entry's xzqh and zjcx go into the static
 * User fields and MonitorIllegalListActivity replaces this screen. Other replies and any failure
 * keep the user here with a toast.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.ReadJszInfoParam;
import com.example.binzhoutraffic.request.ReadJszResponse;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_monitor_accord)
public class MonitorCautionActivity extends BaseBackActivity {
    @ViewInject(R.id.act_monitor_caution_cb_agree)
    private CheckBox cb_agree;
    @ViewInject(R.id.act_monitor_caution_btn_next)
    private Button btn_next;
    private String PlateNum;
    private String PlateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "电子监控协议");
        initData();
    }

    private void initData() {
        PlateNum = "MBB177";
        PlateType = "02";
    }

    @Event({R.id.act_monitor_caution_btn_next,})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_monitor_caution_btn_next://进入违法列表
                check();
                break;
        }
    }

    private void check() {
        // The agree box is the only gate; an unticked box shows a toast and sends nothing.
        if (!cb_agree.isChecked()) {
            Toasters(mContext, "请仔细阅读业务须知并同意");
        } else {
            buildProgressDialog();
            sendHttp();
        }
    }

    @Event(value = R.id.act_monitor_caution_cb_agree, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            cb_agree.setChecked(true);
        } else {
            cb_agree.setChecked(false);
        }
    }

    private void sendHttp() {
        AllRequestModel allRequest = new AllRequestModel();
        allRequest.code = "4002";
        ReadJszInfoParam readJsz = new ReadJszInfoParam();
        readJsz.sfzmhm = User.IDNO;
        // Keeps only the last six characters, so PaperNo must be at least six long. For example,
        // "370100123456" gives "123456".
        readJsz.dabh = User.PaperNo.substring(User.PaperNo.length() - 6, User.PaperNo.length());
        Gson gson = new Gson();
        // Serialized by Gson and passed through SysUtil.jiami, the same way MonitorCarsActivity
        // builds its request.
        allRequest.data = SysUtil.jiami(gson.toJson(readJsz));
        allRequest.setConnectTimeout(SysConfig.TIME_OUT);
        allRequest.setReadTimeout(SysConfig.TIME_OUT);
        buildProgressDialog();
        x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {
            @Override
            public void onSuccess(AllResponseMode result) {
                cancelProgressDialog();
                Gson gson = new Gson();
                if (result.getCode().equals("200")) {
                    String json = SysUtil.jiemi(result.getData());
                    ReadJszResponse[] readJszResponse = gson.fromJson(json, ReadJszResponse[].class);
                    // Only the first entry of the reply is used; any further entries are ignored.
                    if (readJszResponse.length > 0) {
                        // Stored in static User fields, where later screens can read them without
                        // Intent extras.
                        User.xzqh = readJszResponse[0].xzqh;
                        User.zjcx = readJszResponse[0].zjcx;
                        startActivity(new Intent(mContext, MonitorIllegalListActivity.class));
                        // Finishing removes the agreement from the back stack, so going back from
                        // the illegal list does not show it again.
                        finish();
                    } else {
                        Toast.makeText(mContext, "查询不到当前驾驶人的驾驶证信息", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "查询不到当前驾驶人的驾驶证信息", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                // A failed request keeps the checkbox state, so the user can press Next again to
                // retry.
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
