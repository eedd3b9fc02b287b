/*
 * Lets the user record voice clips for one report (its id arrives as the "weifaId" extra), keeps
 * each clip as a local table row of type 10, and uploads the ones not yet sent. recordEnd saves a
 * row with status 0 and adds its path to the grid. upLoad loads all unsent rows into
 * noUploadPathList and resets pathPosition. uploadVoice posts the file at pathPosition, and
 * requestJsonOnSucceed marks it sent, moves to the next and posts again until the list is done,
 * then returns RESULT_OK. Playback uses VoicePlayUtil plus a dialog that handler message 1 closes.
 */
package com.example.binzhoutraffic.func.reporting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.ReportAddVoiceAdapter;
import com.example.binzhoutraffic.db.PicPathTable;
import com.example.binzhoutraffic.db.UploadStatus;
import com.example.binzhoutraffic.model.JsonResponseModel;
import com.example.binzhoutraffic.util.FileUtil;
import com.example.binzhoutraffic.util.PlayVoiceDialog;
import com.example.binzhoutraffic.view.voice.RecordButtonItem;
import com.example.binzhoutraffic.view.voice.VoicePlayUtil;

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

@ContentView(R.layout.activity_add_voice_reporting)
public class ReportingAddVoiceActivity extends BaseBackActivity implements ReportAddVoiceAdapter.OnVideoOperate, RecordButtonItem.RecordListener {
    /**
     * Used as a string in database filters and as Integer.valueOf(type), which is 10, when rows
     * and the upload flag are saved.
     */
    private String type = "10";// 10：语音
    private String weifaId="";
    /**
     * Index into noUploadPathList of the file being sent; getOrUpPicPathTable(1) resets it to 0
     * and each successful reply adds 1.
     */
    private int pathPosition = 0;

    private PlayVoiceDialog playVoiceDialog;

