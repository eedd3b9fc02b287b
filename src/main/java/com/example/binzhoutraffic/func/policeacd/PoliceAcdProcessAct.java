/*
 * An accident-process screen that lets the user attach up to five voice clips and one video to the
 * accident identified by actionId, keep their paths in the local database and upload them.
 * onCreate reads actionId and asks for the microphone permission; when it is granted, initVoice
 * wires the record buttons and initDate restores saved rows into pathList and videoPath. recordEnd
 * and onActivityResult add new clips and the video as rows marked not uploaded. The upload button
 * posts unsent clips (flag 2) and then an unsent video (flag 3); requestJsonOnSucceed chains these
 * steps, and dealResult marks everything uploaded and closes the screen.
 */
package com.example.binzhoutraffic.func.policeacd;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.db.PicPathTable;
import com.example.binzhoutraffic.db.UploadStatus;
import com.example.binzhoutraffic.model.JsonResponseModel;
import com.example.binzhoutraffic.util.Pcm2WavUtil;
import com.example.binzhoutraffic.view.voice.AudioRecorder;
import com.example.binzhoutraffic.view.voice.RecordButton;
import com.lypeer.fcpermission.FcPermissions;
import com.lypeer.fcpermission.impl.FcPermissionsCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * The layout is bound through the xUtils annotations, so the annotated view fields are filled
 * before onCreate's body runs. Recording callbacks and permission results come back to this
 * activity through the two implemented interfaces.
 */
@ContentView(R.layout.act_policeacd_process)
public class PoliceAcdProcessAct extends BaseBackActivity implements RecordButton.RecordListener, FcPermissionsCallbacks {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    @ViewInject(R.id.iv_addvideo)
    ImageView iv_addvideo;

    @ViewInject(R.id.iv_voice)
    RecordButton iv_voice;

    @ViewInject(R.id.iv_voiceTwo)
    RecordButton iv_voiceTwo;

    @ViewInject(R.id.iv_voiceThree)
    RecordButton iv_voiceThree;

    @ViewInject(R.id.iv_voiceFour)
    RecordButton iv_voiceFour;

    @ViewInject(R.id.iv_voiceFive)
    RecordButton iv_voiceFive;

    @ViewInject(R.id.btn_upload)
    Button btn_upload;

    @ViewInject(R.id.iv_delectVideo)
    ImageView iv_delectVideo;

    //录音删除
    @ViewInject(R.id.iv_delect)
    ImageView iv_delect;

    @ViewInject(R.id.iv_delectTwo)
    ImageView iv_delectTwo;

    @ViewInject(R.id.iv_delectThree)
    ImageView iv_delectThree;

    @ViewInject(R.id.iv_delectFour)
    ImageView iv_delectFour;

    @ViewInject(R.id.iv_delectFive)
    ImageView iv_delectFive;


    /**
     * The recorded video's path; empty means no video is attached. It is set from the saved type-2
     * row or from the recorder screen's result, and cleared by the video delete button.
     */
    private String videoPath = "";

    /**
     * In-memory copy of this accident's voice rows (type 1), kept in recording order. Index i
     * drives display slot i+1 and the delete button that passes position i.
     */
    private List<PicPathTable> pathList = new ArrayList<>();

    /**
     * Key that ties database rows and upload requests to one accident. It stays empty when the
     * intent carries no extras.
     */
    private String actionId = "";

    private boolean isUpload = false;

    /**
     * Set by uploadVice when at least one clip was attached to the request. uploadVideo reads it
     * when no video is pending, to choose between "nothing new" and finishing as a success.
     */
    private boolean isHasNoUpVoice = false;//判断是有新的录音已经保存

    private int uploadVoicePosition = 0;//保存上传语音的状态

    private int voicePosition = 1;//保存录音的位置

    private Pcm2WavUtil pcm2WavUtil;


