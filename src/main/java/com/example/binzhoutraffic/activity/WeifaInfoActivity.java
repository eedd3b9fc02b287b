/*
 * Shows the details of one violation taken from the sticky CarWeifaResponseModel event, so that
 * event must be posted before this screen opens. Plate, owner, time, place and fine are copied
 * straight from the model. The behaviour name and the points are looked up in SysConfig maps by
 * the behaviour code wfxw.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.CarWeifaResponseModel;
import com.example.binzhoutraffic.util.SysConfig;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 违法详情：显示列表中选中的违法（粘性事件CarWeifaResponseModel）
 */
@ContentView(R.layout.act_weifainfo)
public class WeifaInfoActivity extends BaseBackActivity {
    @ViewInject(R.id.act_weifainfo_hphm_tv)
    private TextView hphmTv;
    @ViewInject(R.id.act_weifainfo_jdcsyr_tv)
    private TextView jdcsyrTv;
    @ViewInject(R.id.act_weifainfo_wfsj_tv)
    private TextView wfsjTv;
    @ViewInject(R.id.act_weifainfo_wfdz_tv)
    private TextView wfdzTv;
    @ViewInject(R.id.act_weifainfo_wfxw_tv)
    private TextView wfxwTv;
    @ViewInject(R.id.act_weifainfo_fkje_tv)
    private TextView fkjeTv;
    @ViewInject(R.id.act_weifainfo_jifen_tv)
    private TextView jifenTv;
    /**
     * Protected, so subclasses can reach the button and the violation being shown.
     */
    @ViewInject(R.id.act_weifainfo_deal_btn)
    protected Button dealBtn;

    protected CarWeifaResponseModel weifa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "违法详情");
        // getStickyEvent reads the last posted event without removing it, so reopening the screen
        // shows the same violation until another one is posted.
        weifa = EventBus.getDefault().getStickyEvent(CarWeifaResponseModel.class);
        hphmTv.setText(weifa.hphm);
        jdcsyrTv.setText(weifa.jdcsyr);
        wfsjTv.setText(weifa.wfsj);
        wfdzTv.setText(weifa.wfdz);
        // A code missing from either map gives null, which the TextView shows as empty text.
        wfxwTv.setText(SysConfig.weifaXwMc.get(weifa.wfxw));
        fkjeTv.setText(weifa.fkje_dut);
        jifenTv.setText(SysConfig.weifaJifen.get(weifa.wfxw));
    }
}
