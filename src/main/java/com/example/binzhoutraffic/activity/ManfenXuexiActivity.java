/*
 * Looks up a study reservation by ID card number, or opens StudyCreateActivity to start a new one.
 * The check button validates the number against an 18-character pattern, then sends a GET under
 * HttpUtil.PATH while a progress dialog is shown. The response is a JSON array. Only when its
 * first item's YYID is not "0" is the raw text passed to StudyQueryResultActivity as the studyRes
 * extra; every other outcome shows a toast.
 */
package com.example.binzhoutraffic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.JSONUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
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

@ContentView(R.layout.act_manfenxuexi)
public class ManfenXuexiActivity extends BaseBackActivity{
    @ViewInject(R.id.act_mfxx_shenfen_edt)
    private EditText IdCardNumET;

    @ViewInject(R.id.act_mfxx_title_tv)
    private TextView titleTv;
    private ProgressDialog WaitProgress=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("满分学习");
        IdCardNumET.setTransformationMethod(new AllCapTransformationMethod());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Event({R.id.act_mfxx_back_btn,R.id.act_mfxx_new_btn,R.id.act_mfxx_check_btn})
    private void onClick(View v){
        int vID= v.getId();
        // The checks are separate ifs, but the ids differ, so only one branch runs per click.
        if(vID==R.id.act_mfxx_back_btn){
            finish();
        }
        if(vID==R.id.act_mfxx_new_btn){
            Intent intent=new Intent(this,StudyCreateActivity.class);
            startActivity(intent);
        }
        if(vID==R.id.act_mfxx_check_btn){
            String id_card_num=IdCardNumET.getText().toString();
            // The pattern takes six digits starting with 1 to 9, a four-digit year starting with 1
            // to 9, a month from 01 to 12 and a two-character day. It ends with either four digits
            // or three digits and an uppercase letter. For example, "110101199001011234" matches,
            // while the same number ending in a lowercase "x" does not.
            Pattern p = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|(\\d{3}[A-Z]))$");
            Matcher m = p.matcher(id_card_num);
            if(m.matches()){
                httpToGetStudyInfo(id_card_num);
            }else {
                Toasters(mApplicationContext,"请输入正确的身份证号");
            }

        }
    }

    /**
     * 根据身份证号查询满分详细信息
     */
    private  void httpToGetStudyInfo(String id_card_num){
        // The ID number is appended to the URL path unchanged.
        RequestParams params=new RequestParams(HttpUtil.PATH + "/reservationquery/"+id_card_num);
        // The dialog is shown before the request, and onSuccess and onError both dismiss it.
        buildProgressDialog();
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                cancelProgressDialog();
                JSONUtils.GetValueByColum(s, "ID");
                parseQueryResult(s);

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(ManfenXuexiActivity.this,"查询失败",Toast.LENGTH_SHORT).show();
                LogUtil.d("满分预约查询 失败信息="+throwable.getMessage());
                cancelProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void parseQueryResult(String res){
        // Only the exact text "[]" counts as an empty result. Any other text is parsed, so "[ ]"
        // reaches getJSONObject(0), throws, and shows the failure toast instead.
        if(res.equals("[]")){//无满分学习
            Toasters(this,"当前用户无满分预约学习记录");
        }else {
            try {
                JSONArray resultArr=new JSONArray(res);
                // Only the first element is checked. A missing YYID makes getString throw, which
                // ends in the failure toast.
                JSONObject item= resultArr.getJSONObject(0);
                String isYuyue=item.getString("YYID");
                if (isYuyue.equals("0")){
                    Toasters(this,"当前用户无满分预约学习记录");
                }else {
                    Intent intent=new Intent(this,StudyQueryResultActivity.class);
                    // The raw response text is passed on, so the result screen does its own
                    // parsing.
                    intent.putExtra("studyRes",res);
                    startActivity(intent);
            }
            } catch (JSONException e) {
                e.printStackTrace();
                Toasters(this,"查询失败");
            }

        }
    }
}
