/*
 * Shows a grid of report types built from the report_type string array and a fixed set of icons,
 * and passes the chosen type on to ReportingAddressActivity. Back, from the title bar or the
 * hardware key, asks for confirmation before closing.
 */
package com.example.binzhoutraffic.func.reporting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.ReportingTypeAdapter;
import com.example.binzhoutraffic.model.ReportingTypeModel;
import com.example.binzhoutraffic.util.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：违法举报类型选择
 */
@ContentView(R.layout.activity_reporting_type)
public class ReportingTypeActivity extends BaseBackActivity implements ReportingTypeAdapter.OnTypeClickListener {
    @ViewInject(R.id.gv_type)
    GridView gvType;

    private String[] arr;
    private int[] sourceImg;
    private ReportingTypeAdapter reportingTypeAdapter;

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    private CommonDialog commonDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("违法举报类型");
        initData();
    }

    private void initData() {
        List<ReportingTypeModel> reportingTypeModelList = new ArrayList<ReportingTypeModel>();
        arr = getResources().getStringArray(R.array.report_type);
        // sourceImg matches the string array's length, but only the first five slots get an icon.
        // The array therefore needs at least five entries, and any entries beyond five keep image
        // id 0.
        sourceImg = new int[arr.length];
        sourceImg[0] = R.drawable.chaozai;
        sourceImg[1] = R.drawable.huanpai;
        sourceImg[2] = R.drawable.tingche;
        sourceImg[3] = R.drawable.zairen;
        sourceImg[4] = R.drawable.taoyi;
        for (int i = 0; i < arr.length; i++) {
            ReportingTypeModel reportingTypeModel = new ReportingTypeModel();
            reportingTypeModel.setContent(arr[i]);
            reportingTypeModel.setImgId(sourceImg[i]);
            // Types are 1-based: the third entry in the array becomes type 3.
            reportingTypeModel.setType(i + 1);
            reportingTypeModelList.add(reportingTypeModel);
        }
        reportingTypeAdapter = new ReportingTypeAdapter(this, reportingTypeModelList);
        gvType.setAdapter(reportingTypeAdapter);
    }

    @Event(value = {2131755628, R.id.top_title_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                showCommonDialog("是否放弃此次举报?");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean handled;
        // Back is consumed and replaced by the confirmation dialog, so the screen closes only
        // through its OK button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCommonDialog("是否放弃此次举报?");
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private void showCommonDialog(String content) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this);
        }
        commonDialog.show();
        commonDialog.setCancel(true, content);
        commonDialog.setBtnOkClick("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming just closes this screen; nothing is stored here that needs clearing.
                finish();
            }
        });
    }

    @Override
    public void onTypeClick(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        startNextActivity(bundle, ReportingAddressActivity.class);
        // Finishing here means that going back from the address screen does not return to this
        // picker.
        finish();
    }
}
