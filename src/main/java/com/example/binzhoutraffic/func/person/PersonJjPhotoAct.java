/*
 * Collects close-range photos for an accident identified by the actionId extra and uploads the new
 * ones in a single request. The grid's first item is a placeholder that opens the camera. Photos
 * returned by the camera are stored as type 4 PicPathTable rows with status 0, meaning not yet
 * uploaded. Before each upload, getOrUpPicPathTable(1) loads those pending rows into
 * noUploadPathList; after a successful reply, getOrUpPicPathTable(2) sets them to status 1 and a
 * type 3 UploadStatus is stored. isUpload is set from that status at start and cleared by each new
 * photo, and it decides whether the upload button acts.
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
 * 近景照片采集
 */
@ContentView(R.layout.act_person_jinjing_photo)
public class PersonJjPhotoAct extends BaseBackActivity implements AdapterView.OnItemClickListener, AcdPersonPhotoAdapter.OnVideoOperate {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.act_policeacd_photo_gv)
    GridView photoGv;
    @ViewInject(R.id.btn_upload)
    Button btn_upload;

    private AcdPersonPhotoAdapter acdPhotoAdapter;
    /**
     * Grid data. The first element is the add-photo placeholder, added before any stored photo, so
     * real photos start at index 1.
     */
    private List<PicPathTable> pathList;
    /**
     * Pending rows (status 0) for this accident, rebuilt from the database on every
     * getOrUpPicPathTable(1) call. It is the set that gets sent and later marked done.
     */
    private List<PicPathTable> noUploadPathList;

    private String actionId = "";
    private boolean isUpload = false;
    /**
     * Row type for close-range photos, used as a string in queries. onActivityResult saves the
     * same value as the int 4.
     */
    private String type = "4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("近景照");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionId = bundle.getString("actionId");
        }

        initDataAdapter();
    }

    public void initDataAdapter() {
        pathList = new ArrayList<>();
        // The placeholder has an empty path, which uploadPhoto would skip. onItemClick treats
        // position 0 as the add button.
        PicPathTable picPathTable = new PicPathTable();
        picPathTable.setPath("");
        picPathTable.setStatus(1);
        pathList.add(picPathTable);

        try {
            // A type 3 UploadStatus means an earlier upload succeeded. The button is greyed and
            // repeat uploads are blocked while no new photo waits to be uploaded.
            List<UploadStatus> dbStatusList = dbManagerUtil.selector(UploadStatus.class).where("type", "=", "3").and("acdId", "=", actionId).findAll();
            // Must run before the check below, which reads noUploadPathList.
            getOrUpPicPathTable(1);
            if (dbStatusList != null && dbStatusList.size() > 0 && noUploadPathList.isEmpty()) {
                isUpload = true;
                btn_upload.setBackgroundColor(getResources().getColor(R.color.textColor_itemTwo));
            }
            // Every type 4 row is shown after the placeholder, whether uploaded or not.
            List<PicPathTable> dbList = dbManagerUtil.selector(PicPathTable.class).where("type", "=", type).and("acdId", "=", actionId).findAll();
            if (dbList != null && dbList.size() > 0) {
                for (PicPathTable ppt : dbList) {
                    pathList.add(ppt);
                }
            }
        } catch (DbException e) {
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
                if (!isUpload) {
                    // Reloads the pending set from the database, so photos added or deleted since
                    // the screen opened are counted.
                    getOrUpPicPathTable(1);
                    uploadPhoto();
                } else {
                    Toasters("请勿重复上传");
                }
                break;
        }
    }

    private void uploadPhoto() {
        // With nothing pending, no request is made.
        if (noUploadPathList.size() == 0) {
            Toasters("请先添加图片");
        } else {
            RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/inserPubAcdPhoto");
            params.addQueryStringParameter("acdId", actionId);
            params.addQueryStringParameter("type", "2");
            for (PicPathTable picPathTable : noUploadPathList) {
                // Every pending photo is attached under the same part name, file, so one request
                // carries several parts.
                if (!TextUtils.isEmpty(picPathTable.getPath())) {
                    params.addBodyParameter("file", new File(picPathTable.getPath()), null);
                }
            }
            buildProgressDialog();
            // The reply arrives in requestJsonOnSucceed, which does not check the flag.
            webHttpConnection.postValue(params, 1);
        }
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        super.requestJsonOnSucceed(json, msgFlag);
        // An empty reply or a failed result leaves the rows at status 0, so the same photos are
        // sent again on the next press.
        if (!TextUtils.isEmpty(json)) {
            JsonResponseModel jsonResponseModel = gson.fromJson(json, JsonResponseModel.class);
            if (jsonResponseModel != null && jsonResponseModel.isSuc()) {
                try {
                    UploadStatus uploadStatus = dbManagerUtil.selector(UploadStatus.class).where("type", "=", 3).and("acdId", "=", actionId).findFirst();
                    if (uploadStatus == null) {
                        UploadStatus newUploadStatus = new UploadStatus();
                        newUploadStatus.setType(3);
                        newUploadStatus.setAcdId(actionId);
                        dbManagerUtil.save(newUploadStatus);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Sets the rows loaded before this upload to status 1, matched by acdId and path.
                getOrUpPicPathTable(2);
                Toasters("上传成功");
                finish();

            } else {
                Toasters("上传失败,请稍后重试");
            }
        }

    }

    /**
     * 获取数据
     * 1表示查询数据
     * 2表示更新数据
     */
    private void getOrUpPicPathTable(int operatingType) {
        List<PicPathTable> dbList = new ArrayList<>();
        try {
            // Mode 1 replaces the list with a new one, so no entries remain from an earlier call.
            if (1 == operatingType) {
                noUploadPathList = new ArrayList<>();
                dbList = dbManagerUtil.selector(PicPathTable.class).where("type", "=", type).and("status", "=", 0).and("acdId", "=", actionId).findAll();
                if (dbList != null && dbList.size() > 0) {
                    noUploadPathList.addAll(dbList);
                }
            } else if (2 == operatingType) {
                // Mode 2 uses the list that mode 1 last built. With a null or empty list, nothing
                // is updated.
                if (noUploadPathList != null && noUploadPathList.size() > 0) {
                    for (PicPathTable ppt : noUploadPathList) {
                        dbManagerUtil.update(PicPathTable.class, WhereBuilder.b("acdId", "=", actionId).and("path", "=", ppt.getPath()), new KeyValue("status", 1));
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder reacts to a tap. The camera's result comes back with request code
        // 101.
        if (position == 0) {
            Intent intent = new Intent(PersonJjPhotoAct.this, CameraActivity.class);
            intent.putExtra("h5Falg", 101);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // A photo is accepted whenever data carries a non-empty imgUrl, whatever the
                // result code. With no data, result code 204 asks the user to take the photo
                // again.
                if (data != null) {
                    String picPath = data.getStringExtra("imgUrl");
                    if (!TextUtils.isEmpty(picPath)) {
                        PicPathTable picPathTable = new PicPathTable();
                        picPathTable.setPath(picPath);
                        picPathTable.setType(4);
                        picPathTable.setStatus(0);
                        picPathTable.setAcdId(actionId);
                        try {
                            dbManagerUtil.save(picPathTable);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        pathList.add(picPathTable);
                        acdPhotoAdapter.notifyDataSetChanged();
                        // A new pending photo re-enables the upload button, even after an earlier
                        // successful upload.
                        isUpload = false;
                        btn_upload.setBackgroundColor(getResources().getColor(R.color.red));
                    }
                } else {
                    if (resultCode == 204) {
                        Toasters("请重新拍照");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void delect(int position) {
        // Removes the image file, its row (matched by path alone) and the grid entry.
        // noUploadPathList is not changed here; it is rebuilt when upload is pressed.
        FileUtil.deleteFile(new File(pathList.get(position).getPath()));
        try {
            dbManagerUtil.delete(PicPathTable.class, WhereBuilder.b("path", "=", pathList.get(position).getPath()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        pathList.remove(position);
        acdPhotoAdapter.notifyDataSetChanged();
    }
}
