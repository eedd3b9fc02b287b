/*
 * Shows and manages the local vehicle list for one violation report identified by weifaId, tracks
 * which media kinds were attached, and sends a brief description before moving on to
 * ReportingAddPhoneActivity. On creation it wipes the local report tables and the bzjj folder,
 * then reloads the vehicle list from the database on every resume. Adapter callbacks drive
 * editing, deleting and adding a single vehicle, and launch the video, photo and voice screens,
 * whose OK results set flags that gate the description upload. Server replies arrive in
 * requestJsonOnSucceed, keyed by a request flag. Leaving through back asks the server to delete
 * the report, and local data is cleared and the screen closed only after that succeeds.
 */
package com.example.binzhoutraffic.func.reporting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.ReportingInfoAdapter;
import com.example.binzhoutraffic.db.PicPathTable;
import com.example.binzhoutraffic.db.UploadStatus;
import com.example.binzhoutraffic.model.JsonResponseModel;
import com.example.binzhoutraffic.model.ReportCarMessageModel;
import com.example.binzhoutraffic.util.CommonDialog;
import com.example.binzhoutraffic.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 功能：信息录入
 */
@ContentView(R.layout.activity_reporting_info)
public class ReportingInfoActivity extends BaseBackActivity implements ReportingInfoAdapter.IonSlidingViewClickListener {
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private ReportingInfoAdapter adapter;

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    private CommonDialog commonDialog = null;

    /**
     * Vehicle rows read from the database in id order. Positions from adapter callbacks index into
     * this list, and its size enforces the one-vehicle limit in onAddCar.
     */
    private List<ReportCarMessageModel> carDatasList = new ArrayList<ReportCarMessageModel>();

    /**
     * Report id taken from the launching intent; it stays empty when there are no extras and is
     * sent with each server request made here.
     */
    private String weifaId = "";

    /**
     * Launch extras, forwarded to the media and phone screens so they receive the same weifaId.
     */
    private Bundle bundle = null;

    /**
     * Each flag is set only when its child screen returns RESULT_OK, and none is cleared here; at
     * least one must be true before uploadDetails does anything.
     */
    private boolean isVideo = false;
    private boolean isPhoto = false;
    private boolean isVoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("信息录入");
        bundle = getIntent().getExtras();
        if (bundle != null) {
            weifaId = bundle.getString("weifaId");
        }
        initView();
        // Clearing runs once per creation, before the first onResume load, so the list starts from
        // an empty local store.
        delectData();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReportingInfoAdapter(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume picks up rows saved by ReportingAddCarActivity after returning from
        // it.
        getData();
    }

    private void getData() {
        try {
            // The list is cleared first, so an empty result still hands the adapter an empty list
            // rather than stale rows.
            carDatasList.clear();
            List<ReportCarMessageModel> carList = dbManagerUtil.selector(ReportCarMessageModel.class).orderBy("id").findAll();
            if (carList != null && carList.size() > 0) {
                carDatasList.clear();
                carDatasList.addAll(carList);
            }
            adapter.addDateData(carDatasList);
        } catch (DbException e) {
            e.printStackTrace();
        }
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemClick(View view, int postion, int isUpload) {
        // isUpload 0 marks an editable row; the car is reopened in the add-car screen with
        // showType 0 and type 0.
        if (isUpload == 0) {
            //未上传
            Bundle bundle = new Bundle();
            bundle.putInt("showType", 0);
            bundle.putInt("type", 0);
            bundle.putSerializable("car", carDatasList.get(postion));
            startNextActivity(bundle, ReportingAddCarActivity.class);
        } else {
            //已上传
            Toasters("已上传,无法修改");
        }
    }

    @Override
    public void onDeleteBtnCilck(View view, int postion, int isUpload) {
        if (isUpload == 0) {
            //未上传
            showCommonDialog(postion);
        } else {
            //已上传
            Toasters("已上传,无法删除");
        }
    }

    @Override
    public void onUpload(String detalisContent) {
        //上传上一步填写的details
        uploadDetails(detalisContent);
    }

    @Override
    public void onAddCar() {
        // Only one vehicle per report: the add screen opens only while the list is empty.
        if (carDatasList.size() <= 0) {
            startNextActivity(ReportingAddCarActivity.class);
        } else {
            Toasters("只允许添加一辆车辆");
        }
    }

    @Override
    public void addVideo() {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, ReportingAddVideoActivity.class);
        // Request codes 1020 video, 1021 photo and 1022 voice are matched in onActivityResult to
        // set the corresponding flag.
        startActivityForResult(intent, 1020);
    }

