/*
 * Lets the user take panorama photos for one accident, keep their paths in the local database,
 * show them in a grid and upload the ones not yet sent. onCreate reads the accident id from the
 * intent extras. initDataAdapter then builds the grid list: a camera placeholder at index 0,
 * followed by the stored photos of this type. Tapping the placeholder opens CameraActivity, and
 * each path it returns is saved with status 0 and appended to the grid. Uploading re-reads the
 * pending rows from the database and posts those files. On success it records an UploadStatus row,
 * marks the sent rows status 1 and closes the screen.
 */
package com.example.binzhoutraffic.func.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.activity.CameraActivity;
import com.example.binzhoutraffic.adapter.AcdPersonPhotoAdapter;
import com.example.binzhoutraffic.db.PicPathTable;
import com.example.binzhoutraffic.db.UploadStatus;
import com.example.binzhoutraffic.model.JsonResponseModel;
import com.example.binzhoutraffic.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 全景照
 * 上传照片
 */
@ContentView(R.layout.act_person_yuanjing_photo)
public class PersonYjPhoto extends BaseBackActivity implements AdapterView.OnItemClickListener, AcdPersonPhotoAdapter.OnVideoOperate {
    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    @ViewInject(R.id.btn_upload)
    Button btn_upload;

    /**
     * 事故id
     */
    private String actionId = "";

    /**
     * Built over pathList, so any change to that list must be followed by notifyDataSetChanged.
     */
    private AcdPersonPhotoAdapter acdPhotoAdapter;
    /**
     * Grid contents: index 0 is an entry with an empty path and status 1 that serves as the camera
     * button. Later entries are database rows in load or capture order.
     */
    private ArrayList<PicPathTable> pathList;

    @ViewInject(R.id.act_policeacd_photo_gv)
    GridView photoGv;
    /**
     * True when an UploadStatus row exists and no photo is pending. It is cleared again when a new
     * photo is captured. While true, the upload button only shows a toast.
     */
    private boolean isUpload = false;

