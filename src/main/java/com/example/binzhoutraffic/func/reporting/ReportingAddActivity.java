/*
 * Collects photos for one violation report and uploads them one at a time to the report given by
 * the weifaId extra. Each photo path is a PicPathTable row with type 9 and a status, 0 for pending
 * and 1 for uploaded. The grid's list ends with an empty-string slot whose click opens the camera,
 * and each camera result is saved as pending and inserted before that slot. Upload takes a
 * snapshot of the pending rows and sends them in order from the success callback, marking each one
 * uploaded. After the last one it sets RESULT_OK and finishes.
 */
package com.example.binzhoutraffic.func.reporting;

import android.app.Activity;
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
import com.example.binzhoutraffic.adapter.ReportAddPhotoAdapter;
import com.example.binzhoutraffic.db.PicPathTable;
import com.example.binzhoutraffic.db.UploadStatus;
import com.example.binzhoutraffic.model.JsonResponseModel;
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

@ContentView(R.layout.activity_add_reporting)
public class ReportingAddActivity extends BaseBackActivity implements AdapterView.OnItemClickListener,ReportAddPhotoAdapter.OnVideoOperate {

    @ViewInject(R.id.act_policeacd_photo_gv)
    GridView photoGv;
    @ViewInject(R.id.btn_upload)
    Button btn_upload;

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    /**
     * Index into noUploadPathList of the photo being sent; it is reset to 0 whenever the pending
     * rows are reloaded.
     */
    private int pathPosition = 0;
    /**
     * Paths shown in the grid, with an empty string kept last as the add-photo slot.
     */
    private List<String> pathList;
    /**
     * Snapshot of the status 0 rows, taken when an upload starts; the upload chain works through
     * it in order.
     */
    private List<PicPathTable> noUploadPathList ;
    private ReportAddPhotoAdapter acdPhotoAdapter;
    /**
     * Used as a string in the database queries and parsed with Integer.valueOf when written to a
     * row.
     */
    private String type = "9";
    private String weifaId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTv.setText("图片");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            weifaId = bundle.getString("weifaId");
        }
        initDataAdapter();

    }

    public void initDataAdapter(){
        pathList = new ArrayList<>();
        // 得到数据库表的数据
        try {
            // Loads every photo of this type, uploaded or not, so photos already sent still appear
            // in the grid.
            List<PicPathTable> dbList =  dbManagerUtil.selector(PicPathTable.class).where("type","=",type).findAll();
            if (dbList != null && dbList.size() > 0){
                for(PicPathTable ppt : dbList){
                    pathList.add(ppt.getPath());
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        // The trailing empty entry is the add slot; onItemClick and onActivityResult rely on it
        // being last.
        pathList.add("");
        acdPhotoAdapter = new ReportAddPhotoAdapter(mContext,pathList);
        photoGv.setAdapter(acdPhotoAdapter);
        photoGv.setOnItemClickListener(this);

    }

    @Event({R.id.top_title_back,R.id.btn_upload})
    private void onClick(View view){

        switch (view.getId()){
            case R.id.top_title_back:
                finish();
                break;
            //上传
            case R.id.btn_upload:
                // Reloads the pending rows and resets pathPosition before starting, so a retry
                // after a failure sends only the photos still at status 0.
                getOrUpPicPathTable(1);
                if (noUploadPathList != null && noUploadPathList.size() > 0){
                    uploadPhoto();
                }else {
                    // No pending rows means either nothing was added or every photo has already
                    // been sent.
                    Toasters("请勿重复上传");
                }

                break;
        }

    }

    /**
     * 上传图片
     */
    private void uploadPhoto(){
        // This check repeats onClick's, because the success callback also calls this method for
        // each following photo.
        if (noUploadPathList != null && noUploadPathList.size() > 0){
            RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/addWeifaPhoto");
            params.addQueryStringParameter("weifaId",weifaId);
            String filePath = noUploadPathList.get(pathPosition).getPath();
            params.addBodyParameter("file",new File(filePath),null);
            buildProgressDialog();
            // Flag 1 is the only flag used here. The reply arrives in requestJsonOnSucceed, which
            // continues the chain.
            webHttpConnection.postValue(params,1);
        }else{
            Toasters("请添加图片");
        }
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        if (!TextUtils.isEmpty(json)){
            JsonResponseModel jsonResponseModel =  gson.fromJson(json,JsonResponseModel.class);
            if (jsonResponseModel != null && jsonResponseModel.isSuc()){
                // Marks only this photo as uploaded right away, so if a later photo fails, a retry
                // skips this one.
                PicPathTable uploadedPpt = noUploadPathList.get(pathPosition);
                uploadedPpt.setStatus(1);
                try {
                    dbManagerUtil.saveOrUpdate(uploadedPpt);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                pathPosition ++;
                // Example: with 3 pending photos, successes move pathPosition to 1, 2 and then 3,
                // which equals the size and ends the chain; any smaller value sends the next
                // photo.
                if (pathPosition == noUploadPathList.size()){
                    //将所有上传状态提交到数据库
                    UploadStatus uploadStatus = new UploadStatus();
                    uploadStatus.setType(Integer.valueOf(type));
                    try {
                        dbManagerUtil.saveOrUpdate(uploadStatus);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    cancelProgressDialog();
                    // Writes status 1 to every row in the snapshot again; each one was already
                    // saved with status 1 as it succeeded.
                    getOrUpPicPathTable(2);
                    Toasters("上传成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    uploadPhoto();
                }
            }else{
                // On failure the chain stops where it is; pressing upload again starts over from
                // the rows still pending.
                cancelProgressDialog();
                Toasters("上传失败,请稍后重试");
            }
        }else{
            cancelProgressDialog();
            Toasters("上传失败,请稍后重试");
        }

    }

    /** 获取本地没上传的图片表
     *
     * @param operatingType  1--获取表      2--更新表
     */
    private void getOrUpPicPathTable(int operatingType){
        List<PicPathTable> dbList = new ArrayList<>();
        try {
            // Mode 1 rebuilds the pending snapshot and mode 2 writes status 1 to every row in it;
            // any other value does nothing.
            if (1 == operatingType){
                pathPosition = 0;
                noUploadPathList = new ArrayList<>();
                dbList =  dbManagerUtil.selector(PicPathTable.class).where("type","=",type).and("status","=",0).findAll();
                if (dbList != null && dbList.size() > 0){
                    noUploadPathList.addAll(dbList);
                }
            }else if (2 == operatingType){
                if (noUploadPathList != null && noUploadPathList.size() > 0){
                    for (PicPathTable ppt : noUploadPathList){
                        ppt.setStatus(1);
                        dbManagerUtil.saveOrUpdate(ppt);
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the trailing add slot opens the camera; taps on photo cells do nothing here.
        if (position == pathList.size() - 1){
            Intent intent = new Intent(this, CameraActivity.class);
            // The same 0x065 value is the request code matched in onActivityResult.
            intent.putExtra("h5Falg", 0x065);
            startActivityForResult(intent, 0x065);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x065:// 拍照返回
                // The result code is not checked; a returned intent with a non-empty imgUrl is
                // enough to store the photo.
                if (data != null) {
                    String picPath = data.getStringExtra("imgUrl");
                    if (!TextUtils.isEmpty(picPath)){

                        PicPathTable picPathTable = new PicPathTable();
                        picPathTable.setPath(picPath);
                        picPathTable.setType(Integer.valueOf(type));
                        // Saved as pending so the next upload includes it.
                        picPathTable.setStatus(0);
                        try {
                            dbManagerUtil.saveOrUpdate(picPathTable);
                            //显示
                            pathList.add(pathList.size() - 1,picPath);
                            // The grid is rebuilt with a new adapter over the updated list.
                            acdPhotoAdapter = new ReportAddPhotoAdapter(mContext,pathList);
                            photoGv.setAdapter(acdPhotoAdapter);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void delect(int position) {
        try{
        // Looks the row up by its path. When no row matches, as for the empty add slot, the user
        // gets the same "already uploaded" message.
        PicPathTable picPathTable =  dbManagerUtil.selector(PicPathTable.class).where("path","=",pathList.get(position)).findFirst();
            //判断文件是否已经上传
            if (picPathTable !=  null && picPathTable.getStatus() == 0){
                FileUtil.deleteFile(new File(pathList.get(position)));

                    try {
                        WhereBuilder whereBuilder=WhereBuilder.b();
                        whereBuilder.and("path", "=", pathList.get(position));
                        dbManagerUtil.delete(PicPathTable.class,whereBuilder);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                pathList.remove(position);
                acdPhotoAdapter = new ReportAddPhotoAdapter(mContext,pathList);
                photoGv.setAdapter(acdPhotoAdapter);
            }else{
                Toasters("已上传,不能删除");
            }


        }catch (DbException e){
            e.printStackTrace();
        }
    }
}
