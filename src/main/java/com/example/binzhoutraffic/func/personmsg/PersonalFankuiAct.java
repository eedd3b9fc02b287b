/*
 * Shows one feedback message and its reply, fetched from the server by the id passed in the
 * intent. onCreate opens a progress dialog and starts an asynchronous GET through xUtils. The
 * callback parses the JSON envelope and, on success, fills the four text views from resultObj.
 * onFinished closes the dialog whatever the outcome.
 */
package com.example.binzhoutraffic.func.personmsg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.model.YijianFankui;
import com.google.gson.Gson;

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
 * 我的消息
 *  意见反馈
 */
@ContentView(R.layout.act_personmsg_fankui)
public class PersonalFankuiAct extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    private TextView topTitle;
    @ViewInject(R.id.act_personmsg_fankui_neirong_tv)
    private TextView fankuiTv;
    @ViewInject(R.id.act_personmsg_fankui_time_tv)
    private TextView fankuiTimeTv;
    @ViewInject(R.id.act_personmsg_fankui_huifuneirong_tv)
    private TextView huifuTv;
    @ViewInject(R.id.act_personmsg_fankui_huifutime_tv)
    private TextView huifuTimeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topTitle.setText("反馈回复");

        // A missing extra yields null, which is then concatenated into the URL as text.
        String id = getIntent().getStringExtra("id");
        buildProgressDialog();
        httpGetData(id);
    }

    private void httpGetData(String id){
        // The id is appended directly to the query string without encoding.
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/getYijianFankui?id="+id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A false isSuc returns silently and leaves the fields blank. getBoolean
                    // throws JSONException when the key is absent, and that is caught below.
                    if(!jsonObject.getBoolean("isSuc")){
                        return;
                    }
                    Gson gson = new Gson();
                    // resultObj is read as a string and parsed a second time by Gson into the
                    // model.
                    YijianFankui data = gson.fromJson(jsonObject.getString("resultObj"),YijianFankui.class);
                    if(data!=null){
                        fankuiTv.setText(data.Msg);
                        fankuiTimeTv.setText(data.CreateTime);
                        huifuTv.setText(data.Reply);
                        huifuTimeTv.setText(data.ReplyTime);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows a toast. The dialog is still closed in onFinished.
                Toast.makeText(mApplicationContext, "网络异常", Toast.LENGTH_SHORT).show();
                LogUtil.e(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so this is the single
                // place the dialog closes.
                cancelProgressDialog();
            }
        });
    }

    @Event(R.id.top_title_back)
    private void onClick(View v){
        finish();
    }
}