    /**
     * Rows with status 0 for this accident and type, refilled by getOrUpPicPathTable(1). It is
     * null until that runs, and initDataAdapter runs it before the first read.
     */
    private List<PicPathTable> noUploadPathList;
    /**
     * 照片类型
     */
    private String type = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("全景照");
        // Without extras, actionId keeps its initial value, and every query below filters on that
        // value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionId = bundle.getString("actionId");
        }
        // Runs after actionId is set, because every query inside filters by that id.
        initDataAdapter();
    }

    public void initDataAdapter() {
        pathList = new ArrayList<>();
        // Placeholder entry that onItemClick treats as the camera button at position 0.
        PicPathTable picPathTable = new PicPathTable();
        picPathTable.setPath("");
        picPathTable.setStatus(1);
        pathList.add(picPathTable);
        try {
            /**
             * 查询事故的上传状态
             */
            List<UploadStatus> dbStatusList = dbManagerUtil.selector(UploadStatus.class).where("type", "=", "2").and("acdId", "=", actionId).findAll();
            // Loads the pending rows first, so the check below can tell whether everything was
            // already sent.
            getOrUpPicPathTable(1);
            // Upload counts as done only when a status row exists and nothing is waiting. For
            // example, one status row plus two status-0 photos leaves isUpload false.
            if (dbStatusList != null && dbStatusList.size() > 0 && noUploadPathList.isEmpty()) {
                isUpload = true;
                btn_upload.setBackgroundColor(getResources().getColor(R.color.textColor_itemTwo));
            }
            // Loads every stored photo of this type, regardless of status, so both sent and
            // pending photos appear after the placeholder.
            List<PicPathTable> dbList = dbManagerUtil.selector(PicPathTable.class).where("type", "=", type).and("acdId", "=", actionId).findAll();
            if (dbList != null && dbList.size() > 0) {
                for (PicPathTable ppt : dbList) {
                    pathList.add(ppt);
                }
            }
        } catch (DbException e) {
            // The grid is still built on a database error. If the error happens before this query,
            // the grid may show only the placeholder.
            e.printStackTrace();
        }

        acdPhotoAdapter = new AcdPersonPhotoAdapter(mContext, pathList);
        photoGv.setAdapter(acdPhotoAdapter);
        photoGv.setOnItemClickListener(this);
    }

    @Event({R.id.top_title_back, R.id.btn_upload})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            case R.id.btn_upload:
                // Pending rows are re-read just before sending, so photos captured since the last
                // query are included.
                if (!isUpload) {
                    getOrUpPicPathTable(1);
                    uploadPhoto();
                } else {
                    Toasters("请勿重复上传");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadPhoto() {
        // Zero pending rows means there is nothing to send, even if already sent photos are shown
        // in the grid.
        if (noUploadPathList.size() == 0) {
            Toasters("请先添加图片");
        } else {
            RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/inserPubAcdPhoto");
            params.addQueryStringParameter("acdId", actionId);
            params.addQueryStringParameter("type", "1");
            for (PicPathTable pp : noUploadPathList) {
                // Entries with an empty path are skipped. Each remaining file is added as another
                // body part under the same name "file".
                if (!TextUtils.isEmpty(pp.getPath())) {
                    params.addBodyParameter("file", new File(pp.getPath()), null);
                }
            }
            buildProgressDialog();
            // The reply is handled in requestJsonOnSucceed, which closes the progress dialog
            // opened just above.
            webHttpConnection.postValue(params, 1);
        }
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        super.requestJsonOnSucceed(json, msgFlag);
        cancelProgressDialog();
        // An empty reply only closes the dialog, with no toast and no database change.
        if (!TextUtils.isEmpty(json)) {
            JsonResponseModel jsonResponseModel = gson.fromJson(json, JsonResponseModel.class);
            if(jsonResponseModel != null && jsonResponseModel.isSuc()){
                try {
                    // Keeps at most one status row per accident: a new row is saved only when none
                    // is found, so repeated successful uploads add no duplicates.
                    UploadStatus uploadStatus = dbManagerUtil.selector(UploadStatus.class).where("type","=",2).and("acdId","=",actionId).findFirst();
                    if(uploadStatus == null){
                        UploadStatus uploadStatus1 = new UploadStatus();
                        uploadStatus1.setType(2);
                        uploadStatus1.setAcdId(actionId);
                        dbManagerUtil.save(uploadStatus1);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Marks as sent exactly the rows gathered in noUploadPathList before the request.
                // A photo captured while the request was pending is not in that list and keeps
                // status 0.
                getOrUpPicPathTable(2);
                Toasters("上传成功");
                finish();
            }else{
                Toasters("上传失败,请稍后重试");
            }
        }
    }

    /**
     * @param operatingType =1：查询 =2：修改
     */
    private void getOrUpPicPathTable(int operatingType) {
        List<PicPathTable> dbList = new ArrayList<>();
        try {
            // 1查询
            if (1 == operatingType) {
                // A fresh list on each query, so rows from an earlier query never linger.
                noUploadPathList = new ArrayList<>();
                dbList = dbManagerUtil.selector(PicPathTable.class).where("type", "=", type).and("status", "=", 0).and("acdId", "=", actionId).findAll();
                if (dbList != null && dbList.size() > 0) {
                    noUploadPathList.addAll(dbList);
                }
            }
            // 2修改
            else if (2 == operatingType) {
                if (noUploadPathList != null && noUploadPathList.size() > 0) {
                    for (PicPathTable ppt : noUploadPathList) {
                        // Rows are matched by accident id and path, not by type, so every row of
                        // this accident with that path gets status 1.
                        dbManagerUtil.update(PicPathTable.class, WhereBuilder.b("acdId", "=", actionId).and("path", "=", ppt.getPath()), new KeyValue("status", 1));
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only position 0, the placeholder, reacts; taps on photos do nothing here.
        if(position==0){//拍照
            Intent intent = new Intent(this,CameraActivity.class);
            intent.putExtra("h5Falg",101);
            startActivityForResult(intent, 101);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if(data!=null){
                    // The camera screen returns the saved file path under the extra "imgUrl".
                    String picPath = data.getStringExtra("imgUrl");
                    if(!TextUtils.isEmpty(picPath)){

                        PicPathTable picPathTable = new PicPathTable();
                        picPathTable.setPath(picPath);
                        // Type 3 matches the type field used in the queries, so the photo is found
                        // as pending on the next upload.
                        picPathTable.setType(3);
                        picPathTable.setStatus(0);
                        picPathTable.setAcdId(actionId);
                        try {
                            dbManagerUtil.save(picPathTable);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        pathList.add(picPathTable);
                        acdPhotoAdapter.notifyDataSetChanged();
                        // 重置上传状态
                        isUpload = false;
                        // Red shows the button as active again after a new capture.
                        btn_upload.setBackgroundColor(getResources().getColor(R.color.red));
                    }
                    break;
                }else if(resultCode == 204){
                    Toasters("请重新拍照");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by the adapter with a grid index. It deletes the file first, then every database row
     * with that path, then the list entry. If the database delete throws, the file is already gone
     * but the entry stays in the grid.
     */
    @Override
    public void delect(int position) {
        // 删除一条数据
        FileUtil.deleteFile(new File(pathList.get(position).getPath()));
        try {
            dbManagerUtil.delete(PicPathTable.class,WhereBuilder.b("path", "=", pathList.get(position).getPath()));
            pathList.remove(position);
            acdPhotoAdapter.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
