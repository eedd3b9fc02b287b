/*
 * Lists the violation records handed over as a sticky CarWeifasEvent, one row each, with totals
 * for count, fine and points. onCreate builds modelList in the same order as the event's array, so
 * a tapped position indexes data directly. onItemClick then posts that record sticky and opens
 * WeifaInfoActivity. The event is removed in onDestroy unless the activity is only being recreated
 * for a configuration change.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.WeifaListAdapter;
import com.example.binzhoutraffic.event.CarWeifasEvent;
import com.example.binzhoutraffic.model.CarWeifaResponseModel;
import com.example.binzhoutraffic.model.WeifaInfo;
import com.example.binzhoutraffic.model.WeifaModel;
import com.example.binzhoutraffic.util.SysConfig;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zrc.widget.ZrcListView;

/**
 * @description: 交通违法查询列表
 */
@ContentView(R.layout.act_weifa_querylist)
public class WeifaQueryListActivity extends BaseBackActivity implements ZrcListView.OnItemClickListener {
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.act_weifa_query_zlv)
    private ZrcListView weifaLv;
    private List<WeifaModel> modelList;
    private WeifaInfo[] weifa;
    @ViewInject(R.id.weifa_tongji_nums_tv)
    private TextView weifaTotalNumsTv;
    @ViewInject(R.id.weifa_tongji_money_tv)
    private TextView weifaTotalMoneyTv;
    @ViewInject(R.id.weifa_tongji_jifen_tv)
    private TextView weifaTotalJifenTv;
    private WeifaListAdapter weifaListAdapter;
    @ViewInject(R.id.warning_nodata_rl)
    private RelativeLayout nodataRl;
    private Gson gson = new Gson();
    @ViewInject(R.id.warning_tv)
    private TextView warningTv;
    /**
     * Records as received, kept so a tap can forward the original object.
     */
    private CarWeifaResponseModel[] data;
    /**
     * Running point and fine totals, reset to zero before the rows are built.
     */
    private int jifen;
    private float money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("违法列表");
        setBack(R.id.top_title_back);
        modelList = new ArrayList<>();

        weifaListAdapter = new WeifaListAdapter(this, modelList);
        weifaLv.setAdapter(weifaListAdapter);

        weifaLv.setOnItemClickListener(this);
        // 设置Item进入动画
        weifaLv.setItemAnimForTopIn(R.anim.topitem_in);
        weifaLv.setItemAnimForBottomIn(R.anim.bottomitem_in);

        CarWeifasEvent event = EventBus.getDefault().getStickyEvent(CarWeifasEvent.class);
        if (event == null) {// 进程被回收后恢复时已无查询结果
            finish();
            return;
        }

        data = event.getCarWeifas();

        if (data.length > 0) {
            modelList.clear();
            jifen = 0;
            money = 0;
            for (CarWeifaResponseModel carWeifa : data) {
                WeifaModel weifaModel = new WeifaModel();
                // An unknown wfxw gives an empty action rather than null.
                String action = SysConfig.weifaXwMc.get(carWeifa.wfxw);
                weifaModel.action = action == null ? "" : action;

                weifaModel.addrStr = carWeifa.wfdz;
                // Shown points are "" when wfxw has no entry, while the sum below counts that case
                // as 0.
                weifaModel.jifen = SysConfig.weifaJifen.containsKey(carWeifa.wfxw) ? SysConfig.weifaJifen.get(carWeifa.wfxw) : "";
                weifaModel.time = carWeifa.wfsj;
                weifaModel.money = carWeifa.fkje_dut;

                // Example: fkje_dut "200" and null, with points "3" and no entry, give money 200.0
                // and jifen 3. A non-numeric value makes the parse throw.
                money += Float.parseFloat(carWeifa.fkje_dut==null ? "0" : carWeifa.fkje_dut);
                jifen += Integer.parseInt(SysConfig.weifaJifen.containsKey(carWeifa.wfxw) ? SysConfig.weifaJifen.get(carWeifa.wfxw):"0");

                weifaModel.clzt = carWeifa.clzt;
                weifaModel.clbj = carWeifa.clbj;
                weifaModel.jkbj = carWeifa.jkbj;

                modelList.add(weifaModel);
            }
            weifaTotalNumsTv.setText("总条数:" + modelList.size());
            weifaTotalJifenTv.setText("总扣分:" + jifen);
            // money is a float, so the text reads like "总罚款:200.0".
            weifaTotalMoneyTv.setText("总罚款:" + money);
            weifaListAdapter.notifyDataSetChanged();
        }else {
            // An empty array hides the list and shows the no-data panel with a message.
            weifaLv.setVisibility(View.GONE);
            nodataRl.setVisibility(View.VISIBLE);
            warningTv.setText("未查询到您的违法信息");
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeping the event across a rotation lets the recreated activity read it again in
        // onCreate.
        if (!isChangingConfigurations()) {
            EventBus.getDefault().removeStickyEvent(CarWeifasEvent.class);
        }
    }

    @Event(R.id.top_title_back)
    private void onClick(View view) {

    }

    @Override
    public void onItemClick(ZrcListView listView, View view, int position, long id) {
        // The single tapped record is posted sticky for WeifaInfoActivity to pick up.
        EventBus.getDefault().postSticky(data[position]);
        Intent intent = new Intent(mContext, WeifaInfoActivity.class);
        startActivity(intent);
    }
}
