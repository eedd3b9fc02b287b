/*
 * Lets the user record up to five voice clips and one video describing an accident, all tied to
 * the actionId passed in the intent, and uploads them. Each recording is saved at once as a
 * PicPathTable row (type 5 for voice, type 6 for video) with an isUpload flag, so initDate can
 * rebuild the screen when it is reopened. Pressing upload starts a chain: uploadVice posts pending
 * voices through webHttpConnection, requestJsonOnSucceed with flag 2 moves on to uploadVideo, and
 * dealResult stores a type 4 UploadStatus, marks rows uploaded and closes the screen. pathList
 * mirrors the voice rows, and its order maps index 0 to 4 onto the five record buttons.
 */
package com.example.binzhoutraffic.func.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.db.PicPathTable;
import com.example.binzhoutraffic.db.UploadStatus;
import com.example.binzhoutraffic.func.policeacd.MoviceViewActivity;
import com.example.binzhoutraffic.model.JsonResponseModel;
import com.example.binzhoutraffic.view.voice.AudioRecorder;
import com.example.binzhoutraffic.view.voice.RecordButton;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 事故经过
 */

@ContentView(R.layout.act_person_process)
public class PersonAcdProcessAct extends BaseBackActivity implements RecordButton.RecordListener {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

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

    @ViewInject(R.id.iv_delectVideo)
    ImageView iv_delectVideo;

    @ViewInject(R.id.iv_addvideo)
    ImageView iv_addvideo;

    @ViewInject(R.id.btn_upload)
    Button btn_upload;

    /**
     * Path of the single video for this accident. An empty string means none: onClick then allows
     * a new recording, and uploadContent refuses to upload when no voices are listed either.
     */
    private String videoPath = "";

    /**
     * Voice rows in slot order. Element i drives record button i and delete icon i in
     * setImageStatus, so removing an element shifts every later clip down one slot.
     */
    private List<PicPathTable> pathList = new ArrayList<>();

    /**
     * Accident id used as acdId in every query, save, update and delete in this class.
     */
    private String actionId = "";
    private boolean isUpload = false;
    /**
     * Set by uploadVice when at least one voice row with isUpload 0 was attached. When no pending
     * video exists, uploadVideo reads it to tell whether a voice upload has just succeeded.
     */
    private boolean isHasNoUpVoice = false;
    private int uploadVoicePosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("事故发生经过");

