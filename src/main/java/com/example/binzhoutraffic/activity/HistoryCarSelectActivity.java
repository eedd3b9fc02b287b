/*
 * Lists vehicles saved from earlier queries in the local xUtils database and queries one again
 * when it is tapped. onCreate reads every HistoryCarTable row ordered by id and binds the list
 * through HistoryCarAdapter, which reads historyCarTableList directly. A tap builds a GetJdcInfo
 * payload, converts it to JSON, encrypts it with SysUtil.jiami, and posts it inside an
 * AllRequestModel. On a "200" reply the data is decrypted and parsed, the first vehicle is posted
 * as a sticky EventBus event, and then CarCheckResultActivity is started.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.HistoryCarTable;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.GetJdcInfo;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.SysConfig;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 历史车辆查询获取
 */
@ContentView(R.layout.act_history_carselect)
public class HistoryCarSelectActivity extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    private TextView  titleTv;

    @ViewInject(R.id.act_history_carselect_lv)
    private ListView carListView;

    private DbManager.DaoConfig daoConfig;
    private DbManager dbManager;

    /**
     * Loaded once in onCreate and never refreshed while the screen is open. Both the adapter and
     * the click handler index into it by position.
     */
    private List<HistoryCarTable> historyCarTableList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        daoConfig = SysApplication.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            // A null result is treated as no saved queries: no adapter is set and a toast is shown
            // instead.
            historyCarTableList = dbManager.selector(HistoryCarTable.class).orderBy("id").findAll();
            if (historyCarTableList != null){
                HistoryCarAdapter historyCarAdapter = new HistoryCarAdapter();
                carListView.setAdapter(historyCarAdapter);
                carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HistoryCarTable historyCarTable = historyCarTableList.get(position);
                        // The stored car number goes into the PlateId parameter, which becomes
                        // clsbdh in the request.
                        sendHttp(historyCarTable.getPlateNum(), historyCarTable.getCarNum(), historyCarTable.getPlateType());

                    }
                });
                }else{
                Toasters(mApplicationContext, "您还未进行过车辆查询");
            }
        } catch (DbException e) {
            // On a database error the list stays empty and no toast is shown.
            e.printStackTrace();
        }
    }


    @Event(value = {R.id.top_title_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.top_title_back:
                finish();
                break;
        }
    }

    //车辆查询请求
    private void sendHttp(String PlateNum, String PlateId, String PlateType) {

        AllRequestModel allRequest = new AllRequestModel();
        // The envelope carries the fixed code 4001 and, in data, the encrypted JSON built below.
        allRequest.code = "4001";
        GetJdcInfo getJdcInfo = new GetJdcInfo();
        getJdcInfo.hphm = PlateNum;
        getJdcInfo.clsbdh = PlateId;
        getJdcInfo.hpzl = PlateType;

        Gson gson = new Gson();
        String jsonStr;
        // Gson turns the field names hphm, clsbdh and hpzl into JSON keys before the payload is
        // encrypted.
        jsonStr = gson.toJson(getJdcInfo);

        allRequest.data = SysUtil.jiami(jsonStr);


        buildProgressDialog();

        x.http().post(allRequest, new org.xutils.common.Callback.CommonCallback<AllResponseMode>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                Toast.makeText(mApplicationContext, "请求失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(AllResponseMode response) {
                cancelProgressDialog();
                Gson gson = new Gson();

                // Any code other than "200" gets the same "no information" toast as an empty
                // result array.
                if (response.getCode().equals("200")) {
                    String result = SysUtil.jiemi(response.getData());
                    GetJdcInfoResponse[] getJdcInfoResponses = gson.fromJson(result, GetJdcInfoResponse[].class);
                    // Only the first matching vehicle is used when several come back.
                    if (getJdcInfoResponses.length > 0) {

                        // Posted as sticky before the activity starts, so the event stays
                        // available to a subscriber that registers later.
                        EventBus.getDefault().postSticky(getJdcInfoResponses[0]);
                        startActivity(new Intent(mContext, CarCheckResultActivity.class));

                    } else {
                        Toast.makeText(mApplicationContext, "无当前机动车相关信息\n请确认信息是否填写正确", Toast.LENGTH_LONG).show();

                        return;
                    }
                } else {
                    Toast.makeText(mApplicationContext, "无当前机动车相关信息\n请确认信息是否填写正确", Toast.LENGTH_LONG).show();
                    return;
                }


            }
        });



    }



    //历史查询列表
    private class HistoryCarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyCarTableList.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads historyCarTableList by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and looks up the child views only for new rows. Recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_carcheck_historylv, null);
                viewHolder = new ViewHolder();
                viewHolder.carNumTv = (TextView) convertView.findViewById(R.id.item_carcheck_histroy_daihao);
                viewHolder.plateNumtv = (TextView) convertView.findViewById(R.id.item_carcheck_histroy_platenum);
                viewHolder.plateTypeTv = (TextView) convertView.findViewById(R.id.item_carcheck_histroy_platetype);

                convertView.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HistoryCarTable historyCarTable = historyCarTableList.get(position);
            viewHolder.carNumTv.setText(historyCarTable.getCarNum());
            viewHolder.plateNumtv.setText(historyCarTable.getPlateNum());
            // The plate type id is located in SysConfig.PlateIdList, and that index selects the
            // label from PlateTypesList, so the two arrays must stay parallel. For example, an id
            // at index 1 shows PlateTypesList[1]. An id missing from PlateIdList gives -1 and an
            // ArrayIndexOutOfBoundsException.
            viewHolder.plateTypeTv.setText(SysConfig.PlateTypesList[java.util.Arrays.asList(SysConfig.PlateIdList).indexOf(historyCarTable.getPlateType())]);
            return convertView;
        }

        class ViewHolder{
            TextView carNumTv;//代号
            TextView plateNumtv;//号牌
            TextView plateTypeTv;//号牌种类
        }
    }
}
