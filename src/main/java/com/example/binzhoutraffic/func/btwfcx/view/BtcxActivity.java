/*
 * Plate-entry screen. onCreate builds its component with itself as the BtcxView, which fills
 * btcxPresenter. The check button calls doOnCheck, which calls back into getInputHphm and, if that
 * returns a plate, into nextPage. nextPage starts BtcxResultActivity with the plate stored under
 * HPHM_KEY, and the back button just finishes the activity.
 */
package com.example.binzhoutraffic.func.btwfcx.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.func.btwfcx.comp.DaggerBtcxCompoment;
import com.example.binzhoutraffic.func.btwfcx.module.BtcxModule;
import com.example.binzhoutraffic.func.btwfcx.presenter.BtcxPresenter;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;

import javax.inject.Inject;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <h5>变拖车辆查询</h5><br/>
 * <p>从输入车牌号到输出查询结果</p>
 */
@ContentView(R.layout.act_biantuochaxun)
public class BtcxActivity extends BaseBackActivity implements BtcxView {
    @Inject
    BtcxPresenter btcxPresenter;
    @ViewInject(R.id.top_title_tv)
    private TextView topTitleTv;
    @ViewInject(R.id.act_btcx_hphm_edt)
    private EditText hphmEdt;
    /**
     * BtcxResultActivity reads the plate back with this same key, so both sides must keep using
     * it.
     */
    public static final String HPHM_KEY = "hphm";//车牌号传递键值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before any click reaches the handler, because btcxPresenter stays null
        // until inject.
        DaggerBtcxCompoment.builder()
                .btcxModule(new BtcxModule(this))
                .build()
                .inject(this);
        topTitleTv.setText("变拖查询");
        // A transformation method changes only how the text is drawn; getText in getInputHphm
        // still returns the raw input.
        hphmEdt.setTransformationMethod(new AllCapTransformationMethod());
    }

    @Event(value = {R.id.act_btcx_check_btn,R.id.top_title_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.act_btcx_check_btn:{
                /*校验输入后进入下一界面*/
                btcxPresenter.doOnCheck();
                break;
            }
            case R.id.top_title_back:{
                finish();
                break;
            }
        }
    }


    /**
     * Example: input A12345 returns 鲁A12345. Empty input shows a toast and returns null, which
     * doOnCheck treats as a signal to stop.
     */
    @Override
    public String getInputHphm() {
        /*获取车牌号码，进行有效性验证*/
        String hphm = hphmEdt.getText().toString();
        // Only the empty string is rejected; input made only of spaces still passes and gets the
        // prefix.
        if(hphm.isEmpty()){
            Toasters(mApplicationContext,"号牌号码不能为空");
            return null;
        }
        else return "鲁"+hphm;
    }

    @Override
    public void nextPage(String hphm) {
        /*跳到下一界面*/
        Intent intent = new Intent(this,BtcxResultActivity.class);
        // The result screen reads this extra in its onCreate and starts the request with it.
        intent.putExtra(HPHM_KEY,hphm);
        startActivity(intent);
    }

}
