/*
 * Reads the sticky GetJdcInfoResponse event and adds one labelled TextView per field to a
 * LinearLayout. Plate-type and vehicle-type codes are shown as labels when the lookup tables
 * contain them, and as the raw code otherwise. Without a sticky event the page shows only its
 * title.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.util.SysConfig;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 车辆查询结果：显示查询界面以粘性事件传来的机动车信息
 */
@ContentView(R.layout.act_carcheck_result)
public class CarCheckResultActivity extends BaseBackActivity {
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.act_carcheck_result_ll)
    private LinearLayout resultLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("车辆查询结果");
        setBack(R.id.top_title_back);
        GetJdcInfoResponse info = EventBus.getDefault().getStickyEvent(GetJdcInfoResponse.class);
        if (info == null) {
            return;
        }
        // The plate code's index in PlateIdList selects the label at the same index in
        // PlateTypesList, so the two arrays must stay aligned; an index of -1 falls back to the
        // raw code.
        int type = Arrays.asList(SysConfig.PlateIdList).indexOf(info.getHpzl());
        // A vehicle type code missing from cllxMap gives null, and the code itself is shown
        // instead.
        String cllx = SysConfig.cllxMap.get(info.getCllx());
        String[][] rows = {{"号牌号码", info.getHphm()},
                {"号牌种类", type < 0 ? info.getHpzl() : SysConfig.PlateTypesList[type]},
                {"车辆类型", cllx == null ? info.getCllx() : cllx},
                {"车辆品牌", info.getClpp1()}, {"车辆型号", info.getClxh()}, {"车身颜色", info.getCsys()},
                {"机动车所有人", info.getSyr()}, {"使用性质", info.getSyxz()}, {"车辆识别代号", info.getClsbdh()},
                {"发动机号", info.getFdjh()}, {"初次登记日期", info.getCcdjrq()}, {"检验有效期止", info.getYxqz()},
                {"强制报废期止", info.getQzbfqz()}, {"机动车状态", info.getZt()}, {"发证机关", info.getFzjg()},
                {"更新日期", info.getGxrq()}};
        for (String[] row : rows) {
            TextView rowTv = new TextView(this);
            rowTv.setPadding(0, 12, 0, 12);
            // A null value is shown as an empty string after the label, not as "null".
            rowTv.setText(row[0] + "：" + (row[1] == null ? "" : row[1]));
            resultLl.addView(rowTv);
        }
    }
}