    /**
     * Snapshot of the unsent rows taken when upload starts; rows recorded after that are not part
     * of the current run.
     */
    private List<PicPathTable> noUploadPathList;

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    /**
     * Clip paths in grid order, always ending with an empty placeholder entry, so clips sit at
     * indexes 0 to size-2.
     */
    private List<String> pathList;
    private ReportAddVoiceAdapter reportAddVoiceAdapter;
    private VoicePlayUtil voicePlayUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("语音");

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            weifaId=bundle.getString("weifaId");
        }
        initView();
        initDataAdapter();
    }


    private void initView() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        //根据条目类型发挥合并单元格个数 1代表这个item会占一个格子 即是占据三分之一
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The item at index pathList.size() fills all three columns; every other item
                // takes one cell. Example: two clips give ["a","b",""], size 3, so the item at
                // position 3 spans the row.
                return position == pathList.size() ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        reportAddVoiceAdapter = new ReportAddVoiceAdapter(mContext);
        // Lifting a finger anywhere on the list stops playback through the adapter; returning
        // false leaves the touch unconsumed, so scrolling and item clicks still work.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        reportAddVoiceAdapter.stopVoice();
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Loads every stored path of this type, sent or not, in the order the query returns them. If
     * the query throws, the grid shows only the placeholder.
     */
    public void initDataAdapter() {
        pathList = new ArrayList<>();
        try {
            List<PicPathTable> dbList = dbManagerUtil.selector(PicPathTable.class).where("type", "=", type).findAll();
            if (dbList != null && dbList.size() > 0) {
                for (PicPathTable ppt : dbList) {
                    pathList.add(ppt.getPath());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Trailing placeholder: recordEnd inserts before it, and play ignores empty paths.
        pathList.add("");
        mRecyclerView.setAdapter(reportAddVoiceAdapter);
        reportAddVoiceAdapter.addDateData(pathList);
    }

    @Event(value = R.id.top_title_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
        }
    }

    /**
     * Mode 1 rebuilds the unsent snapshot and resets the position; mode 2 sets status 1 on every
     * row in the snapshot and saves it. Any other value does nothing.
     */
    private void getOrUpPicPathTable(int operatingType) {
        List<PicPathTable> noUploadList = new ArrayList<>();
        try {
            if (1 == operatingType) {//查询未上传的数据放在noUploadPathList中
                pathPosition = 0;
                noUploadPathList = new ArrayList<>();
                // Status 0 marks a clip not yet uploaded, as set by recordEnd and checked by
                // delect.
                List<PicPathTable> dbList = dbManagerUtil.selector(PicPathTable.class).where("type", "=", type).and("status", "=", 0).findAll();
                if (dbList != null && dbList.size() > 0) {
                    noUploadPathList.addAll(dbList);
                }
            } else if (2 == operatingType) {//带上传的数据全部上传完后，进行数据库修改操作
                if (noUploadPathList != null && noUploadPathList.size() > 0) {
                    for (PicPathTable ppt1 : noUploadPathList) {
                        ppt1.setStatus(1);
                        dbManagerUtil.saveOrUpdate(ppt1);
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one file per call as the multipart "file" part, with weifaId in the query string. The
     * reply arrives in requestJsonOnSucceed with flag 1, which drives the next call.
     */
    private void uploadVoice() {
        if (noUploadPathList != null && noUploadPathList.size() > 0) {
            RequestParams params=new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/addWeifaVoice");
            params.addQueryStringParameter("weifaId",weifaId);

            String filePath = noUploadPathList.get(pathPosition).getPath();
            params.addBodyParameter("file",new File(filePath),null);
            buildProgressDialog();
            webHttpConnection.postValue(params, 1);
        } else {
            Toasters("请录制语音");
        }
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        if (!TextUtils.isEmpty(json)) {
            JsonResponseModel jsonResponseModel=gson.fromJson(json,JsonResponseModel.class);
            if (jsonResponseModel!=null&&jsonResponseModel.isSuc()) {
                // The row just sent is saved as status 1 at once, before the remaining files go
                // out.
                PicPathTable uploadedPpt = noUploadPathList.get(pathPosition);
                uploadedPpt.setStatus(1);
                try {
                    dbManagerUtil.saveOrUpdate(uploadedPpt);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                pathPosition += 1;
                // Example: three unsent clips. After the third success pathPosition is 3, which
                // equals the size, so the run ends. Before that, control goes to uploadVoice for
                // the next file.
                if (pathPosition == noUploadPathList.size()) {
                    // A row with type 10 records that this kind of attachment has been uploaded.
                    UploadStatus uploadStatus = new UploadStatus();
                    uploadStatus.setType(Integer.valueOf(type));
                    //将上传的标示存入到数据库里面
                    try {
                        dbManagerUtil.saveOrUpdate(uploadStatus);
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                    cancelProgressDialog();
                    // Each row is marked uploaded when its file is sent, so after a failure the
                    // next upLoad starts from the first file not yet sent.
                    getOrUpPicPathTable(2);
                    Toasters("上传成功");
                    // Tells the calling screen that every clip was sent.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    uploadVoice();
                }
            }else{
                cancelProgressDialog();
                Toasters("上传失败,请稍后重试");
            }

        } else {
            cancelProgressDialog();
            Toasters("上传失败,请稍后重试");
        }

    }

    @Override
    public void play(int position) {
        if (!TextUtils.isEmpty(pathList.get(position))) {
            if (voicePlayUtil == null) {
                voicePlayUtil = new VoicePlayUtil(this, handler);
            }
            voicePlayUtil.onClickPlay(pathList.get(position));
            showDialog();
        }
    }

    @Override
    public void delect(int position) {
        try {
            PicPathTable picPathTable = dbManagerUtil.selector(PicPathTable.class).where("path", "=", pathList.get(position)).findFirst();
            if (picPathTable != null && picPathTable.getStatus() == 0) {//如果是未上传的语音
                //删除本地文件及数据库中的记录
                FileUtil.deleteFile(new File(pathList.get(position)));
                try {
                    WhereBuilder whereBuilder = WhereBuilder.b();
                    whereBuilder.and("path", "=", pathList.get(position));
                    dbManagerUtil.delete(PicPathTable.class, whereBuilder);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Removing from both pathList and the adapter keeps their positions aligned for
                // later play and delect calls.
                pathList.remove(position);
                reportAddVoiceAdapter.removeData(position);

            } else {
                Toasters("已上传,不能删除");

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upLoad() {
        getOrUpPicPathTable(1);
        if (noUploadPathList != null && noUploadPathList.size() > 0) {
            uploadVoice();
        } else {
            Toasters("请勿重复上传");
        }
    }

    @Override
    public void recordEnd(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            PicPathTable picPathTable = new PicPathTable();
            picPathTable.setPath(filePath);
            picPathTable.setType(Integer.valueOf(type));
            picPathTable.setStatus(0);
            try {
                dbManagerUtil.saveOrUpdate(picPathTable);
                pathList.add(pathList.size() - 1, filePath);
                reportAddVoiceAdapter.addDateData(pathList);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Message 1 stops the dialog animation and closes it. It assumes showDialog has already
     * created the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    playVoiceDialog.stopAnimaton();
                    playVoiceDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        if (voicePlayUtil != null) {
            voicePlayUtil.stopPlayVoice();
        }
    }

    /**
     * Reuses one dialog. Because it cannot be cancelled, only its click listener or handler
     * message 1 closes it. The click listener is set again on each show and also stops playback.
     */
    private void showDialog() {
        if (playVoiceDialog == null) {
            playVoiceDialog = new PlayVoiceDialog(this);
        }
        playVoiceDialog.setCancelable(false);
        playVoiceDialog.show();
        playVoiceDialog.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoiceDialog.stopAnimaton();
                playVoiceDialog.dismiss();
                if (voicePlayUtil != null)
                    voicePlayUtil.stopPlayVoice();
            }
        });
    }
}
