/*
 * Shows a swipe list of captured violations. onCreate fills it with four sample ZhuapaiModel
 * entries whose isUploaded flag alternates. initListView attaches a one-button menu to the
 * SlideAndDragListView before the adapter is set. The row and menu click handlers do nothing, and
 * the back button finishes the activity.
 */
package com.example.binzhoutraffic.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.ZhuapaiListAdapter;
import com.example.binzhoutraffic.model.ZhuapaiModel;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @description: 违法抓拍列表
 */
@ContentView(R.layout.act_weifazhuapailist)
public class WeifaZhuapaiListActivity extends BaseBackActivity {
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    @ViewInject(R.id.act_weifazhuapai_lv)
    private SlideAndDragListView listView;


    private List<ZhuapaiModel> dataList;

    private ZhuapaiListAdapter zhuapaiListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initListView();

        //测试数据
        dataList = new ArrayList<>();
        for (int i=0; i<4; i++) {
            ZhuapaiModel zhuapaiModel = new ZhuapaiModel();
            zhuapaiModel.address = "滨州市滨城区金晶大道";
            zhuapaiModel.action = "机动车违反禁止标识指示";
            zhuapaiModel.car = "小型机动车";
            zhuapaiModel.date = "2016年2月15日";
            zhuapaiModel.haoma = "京KW7033";
            // Even i (0 and 2) are marked uploaded and odd i (1 and 3) are not, so both row states
            // appear.
            if (i%2 == 0) {
                zhuapaiModel.isUploaded = true;
            }else {
                zhuapaiModel.isUploaded = false;
            }
            dataList.add(zhuapaiModel);
        }
        // The adapter receives dataList after initListView has already set the menu.
        zhuapaiListAdapter = new ZhuapaiListAdapter(this, dataList);
        listView.setAdapter(zhuapaiListAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Event({R.id.top_title_back})
    private void onClick(View view) {
        // Only top_title_back is registered, so every click reaching here finishes the activity.
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
        }
    }

    private void initListView() {
        // A white menu background holding a single red "删除" button, 200 wide with white text,
        // built with direction -1.
        final Menu menu = new Menu(new ColorDrawable(Color.WHITE), false, 0);
        menu.addItem(new MenuItem.Builder().setWidth(200).setBackground( new ColorDrawable(Color.RED))
                .setText("删除").setTextColor(Color.WHITE).setTextSize(20)
                .setDirection(-1).build());

        listView.setMenu(menu);
        listView.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {
            @Override
            public void onListItemClick(View v, int position) {
            }
        });
        listView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                // Returns 0 for every button; the tap has no other effect here.
                return 0;
            }
        });
    }
}