        // Extras may be absent, and actionId then keeps its empty default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionId = bundle.getString("actionId");
        }

        // Each button gets its own recorder, and all of them report to recordEnd. recordEnd does
        // not know which button recorded; it appends the clip to the end of pathList.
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
     * 读取已保存的视频和语音
     */
    private void initDate() {
        try {
            // Only the first type 6 row is read, so one video per accident is restored. Its icon
            // shows whether it was already uploaded.
            PicPathTable pic = dbManagerUtil.selector(PicPathTable.class).where("type", "=", "6").and("acdId", "=", actionId).findFirst();
            if (pic != null) {
                videoPath = pic.getPath();
                if (pic.getIsUpload() == 1) {
                    iv_addvideo.setImageResource(R.drawable.icon_pic_upload);
                } else {
                    iv_addvideo.setImageResource(R.drawable.luzhi);
                }
            }
            // A type 4 UploadStatus marks a finished upload, and the video delete icon then stays
            // hidden. Without one, the icon appears only when a video path was restored.
            List<UploadStatus> dbStatusList = dbManagerUtil.selector(UploadStatus.class).where("type", "=", "4").and("acdId", "=", actionId).findAll();
            if (dbStatusList != null && dbStatusList.size() > 0) {
                iv_delectVideo.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(videoPath)) {
                iv_delectVideo.setVisibility(View.VISIBLE);
            }
            // Saved voice clips are appended in query order, and setImageStatus places them into
            // the five slots.
            List<PicPathTable> dbList = dbManagerUtil.selector(PicPathTable.class).where("type", "=", "5").and("acdId", "=", actionId).findAll();
            if (dbList != null && dbList.size() > 0) {
                pathList.addAll(dbList);
                setImageStatus();
            }
        } catch (DbException e) {
            // A database error is only logged, and the screen keeps whatever was loaded before it.
            e.printStackTrace();
        }

    }

    @Event({R.id.top_title_back, R.id.iv_addvideo, R.id.btn_upload, R.id.iv_delect, R.id.iv_delectTwo, R.id.iv_delectThree, R.id.iv_delectFour, R.id.iv_delectFive, R.id.iv_delectVideo})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.top_title_back:
                finish();
                break;
                case R.id.btn_upload:
                if (!isUpload) {
                    uploadVoicePosition=0;
                    uploadContent();
                } else {
                    Toasters("已上传,请勿重复上传");
                }
                break;
            // Each delete icon passes its slot number, which is also its pathList index.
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

                // Only one video is allowed, so the recording screen opens only while no path is
                // held. Its answer comes back through onActivityResult with request code 2002.
                if (TextUtils.isEmpty(videoPath)) {
                    Intent intent = new Intent(PersonAcdProcessAct.this, MoviceViewActivity.class);
                    startActivityForResult(intent, 2002);
                } else {
                    Toasters("已经录制视频");
                }

                break;
            case R.id.iv_delectVideo:
                // Clears the held path and the type 6 row and hides the delete icon. No file is
                // deleted here.
                videoPath = "";
                iv_addvideo.setImageResource(R.drawable.tianjia);
                iv_delectVideo.setVisibility(View.GONE);
                try {
                    dbManagerUtil.delete(PicPathTable.class, WhereBuilder.b("type", "=", "6").and("acdId", "=", actionId));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 上传
     */
    private void uploadContent() {
        // Upload goes ahead when any voice row is listed or a video path is held. With both
        // absent, only a toast is shown.
        if (pathList.size() > 0 || !TextUtils.isEmpty(videoPath)) {
            uploadVice();
        } else {
            Toasters("录音和视频不能同时为空");
        }
    }

    private void uploadVice() {
        // This dialog stays open through the whole chain. It is closed by a failure branch, by
        // dealResult, or by the no-new-media branch in uploadVideo.
        buildProgressDialog("正在上传语音");
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/inserPubAcdAudio");
        params.addQueryStringParameter("acdId", actionId);
        // Reset on every attempt, so a value left over from an earlier run cannot change which
        // step follows.
        isHasNoUpVoice = false;
        for (int i = 0; i < pathList.size(); i++) {
            // Only rows with isUpload 0 are attached, and the part name uses the list index. For
            // example, with rows 0 and 2 pending and row 1 already uploaded, the parts are file0
            // and file2.
            if (pathList.get(i).getIsUpload() == 0) {
                isHasNoUpVoice = true;
                params.addBodyParameter("file" + i, new File(pathList.get(i).getPath()), null);
            }
            LogUtil.d("上传语音"+pathList.get(i).getPath());
        }
        // With nothing to send, the voice request is skipped and the chain goes straight to the
        // video step. Otherwise the reply arrives in requestJsonOnSucceed with flag 2.
        if (isHasNoUpVoice) {
            webHttpConnection.postValue(params, 2);
        }else{
            uploadVideo();
        }
    }
    /**
     * 上传视频
     */
    private void uploadVideo() {
        try {
            // Pending video is read from the database rather than from videoPath, so a row already
            // marked isUpload 1 is not sent again. Only the first match is posted.
            List<PicPathTable> videos = dbManagerUtil.selector(PicPathTable.class).where("type", "=", 6).and("isUpload", "=", 0).and("acdId", "=", actionId).findAll();
            if (videos.size() > 0) {
                RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/insertPubAcdVideo");
                params.addQueryStringParameter("acdId", actionId);
                params.addBodyParameter("file", new File(videos.get(0).getPath()), null);
                params.setMultipart(true);
                // Posted through x.http() directly, so this reply is handled here and never
                // reaches requestJsonOnSucceed.
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        JsonResponseModel response = gson.fromJson(result, JsonResponseModel.class);
                        // On success, dealResult(4) records the status and closes the screen. On a
                        // server-side failure the dialog closes and the screen stays open for
                        // another try.
                        if (response.isSuc()) {
                            dealResult(4);
                        } else {
                            cancelProgressDialog();
                            Toasters(mApplicationContext, "上传视频失败");
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        cancelProgressDialog();
                        Toasters(mApplicationContext, "请求失败，请稍候重试");
                        LogUtil.e(ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                // Reached when no pending video exists. Without a pending voice the dialog
                // closes and the user is asked to add new media; after a voice upload the
                // success is recorded.
                if (!isHasNoUpVoice) {
                    cancelProgressDialog();
                    Toasters(mApplicationContext, "请添加新的视频或语音");
                } else {
                    dealResult(4);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        // In this class only the voice request goes through webHttpConnection, using flag 2. Any
        // other flag with a successful reply also ends in dealResult.
        JsonResponseModel jsonResponseModel = gson.fromJson(json, JsonResponseModel.class);
        if(jsonResponseModel!=null&&jsonResponseModel.isSuc()){
            if (2==msgFlag){
                // When a video path is held, the dialog text changes and uploadVideo continues the
                // chain. Without one, the voices alone complete the upload.
                if(!TextUtils.isEmpty(videoPath)){
                    progressDialog.setMessage("正在上传视频");
                    uploadVideo();
                } else {
                    dealResult(4);
                }
            } else {
                dealResult(4);
            }
        }else{
            cancelProgressDialog();
            Toasters("上传失败,请稍后重试");
        }

    }

    /**
     * 处理结果信息
     */
    private void dealResult(int type) {
        try {
            // The status row is created only when none exists for this type and accident, so
            // repeated uploads add no duplicates.
            UploadStatus uploadStatus = dbManagerUtil.selector(UploadStatus.class).where("type", "=", type).and("acdId", "=", actionId).findFirst();
            if (uploadStatus == null) {
                UploadStatus newUploadStatus = new UploadStatus();
                newUploadStatus.setType(type);
                newUploadStatus.setAcdId(actionId);
                dbManagerUtil.save(newUploadStatus);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        cancelProgressDialog();
        Toasters("上传成功");
        // Every listed voice row is marked uploaded, both in memory and in the database, matched
        // by acdId and path. This includes rows that were already uploaded before this run.
        if (pathList != null && pathList.size() > 0) {
            for (PicPathTable picPath : pathList) {
                picPath.setIsUpload(1);
                try {
                    dbManagerUtil.update(PicPathTable.class, WhereBuilder.b("acdId", "=", actionId).and("path", "=", picPath.getPath()), new KeyValue("isUpload", 1));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        // The video row is matched by its path. With no video held the string is empty and this
        // step is skipped.
        if (!videoPath.isEmpty()) {
            try {
                dbManagerUtil.update(PicPathTable.class, WhereBuilder.b("acdId", "=", actionId).and("path", "=", videoPath), new KeyValue("isUpload", 1));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // The screen closes even if a database write above failed, since those errors are only
        // logged.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The video screen must return result code 2003 with data. Any other result, such as a
        // cancel, leaves the state unchanged.
        if (2002 == requestCode && 2003 == resultCode && data != null) {
            videoPath = data.getStringExtra("videoPath");

            iv_addvideo.setImageResource(R.drawable.luzhi);
            // The new video is stored at once with isUpload 0, so it survives leaving the screen
            // and uploadVideo later finds it as pending.
            PicPathTable picPathTable = new PicPathTable();
            picPathTable.setPath(videoPath);
            picPathTable.setType(6);
            picPathTable.setAcdId(actionId);
            picPathTable.setIsUpload(0);
            try {
                dbManagerUtil.save(picPathTable);
                // The delete icon appears only if the save succeeded.
                iv_delectVideo.setVisibility(View.VISIBLE);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void recordEnd(String filePath) {
        // Each finished clip becomes a type 5 row with isUpload 0, appended so it takes the next
        // free slot. setImageStatus has no slot for a sixth clip.
        PicPathTable picPathTable = new PicPathTable();
        picPathTable.setPath(filePath);
        picPathTable.setType(5);
        picPathTable.setAcdId(actionId);
        picPathTable.setIsUpload(0);
        pathList.add(picPathTable);
        try {
            dbManagerUtil.save(picPathTable);
        } catch (DbException e) {
            e.printStackTrace();
        }
        setImageStatus();
    }

    private void delectVoice(int position) {
        // Uploaded clips cannot be removed. The slot's delete icon is visible only when a clip
        // fills that slot, which setImageStatus ensures, so position is within pathList.
        int isup = pathList.get(position).getIsUpload();
        if (isup == 0) {
            try {
                // The row is matched by path alone, without acdId.
                dbManagerUtil.delete(PicPathTable.class, WhereBuilder.b("path", "=", pathList.get(position).getPath()));
                // Removing a clip shifts later clips one slot left. setImageStatus then redraws
                // all five slots from the new order.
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
     * 根据信息变动 图标状态
     */
    private void setImageStatus() {
        // All five slots are cleared first, so slots past the end of pathList stay empty with no
        // delete icon. For example, with three clips, slots four and five stay at voice 0.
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
        // Slot i is shown as filled, and its delete icon appears only while that clip is not yet
        // uploaded. Indexes above 4 match no case.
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
