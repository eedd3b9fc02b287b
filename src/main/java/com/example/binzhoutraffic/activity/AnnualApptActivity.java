/*
 * Lets the user look up a vehicle inspection appointment by plate type and plate number, and opens
 * two other appointment screens. The spinner position sets a two-digit plate-type code, and the
 * query button validates both text fields before posting JSON to SearchYuyueInfor. The response is
 * read as a JSON array: a "Yypc" of "0" in the first element shows a no-appointment message, and
 * any other value passes the raw response to AnnualApptQueryResultActivity.
 */
package com.example.binzhoutraffic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class AnnualApptActivity extends BaseBackActivity {

    // Widgets
    private TextView Title;
    /**
     * Created in PostData and dismissed in its callbacks.
     */
    private ProgressDialog WaitProgress;
    private Button HomeBackBtn, AnnualApptBtn, NonLocalApptBtn, SubmitQueryBtn;
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;
    private EditText PlateNumHeader, PlateNumEditTxt;

    // Vars
    protected final static String TAG = AnnualApptActivity.class.getCanonicalName();
    /**
     * Sent as Hpzl; the default "02" matches the spinner's initial selection at index 1.
     */
    private String PlateType = "02";
    /**
     * Order matters, because position p maps to the code "0"+(p+1); with 8 entries every code
     * stays two digits, "01" to "08".
     */
    private String PlateTypesList[] = {"大型汽车", "小型汽车", "普通摩托车", "轻便摩托车", "低速车", "拖拉机", "挂车", "教练汽车"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_appt);

        Title = (TextView) findViewById(R.id.act_cjyy_title_tv);
        Title.setText("车检预约");
        HomeBackBtn = (Button) findViewById(R.id.act_cjyy_back_btn);
        HomeBackBtn.setOnClickListener(BtnClickListener);

        mSpinner = (Spinner) findViewById(R.id.annual_appt_spinner);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PlateTypesList);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setSelection(1);
        mSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

        PlateNumHeader = (EditText) findViewById(R.id.luM_text);
        PlateNumEditTxt = (EditText) findViewById(R.id.annual_appt_plate_num);
        // This only changes how the text is displayed, not the text itself, which is why PostData
        // uppercases it again.
        PlateNumEditTxt.setTransformationMethod(new AllCapTransformationMethod());

        AnnualApptBtn = (Button) findViewById(R.id.annual_appt_btn);
        AnnualApptBtn.setOnClickListener(BtnClickListener);
        NonLocalApptBtn = (Button) findViewById(R.id.nonlocal_annual_appt_btn);
        NonLocalApptBtn.setOnClickListener(BtnClickListener);
        SubmitQueryBtn = (Button) findViewById(R.id.act_cjyy_check_btn);
        SubmitQueryBtn.setText("提交查询");
        SubmitQueryBtn.setOnClickListener(BtnClickListener);
    }

    private Button.OnClickListener BtnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.annual_appt_btn:
                    Intent intent = new Intent(AnnualApptActivity.this, AnnualApptLocalActivity.class);
                    startActivity(intent);
                    break;
                case R.id.nonlocal_annual_appt_btn:
                    Intent intent2 = new Intent(AnnualApptActivity.this, AnnualApptCreateActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.act_cjyy_check_btn:
                    if (InfoAvailable())
                        PostData();
                    break;
                case R.id.act_cjyy_back_btn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            // For example, position 0 gives "01" and position 7 gives "08".
            PlateType = "0" + (pos + 1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Requires at least 2 characters in the header field and 5 in the number field; otherwise it
     * shows a message and returns false.
     */
    private boolean InfoAvailable() {
        if (PlateNumHeader.getText().toString().length() >= 2 &&
                PlateNumEditTxt.getText().toString().length() >= 5)
            return true;
        else
            Toasters(this, "请确认信息是否正确且完整");
        return false;
    }

    private void PostData() {
        try {
            RequestParams params = new RequestParams(HttpUtil.PATH + "/SearchYuyueInfor");
            JSONObject p = new JSONObject();
            WaitProgress = ProgressDialog.show(this, "", "内容加载过程中，请稍候……");
            // Drops the header's first character and appends the uppercased number, so header "XA"
            // with number "b1234" sends "AB1234".
            p.put("Hphm", PlateNumHeader.getText().toString().substring(1) + PlateNumEditTxt.getText().toString().toUpperCase());
            p.put("Hpzl", PlateType);
            p.put("Yyfs", "4");
            params.setBodyContent(p.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(final String result) {
                    // The return value is not used; the full result is parsed below.
                    JSONUtils.GetValueByColum(result, "value");
                    if (WaitProgress != null)
                        WaitProgress.dismiss();
                    parseQueryResult(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(AnnualApptActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    WaitProgress.dismiss();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 解析检验结果
    private void parseQueryResult(String res) {
        try {
            JSONArray array = new JSONArray(res);
            JSONObject obj = (JSONObject) array.opt(0);
            if (obj.getString("Yypc").equals("0")) {
                Toasters(this, "当前用户无车检预约信息");
            } else {
                Intent intent = new Intent(this, AnnualApptQueryResultActivity.class);
                // The raw response string is passed unchanged for the result screen to parse.
                intent.putExtra("queryRes", res);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toasters(this, "查询失败，请稍后重试");
        }
    }

    /**
     * Dismisses WaitProgress for any message it receives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WaitProgress.dismiss();
        }
    };
}