    /**
     * The record buttons are wired only after the permission is granted, in onPermissionsGranted.
     * A denial still loads saved data but leaves the recorders unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("事故发生经过");

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // If the key is missing, getString returns null and every later query and request uses
            // that null.
            actionId = bundle.getString("actionId");
        }

        pcm2WavUtil=new Pcm2WavUtil();

        //获取录制音频权限
        FcPermissions.requestPermissions(this, "请允许程序利用手机进行录音", 1001, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the permission library, which calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        FcPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Gives each of the five buttons its own recorder and makes this activity the listener, so
     * each finished clip arrives in recordEnd. It then restores saved state.
     */
    private void initVoice(){
        iv_voice.setAudioRecord(new AudioRecorder());
        iv_voice.setRecordListener(this);

        iv_voiceTwo.setAudioRecord(new AudioRecorder());
        iv_voiceTwo.setRecordListener(this);

       iv_voiceThree.setAudioRecord(new AudioRecorder());
       iv_voiceThree.setRecordListener(this);


        iv_voiceFour.setAudioRecord(new AudioRecorder());
        iv_voiceFour.setRecordListener(this);


        iv_voiceFive.setAudioRecord(new AudioRecorder());
        iv_voiceFive.setRecordListener(this);

        initDate();
    }

    /**
     * Restores state with three queries for this accident: the video row (type 2), any type-1
     * upload-status record, and the voice rows (type 1). A database error stops the remaining
     * queries.
     */
    private void initDate() {
        try {
            PicPathTable pic = dbManagerUtil.selector(PicPathTable.class)
                    .where("type", "=", "2")
                    .and("acdId", "=", actionId)
                    .findFirst();
            if (null != pic) {
                videoPath = pic.getPath();
                // isUpload 1 shows the uploaded icon; any other value shows the recorded-video
                // icon.
                if (pic.getIsUpload() == 1) {
                    iv_addvideo.setImageResource(R.drawable.icon_pic_upload);
                } else {
                    iv_addvideo.setImageResource(R.drawable.luzhi);
                }
            }
            //判断是否上传过语音
            List<UploadStatus> dbStatusList = dbManagerUtil.selector(UploadStatus.class)
                    .where("type", "=", "1")
                    .and("acdId", "=", actionId)
                    .findAll();
            // A type-1 status row is written only by dealResult after a successful upload. Its
            // presence hides the video delete button, so an uploaded video cannot be removed here.
            if (null != dbStatusList && dbStatusList.size() > 0) {
                iv_delectVideo.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(videoPath)) {
                    iv_delectVideo.setVisibility(View.VISIBLE);
                }
            }
            List<PicPathTable> dbList = dbManagerUtil.selector(PicPathTable.class)
                    .where("type", "=", "1")
                    .and("acdId", "=", actionId)
                    .findAll();
            // pathList starts empty here, so the saved rows become slots in the order the query
            // returns them.
            if (null != dbList && dbList.size() > 0) {
                pathList.addAll(dbList);
                setImageStatus();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.top_title_back, R.id.btn_upload, R.id.iv_delect, R.id.iv_addvideo, R.id.iv_delectVideo, R.id.iv_delectTwo, R.id.iv_delectThree, R.id.iv_delectFour, R.id.iv_delectFive})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;

            case R.id.btn_upload:
                if (!isUpload) {
                    // Upload starts only when the content check in uploadContent passes.
                    uploadVoicePosition=0;
                    uploadContent();
                } else {
                    Toasters("已上传,请勿重复上传");
                }
                break;

            case R.id.iv_delect:
                delectVoice(0);
                break;
            case R.id.iv_delectTwo:
                delectVoice(1);
                break;
            case R.id.iv_delectThree:
                delectVoice(2);
                break;
            case R.id.iv_delectFour:
                delectVoice(3);
                break;
            case R.id.iv_delectFive:
                delectVoice(4);
                break;

