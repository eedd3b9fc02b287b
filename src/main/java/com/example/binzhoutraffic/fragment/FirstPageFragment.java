/*
 * Builds the home grid of business entries from the menus array. The titles fill an ArrayAdapter,
 * and a tap opens the Activity stored at the same index. The array order is the grid order, so
 * adding an entry only needs a new MenuEntry in the right place. Two targets get extra intent
 * values before they are launched.
 */
package com.example.binzhoutraffic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.AccidentHandleActivity;
import com.example.binzhoutraffic.activity.AddLicenseActivity;
import com.example.binzhoutraffic.activity.AnnualApptActivity;
import com.example.binzhoutraffic.activity.CarCheckActivity;
import com.example.binzhoutraffic.activity.CrossingPictureActivity;
import com.example.binzhoutraffic.activity.DriverLiscenseActivity;
import com.example.binzhoutraffic.activity.GonggaoInfoActivity;
import com.example.binzhoutraffic.activity.JingminHudongActivity;
import com.example.binzhoutraffic.activity.LookRoadCityNew;
import com.example.binzhoutraffic.activity.ManfenXuexiActivity;
import com.example.binzhoutraffic.activity.PassportManageActivity;
import com.example.binzhoutraffic.activity.SelActivityPhotograph;
import com.example.binzhoutraffic.activity.TrafficLawActivity;
import com.example.binzhoutraffic.activity.WeifaJiaofeiListActivity;
import com.example.binzhoutraffic.activity.WeifaQueryActivity;
import com.example.binzhoutraffic.activity.WeifaZhuapaiListActivity;
import com.example.binzhoutraffic.func.reporting.ReportingActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页：业务菜单
 */
@ContentView(R.layout.frag_firstpage)
public class FirstPageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.frag_firstpage_menu_gv)
    private GridView menuGv;

    /**
     * 菜单项：名称和打开的界面
     */
    private static class MenuEntry {
        /**
         * Text shown in the grid, also sent as titleName for the photo entry.
         */
        String title;
        Class<?> target;

        MenuEntry(String title, Class<?> target) {
            this.title = title;
            this.target = target;
        }
    }

    /**
     * Index order here is the display order, and onItemClick relies on it to map a tapped position
     * back to its target.
     */
    private MenuEntry[] menus = {
            new MenuEntry("违法查询", WeifaQueryActivity.class),
            new MenuEntry("违法缴费", WeifaJiaofeiListActivity.class),
            new MenuEntry("违法抓拍", WeifaZhuapaiListActivity.class),
            new MenuEntry("车辆查询", CarCheckActivity.class),
            new MenuEntry("驾驶证查询", DriverLiscenseActivity.class),
            new MenuEntry("事故快处", AccidentHandleActivity.class),
            new MenuEntry("违法举报", ReportingActivity.class),
            new MenuEntry("随手拍", SelActivityPhotograph.class),
            new MenuEntry("机动车年检预约", AnnualApptActivity.class),
            new MenuEntry("满分学习", ManfenXuexiActivity.class),
            new MenuEntry("路口视频", LookRoadCityNew.class),
            new MenuEntry("路口图片", CrossingPictureActivity.class),
            new MenuEntry("交通法规", TrafficLawActivity.class),
            new MenuEntry("补证补牌", AddLicenseActivity.class),
            new MenuEntry("通行证管理", PassportManageActivity.class),
            new MenuEntry("警民互动", JingminHudongActivity.class),
            new MenuEntry("平台公告", GonggaoInfoActivity.class),
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The titles are copied into a plain array because ArrayAdapter shows toString of its
        // items, and MenuEntry does not override it.
        String[] titles = new String[menus.length];
        for (int i = 0; i < menus.length; i++) {
            titles[i] = menus[i].title;
        }
        // Each title is set on item_firstpage_menu_tv inside the item_firstpage_menu layout.
        menuGv.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_firstpage_menu, R.id.item_firstpage_menu_tv, titles));
        // The fragment itself handles taps, through onItemClick below.
        menuGv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes menus directly, which works because the adapter was built from this
        // array in the same order.
        MenuEntry menu = menus[position];
        Intent intent = new Intent(mContext, menu.target);
        // Compares Class objects by identity, so only an entry whose target is exactly this class
        // gets these extras.
        if (menu.target == JingminHudongActivity.class) {
            //从首页进入时没有要申诉的违法信息
            intent.putExtra("content", "");
            // Both extras are sent as empty strings rather than left out, so reading them with
            // getStringExtra gives "" and not null.
            intent.putExtra("xh", "");
        }
        if (menu.target == SelActivityPhotograph.class) {
            //我的随手拍：上报的类别和标题
            intent.putExtra("iconType", "1");
            // The photo entry sends its own title, 随手拍, as titleName.
            intent.putExtra("titleName", menu.title);
        }
        startActivity(intent);
    }
}
