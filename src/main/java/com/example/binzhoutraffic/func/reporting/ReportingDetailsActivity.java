/*
 * Shows one report passed in as the serializable "detailsModel" extra. Its header fields fill the
 * text views at once. Two GET requests run with that report's id: the attachments (flag 1) fill
 * the photo, voice and video lists, and the cars (flag 2) fill the car list. A section is shown
 * only when its list is non-empty. Video thumbnails are built on a background thread and handed
 * back through handler message 2. Tapping a voice item plays it in a dialog, a video opens
 * TencentVideoView, and a photo opens PhotoActivity.
 */
package com.example.binzhoutraffic.func.reporting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.ReportingDetailsAdapter;
import com.example.binzhoutraffic.model.ReportSearchingModel;
import com.example.binzhoutraffic.model.response.ReportingAnnexBaseResponse;
import com.example.binzhoutraffic.model.response.ReportingAnnexResponse;
import com.example.binzhoutraffic.model.response.ReportingDetailsCarResponse;
import com.example.binzhoutraffic.util.BitmapUtil;
import com.example.binzhoutraffic.util.PlayVoiceDialog;
import com.example.binzhoutraffic.util.Utils;
import com.example.binzhoutraffic.view.FullyLinearLayoutManager;
import com.example.binzhoutraffic.view.TencentVideoView;
import com.example.binzhoutraffic.view.photoView.PhotoActivity;
import com.example.binzhoutraffic.view.voice.VoicePlayUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 举报详情
 */