            case R.id.iv_addvideo:
                // Camera permission uses request code 1002. Granting it opens the video screen
                // with request code 2002, which onActivityResult matches.
                if (TextUtils.isEmpty(videoPath)) {
                    FcPermissions.requestPermissions(this, "请允许程序利用相机获取视频", 1002, Manifest.permission.CAMERA);
                } else {
                    Toasters("已经录制视频");
                }
                break;
            // Clears the video from the screen and deletes every type-2 row for this accident, so
            // initDate will not restore it.
            case R.id.iv_delectVideo:
                videoPath = "";
                iv_addvideo.setImageResource(R.drawable.tianjia);
                iv_delectVideo.setVisibility(View.GONE);
                try {
                    dbManagerUtil.delete(PicPathTable.class, WhereBuilder.b("type", "=", "2").and("acdId", "=", actionId));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 上传录音文件
     */
    private void uploadContent() {
        // At least one voice row or a video path is required. Whether anything is still unsent is
        // checked later, in uploadVideo.
        if (pathList.size() <= 0 && TextUtils.isEmpty(videoPath)) {
            Toasters("录音和视频不能同时为空");
        } else {
            uploadVice();
        }
    }

    /**
     * Builds one multipart request holding only clips with isUpload 0, each under the name "file"
     * plus its list index. For example, with index 0 already sent and index 1 unsent, only "file1"
     * is attached.
     */
    private void uploadVice() {
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/inserPoliceAcdAudio");
        params.addQueryStringParameter("acdId", actionId);
        buildProgressDialog("正在上传语音");
        isHasNoUpVoice = false;
        for (int i = 0; i < pathList.size(); i++) {
            if (pathList.get(i).getIsUpload() == 0) {
                isHasNoUpVoice = true;
                params.addBodyParameter("file" + i, new File(pathList.get(i).getPath()), null);
            }
            LogUtil.d("上传语音"+pathList.get(i).getPath());
        }
        // With no unsent clip, the request is never posted and the flow goes straight to the video
        // step.
        if (isHasNoUpVoice) {
            webHttpConnection.postValue(params, 2);
        } else {
            uploadVideo();
        }
    }

    /**
     * Reads the pending video from the database rather than from videoPath and sends only the
     * first unsent type-2 row. The server reply comes back with flag 3.
     */
    private void uploadVideo() {
        try {
            List<PicPathTable> videos = dbManagerUtil.selector(PicPathTable.class)
                    .where("type", "=", 2)
                    .and("isUpload", "=", 0)
                    .and("acdId", "=", actionId)
                    .findAll();
            if (videos.size() > 0) {
                RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/insertPoliceAcdVideo");
                params.addQueryStringParameter("acdId", actionId);
                params.addBodyParameter("file", new File(videos.get(0).getPath()), null);
                webHttpConnection.postValue(params, 3);
            } else {
                // No video is pending here. If no clips were sent either, the user is told there
                // is nothing new; otherwise the clips already succeeded, so the upload is
                // finished.
                if (!isHasNoUpVoice) {
                    cancelProgressDialog();
                    Toasters(mApplicationContext, "请添加新的视频或语音");
                } else {
                    dealResult(1);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        JsonResponseModel jsonResponseModel = gson.fromJson(json, JsonResponseModel.class);
        if (null != jsonResponseModel && jsonResponseModel.isSuc()) {
            if (2 == msgFlag) {
                // After the clips succeed, the video is tried only when a path is set. uploadVideo
                // then checks the database for an unsent row.
                if (!TextUtils.isEmpty(videoPath)) {
                    progressDialog.setMessage("正在上传视频");
                    uploadVideo();
                } else {
                    dealResult(1);
                }
            } else {
                dealResult(1);
            }
        } else {
            cancelProgressDialog();
            Toasters("上传失败,请稍后重试");
        }
    }

    /**
     * Writes one upload-status row per (type, actionId) pair; the lookup first avoids a duplicate
     * on a repeat upload. It then marks every clip in pathList and the current video as uploaded,
     * matched by actionId and path, and closes the screen. Database errors are logged, and the
     * steps that follow still run.
     */
    private void dealResult(int type) {
        try {
            UploadStatus uploadStatus = dbManagerUtil.selector(UploadStatus.class)
                    .where("type", "=", type)
                    .and("acdId", "=", actionId)
                    .findFirst();
            if (null == uploadStatus) {
                UploadStatus newStatus = new UploadStatus();
                newStatus.setType(type);
                newStatus.setAcdId(actionId);
                dbManagerUtil.save(newStatus);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        cancelProgressDialog();
        Toasters("上传成功");
        if(null!=pathList&&pathList.size()>0){
            for(PicPathTable picPath:pathList){
                // Updating the in-memory objects as well keeps pathList consistent with the
                // database during the rest of this call.
                picPath.setIsUpload(1);
                try {
                    dbManagerUtil.update(PicPathTable.class,WhereBuilder.b("acdId", "=", actionId)
                            .and("path","=",picPath.getPath()),new KeyValue("isUpload", 1) );
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!videoPath.isEmpty()) {
            try {
                dbManagerUtil.update(PicPathTable.class,WhereBuilder.b("acdId", "=", actionId)
                        .and("path","=",videoPath), new KeyValue("isUpload", 1));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only request 2002 with result code 2003 from the video screen. The new row
        // starts with isUpload 0 so uploadVideo will find it.
        if (2002 == requestCode && 2003 == resultCode) {
            if(null!=data){
                videoPath=data.getStringExtra("videoPath");
                iv_addvideo.setImageResource(R.drawable.luzhi);
                PicPathTable picPathTable = new PicPathTable();
                picPathTable.setPath(videoPath);
                picPathTable.setType(2);
                picPathTable.setAcdId(actionId);
                picPathTable.setIsUpload(0);
                try {
                    dbManagerUtil.save(picPathTable);
                    // The delete button appears only after the row is saved, so a failed save
                    // leaves the video shown but not removable.
                    iv_delectVideo.setVisibility(View.VISIBLE);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void recordEnd(final String filePath) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(filePath);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String getPath) {
                PicPathTable picPathTable = new PicPathTable();
                picPathTable.setPath(getPath);
                picPathTable.setType(1);
                picPathTable.setIsUpload(0);
                picPathTable.setAcdId(actionId);
                // Appending puts the new clip in the next free slot. setImageStatus draws only
                // indices 0–4, so a sixth entry would get no slot.
                pathList.add(picPathTable);

                try {
                    dbManagerUtil.saveOrUpdate(picPathTable);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                setImageStatus();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The recorders are wired only here, so recording works only after the microphone
        // permission is granted.
        if (1001 == requestCode) {
            initVoice();
        }
        if (1002 == requestCode) {
            Intent intent = new Intent(this, MoviceViewActivity.class);
            startActivityForResult(intent, 2002);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (1001 == requestCode) {
            Toasters(mApplicationContext, "录音权限被禁止");
            // Saved clips and video are still shown when recording is refused.
            initDate();
            FcPermissions.checkDeniedPermissionsNeverAskAgain(this, "我们需要您提供相关权限以使我们能够更好的为您服务.", R.string.setting, R.string.cancel, null, perms);
        }
        if (1002 == requestCode) {
            Toasters(mApplicationContext, "已被禁止使用手机摄像头");
            FcPermissions.checkDeniedPermissionsNeverAskAgain(this, "我们需要您提供相关权限以使我们能够更好的为您服务.", R.string.setting, R.string.cancel, null, perms);
        }

    }

    /**
     * position must be below pathList.size(). The delete icons are shown only for existing unsent
     * entries, so their clicks meet this. Uploaded clips are kept. An unsent clip's database row
     * is deleted by path alone, then the list entry is removed and later clips move up one slot
     * when the slots are redrawn.
     */
    private void delectVoice(int position) {
        int isUploaded = pathList.get(position).getIsUpload();
        if (isUploaded == 0) {
            try {
                dbManagerUtil.delete(PicPathTable.class, WhereBuilder.b("path", "=", pathList.get(position).getPath()));
                pathList.remove(position);
                setImageStatus();
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            Toasters("已经上传无法删除");
        }

    }

    /**
     * Redraws the five slots from pathList. Every slot is reset to empty with its delete icon
     * hidden, then filled by index. For example, three entries with only the first uploaded show
     * slots 1–3 as recorded, with delete icons on slots 2 and 3 only.
     */
    private void setImageStatus() {

        iv_delect.setVisibility(View.GONE);
        iv_delectTwo.setVisibility(View.GONE);
        iv_delectThree.setVisibility(View.GONE);
        iv_delectFour.setVisibility(View.GONE);
        iv_delectFive.setVisibility(View.GONE);
        iv_voice.setVoice(0);
        iv_voiceTwo.setVoice(0);
        iv_voiceThree.setVoice(0);
        iv_voiceFour.setVoice(0);
        iv_voiceFive.setVoice(0);

        for (int i = 0; i < pathList.size(); i++) {
            switch (i) {
                case 0:
                    iv_voice.setVoice(1);
                    if (pathList.get(i).getIsUpload() == 0) {
                        iv_delect.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    iv_voiceTwo.setVoice(1);
                    if (pathList.get(i).getIsUpload() == 0) {
                        iv_delectTwo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    iv_voiceThree.setVoice(1);
                    if (pathList.get(i).getIsUpload() == 0) {
                        iv_delectThree.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    iv_voiceFour.setVoice(1);
                    if (pathList.get(i).getIsUpload() == 0) {
                        iv_delectFour.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    iv_voiceFive.setVoice(1);
                    if (pathList.get(i).getIsUpload() == 0) {
                        iv_delectFive.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    }
}
