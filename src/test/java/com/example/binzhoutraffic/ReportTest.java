/*
 * Drives the violation-report and photo-report screens from the home menu against the server from
 * AppRun.server(), whose seed holds reports for the users these tests set. newReport walks the
 * terms, type and place-and-time screens to a ReportingInfoActivity. giveResult passes a finished
 * screen's result back to its caller through the shadows and runs the main looper, so the caller
 * sees the media added. texts and collect flatten visible text so whole rows and screens can be
 * compared. Whose reports come back is chosen by User.UserID, or for 随手拍 by the user_info
 * preference.
 */
package com.example.binzhoutraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.binzhoutraffic.func.reporting.ReportingInfoActivity;
import com.example.binzhoutraffic.util.User;
import com.example.binzhoutraffic.view.voice.AudioRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Violation reporting, run from the start against the stub server and its seed ("reports"). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Starts the server before AppRun.reset; each test then sets its own user.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
    }

    @Test
    public void reportsAViolationWithAPhotoARecordingAndAVerifiedPhoneThenFindsIt() throws Exception {
        // User 1003's list holds exactly one row after this submission.
        User.UserID = "1003";
        Activity reporting = openFromHome("违法举报");
        Activity info = newReport(reporting);
        // The report's id arrives as the weifaId intent extra and is compared at the end with the
        // opened detail.
        String weifaId = info.getIntent().getStringExtra("weifaId");

        // Submitting with no photo, video or recording is refused.
        AppRun.tap(info.findViewById(R.id.btn_ok));
        assertEquals("请添加视频、图片或语音其中一种", ShadowToast.getTextOfLatestToast());

        // photo: the camera app writes the picture where it is told to
        AppRun.tap(info.findViewById(R.id.iv_photo));
        Activity photos = AppRun.follow(info, 5_000);
        // Row 0 of the empty photo grid is the add cell, and it opens a camera screen.
        AppRun.tapRow(photos.findViewById(R.id.act_policeacd_photo_gv), 0);
        Activity camera = AppRun.follow(photos, 5_000);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        // A 64×48 solid-colour JPEG is written to the EXTRA_OUTPUT path, so the photo has real
        // image data.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The camera screen has finished by now, and its result is passed back so the grid shows
        // the new photo.
        giveResult(camera, photos);
        assertEquals(2, ((GridView) photos.findViewById(R.id.act_policeacd_photo_gv)).getAdapter().getCount());
        AppRun.tap(photos.findViewById(R.id.btn_upload));
        // Upload is finished when the photo screen starts finishing; the toast is checked after
        // that.
        assertTrue(AppRun.runUntil(photos::isFinishing, 5_000));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        giveResult(photos, info);

        // voice: a recording with nothing in it is refused by the server; one with sound is taken
        AppRun.tap(info.findViewById(R.id.iv_voice));
        Activity voice = AppRun.follow(info, 5_000);
        // Recording is driven by touch on this view: ACTION_DOWN, three seconds of main-looper
        // time, then ACTION_UP.
        View record = voice.findViewById(R.id.item_acdphoto_img);
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.tap(lastRow(voice).findViewById(R.id.btn_upload));
        assertTrue(AppRun.runUntil(() -> "上传失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 5_000));
        // the recorder's folder is fixed when its class first loads (an earlier test's storage, under Robolectric)
        Field folder = AudioRecorder.class.getDeclaredField("FILE_PATH");
        folder.setAccessible(true);
        // File comparison is by path name, so max picks the last name in lexicographic order,
        // taken here as the recording just made.
        File recording = java.util.Collections.max(java.util.Arrays.asList(new File((String) folder.get(null)).listFiles()));
        // The file is given non-empty content, so the second upload of the same row is accepted.
        Files.write(recording.toPath(), "#!AMR\n recorded sound".getBytes(StandardCharsets.US_ASCII));
        AppRun.tap(lastRow(voice).findViewById(R.id.btn_upload));
        assertTrue(AppRun.runUntil(voice::isFinishing, 5_000));
        giveResult(voice, info);

        type(info, R.id.et_descrice, "白色轿车占用公交站台");
        AppRun.tap(info.findViewById(R.id.btn_ok));
        Activity phone = AppRun.follow(info, 5_000);
        type(phone, R.id.et_phone, "13800000009");
        AppRun.tap(phone.findViewById(R.id.bt_get_code));
        // Waits until the activity's SMS field holds the code sent, which ReflectionHelpers reads
        // since no view shows it.
        assertTrue(AppRun.runUntil(() -> ReflectionHelpers.getField(phone, "SMS") != null, 5_000));
        assertTrue(!phone.findViewById(R.id.bt_get_code).isEnabled());// counting down
        String code = ReflectionHelpers.getField(phone, "SMS");// the code the phone received
        // Any code other than the real one serves for the wrong-code check. 000001 is used only
        // when the real code happens to be 000000.
        type(phone, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        AppRun.tap(phone.findViewById(R.id.btn_ok));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_code, code);
        AppRun.tap(phone.findViewById(R.id.btn_ok));
        assertTrue(AppRun.runUntil(phone::isFinishing, 5_000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // my reports now list the new one
        AppRun.tap(reporting.findViewById(R.id.ll_cx));
        Activity list = AppRun.follow(reporting, 5_000);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertTrue(AppRun.runUntil(() -> rows.getChildCount() == 1, 5_000));
        assertEquals("1 | 2026-11-20 09:15:00 | 黄河五路与渤海七路路口 | 未处理", texts(rows.getChildAt(0)));
        AppRun.tap(rows.getChildAt(0).findViewById(R.id.layout_content));
        Activity details = AppRun.follow(list, 5_000);
        assertTrue(AppRun.runUntil(() -> details.findViewById(R.id.ll_voice).getVisibility() == View.VISIBLE, 5_000));
        // The opened detail holds the id given when the report was created.
        assertEquals(weifaId, ReflectionHelpers.getField(ReflectionHelpers.getField(details, "reportSearchingModel"), "id"));
        assertTrue(AppRun.texts(details).contains("情况概述 | 白色轿车占用公交站台 | 图片 | 语音"));
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recycler_view_photo)).getAdapter().getItemCount());
        // No video was added, so the video section stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.ll_video).getVisibility());
    }

    @Test
    public void browsesMyReportsAndOpensOneWithItsCarAndPhoto() throws Exception {
        User.UserID = "1001";
        // A 37-pixel-wide frame is registered for the video URL, so the thumbnail shown for that
        // URL can be told apart by its width below.
        ShadowMediaMetadataRetriever.addFrame(AppRun.server().baseUrl() + "/UpLoadFiles/wfreport/501/v1.mp4", 1, Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888));
        Activity reporting = openFromHome("违法举报");
        AppRun.tap(reporting.findViewById(R.id.ll_cx));
        Activity list = AppRun.follow(reporting, 5_000);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertTrue(AppRun.runUntil(() -> rows.getChildCount() == 2, 5_000));
        // The two seeded reports are numbered from 1 and shown in this order.
        assertEquals("1 | 2026-11-02 08:30:00 | 黄河五路与渤海七路路口 | 已处理", texts(rows.getChildAt(0)));
        assertEquals("2 | 2026-10-15 17:05:00 | 长江一路与渤海十路路口 | 处理中", texts(rows.getChildAt(1)));

        AppRun.tap(rows.getChildAt(0).findViewById(R.id.layout_content));
        Activity details = AppRun.follow(list, 5_000);
        assertTrue(AppRun.runUntil(() -> details.findViewById(R.id.ll_car).getVisibility() == View.VISIBLE
                && details.findViewById(R.id.ll_photo).getVisibility() == View.VISIBLE
                && details.findViewById(R.id.ll_video).getVisibility() == View.VISIBLE, 5_000));
        assertEquals("返回 | 举报详情 | 违法时间 | 2026-11-02 08:30:00 | 违法地点 | 黄河五路与渤海七路路口 | 处理状态 | 已处理 | 情况概述 | "
                + "白色轿车占用公交站台停车 | 车辆信息 | 举报车辆 | 小型汽车 | 鲁M12345 | 图片 | 视频", texts(details.getWindow().getDecorView()));
        RecyclerView video = details.findViewById(R.id.recycler_view_video);
        assertTrue(AppRun.runUntil(() -> video.getChildCount() == 1 && ((BitmapDrawable) ((ImageView) video.getChildAt(0)
                .findViewById(R.id.iv_photo)).getDrawable()).getBitmap().getWidth() == 37, 5_000));// the video's frame
        AppRun.tap(((RecyclerView) details.findViewById(R.id.recycler_view_photo)).getChildAt(0).findViewById(R.id.iv_photo));
        Activity photo = AppRun.follow(details, 5_000);
        // The photo screen receives the server-relative path of the tapped picture.
        assertEquals("UpLoadFiles/wfreport/501/p1.png", photo.getIntent().getStringExtra("imgUrls"));
    }

    @Test
    public void showsMyPhotoReportsAndOnlyARepliedOneOpensWithItsPictures() throws Exception {
        // The 随手拍 screen here is given the user id through the user_info preference's userID key.
        // commit writes before the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("userID", "1001").commit();
        Activity list = openFromHome("随手拍");
        ListView rows = list.findViewById(R.id.police_news_list);
        // The adapter is set only after the list loads, so the count is read once it exists.
        assertTrue(AppRun.runUntil(() -> rows.getAdapter() != null, 5_000));
        assertEquals(2, rows.getAdapter().getCount());
        View replied = rows.getAdapter().getView(0, null, rows);
        assertEquals("随手拍问题列表", ((TextView) list.findViewById(R.id.top_title_tv)).getText().toString());
        assertEquals("问题编号1: 渤海十八路与黄河八路.....", texts(replied));
        assertEquals(View.VISIBLE, replied.findViewById(R.id.reply_checkbox).getVisibility());
        // The reply checkbox shows only on the replied item; the other keeps its space but stays
        // INVISIBLE.
        assertEquals(View.INVISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.reply_checkbox).getVisibility());

        // An unreplied item opens nothing and only shows a toast.
        AppRun.tapRow(rows, 1);
        assertEquals("您当前的问题尚未回复\n请耐心等待", ShadowToast.getTextOfLatestToast());
        AppRun.tapRow(rows, 0);
        Activity detail = AppRun.follow(list, 5_000);
        assertEquals("返回 | 随手拍问题详情 | 问题内容 | 渤海十八路与黄河八路路口的信号灯不亮，车辆通行混乱 | 提交时间:2026-11-05 09:12:00 | "
                + "地址:渤海十八路与黄河八路路口 | 回复内容 | 已通知设施维护单位修复，感谢您的反映。 | 上报图片", texts(detail.getWindow().getDecorView()));
        // The replied item's detail shows its two pictures.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.act_report_traffic_img_ll)).getChildCount());
    }

    @Test
    public void aReportTakesAtMostTwoVideosAndLeavingItDeletesItFromTheServer() throws Exception {
        User.UserID = "1004";
        Activity reporting = openFromHome("违法举报");
        Activity info = newReport(reporting);
        AppRun.tap(info.findViewById(R.id.iv_video));
        Activity videos = AppRun.follow(info, 5_000);
        GridView grid = videos.findViewById(R.id.act_policeacd_photo_gv);
        for (int i = 0; i < 2; i++) {
            // Each pass taps position i, where the add cell has moved, because earlier videos fill
            // the positions before it.
            AppRun.tapRow(grid, i);// the add cell
            Intent shoot = shadowOf(videos).getNextStartedActivity();
            File video = new File(Environment.getExternalStorageDirectory(), "video" + i + ".mp4");
            Files.write(video.toPath(), "a recorded video".getBytes(StandardCharsets.US_ASCII));
            // The result is given with code 2003 and the file's path in the videoPath extra.
            shadowOf(videos).receiveResult(shoot, 2003, new Intent().putExtra("videoPath", video.getPath()));
        }
        // After two videos, position 2 refuses a third.
        AppRun.tapRow(grid, 2);
        assertEquals("最多上传两条视频", ShadowToast.getTextOfLatestToast());
        AppRun.tap(videos.findViewById(R.id.btn_upload));
        assertTrue(AppRun.runUntil(videos::isFinishing, 5_000));
        giveResult(videos, info);

        // Back on an unsent report asks whether to abandon it, and confirming finishes the screen.
        AppRun.tap(info.findViewById(R.id.top_title_back));
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("是否放弃此次违法举报?", ((TextView) leave.findViewById(R.id.dialog_text)).getText().toString());
        AppRun.tap(leave.findViewById(R.id.dialog_ok));
        assertTrue(AppRun.runUntil(info::isFinishing, 5_000));
        AppRun.tap(reporting.findViewById(R.id.ll_cx));
        AppRun.follow(reporting, 5_000);
        // User 1004 then has no reports, shown by the 暂无数据 toast, so the abandoned report is gone
        // from the server.
        assertTrue(AppRun.runUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 5_000));
    }

    /** From the reporting screen through the terms, the type and the place and time to a new report's screen. */
    private static Activity newReport(Activity reporting) throws Exception {
        AppRun.tap(reporting.findViewById(R.id.ll_luru));
        Activity terms = AppRun.follow(reporting, 5_000);
        AppRun.tap(terms.findViewById(R.id.btn_next));
        // Next is refused until the terms box is ticked.
        assertEquals("请阅读责任及义务", ShadowToast.getTextOfLatestToast());
        AppRun.tap(terms.findViewById(R.id.ll_check));
        AppRun.tap(terms.findViewById(R.id.btn_next));

        Activity types = AppRun.follow(terms, 5_000);
        GridView grid = types.findViewById(R.id.gv_type);
        assertEquals("超员超载 | 套牌换牌 | 违法停车 | 违法载人 | 肇事逃逸", texts(grid));
        // Child 2, 违法停车, reaches the next screen as type 3, one more than its position.
        AppRun.tap(grid.getChildAt(2).findViewById(R.id.iv_photo));// 违法停车

        Activity address = AppRun.follow(types, 5_000);
        assertEquals(3, address.getIntent().getIntExtra("type", 0));
        AppRun.tap(address.findViewById(R.id.btn_start));
        // Start is refused while the place is empty. The time is typed straight into its field.
        assertEquals("请填写违法地点", ShadowToast.getTextOfLatestToast());
        type(address, R.id.et_address, "黄河五路与渤海七路路口");
        type(address, R.id.et_time, "2026-11-20 09:15:00");
        AppRun.tap(address.findViewById(R.id.btn_start));
        Activity info = AppRun.follow(address, 5_000);
        assertTrue(info instanceof ReportingInfoActivity);
        return info;
    }

    private static Activity openFromHome(String title) throws Exception {
        return AppRun.open(AppRun.mainScreen(), title);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Hands the finished activity's result back to the one that started it, as Android does. */
    private static void giveResult(Activity finished, Activity caller) {
        // The finished screen must already be finishing. Its start intent, result code and result
        // data go to the caller, and the main looper is then idled so the work the caller posts
        // has run.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View lastRow(Activity activity) {
        // A RecyclerView's children are only its laid-out rows, so this is the last row currently
        // on screen.
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    /** The texts shown in a view, as AppRun.texts gives them for a screen. */
    private static String texts(View view) {
        // Parts are joined with " | " and no trailing separator.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank fields leave no empty part in the joined string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof test in the loop condition means views that are not groups are never
        // iterated.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
