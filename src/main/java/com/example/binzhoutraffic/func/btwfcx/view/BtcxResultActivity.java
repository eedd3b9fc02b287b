/*
 * Result screen for one plate. onCreate builds its component with itself as the BtcxResultView,
 * sets the title through the presenter, reads the plate from the intent and starts the request.
 * The presenter later calls setData with the first returned record, or showToast on an empty reply
 * or an error. Each setData call copies fifteen model fields into their TextViews, and the back
 * button goes through the presenter, which calls back to finish.
 */
package com.example.binzhoutraffic.func.btwfcx.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.func.btwfcx.comp.DaggerBtcxResultComponent;
import com.example.binzhoutraffic.func.btwfcx.module.BtcxResultModule;
import com.example.binzhoutraffic.func.btwfcx.presenter.BtcxResultPresenter;
import com.example.binzhoutraffic.model.BiantuoCarModel;

import javax.inject.Inject;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <h5>变拖查询结果</h5><br/>
 * <p>根据车牌号查询车辆信息，并将车辆信息输出为查询结果</p>
 */
@ContentView(R.layout.act_biantuochaxun_result)
public class BtcxResultActivity extends BaseBackActivity implements BtcxResultView{
    /**绑定视图Id**/
    @ViewInject(R.id.act_btcx_clxh_tv)
    private TextView clxhTv;
    @ViewInject(R.id.act_btcx_cphm_tv)
    private TextView cphmTv;
    @ViewInject(R.id.act_btcx_djrq_tv)
    private TextView djrqTv;
    @ViewInject(R.id.act_btcx_fdjh_tv)
    private TextView fdjhTv;
    @ViewInject(R.id.act_btcx_clsbdh_tv)
    private TextView clsbdhTv;
    @ViewInject(R.id.act_btcx_wkcc_tv)
    private TextView wkccTv;
    @ViewInject(R.id.act_btcx_jyyxq_tv)
    private TextView jyyxqTv;
    @ViewInject(R.id.act_btcx_csys_tv)
    private TextView csysTv;
    @ViewInject(R.id.act_btcx_zzl_tv)
    private TextView zzlTv;
    @ViewInject(R.id.act_btcx_hdzzl_tv)
    private TextView hdzzlTv;
    @ViewInject(R.id.act_btcx_czxm_tv)
    private TextView czxmTv;
    @ViewInject(R.id.act_btcx_sfzh_tv)
    private TextView sfzhTv;
    @ViewInject(R.id.act_btcx_addr_tv)
    private TextView addrTv;
    @ViewInject(R.id.act_btcx_lxdh_tv)
    private TextView lxdhTv;
    @ViewInject(R.id.act_btcx_remark_tv)
    private TextView remarkTv;
    /**
     * The title bar views: setTitle writes into topTitleTv, and topBackBtn's click goes to onClick
     * below.
     */
    @ViewInject(R.id.top_title_tv)
    private TextView topTitleTv;
    @ViewInject(R.id.top_title_back)
    private Button topBackBtn;

    /**
     * Filled by inject in onCreate; it stays null until then.
     */
    @Inject
    BtcxResultPresenter btcxResultPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the presenter calls below, since btcxResultPresenter is null until
        // inject fills it.
        DaggerBtcxResultComponent.builder().
                btcxResultModule(new BtcxResultModule(this)).
                build().
                inject(this);
        /**初始化视图**/
        btcxResultPresenter.setTopLayout();

        /**获取车牌号**/
        Intent intent = getIntent();
        // Returns null if the extra is absent; the value is passed to getData unchanged.
        String hphm = intent.getStringExtra(BtcxActivity.HPHM_KEY);

        /**获取数据并初始化界面数据**/
        btcxResultPresenter.getData(hphm);

    }

    /**设置界面数据**/
    @Override
    public void setData(BiantuoCarModel biantuoCarModel) {
        // Called from the presenter's success callback with the first record. Each getter's value
        // is handed straight to its TextView.
        clxhTv.setText(biantuoCarModel.getCarType());
        cphmTv.setText(biantuoCarModel.getCarNumber());
        djrqTv.setText(biantuoCarModel.getSignTime());
        fdjhTv.setText(biantuoCarModel.getEngineModel());
        clsbdhTv.setText(biantuoCarModel.getCarIdentifyNum());
        wkccTv.setText(biantuoCarModel.getOverallSize());
        jyyxqTv.setText(biantuoCarModel.getTestValidity());
        csysTv.setText(biantuoCarModel.getColor());
        zzlTv.setText(biantuoCarModel.getTotalWeight());
        hdzzlTv.setText(biantuoCarModel.getValidateWeight());
        czxmTv.setText(biantuoCarModel.getCarOwnerName());
        sfzhTv.setText(biantuoCarModel.getOwnerIdentity());
        addrTv.setText(biantuoCarModel.getOwnerAddress());
        lxdhTv.setText(biantuoCarModel.getTelePhone());
        remarkTv.setText(biantuoCarModel.getRemark());

    }

    @Override
    public void setFail() {

    }

    /**设置界面标题**/
    @Override
    public void setTitle(String title) {
        // Called once from setTopLayout with the fixed title string.
        topTitleTv.setText(title);
    }

    /**返回功能**/
    @Override
    public void back() {
        finish();
    }

    @Override
    public void showDialog() {
        // Uses the progress dialog helper inherited from BaseBackActivity.
        super.buildProgressDialog();
    }

    @Override
    public void cancelDialog() {
        super.cancelProgressDialog();
    }

    @Override
    public void showToast(String message) {
        // Uses the inherited mApplicationContext, which does not depend on this activity's
        // lifetime.
        Toasters(mApplicationContext,message);
    }

    @Event(value = {R.id.top_title_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.top_title_back:{
                // Goes through the presenter rather than calling finish directly; the presenter
                // calls back, which finishes.
                btcxResultPresenter.back();
                break;
            }
        }
    }
}
