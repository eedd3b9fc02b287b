/*
 * Takes the accident location typed by the user and sends it with the user id to one of two
 * endpoints, chosen by user type. The request goes out when OK is pressed, and the reply comes
 * back through requestJsonOnSucceed. On success the returned id is passed on to the next screen,
 * and this screen closes.
 */
package com.example.binzhoutraffic.func.policeacd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.func.person.PersonMainActivity;
import com.example.binzhoutraffic.model.ResultModel;
import com.example.binzhoutraffic.util.HttpUtil;
import com.example.binzhoutraffic.util.User;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 事故地点：登记事故的地点，服务器据此建立事故并返回事故编号 actionId，
 * 交警（UserType 3）接着进入事故管理，群众进入群众事故处理
 */
@ContentView(R.layout.act_policeacd_location)
public class PoliceAcdLocationAct extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.act_policeacd_location_addr_et)
    EditText addrEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("事故地点");
    }

    @Event({R.id.top_title_back, R.id.act_policeacd_location_ok_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            case R.id.act_policeacd_location_ok_btn:
                // Trimmed first, so an address made only of spaces counts as empty and nothing is
                // sent.
                String addr = addrEt.getText().toString().trim();
                if (TextUtils.isEmpty(addr)) {
                    Toasters("请填写事故地点");
                } else {
                    // The same UserType check picks the next screen in requestJsonOnSucceed, so
                    // the two choices must change together.
                    RequestParams params = new RequestParams(User.UserType.equals("3") ? HttpUtil.ACCIDENT_POLICE_LOCATION : HttpUtil.ACCIDENT_PUBLIC_LOCATION);
                    params.addQueryStringParameter("userId", User.UserID);
                    params.addQueryStringParameter("addr", addr);
                    buildProgressDialog();
                    // This screen sends just one request, tagged 1, and the reply handler does not
                    // look at the flag.
                    webHttpConnection.getValue(params, 1);
                }
                break;
        }
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        super.requestJsonOnSucceed(json, msgFlag);
        // An empty body is treated as a failed reply instead of being parsed.
        ResultModel resultModel = TextUtils.isEmpty(json) ? null : gson.fromJson(json, ResultModel.class);
        // Success needs a parsed reply, isSuc true and a non-null resultObj; anything else shows
        // the failure toast.
        if (resultModel != null && resultModel.isSuc && resultModel.resultObj != null) {
            // 事故编号，之后的照片、录音、车辆和人员都记在它下面
            Bundle bundle = new Bundle();
            bundle.putString("actionId", String.valueOf(resultModel.resultObj));
            startNextActivity(bundle, User.UserType.equals("3") ? PoliceAcdMagAct.class : PersonMainActivity.class);
            // Finishing here means that pressing Back on the next screen does not return to the
            // location form.
            finish();
        } else {
            Toasters("事故登记失败,请稍后重试");
        }
    }
}
