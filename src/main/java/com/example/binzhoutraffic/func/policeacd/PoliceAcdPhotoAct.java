/*
 * Lets a traffic police officer take, list, delete and upload on-scene photos for one accident,
 * keyed by the actionId extra and the police type "0". Photos are kept in the local PicPathTable
 * with status 0 for pending and 1 for uploaded, and a separate UploadStatus row records that this
 * accident was submitted. The grid list starts with a placeholder entry that opens the camera, and
 * each camera result is saved as a pending row and appended after it. Uploading re-reads the
 * pending rows, posts their files, and on a successful reply marks them uploaded and closes the
 * screen.
 */
package com.example.binzhoutraffic.func.policeacd;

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
import com.example.binzhoutraffic.adapter.AcdPhotoAdapter;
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
 * 现场照片
 */
@ContentView(R.layout.act_policeacd_photo)
public class PoliceAcdPhotoAct extends BaseBackActivity implements AdapterView.OnItemClickListener,AcdPhotoAdapter.OnVideoOperate {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    //事故ID
    private String actionId = "";
    @ViewInject(R.id.act_policeacd_photo_gv)
    GridView photoGv;   //图片列表
    private AcdPhotoAdapter acdPhotoAdapter;
    /**
     * Grid data: index 0 is the camera placeholder, then this accident's saved rows of both
     * statuses, then photos taken during this session.
     */
    private List<PicPathTable> pathList;
    //是否已上传
    private boolean isUpload = false;
    //未上传的图片数据
    private List<PicPathTable> noUploadPathList;
    //交警的表示type = 0
    private String type = "0";
    @ViewInject(R.id.btn_upload)
    Button btn_upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("现场拍照");
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // getString yields null when the extras lack this key, replacing the "" default; every
            // query and saved row is filtered or tagged by this id.
            actionId = bundle.getString("actionId");
        }
        initDataAdapter();
    }

    /**
     * 数据初始化及配置适配器
     */
    public void initDataAdapter(){

        pathList = new ArrayList<>();
        // Placeholder entry with an empty path and status 1; onActivityResult never saves an empty
        // path, so this entry matches no stored row.
        PicPathTable picPathTable = new PicPathTable();
        picPathTable.setPath("");
        picPathTable.setStatus(1);
        pathList.add(picPathTable);
        try{
            //判断是否有已经上传过记录
            List<UploadStatus> dbStatusList = dbManagerUtil.selector(UploadStatus.class).where("type","=","0")
                    .and("acdId","=",actionId).findAll();
            //表示已经提交过数据
            getOrUpPicPathTable(1);
            if(dbStatusList != null && dbStatusList.size() > 0 && noUploadPathList.isEmpty()){
                // Any UploadStatus row for this accident blocks uploading while no new photo
                // waits to be uploaded.
                isUpload = true;
                btn_upload.setBackgroundColor(getResources().getColor(R.color.textColor_itemTwo));
            }

            //类型为交警的
            List<PicPathTable> dbList = dbManagerUtil.selector(PicPathTable.class).where("type","=",type)
                    .and("acdId","=",actionId).findAll();
            // Example: two pending rows and one uploaded row give a pathList of four entries,
            // placeholder first.
            if(dbList != null && dbList.size() > 0){
                for(PicPathTable ppt:dbList){
                    pathList.add(ppt);
                }
            }
        }catch (DbException e){
            e.printStackTrace();
        }
        // pathList is later changed directly, each change followed by notifyDataSetChanged to
        // redraw the grid.
        acdPhotoAdapter = new AcdPhotoAdapter(mContext,pathList);
        photoGv.setAdapter(acdPhotoAdapter);
        photoGv.setOnItemClickListener(this);
    }

    @Event({R.id.top_title_back
            ,R.id.btn_upload})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            case R.id.btn_upload:
                if(!isUpload){
                    // Re-reads the pending rows first so photos taken since onCreate are included;
                    // uploadPhoto sends exactly what this list holds.
                    getOrUpPicPathTable(1);
                    uploadPhoto();
                }else{
                    Toasters("请勿重复上传");
                }
                break;
        }
    }

    /**
     * 提交服务端上传图片
     */
    private void uploadPhoto(){
        // Example: a new accident with no photo taken yet gets an empty pending list and only this
        // toast, with no request.
        if(noUploadPathList.size() == 0){
            Toasters("请添加新图片");
        }else{
            // The accident id travels in the query string, and each pending file becomes a
            // multipart part under the same name "file"; the reply is handled in
            // requestJsonOnSucceed with flag 1.
            RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/inserPoliceAcdPhoto");
            params.addQueryStringParameter("acdId",actionId);
            for(PicPathTable picPathTable:noUploadPathList){
                // Rows with an empty path are skipped rather than posted as empty files.
                if(!TextUtils.isEmpty(picPathTable.getPath())) {
                    params.addBodyParameter("file", new File(picPathTable.getPath()), null);
                }
            }
            buildProgressDialog();
            webHttpConnection.postValue(params, 1);
        }

    }
    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        super.requestJsonOnSucceed(json, msgFlag);
        if(!TextUtils.isEmpty(json)){
            JsonResponseModel jsonResponseModel = gson.fromJson(json, JsonResponseModel.class);
            // An empty body does nothing, and an unsuccessful reply only shows a toast, so the
            // rows stay pending for a retry.
            if(jsonResponseModel != null && jsonResponseModel.isSuc()){
                //记录已上传状态
                try{
                    UploadStatus uploadStatus = dbManagerUtil.selector(UploadStatus.class)
                            .where("type","=",0)
                            .and("acdId","=",actionId)
                            .findFirst();
                    // At most one UploadStatus row is created per accident here; a later
                    // successful upload finds the existing row and adds nothing.
                    if(uploadStatus == null){
                        UploadStatus updateStatus = new UploadStatus();
                        updateStatus.setType(0);
                        updateStatus.setAcdId(actionId);
                        dbManagerUtil.save(updateStatus);
                    }
                }catch (DbException e){
                    e.printStackTrace();
                }
                // Relies on noUploadPathList still holding the batch just posted; a DbException
                // while saving the status above does not stop the rows from being marked or the
                // screen from closing.
                getOrUpPicPathTable(2);
                Toasters("上传成功");
                finish();
            }else{
                Toasters("上传失败,请稍后重试");
            }
        }
    }

    /**
     * 获取或更新图片上传状态
     * @param operatingType 1 查询未上传图片, 2 将其标记为已上传
     */
    private void getOrUpPicPathTable(int operatingType){
        List<PicPathTable> upList = new ArrayList<>();
        try{
            if(1 == operatingType){
                // A new list is assigned before the query, so stale pending entries from an
                // earlier call never remain.
                noUploadPathList = new ArrayList<>();
                List<PicPathTable> dbList = dbManagerUtil.selector(PicPathTable.class).where("type","=",type)
                        .and("status","=",0)
                        .and("acdId","=",actionId).findAll();
                if(dbList != null && dbList.size() > 0){
                    noUploadPathList.addAll(dbList);
                }
            }else if(2 == operatingType){
                if(noUploadPathList != null && noUploadPathList.size() > 0){
                    for(PicPathTable ppt:noUploadPathList){
                        // Matches rows by accident and path only, not by type, then sets the same
                        // status on the in-memory object.
                        dbManagerUtil.update(PicPathTable.class, WhereBuilder.b("acdId","=",actionId).and("path","=",ppt.getPath()), new KeyValue("status",1));
                        ppt.setStatus(1);
                    }
                }
            }
        }catch (DbException e){

            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder tile opens the camera; taps on photos do nothing here. Request code
        // 101 sends the result to onActivityResult.
        if(position == 0){
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("h5Falg", 101);
            startActivityForResult(intent,101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 101:
                // resultCode is not checked: any returned intent carrying a non-empty imgUrl is
                // taken as a new photo.
                if(data != null){
                    String picPath = data.getStringExtra("imgUrl");
                    if(!TextUtils.isEmpty(picPath) ) {
                        PicPathTable picPathTable = new PicPathTable();
                        picPathTable.setPath(picPath);
                        picPathTable.setType(0);
                        picPathTable.setStatus(0);
                        picPathTable.setAcdId(actionId);
                        //保存数据
                        try{
                            dbManagerUtil.save(picPathTable);
                        }catch (DbException e){
                            e.printStackTrace();
                        }
                        pathList.add(picPathTable);
                        acdPhotoAdapter.notifyDataSetChanged();
                        // A new pending photo re-enables uploading even after an earlier
                        // submission, so a further batch can be sent.
                        isUpload = false;
                        btn_upload.setBackgroundColor(getResources().getColor(R.color.red));
                    }
                }
                break;
        }
    }

    @Override
    public void delect(int position) {
        try{
            // The row is found by path alone, so the stored status decides rather than the list
            // entry's. The placeholder's empty path matches no saved row, so it lands on the
            // toast.
            PicPathTable picPathTable = dbManagerUtil.selector(PicPathTable.class).where("path","=",pathList.get(position).getPath()).findFirst();
            if(picPathTable != null && picPathTable.getStatus() == 0){
                // The file is deleted before the row; the list entry is still removed if the row
                // delete throws.
                FileUtil.deleteFile(new File(picPathTable.getPath()));
                try{
                    dbManagerUtil.delete(PicPathTable.class, WhereBuilder.b("path","=",pathList.get(position).getPath()));
                }catch (DbException e){
                    e.printStackTrace();
                }
                pathList.remove(position);
                acdPhotoAdapter.notifyDataSetChanged();
            }else{
                Toasters("已上传,不能删除");
            }
        }catch (DbException e){
            e.printStackTrace();
        }

    }
}
