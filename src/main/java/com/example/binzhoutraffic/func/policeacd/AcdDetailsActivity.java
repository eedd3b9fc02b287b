/*
 * Shows one accident report passed in through the "detailsModel" intent extra. Its time, address,
 * status and text are filled in at once, then two requests fetch attachments (flag 1) and vehicles
 * and people (flag 2), and requestJsonOnSucceed routes each reply by that flag. Attachments fill
 * photo, panorama, audio and video lists, and each section stays hidden when its list is empty.
 * Audio items play with a modal dialog, video items open TencentVideoView and photos open
 * PhotoActivity. The shared handler closes that dialog on message 1 and refreshes video thumbnails
 * built on a background thread on message 2.
 */
package com.example.binzhoutraffic.func.policeacd;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.AcdDetailsAdapter;
import com.example.binzhoutraffic.model.response.AcdAnnexBaseResponse;
import com.example.binzhoutraffic.model.response.AcdAnnexResponse;
import com.example.binzhoutraffic.model.response.AcdDetailsResponse;
import com.example.binzhoutraffic.model.response.AdcSearchingModel;
import com.example.binzhoutraffic.util.BitmapUtil;
import com.example.binzhoutraffic.util.PlayVoiceDialog;
import com.example.binzhoutraffic.util.User;
import com.example.binzhoutraffic.util.Utils;
import com.example.binzhoutraffic.view.FullyLinearLayoutManager;
import com.example.binzhoutraffic.view.TencentVideoView;
import com.example.binzhoutraffic.view.photoView.PhotoActivity;
import com.example.binzhoutraffic.view.voice.VoicePlayUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * @describe:事故详情
 */

@ContentView(R.layout.activity_acd_details)
public class AcdDetailsActivity extends BaseBackActivity  implements AcdDetailsAdapter.OnItemClick {
    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    @ViewInject(R.id.tv_time)
    TextView tvTime;

    @ViewInject(R.id.tv_address)
    TextView tvAddress;

    @ViewInject(R.id.tv_details)
    TextView tvDetails;

    @ViewInject(R.id.ll_details)
    LinearLayout ll_details;

    @ViewInject(R.id.tv_status)
    TextView tvStatus;

    @ViewInject(R.id.recycler_view_photo)
    RecyclerView recyclerViewPhoto;

    @ViewInject(R.id.recycler_view_photo_jj)
    RecyclerView recyclerViewPhotoJJ;

    @ViewInject(R.id.recycler_view_voice)
    RecyclerView recyclerViewVoice;

    @ViewInject(R.id.recycler_view_video)
    RecyclerView recyclerViewVideo;

    @ViewInject(R.id.recycler_view_carmessage)
    RecyclerView recyclerViewCarmessage;

    @ViewInject(R.id.recycler_view_persons)
    RecyclerView recyclerViewPersons;

    @ViewInject(R.id.ll_voice)
    LinearLayout ll_voice;

    @ViewInject(R.id.ll_video)
    LinearLayout ll_video;

    @ViewInject(R.id.ll_photo)
    LinearLayout ll_photo;

    @ViewInject(R.id.ll_photo_jj)
    LinearLayout ll_photo_jj;

    @ViewInject(R.id.ll_car)
    LinearLayout ll_car;

    @ViewInject(R.id.ll_persons)
    LinearLayout ll_persons;

    @ViewInject(R.id.tv_pic)
    TextView tvPic;

    /**
     * Kept as a field so handler message 2 can hand the finished thumbnails to the same video
     * adapter.
     */
    private AcdDetailsAdapter acdDetailsAdapterVideo;
    private AdcSearchingModel adcSearchingModel;
    private VoicePlayUtil voicePlayUtil;
    private PlayVoiceDialog playVoiceDialog;
    private List<String> pathList;
    /**
     * Holds the video paths given to the video adapter; the same list is passed again when the
     * thumbnails are ready.
     */
    private List<String> voicePList;
    /**
     * Thumbnails are appended by the background thread in the same order as voicePList, so entry i
     * of each list refers to the same video.
     */
    private List<Bitmap> pathBitmapList;