@ContentView(R.layout.activity_report_details)
public class ReportingDetailsActivity extends BaseBackActivity implements ReportingDetailsAdapter.OnItemClick {
    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.tv_time)
    TextView tvTime;
    @ViewInject(R.id.tv_address)
    TextView tvAddress;
    @ViewInject(R.id.tv_status)
    TextView tvStatus;
    @ViewInject(R.id.ll_details)
    LinearLayout ll_details;
    @ViewInject(R.id.tv_details)
    TextView tvDetails;
    @ViewInject(R.id.recycler_view_carmessage)
    RecyclerView recyclerViewCarmessage;
    @ViewInject(R.id.recycler_view_photo)
    RecyclerView recyclerViewPhoto;

    @ViewInject(R.id.recycler_view_voice)
    RecyclerView recyclerViewVoice;
    @ViewInject(R.id.recycler_view_video)
    RecyclerView recyclerViewVideo;
    @ViewInject(R.id.ll_car)
    LinearLayout ll_car;
    @ViewInject(R.id.ll_photo)
    LinearLayout ll_photo;
    @ViewInject(R.id.ll_voice)
    LinearLayout ll_voice;
    @ViewInject(R.id.ll_video)
    LinearLayout ll_video;

    /**
     * Stays null when no extras arrive. initData checks for that, while getAnnex and getCarDetails
     * read its id directly.
     */
    private ReportSearchingModel reportSearchingModel;


    private VoicePlayUtil voicePlayUtil;
    private List<String> pathList;
    /**
     * Holds the video paths passed to the video adapter.
     */
    private List<String> voicePList;
    /**
     * Thumbnails appended by the background thread. The same list instance is handed to the video
     * adapter, and handler message 2 refreshes it once the thread is done.
     */
    private List<Bitmap> pathBitmapList;
    private PlayVoiceDialog playVoiceDialog;
    private ReportingDetailsAdapter reportingDetailsAdapterVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("举报详情");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            reportSearchingModel = (ReportSearchingModel) bundle.getSerializable("detailsModel");
        }
        // Both requests open a progress dialog. Their replies are told apart only by the flag, 1
        // for attachments and 2 for cars.
        initData();
        getAnnex();

        getCarDetails();
    }

    private void initData() {
        if (reportSearchingModel != null) {
            tvTime.setText(reportSearchingModel.getWeifa_time());
            tvAddress.setText(reportSearchingModel.getAddr());
            // clzt must be a numeric string, because Integer.valueOf throws otherwise. The number
            // is mapped to display text by Utils.getDealwithStatus.
            tvStatus.setText(Utils.getDealwithStatus(Integer.valueOf(reportSearchingModel.getClzt())));
            // The details row is made visible only for non-empty brief info; otherwise it keeps
            // whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(reportSearchingModel.getBref_info())) {
                ll_details.setVisibility(View.VISIBLE);
                tvDetails.setText(reportSearchingModel.getBref_info());
            }
        }
    }

    private void getAnnex() {
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/queryWeifaAnnex");
        params.addQueryStringParameter("weifaId", String.valueOf(reportSearchingModel.getId()));
        buildProgressDialog();
        webHttpConnection.getValue(params, 1);
    }

    private void getCarDetails() {
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/wfreport/queryWeifaCars");
        params.addQueryStringParameter("weifaId", String.valueOf(reportSearchingModel.getId()));
        buildProgressDialog();
        webHttpConnection.getValue(params, 2);
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        super.requestJsonOnSucceed(json, msgFlag);
        switch (msgFlag) {
            case 1:
                if (!TextUtils.isEmpty(json)) {
                    ReportingAnnexBaseResponse reportingAnnexBaseResponse = gson.fromJson(json, ReportingAnnexBaseResponse.class);
                    // An unsuccessful reply changes nothing, so every section keeps its layout
                    // state.
                    if (reportingAnnexBaseResponse.isSuc()) {
                        initAdapter(reportingAnnexBaseResponse.getResultObj());
                    }
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(json)) {
                    ReportingDetailsCarResponse reportingDetailsCarResponse = gson.fromJson(json, ReportingDetailsCarResponse.class);
                    if (reportingDetailsCarResponse.isSuc()) {
                        // The car section is made visible only when at least one car comes back;
                        // an empty list leaves it as the layout sets it.
                        if (reportingDetailsCarResponse.getResultObj() != null && reportingDetailsCarResponse.getResultObj().size() > 0) {
                            ll_car.setVisibility(View.VISIBLE);
                            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
                            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                            recyclerViewCarmessage.setLayoutManager(linearLayoutManager);

                            // The second adapter argument selects the item kind. In this activity
                            // 0 is photos, 1 voice, 2 video and 3 cars, and onItemClick receives
                            // the kind back.
                            ReportingDetailsAdapter reportingDetailsAdapterCar = new ReportingDetailsAdapter(this, 3);
                            recyclerViewCarmessage.setItemAnimator(new DefaultItemAnimator());
                            recyclerViewCarmessage.setAdapter(reportingDetailsAdapterCar);
                            reportingDetailsAdapterCar.addCarDate(reportingDetailsCarResponse.getResultObj());
                        }
                    }
                }
        }
    }

    /**
     * Sets up each of the three attachment kinds in the same way: a horizontal list shown when the
     * kind has entries, and the section set to GONE when it has none.
     */
    private void initAdapter(final ReportingAnnexResponse reportingAnnexResponse) {
        if (reportingAnnexResponse != null) {
            if (reportingAnnexResponse.getPhoto() != null && reportingAnnexResponse.getPhoto().size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewPhoto.setLayoutManager(linearLayoutManager);

                recyclerViewPhoto.setItemAnimator(new DefaultItemAnimator());
                ReportingDetailsAdapter reportingDetailsAdapter = new ReportingDetailsAdapter(this, 0);
                recyclerViewPhoto.setAdapter(reportingDetailsAdapter);
                reportingDetailsAdapter.addDate(reportingAnnexResponse.getPhoto());

                pathList = new ArrayList<>();
                // Keeps a separate copy of the photo paths from the response.
                pathList.addAll(reportingAnnexResponse.getPhoto());

                ll_photo.setVisibility(View.VISIBLE);
            } else {
                ll_photo.setVisibility(View.GONE);
            }
            if (reportingAnnexResponse.getVoice() != null && reportingAnnexResponse.getVoice().size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewVoice.setLayoutManager(linearLayoutManager);

                recyclerViewVoice.setItemAnimator(new DefaultItemAnimator());
                ReportingDetailsAdapter reportingDetailsAdapterVoice = new ReportingDetailsAdapter(this, 1);
                recyclerViewVoice.setAdapter(reportingDetailsAdapterVoice);
                reportingDetailsAdapterVoice.addDate(reportingAnnexResponse.getVoice());

                ll_voice.setVisibility(View.VISIBLE);
            } else {
                ll_voice.setVisibility(View.GONE);
            }
            if (reportingAnnexResponse.getVideo() != null && reportingAnnexResponse.getVideo().size() > 0) {
                pathBitmapList = new ArrayList<>();
                voicePList = new ArrayList<>();
                voicePList.addAll(reportingAnnexResponse.getVideo());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewVideo.setLayoutManager(linearLayoutManager);
                recyclerViewVideo.setItemAnimator(new DefaultItemAnimator());
                reportingDetailsAdapterVideo = new ReportingDetailsAdapter(this, 2);
                recyclerViewVideo.setAdapter(reportingDetailsAdapterVideo);
                // The adapter gets the still-empty thumbnail list first, so the video items appear
                // before any thumbnail is ready.
                reportingDetailsAdapterVideo.addVoideDate(voicePList, pathBitmapList);

                ll_video.setVisibility(View.VISIBLE);
                // Thumbnails are built from the full address BASE_IP + "/" + path, in the same
                // order as the paths. Example: "v/a.mp4" is read from BASE_IP/v/a.mp4. Only after
                // the loop does the thread post message 2 to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String videoPath : reportingAnnexResponse.getVideo()) {
                            pathBitmapList.add(BitmapUtil.createVideoThumbnail(HttpUtil.BASE_IP + "/" + videoPath));
                        }
                        handler.sendEmptyMessage(2);
                    }
                }).start();

            } else {
                ll_video.setVisibility(View.GONE);
            }
        }
    }

    @Event(value = R.id.top_title_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(String path, int itemType) {
        // Server paths are relative, so the base address and a slash are prefixed before playing
        // or opening them.
        String urlPath = HttpUtil.BASE_IP + "/" + path;
        Bundle bundle;
        // Kind 1 plays the voice file through a player created on first use, then shows the
        // dialog. Kind 2 opens the video player with the URL under "playUrl". Other kinds are
        // ignored here; photos come through LookBigPhoto.
        switch (itemType) {
            case 1:
                if (!TextUtils.isEmpty(urlPath)) {
                    if (voicePlayUtil == null) {
                        voicePlayUtil = new VoicePlayUtil(this, handler);
                    }
                    voicePlayUtil.onClickPlay(urlPath);
                    showDialog();
                }
                break;
            case 2:
                bundle = new Bundle();
                bundle.putString("playUrl", urlPath);
                startNextActivity(bundle, TencentVideoView.class);
                break;
        }
    }

    @Override
    public void LookBigPhoto(String path) {
        Bundle bundle = new Bundle();
        //这里是大图
        bundle.putString("imgUrls", path);
        startNextActivity(bundle, PhotoActivity.class);
    }

    /**
     * Runs on the main thread. Message 1 closes the voice dialog, and message 2 refreshes the
     * video adapter after the thumbnail thread has filled pathBitmapList.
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
                case 2:
                    reportingDetailsAdapterVideo.addVoideDate(voicePList, pathBitmapList);
                    break;
            }
        }
    };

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
