/*
 * Lets the user record up to two videos for a report and uploads those not yet sent, one file per
 * request. Each video is a PicPathTable row with type 8 and status 0 (not uploaded) or 1
 * (uploaded), and pathList and pathBitmapList show the rows in the grid. Tapping the trailing add
 * cell opens the recorder through the handler, and a successful recording result is saved as a
 * status-0 row and added to both lists. Upload collects the status-0 rows and posts the file at
 * pathPosition. Each success marks that row, advances the index and posts the next file, and after
 * the last one it writes an UploadStatus row, returns RESULT_OK and finishes.
 */
package com.example.binzhoutraffic.func.reporting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.AcdVideoAdapter;
import com.example.binzhoutraffic.db.PicPathTable;
import com.example.binzhoutraffic.db.UploadStatus;
import com.example.binzhoutraffic.func.policeacd.MoviceViewActivity;
import com.example.binzhoutraffic.model.JsonResponseModel;
import com.example.binzhoutraffic.util.BitmapUtil;
import com.example.binzhoutraffic.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 视频
 */
@ContentView(R.layout.activity_add_video_reporting)
public class ReportingAddVideoActivity extends BaseBackActivity implements AdapterView.OnItemClickListener, AcdVideoAdapter.OnVideoOperate {

    /**
     * 标题文字
     */
    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.btn_upload)
    Button btn_upload;
    @ViewInject(R.id.act_policeacd_photo_gv)
    GridView photoGv;
    /**
     * 视频路径集合
     */
    private List<String> pathList;
    /**
     * Thumbnails in the same order as pathList plus one trailing null that the grid shows as the
     * add cell, so it is one entry longer than pathList.
     */
    private List<Bitmap> pathBitmapList;
    private List<PicPathTable> noUploadPathList;//未上传视频集合
    private AcdVideoAdapter acdVideoAdapter;
    /**
     * Selects this screen's rows in PicPathTable and tags the UploadStatus record; Integer.valueOf
     * turns it into the stored int.
     */
    private String type = "8";
    private String weifaId = "";
    /**
     * Index into noUploadPathList of the file currently being posted; reset to 0 whenever that
     * list is rebuilt.
     */
    private int pathPosition = 0;//上传的path位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("视频");//设置标题
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            weifaId = bundle.getString("weifaId");
        }
        initDataAdapter();
    }

    /**
     * 初始化
     */
    public void initDataAdapter() {
        pathList = new ArrayList<>();
        pathBitmapList = new ArrayList<>();
        List<PicPathTable> dbList;
        try {
            // Loads rows of this type whatever their status, so uploaded videos still appear when
            // the screen is reopened.
            dbList = dbManagerUtil.selector(PicPathTable.class).where("type", "=", type).findAll();
            if (dbList != null && dbList.size() > 0) {
                for (PicPathTable ppt : dbList) {
                    pathList.add(ppt.getPath());
                    pathBitmapList.add(BitmapUtil.getVideoThumbnail(ppt.getPath()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The trailing null becomes the add cell; new thumbnails are inserted before it.
        pathBitmapList.add(null);
        acdVideoAdapter = new AcdVideoAdapter(mContext, pathBitmapList);
        photoGv.setAdapter(acdVideoAdapter);
        photoGv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the last cell, the add cell, reacts; the limit of two counts all listed videos,
        // uploaded or not.
        if (position == (pathBitmapList.size() - 1)) {
            if (pathList.size() < 2) {
                handler.sendEmptyMessage(1);
            } else {
                Toasters("最多上传两条视频");
            }
        }
    }

    @Event({R.id.top_title_back, R.id.btn_upload})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            case R.id.btn_upload://上传
                // The pending list is rebuilt from the database on every press, so rows already
                // marked 1 are not sent again; an empty list means nothing is left to send.
                getOrUpPicPathTable(1);
                if (noUploadPathList != null && noUploadPathList.size() > 0) {
                    uploadVideo();
                } else {
                    Toasters("请勿重复上传");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取未上传记录或更新上传状态
     *
     * @param operatingType 1：获取；2：标记为已上传
     */
    private void getOrUpPicPathTable(int operatingType) {
        List<PicPathTable> dbList = new ArrayList<>();
        try {
            if (1 == operatingType) {
                pathPosition = 0;
                noUploadPathList = new ArrayList<>();
                dbList = dbManagerUtil.selector(PicPathTable.class).where("type", "=", type).and("status", "=", 0).findAll();
                if (dbList != null && dbList.size() > 0) {
                    noUploadPathList.addAll(dbList);
                }
            } else if (2 == operatingType) {
                // Mode 2 saves every pending row with status 1; after a full upload each row was
                // already marked as it succeeded, so this saves them once more.
                if (noUploadPathList != null && noUploadPathList.size() > 0) {
                    for (PicPathTable ppt : noUploadPathList) {
                        ppt.setStatus(1);
                        dbManagerUtil.saveOrUpdate(ppt);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 视频上传
     */
    private void uploadVideo() {
        if (noUploadPathList != null && noUploadPathList.size() > 0) {
            RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/addWeifaVideo");
            params.addQueryStringParameter("weifaId", weifaId);
            String filePath = noUploadPathList.get(pathPosition).getPath();
            // The file goes in the multipart body and weifaId in the query string; the reply
            // arrives with flag 1.
            params.addBodyParameter("file", new File(filePath), null);
            buildProgressDialog();
            webHttpConnection.postValue(params, 1);
        } else {
            Toasters("请录制视频");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2002 is the request code the handler uses to start the recorder, and 2003 is the
        // recorder's success result code.
        if (2002 == requestCode && 2003 == resultCode) {//录像成功
            if (data != null) {
                String videoPath = data.getStringExtra("videoPath");
                if (!TextUtils.isEmpty(videoPath)) {
                    PicPathTable picPathTable = new PicPathTable();
                    picPathTable.setPath(videoPath);
                    picPathTable.setType(Integer.valueOf(type));
                    picPathTable.setStatus(0);//0：未上传；1：已上传
                    try {
                        dbManagerUtil.saveOrUpdate(picPathTable);
                        pathList.add(videoPath);
                        // Example: with one video the list is [thumb, null], so size - 1 = 1 and
                        // the new thumbnail lands at index 1, giving [thumb, new, null].
                        pathBitmapList.add(pathBitmapList.size() - 1, BitmapUtil.getVideoThumbnail(videoPath));//插在末尾的添加项之前
                        acdVideoAdapter = new AcdVideoAdapter(mContext, pathBitmapList);
                        photoGv.setAdapter(acdVideoAdapter);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void requestJsonOnSucceed(String resultStr, int msgFlag) {
        // msgFlag is not checked because uploads are the only requests this screen sends.
        if (!TextUtils.isEmpty(resultStr)) {
            JsonResponseModel jsonResponseModel = gson.fromJson(resultStr, JsonResponseModel.class);
            if (jsonResponseModel != null && jsonResponseModel.isSuc()) {
                // The reply belongs to the file at pathPosition, since only one upload is in
                // flight at a time.
                PicPathTable uploadedPpt = noUploadPathList.get(pathPosition);
                uploadedPpt.setStatus(1);
                try {
                    dbManagerUtil.saveOrUpdate(uploadedPpt);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Example with two pending files: the first success makes pathPosition 1, which is
                // not 2, so the second file is posted; its success makes it 2 and the upload
                // finishes.
                pathPosition++;
                if (pathPosition == noUploadPathList.size()) {
                    // A row with only its type set records that this type's upload finished.
                    UploadStatus uploadStatus = new UploadStatus();
                    uploadStatus.setType(Integer.valueOf(type));
                    try {
                        dbManagerUtil.saveOrUpdate(uploadStatus);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    cancelProgressDialog();
                    getOrUpPicPathTable(2);
                    Toasters("上传成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    uploadVideo();
                }
            } else {
                // On failure pathPosition is not advanced, but files already sent are saved as
                // status 1, so the next press rebuilds the list and sends only the rest.
                cancelProgressDialog();
                Toasters("上传失败,请稍后重试");
            }
        } else {
            cancelProgressDialog();
            Toasters("上传失败,请稍后重试");
        }
    }

    /**
     * Message 1 opens the recorder with request code 2002, which onActivityResult checks.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(ReportingAddVideoActivity.this, MoviceViewActivity.class);
                    startActivityForResult(intent, 2002);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void paly(int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the file to any app that can view video/mp4; position indexes pathList, which
        // matches the grid order.
        intent.setDataAndType(Uri.fromFile(new File(pathList.get(position))), "video/mp4");
        startActivity(intent);
    }

    @Override
    public void delect(int position) {
        PicPathTable picPathTable = null;
        try {
            // The row is found by path; only a status-0 row allows deletion, so an uploaded
            // video's file and row are kept.
            picPathTable = dbManagerUtil.selector(PicPathTable.class).where("path", "=", pathList.get(position)).findFirst();
            if (picPathTable != null && picPathTable.getStatus() == 0) {
                FileUtil.deleteFile(new File(pathList.get(position)));
                try {
                    WhereBuilder whereBuilder = WhereBuilder.b();
                    whereBuilder.and("path", "=", pathList.get(position));
                    dbManagerUtil.delete(PicPathTable.class, whereBuilder);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Removing the same index from both lists keeps them aligned with the trailing add
                // cell still last.
                pathList.remove(position);
                pathBitmapList.remove(position);
                acdVideoAdapter = new AcdVideoAdapter(mContext, pathBitmapList);
                photoGv.setAdapter(acdVideoAdapter);
            } else {
                Toasters("已上传,不能删除");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
