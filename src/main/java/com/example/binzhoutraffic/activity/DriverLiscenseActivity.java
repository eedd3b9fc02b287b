/*
 * Collects the data for a driving licence lookup and shows the first matching record in
 * DriverLiscenseCheckResult. Logged-in users of UserType "3" give only the licence number and are
 * served by minjingSendHttp, a plain GET. Everyone else must give the licence number plus a
 * six-character dabh, which sendHttp packs into a ReadJszInfoParam, passes through SysUtil.jiami
 * and POSTs as an AllRequestModel with code "4002". Both paths parse the reply into a
 * ReadJszResponse array and forward element 0 as the Serializable extra "data". onCreate pre-fills
 * the fields from the static User data when a user is logged in.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.ResultModel;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.ReadJszInfoParam;
import com.example.binzhoutraffic.request.ReadJszResponse;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * The layout comes from this annotation, and the annotated fields are filled by xUtils view
 * injection, which must already have run by the time titleTv is used right after super.onCreate.
 */
@ContentView(R.layout.act_driverliscense_check)
public class DriverLiscenseActivity extends BaseBackActivity {
    @ViewInject(R.id.act_driverliscense_check_dabh_ll)
    LinearLayout dabhLl;
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.act_driverliscense_check_btn)
    private Button btn_query;
    @ViewInject(R.id.et_driving_license)
    private EditText et_driving_license;
    @ViewInject(R.id.act_driverliscense_dabh_edt)
    private EditText dabhEdt;
    private String DrvLic;
    private String dabh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("驾驶证查询");
        // A transformation method changes only how the text is displayed; getText still returns
        // what was typed, so the value sent is not altered by it.
        et_driving_license.setTransformationMethod(new AllCapTransformationMethod());
        if (SysConfig.isLogin) {
            // UserType "3" hides the dabh row, in line with the click handler, which asks such
            // users only for the licence number.
            if (User.UserType.equals("3")) {
                dabhLl.setVisibility(View.GONE);
            } else {
                if (!User.IDNO.isEmpty()) {
                    et_driving_license.setText(User.IDNO);
                }
                if (!User.PaperNo.isEmpty()) {
                    // Keeps the last six characters of PaperNo, the length the click handler
                    // requires; e.g. a PaperNo ending in 456789 fills in 456789. PaperNo needs at
                    // least six characters here.
                    dabhEdt.setText(User.PaperNo.subSequence(User.PaperNo.length() - 6, User.PaperNo.length()));
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Event(value = {R.id.top_title_back, R.id.act_driverliscense_check_btn})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_title_back:
                this.finish();
                break;
            case R.id.act_driverliscense_check_btn:
                DrvLic = et_driving_license.getText().toString();
                dabh = dabhEdt.getText().toString();
                // The same login and UserType test as in onCreate picks the query path, so the
                // checks match what the form shows.
                if (SysConfig.isLogin && User.UserType.equals("3")) {
                    if (DrvLic.isEmpty()) {
                        Toasters(mContext, "请确认信息是否正确且完整");
                    } else {
                        minjingSendHttp();
                    }
                } else {
                    if (DrvLic.isEmpty() || dabh.isEmpty()) {
                        Toasters(mContext, "请确认信息是否正确且完整");
                    } else {
                        // dabh must be exactly six characters; e.g. five characters shows a toast
                        // and sends no request.
                        if (dabh.length() != 6) {
                            Toasters(mContext, "请输入六位档案编号");
                        } else {
                            sendHttp();
                        }
                    }
                }


                break;
            default:
                break;
        }
    }


    private void sendHttp() {
        AllRequestModel allRequest = new AllRequestModel();

        // Request code carried in the wrapper; the query itself travels in data.
        allRequest.code = "4002";

        ReadJszInfoParam readJsz = new ReadJszInfoParam();
        readJsz.sfzmhm = DrvLic;
        readJsz.dabh = dabh;
        Gson gson = new Gson();
        // The query is serialised with Gson and then passed through SysUtil.jiami; the reply's
        // data goes through SysUtil.jiemi before it is parsed.
        String data = SysUtil.jiami(gson.toJson(readJsz));
        LogUtil.d(data);
        allRequest.data = data;
        allRequest.setConnectTimeout(SysConfig.TIME_OUT);
        allRequest.setReadTimeout(SysConfig.TIME_OUT);
        buildProgressDialog();
        x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {
            @Override
            public void onSuccess(AllResponseMode result) {
                cancelProgressDialog();
                Gson gson = new Gson();

                // Only code "200" carries data; any other code shows the same not-found message as
                // an empty result.
                if (result.getCode().equals("200")) {
                    String res = SysUtil.jiemi(result.getData());
                    ReadJszResponse[] objs = gson.fromJson(res, ReadJszResponse[].class);
                    // Only the first record is shown even if the array holds several.
                    if (objs.length > 0) {

                        Intent intent = new Intent(mContext, DriverLiscenseCheckResult.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", objs[0]);
                        intent.putExtras(mBundle);
                        startActivity(intent);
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

                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void minjingSendHttp() {
        // This path sends the licence number as query parameter jsz to BASE_IP instead of PATH,
        // with no wrapper model.
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/minjingQuery/getJszInfo");
        params.addParameter("jsz", DrvLic);
        params.setConnectTimeout(SysConfig.TIME_OUT);
        params.setReadTimeout(SysConfig.TIME_OUT);
        buildProgressDialog();
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The reply is a ResultModel whose resultObj holds the record array as a JSON
                // string, so it is parsed a second time.
                ResultModel r = gson.fromJson(result, ResultModel.class);
                if (r.isSuc) {
                    ReadJszResponse[] objs = gson.fromJson((String) r.resultObj, ReadJszResponse[].class);
                    if (objs.length > 0) {

                        Intent intent = new Intent(mContext, DriverLiscenseCheckResult.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", objs[0]);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "查询不到当前驾驶人的驾驶证信息", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // isSuc false shows a different message than an empty result.
                    Toast.makeText(mContext, "查询失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "请求失败，请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so this one call
                // closes the dialog on every outcome, while sendHttp closes it in each handler.
                cancelProgressDialog();
            }
        });
    }


}