    @Override
    public void addVoice() {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, ReportingAddVoiceActivity.class);
        startActivityForResult(intent, 1022);
    }

    @Override
    public void addPhoto() {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, ReportingAddActivity.class);
        startActivityForResult(intent, 1021);
    }

    private void dataUpload() {
        String url = HttpUtil.BASE_IP + "/api/wfreport/addWeifaCar?weifaId=" + weifaId;
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        String json = gson.toJson(carDatasList);
        params.setBodyContent(json);
        buildProgressDialog();
        webHttpConnection.postValue(params, 1);
    }

    private void uploadDetails(String content) {
        // Needs at least one media kind. Non-empty text is sent as a GET tagged flag 2, while
        // empty text skips the server and goes straight to the phone screen.
        if (isPhoto || isVoice || isVideo) {
            if (!TextUtils.isEmpty(content)) {
                RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/insertBrefInfo");
                params.addQueryStringParameter("weifaId", weifaId);
                params.addQueryStringParameter("info", content);
                buildProgressDialog("正在上传情况概述");
                webHttpConnection.getValue(params, 2);
            } else {
                startNextActivity(bundle, ReportingAddPhoneActivity.class);
                finish();
            }
        } else {
            Toasters("请添加视频、图片或语音其中一种");
        }

    }


    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        // msgFlag names the request that answered: 1 the vehicle POST built in dataUpload, 2 the
        // description upload, 3 the report deletion on leaving. An empty body in any branch
        // changes nothing and shows no toast.
        switch (msgFlag) {
            case 1:
                if (!TextUtils.isEmpty(json)) {
                    JsonResponseModel jsonResponseModel = gson.fromJson(json, JsonResponseModel.class);
                    if (jsonResponseModel != null && jsonResponseModel.isSuc()) {
                        cancelProgressDialog();
                        Toasters("上传成功");
                        startNextActivity(bundle, ReportingAddPhoneActivity.class);
                        finish();
                    } else {
                        cancelProgressDialog();
                        Toasters("上传失败,请稍后重试");
                    }
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(json)) {
                    JsonResponseModel jsonResponseModel = gson.fromJson(json, JsonResponseModel.class);
                    if (jsonResponseModel != null && jsonResponseModel.isSuc()) {
                        //成功
                        Toasters("上传成功");
                        startNextActivity(bundle, ReportingAddPhoneActivity.class);
                        finish();
                    } else {
                        cancelProgressDialog();
                        Toasters("上传失败,请稍后重试");
                    }
                }
                break;
            case 3:
                //离开时
                if (!TextUtils.isEmpty(json)) {
                    JsonResponseModel jsonResponseModel = gson.fromJson(json, JsonResponseModel.class);
                    if (jsonResponseModel != null && jsonResponseModel.isSuc()) {
                        //说明成功了
                        delectData();
                        finish();
                    } else {
                        cancelProgressDialog();
                        Toasters("退出失败,请稍后重试");
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1020:
                // -1 is Activity.RESULT_OK, so a cancelled child leaves the flag unchanged. The
                // adapter gets all three flags so its icons show every kind added so far.
                if (-1 == resultCode) {
                    isVideo = true;
                    adapter.setImageViewPic(isPhoto, isVoice, isVideo);
                }
                break;
            case 1021:
                if (-1 == resultCode) {
                    isPhoto = true;
                    adapter.setImageViewPic(isPhoto, isVoice, isVideo);
                }
                break;
            case 1022:
                if (-1 == resultCode) {
                    isVoice = true;
                    adapter.setImageViewPic(isPhoto, isVoice, isVideo);
                }
                break;
            default:
                break;
        }
    }

    private void showCommonDialog(final int postion) {
        // The same dialog instance serves the leave confirmation, and each call installs its own
        // OK listener in place of the previous one.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this);
        }
        commonDialog.show();
        commonDialog.setCancel(true, "确定删除此条数据吗?");
        commonDialog.setBtnOkClick("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The database entity is looked up by position in carDatasList, so the delete
                    // must happen before carDatasList.remove shifts the indexes. A DbException
                    // skips the list removal and leaves the dialog open.
                    adapter.removeData(postion);
                    dbManagerUtil.delete(carDatasList.get(postion));
                    carDatasList.remove(postion);
                    commonDialog.dismiss();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Event(value = {R.id.top_title_back})
    private void onClick(View view) {
        // Confirming calls delectServerDate, and the screen closes only from the flag 3 response.
        showCommonDialog("是否放弃此次违法举报?");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean handled;
        // Back is consumed so the activity never closes directly; it follows the same
        // confirm-and-delete path as the title back button.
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
                //删除数据
                delectServerDate();
                commonDialog.dismiss();
            }
        });
    }

    /**
     * 删除本地数据
     */
    private void delectData() {
        // All steps share one try, so an exception in one step skips every step after it.
        try {
            dbManagerUtil.delete(ReportCarMessageModel.class);
            dbManagerUtil.delete(PicPathTable.class);
            dbManagerUtil.delete(UploadStatus.class);
            String filePath = Environment.getExternalStorageDirectory() + "/bzjj";
            FileUtil.deleteFile(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当用户点击中途离开的时候删除服务器上的数据和本地数据
     */
    private void delectServerDate() {
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/deleteWeifa");
        params.addQueryStringParameter("weifaId", weifaId);
        buildProgressDialog();
        // The reply is handled as flag 3 in requestJsonOnSucceed.
        webHttpConnection.getValue(params, 3);
    }

}