    // 3 表示交警登录
    private int userType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("举报详情");
        // A value of 3 selects the police endpoints and the getPhoto list; any other value selects
        // the public endpoints and getJinPhoto.
        userType = Integer.valueOf(User.UserType);

        // Non-police users see a different label on tvPic.
        if (3 != userType) {
            tvPic.setText("全景图");
        }

        // Without extras adcSearchingModel stays null and initData does nothing, but getAnnex and
        // getCarDetails read its id without a check, so the extra must be present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            adcSearchingModel = (AdcSearchingModel) bundle.getSerializable("detailsModel");
        }

        // The two requests fill separate views, so the order their replies arrive in does not
        // matter.
        initData();
        getAnnex();
        getCarDetails();
    }

    private void initData() {
        if (adcSearchingModel != null) {
            tvTime.setText(adcSearchingModel.getShiguriqi());
            tvAddress.setText(adcSearchingModel.getAddr());
            // The status code arrives as a string and is parsed to an int before Utils maps it to
            // a label.
            tvStatus.setText(Utils.getAcdDealwithStatus(Integer.valueOf(adcSearchingModel.getClzt())));
            // The details block is only made visible when the report has text; otherwise it keeps
            // its layout visibility.
            if (!TextUtils.isEmpty(adcSearchingModel.getContent())) {
                ll_details.setVisibility(View.VISIBLE);
                tvDetails.setText(adcSearchingModel.getContent());
            }
        }
    }


    /**
     * Picks the endpoint by role and sends the report id; flag 1 routes the reply through
     * requestJsonOnSucceed to initAdapter.
     */
    private void getAnnex() {
        String url = "";
        if (3 != userType) {
            url = HttpUtil.BASE_IP + "/api/SecondFunc/queryPubAcdAnnex";
        } else {
            url = HttpUtil.BASE_IP + "/api/SecondFunc/queryPoliceAcdAnnex";
        }
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("acdId", String.valueOf(adcSearchingModel.getId()));
        buildProgressDialog();
        webHttpConnection.getValue(params, 1);
    }

    /**
     * Same pattern as getAnnex, but flag 2 routes the reply to the car and person lists.
     */
    private void getCarDetails() {
        String url = "";
        if (3 != userType) {
            url = HttpUtil.BASE_IP + "/api/SecondFunc/queryPubAcdCarAndDsr";
        } else {
            url = HttpUtil.BASE_IP + "/api/SecondFunc/queryPoliceAcdCarAndPeople";
        }
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("acdId", String.valueOf(adcSearchingModel.getId()));
        buildProgressDialog();
        webHttpConnection.getValue(params, 2);
    }

    @Override
    public void requestJsonOnSucceed(String data, int msgFlog) {
        super.requestJsonOnSucceed(data, msgFlog);
        LogUtil.d(data);
        switch (msgFlog) {
            case 1:
                if (!TextUtils.isEmpty(data)) {
                    AcdAnnexBaseResponse acdAnnexBaseResponse = gson.fromJson(data, AcdAnnexBaseResponse.class);
                    if (acdAnnexBaseResponse.isSuc()) {
                        initAdapter(acdAnnexBaseResponse.getResultObj());
                    }
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(data)) {
                    AcdDetailsResponse reportingDetailsCarResponse = gson.fromJson(data, AcdDetailsResponse.class);

                    if (reportingDetailsCarResponse.isSuc() && reportingDetailsCarResponse.getResultObj() != null) {
                        // Cars use adapter mode 3 and persons mode 4, each in a vertical
                        // FullyLinearLayoutManager, and each section is shown only when its list
                        // has at least one entry.
                        if (reportingDetailsCarResponse.getResultObj().getCars() != null
                                && reportingDetailsCarResponse.getResultObj().getCars().size() > 0) {
                            ll_car.setVisibility(View.VISIBLE);
                            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerViewCarmessage.setLayoutManager(linearLayoutManager);

                            AcdDetailsAdapter acdDetailsAdapter = new AcdDetailsAdapter(this, 3);
                            recyclerViewCarmessage.setItemAnimator(new DefaultItemAnimator());
                            recyclerViewCarmessage.setAdapter(acdDetailsAdapter);
                            acdDetailsAdapter.addCarDate(reportingDetailsCarResponse.getResultObj().getCars());
                        }

                        if (reportingDetailsCarResponse.getResultObj().getDsrs() != null
                                && reportingDetailsCarResponse.getResultObj().getDsrs().size() > 0) {
                            ll_persons.setVisibility(View.VISIBLE);
                            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerViewPersons.setLayoutManager(linearLayoutManager);

                            AcdDetailsAdapter acdDetailsAdapter = new AcdDetailsAdapter(this, 4);
                            recyclerViewPersons.setItemAnimator(new DefaultItemAnimator());
                            recyclerViewPersons.setAdapter(acdDetailsAdapter);
                            acdDetailsAdapter.addPersonsDate(reportingDetailsCarResponse.getResultObj().getDsrs());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds up to four horizontal lists. Photos and panoramas use adapter mode 0, audio mode 1
     * and video mode 2, and clicks come back through onItemClick with that mode as itemType.
     */
    private void initAdapter(final AcdAnnexResponse reportingAnnexResponse) {
        if (reportingAnnexResponse != null) {

            List<String> photoList = new ArrayList<>();
            // Type 3 users get getPhoto(), everyone else getJinPhoto(); a null chosen list adds
            // nothing.
            if (3 == userType) {
                if (reportingAnnexResponse.getPhoto() != null) {
                    photoList.addAll(reportingAnnexResponse.getPhoto());
                }
            } else {
                if (reportingAnnexResponse.getJinPhoto() != null) {
                    photoList.addAll(reportingAnnexResponse.getJinPhoto());
                }
            }

            // photoList is never null here, so only its size decides whether the photo section is
            // shown.
            if (photoList != null && photoList.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewPhoto.setLayoutManager(linearLayoutManager);
                recyclerViewPhoto.setItemAnimator(new DefaultItemAnimator());
                AcdDetailsAdapter acdDetailsAdapter = new AcdDetailsAdapter(this, 0);
                recyclerViewPhoto.setAdapter(acdDetailsAdapter);
                acdDetailsAdapter.addDate(photoList);
                pathList = new ArrayList<>();
                pathList.addAll(photoList);
                ll_photo.setVisibility(View.VISIBLE);
            } else {
                ll_photo.setVisibility(View.GONE);
            }

            // Panorama photos come from getQuanPhoto for every user type, independent of the
            // role-based photo list above.
            if (reportingAnnexResponse.getQuanPhoto() != null && reportingAnnexResponse.getQuanPhoto().size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewPhotoJJ.setLayoutManager(linearLayoutManager);
                recyclerViewPhotoJJ.setItemAnimator(new DefaultItemAnimator());
                AcdDetailsAdapter acdDetailsAdapter = new AcdDetailsAdapter(this, 0);
                recyclerViewPhotoJJ.setAdapter(acdDetailsAdapter);
                acdDetailsAdapter.addDate(reportingAnnexResponse.getQuanPhoto());
                pathList = new ArrayList<>();
                pathList.addAll(reportingAnnexResponse.getQuanPhoto());
                ll_photo_jj.setVisibility(View.VISIBLE);
            } else {
                ll_photo_jj.setVisibility(View.GONE);
            }

            // Audio items use mode 1, so a click reaches the voice branch of onItemClick.
            if (reportingAnnexResponse.getAudio() != null && reportingAnnexResponse.getAudio().size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewVoice.setLayoutManager(linearLayoutManager);
                recyclerViewVoice.setItemAnimator(new DefaultItemAnimator());
                AcdDetailsAdapter acdDetailsAdapterVoice = new AcdDetailsAdapter(this, 1);
                recyclerViewVoice.setAdapter(acdDetailsAdapterVoice);
                acdDetailsAdapterVoice.addDate(reportingAnnexResponse.getAudio());
                ll_voice.setVisibility(View.VISIBLE);
            } else {
                ll_voice.setVisibility(View.GONE);
            }

            if (reportingAnnexResponse.getVideo() != null && reportingAnnexResponse.getVideo().size() > 0) {
                // The adapter first gets an empty bitmap list so the video row appears
                // immediately. For example, with 3 videos it shows 3 paths and 0 thumbnails until
                // the thread has added all 3.
                pathBitmapList = new ArrayList<>();

                voicePList = new ArrayList<>();
                voicePList.addAll(reportingAnnexResponse.getVideo());

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewVideo.setLayoutManager(linearLayoutManager);
                recyclerViewVideo.setItemAnimator(new DefaultItemAnimator());
                acdDetailsAdapterVideo = new AcdDetailsAdapter(this, 2);
                recyclerViewVideo.setAdapter(acdDetailsAdapterVideo);
                acdDetailsAdapterVideo.addVoideDate(voicePList, pathBitmapList);
                ll_video.setVisibility(View.VISIBLE);
                // 后台生成视频缩略图，完成后刷新列表
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each thumbnail is built from the full URL BASE_IP + "/" + path, off the
                        // main thread because every call may block.
                        for (String path : reportingAnnexResponse.getVideo()) {
                            pathBitmapList.add(BitmapUtil.createVideoThumbnail(HttpUtil.BASE_IP + "/" + path));
                        }
                        // handler was created on the main thread, so message 2 updates the adapter
                        // there rather than on this worker thread.
                        handler.sendEmptyMessage(2);
                    }
                }).start();

            } else {
                ll_video.setVisibility(View.GONE);
            }
        }
    }


    @Event({R.id.top_title_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(String path, int itemType) {
        // Paths from the server are relative and are prefixed with BASE_IP and a slash.
        String playUrl = HttpUtil.BASE_IP + "/" + path;
        switch (itemType) {
            case 1:
                if (!TextUtils.isEmpty(playUrl)) {
                    // One VoicePlayUtil is created lazily and reused. It receives the activity
                    // handler, whose message 1 closes the dialog.
                    if (voicePlayUtil == null) {
                        voicePlayUtil = new VoicePlayUtil(this, handler);
                    }
                    voicePlayUtil.onClickPlay(playUrl);
                    // The dialog cannot be cancelled, so only its click listener or handler
                    // message 1 closes it.
                    showDialog();
                }
                break;
            case 2:
                Bundle bundle1 = new Bundle();
                bundle1.putString("playUrl", playUrl);
                startNextActivity(bundle1, TencentVideoView.class);
                break;
        }
    }

    @Override
    public void LookBigPhoto(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("imgUrls", url);
        startNextActivity(bundle, PhotoActivity.class);
    }

    private void showDialog() {
        // The dialog is reused and its listener is set again on each show. A click stops the
        // animation, dismisses it and stops playback.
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
                if (voicePlayUtil != null) {
                    voicePlayUtil.stopPlayVoice();
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 ends the voice dialog; showDialog always runs right after
                    // onClickPlay, so the dialog exists by then.
                    playVoiceDialog.stopAnimaton();
                    playVoiceDialog.dismiss();
                    break;
                case 2:
                    // Passes the same two lists again, now with the thumbnails the background
                    // thread added.
                    acdDetailsAdapterVideo.addVoideDate(voicePList, pathBitmapList);
                    break;
            }
        }
    };
}
