/*
 * Robolectric end-to-end tests for accident entry: an officer and a citizen each register an
 * accident, add photos, recordings, a video and parties, and then either finish and browse the
 * stored record or give the accident up. The private helpers walk the UI through AppRun, start
 * each next screen from the intent its parent recorded, deliver results back by hand, and stand in
 * for the camera and microphone by writing files where the app expects them. Server state is
 * checked over HTTP against AppRun's server. Two smaller tests cover the photo page's upload
 * checks and the record list's paging footer.
 */
package com.example.binzhoutraffic;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.binzhoutraffic.func.person.PersonMainActivity;
import com.example.binzhoutraffic.func.policeacd.AcdMainActivity;
import com.example.binzhoutraffic.func.policeacd.AcdSerchingActivity;
import com.example.binzhoutraffic.func.policeacd.PoliceAcdMagAct;
import com.example.binzhoutraffic.func.policeacd.PoliceAcdPhotoAct;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.User;
import com.example.binzhoutraffic.util.MovieRecorderView;
import com.example.binzhoutraffic.view.TencentVideoView;
import com.example.binzhoutraffic.view.photoView.PhotoActivity;
import com.example.binzhoutraffic.view.voice.AudioRecorder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccidentRecordTest {
    /** The accident screen that register() went through. */
    private Activity acdMain;

    /**
     * Runs before each test, so every test starts from AppRun's reset state with SysConfig.isLogin
     * already true; each test sets User.UserType itself.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
        SysConfig.isLogin = true;
    }

    /**
     * From the main screen through 交通法规's 车祸 button into AcdMainActivity, then 录入: the place typed, the
     * accident registered; its menu screen.
     */
    private ActivityController<? extends Activity> register(String place) throws Exception {
        // Stored in acdMain so the first test can return to this screen later for the record list.
        Activity law = VehicleTest.open(AppRun.mainScreen(), "交通法规");
        AppRun.tap(law.findViewById(R.id.act_trafficlaw_chehuo_btn));
        acdMain = AppRun.follow(law, 1000);
        AppRun.tap(acdMain.findViewById(R.id.ll_luru));
        Activity location = AppRun.follow(acdMain, 1000);
        ((EditText) location.findViewById(R.id.act_policeacd_location_addr_et)).setText(place);
        AppRun.tap(location.findViewById(R.id.act_policeacd_location_ok_btn));
        // Which screen this is depends on User.UserType: the tests expect PoliceAcdMagAct for "3"
        // and PersonMainActivity for "1".
        return open(location);
    }

    /** The activity that `from` starts, started as Android would, with its controller. */
    private static ActivityController<? extends Activity> open(Activity from) throws Exception {
        // Waits up to 10 s for a start to be recorded; getNextStartedActivity then removes it, so
        // the next open call sees the following start.
        assertTrue(AppRun.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10_000));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent is passed in so extras such as actionId reach the new screen; setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** The finished child's result handed to the activity that started it for a result. */
    private static void result(Activity parent, ActivityController<? extends Activity> child) {
        // A result is only passed on from a screen that has called finish.
        assertTrue(child.get().isFinishing());
        // The child's own intent serves as the request, which Robolectric matches against the
        // parent's recorded start-for-result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
    }

    /** Plays the camera app for CameraActivity, which `caller` has just started: a JPEG written where it was asked for. */
    private static void takePhoto(Activity caller) throws Exception {
        ActivityController<? extends Activity> camera = open(caller);
        // The camera screen asks for an image capture for result; the test takes that request off
        // its shadow.
        Intent capture = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 64×48 RGB JPEG is written to the file named in the request's output URI, then
        // the request is answered with RESULT_OK.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        result(caller, camera);
    }

    /** Holds a button down for ms milliseconds. */
    private static void hold(View button, long ms) {
        // Down and up share the down time t, and the up's event time is t + ms, so RecordButton
        // sees a gesture ms long.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idling the main looper for ms advances SystemClock uptime too, so RecordButtonItem's own
        // clock also measures ms; hold(…, 300) is below the 1000 ms minimum and hold(…, 2000)
        // above it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Recordings under Robolectric are empty files: what the microphone or camera would have written, put in the
     * recorder's folder (its FILE_PATH, fixed when the class first loads).
     */
    private static void record(Class<?> recorder, byte[] bytes) throws Exception {
        // FILE_PATH is private and static, so it is read by reflection; the class must declare a
        // field with that name.
        Field dir = recorder.getDeclaredField("FILE_PATH");
        dir.setAccessible(true);
        // Every file in the folder is overwritten, including files from earlier recordings in the
        // same run.
        for (File f : new File((String) dir.get(null)).listFiles()) {
            Files.write(f.toPath(), bytes);
        }
    }

    private static byte[] get(String path) throws Exception {
        // The path is relative to the server's base URL, e.g. get("api/x") fetches baseUrl +
        // "/api/x"; the whole body is read into memory.
        try (InputStream in = new URL(AppRun.server().baseUrl() + "/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static JsonObject annex(String kind, String acdId) throws Exception {
        // kind "Pub" gives api/SecondFunc/queryPubAcdAnnex?acdId=…, and "Police" gives the
        // officer's variant; the body is parsed as a JSON object.
        return JsonParser.parseString(new String(get("api/SecondFunc/query" + kind + "AcdAnnex?acdId=" + acdId), UTF_8)).getAsJsonObject();
    }

    private static void tapAndWaitForToast(View view, String toast) throws Exception {
        // Clearing earlier toasts keeps an identical older toast from satisfying the wait.
        ShadowToast.reset();
        AppRun.tap(view);
        assertTrue(toast, AppRun.runUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10_000));
    }

    /** AddCarOrPersonActivity, opened from the registration list: a person typed and kept. */
    private static ActivityController<? extends Activity> addPerson(Activity registration, String name, String id) throws Exception {
        // The person screen must already have been started by a tap in the registration list.
        ActivityController<? extends Activity> person = open(registration);
        ((EditText) person.get().findViewById(R.id.person_name)).setText(name);
        ((EditText) person.get().findViewById(R.id.card_number)).setText(id);
        // Returned without checking that it finished, so callers can assert a validation toast and
        // retry.
        AppRun.tap(person.get().findViewById(R.id.btn_addPerson));
        return person;
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
    }

    /**
     * The tall screen lets every row of the registration list be laid out, since getChildCount and
     * getChildAt only see laid-out rows.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void anOfficerRegistersAnAccidentWithMediaAVehicleAndAPersonThenBrowsesItsRecord() throws Exception {
        User.UserType = "3";
        User.UserID = "J0100";
        ActivityController<? extends Activity> mag = register("黄河二路与渤海五路路口");
        assertTrue(mag.get() instanceof PoliceAcdMagAct);
        // The accident id, used at the end to query the uploaded attachments.
        String acdId = mag.get().getIntent().getStringExtra("actionId");
        GridView menu = mag.get().findViewById(R.id.act_policeacd_mag_menu_gv);

        // 现场拍照
        shadowOf(menu).performItemClick(0);
        // Menu position 0 opens the photo screen; tapping its grid's first cell starts the camera.
        Activity photos = open(mag.get()).get();
        shadowOf((GridView) photos.findViewById(R.id.act_policeacd_photo_gv)).performItemClick(0);
        takePhoto(photos);
        tapAndWaitForToast(photos.findViewById(R.id.btn_upload), "上传成功");
        assertTrue(photos.isFinishing());

        // 事故经过: a recording too short to keep, one kept, and a video
        shadowOf(menu).performItemClick(1);
        Activity process = open(mag.get()).get();
        // 300 ms is below the minimum, so the recording is dropped with a toast.
        hold(process.findViewById(R.id.iv_voice), 300);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        hold(process.findViewById(R.id.iv_voice), 2000);
        // The delete icon appears once a kept recording has been handed to the screen.
        assertTrue(AppRun.runUntil(() -> process.findViewById(R.id.iv_delect).getVisibility() == View.VISIBLE, 5000));
        byte[] voice = "#!AMR\nthe officer's account".getBytes(UTF_8);
        // Written after recording and before upload, so the bytes the server stores can be
        // compared at the end.
        record(AudioRecorder.class, voice);
        AppRun.tap(process.findViewById(R.id.iv_addvideo));
        ActivityController<? extends Activity> movie = open(process);
        // The video is recorded by holding the shoot button for 2.5 s.
        hold(movie.get().findViewById(R.id.shoot_button), 2500);
        byte[] video = "the scene on video".getBytes(UTF_8);
        record(MovieRecorderView.class, video);
        result(process, movie);
        tapAndWaitForToast(process.findViewById(R.id.btn_upload), "上传成功");
        assertTrue(process.isFinishing());

        // 信息登记: a vehicle (its plate mistyped first) and a person (their ID number mistyped first)
        shadowOf(menu).performItemClick(2);
        Activity info = open(mag.get()).get();
        RecyclerView list = info.findViewById(R.id.recycler_view);
        // The registration list starts with two rows.
        assertTrue(AppRun.runUntil(() -> list.getChildCount() == 2, 2000));
        AppRun.tap(list.getChildAt(0).findViewById(R.id.ll_addcar));
        ActivityController<? extends Activity> car = open(info);
        ((Spinner) car.get().findViewById(R.id.car_sort)).setSelection(1);
        ((EditText) car.get().findViewById(R.id.car_number)).setText("M12345");
        ((EditText) car.get().findViewById(R.id.jz_number)).setText("371602199001011234");
        AppRun.tap(car.get().findViewById(R.id.btn_add));
        // A plate number without the leading province character is refused.
        assertEquals("号牌号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) car.get().findViewById(R.id.car_number)).setText("鲁M12345");
        AppRun.tap(car.get().findViewById(R.id.iv_one));
        takePhoto(car.get());
        AppRun.tap(car.get().findViewById(R.id.btn_add));
        result(info, car);
        // The added vehicle brings the list to three rows.
        assertTrue(AppRun.runUntil(() -> list.getChildCount() == 3, 2000));
        tapAndWaitForToast(list.getChildAt(0).findViewById(R.id.btn_upload), "上传成功");
        // The second row's add-vehicle button is refused once a vehicle is already uploaded.
        tapAndWaitForToast(list.getChildAt(1).findViewById(R.id.ll_addcar), "最多添加一辆车辆");
        AppRun.tap(list.getChildAt(2).findViewById(R.id.ll_addperson));
        ActivityController<? extends Activity> person = addPerson(info, "李明", "371602199013011234");
        // The first ID number is refused with this toast; the corrected one below is accepted.
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) person.get().findViewById(R.id.card_number)).setText("37160219900101123X");
        AppRun.tap(person.get().findViewById(R.id.btn_addPerson));
        result(info, person);
        assertTrue(AppRun.runUntil(() -> list.getChildCount() == 4, 2000));
        tapAndWaitForToast(list.getChildAt(2).findViewById(R.id.btn_upload), "上传成功");
        // two more persons, the first deleted: the row below it then uploads as the other one
        String[][] more = {{"赵一", "371602198502021239"}, {"钱二", "371602199203031247"}};
        for (int i = 0; i < 2; i++) {
            AppRun.tap(list.getChildAt(3 + i).findViewById(R.id.ll_addperson));
            result(info, addPerson(info, more[i][0], more[i][1]));
            // Each added person adds a row: five rows after the first, six after the second.
            int rows = 5 + i;
            assertTrue(AppRun.runUntil(() -> list.getChildCount() == rows, 2000));
        }
        // Deleting row 3 and confirming brings the list back to five rows; row 3 then holds the
        // remaining added person and uploads successfully.
        AppRun.tap(list.getChildAt(3).findViewById(R.id.tv_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(AppRun.runUntil(() -> list.getChildCount() == 5, 2000));
        tapAndWaitForToast(list.getChildAt(3).findViewById(R.id.btn_upload), "上传成功");

        // everything is in: leaving asks whether the entry is done, and closes
        mag.pause().resume();
        // The menu screen is paused and resumed before back is pressed; the exit dialog then
        // reports the entry as complete.
        AppRun.tap(mag.get().findViewById(R.id.top_title_back));
        assertEquals("已完成事故录入,确定退出?", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(mag.get().isFinishing());

        // the record: in the list, then its details and media
        AppRun.tap(acdMain.findViewById(R.id.ll_cx));
        Activity records = AppRun.follow(acdMain, 1000);
        RecyclerView rows = records.findViewById(R.id.recycler_view);
        assertTrue(AppRun.runUntil(() -> rows.getChildCount() == 1, 10_000));
        // AppRun.texts joins the screen's texts with " | ", and the message shows them all when
        // the check fails.
        assertTrue(AppRun.texts(records), AppRun.texts(records).contains("黄河二路与渤海五路路口 | 未处理"));
        AppRun.tap(rows.getChildAt(0));
        Activity details = AppRun.follow(records, 1000);
        // Waits until both the parties and the video sections are visible before reading the
        // details.
        assertTrue(AppRun.runUntil(() -> details.findViewById(R.id.ll_persons).getVisibility() == View.VISIBLE
                && details.findViewById(R.id.ll_video).getVisibility() == View.VISIBLE, 10_000));
        String shown = AppRun.texts(details);
        assertTrue(shown, shown.contains("黄河二路与渤海五路路口 | 未处理 | 现场照片 | 录音（点击播放） | 视频（点击播放） | 车辆 | 车辆： | 小型汽车 | 鲁M12345 | 当事人 | 李明 | 37160219900101123X"));

        RecyclerView photo = details.findViewById(R.id.recycler_view_photo);
        // The result is not asserted; getChildAt(0) below fails if the photo row never appears.
        AppRun.runUntil(() -> photo.getChildCount() == 1, 2000);
        AppRun.tap(photo.getChildAt(0).findViewById(R.id.iv_photo));
        Intent big = shadowOf(details).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), big.getComponent().getClassName());
        // The imgUrls extra is a server-relative path whose body must not be empty.
        assertTrue(get(big.getStringExtra("imgUrls")).length > 0);

        // Every source reports a 1000 ms duration with no preparation delay, so playback runs to
        // completion and the player dialog can close.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecyclerView voices = details.findViewById(R.id.recycler_view_voice);
        AppRun.tap(voices.getChildAt(0));
        Dialog playing = ShadowDialog.getLatestDialog();
        assertTrue(playing.isShowing());
        assertTrue(AppRun.runUntil(() -> !playing.isShowing(), 5000));
        // The first audio entry from the police attachment query must hold exactly the bytes
        // written at 718.
        assertArrayEquals(voice, get(annex("Police", acdId).getAsJsonObject("resultObj").getAsJsonArray("audio").get(0).getAsString()));

        AppRun.tap(((RecyclerView) details.findViewById(R.id.recycler_view_video)).getChildAt(0));
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(TencentVideoView.class.getName(), play.getComponent().getClassName());
        // Removing the base URL and the slash after it turns playUrl into the relative path that
        // get() expects.
        assertArrayEquals(video, get(play.getStringExtra("playUrl").substring(AppRun.server().baseUrl().length() + 1)));
    }

    @Test
    public void aCitizenReportsPhotosARecordingAndAPersonThenGivesUpTheUnfinishedAccident() throws Exception {
        // User type "1" leads to PersonMainActivity, checked just below.
        User.UserType = "1";
        User.UserID = "M0100";
        ActivityController<? extends Activity> home = register("渤海十八路与黄河三路路口");
        assertTrue(home.get() instanceof PersonMainActivity);
        String acdId = home.get().getIntent().getStringExtra("actionId");
        GridView menu = home.get().findViewById(R.id.act_policeacd_mag_menu_gv);
        // Menu items 0 and 1 are the two photo kinds; each gets one photo uploaded.
        for (int item = 0; item < 2; item++) { // 全景照, 近景照
            shadowOf(menu).performItemClick(item);
            Activity photos = open(home.get()).get();
            shadowOf((GridView) photos.findViewById(R.id.act_policeacd_photo_gv)).performItemClick(0);
            takePhoto(photos);
            tapAndWaitForToast(photos.findViewById(R.id.btn_upload), "上传成功");
        }
        shadowOf(menu).performItemClick(2);
        Activity process = open(home.get()).get();
        // 1500 ms is above the minimum, so the recording is kept.
        hold(process.findViewById(R.id.iv_voiceTwo), 1500);
        byte[] voice = "#!AMR\nwhat happened".getBytes(UTF_8);
        record(AudioRecorder.class, voice);
        tapAndWaitForToast(process.findViewById(R.id.btn_upload), "上传成功");

        shadowOf(menu).performItemClick(3);
        ActivityController<? extends Activity> info = open(home.get());
        RecyclerView list = info.get().findViewById(R.id.recycler_view);
        assertTrue(AppRun.runUntil(() -> list.getChildCount() == 2, 2000));
        AppRun.tap(list.getChildAt(1).findViewById(R.id.ll_addperson));
        // The new person is valid, so the screen finishes at once; no result is passed back, and
        // the pause and resume below make the list show the third row.
        assertTrue(addPerson(info.get(), "王芳", "371602198506152345").get().isFinishing());
        info.pause().resume();
        assertTrue(AppRun.runUntil(() -> list.getChildCount() == 3, 2000));
        tapAndWaitForToast(list.getChildAt(1).findViewById(R.id.btn_upload), "上传成功");

        JsonObject kept = annex("Pub", acdId).getAsJsonObject("resultObj");
        // One photo of each kind, from the loop at 818.
        assertEquals(1, kept.getAsJsonArray("jinPhoto").size());
        assertEquals(1, kept.getAsJsonArray("quanPhoto").size());
        assertArrayEquals(voice, get(kept.getAsJsonArray("audio").get(0).getAsString()));

        // no vehicle uploaded: leaving gives the accident up, and the server forgets it
        home.pause().resume();
        AppRun.tap(home.get().findViewById(R.id.top_title_back));
        // No vehicle was uploaded, so leaving offers to give the accident up instead of confirming
        // it.
        assertEquals("录入未完成,是否放弃此次事故处理?", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(AppRun.runUntil(home.get()::isFinishing, 10_000));
        // After giving up, the attachment query for this accident no longer succeeds.
        assertFalse(annex("Pub", acdId).get("isSuc").getAsBoolean());
    }

    @Test
    public void photosNeedATakenPhotoAndStayDeletableWhenTheUploadFails() throws Exception {
        // Opened directly with actionId "999" and no registration before it; the upload below
        // fails.
        Activity photos = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PoliceAcdPhotoAct.class).putExtra("actionId", "999"));
        GridView grid = photos.findViewById(R.id.act_policeacd_photo_gv);
        // Uploading before any photo is taken is refused.
        tapAndWaitForToast(photos.findViewById(R.id.btn_upload), "请添加新图片");
        shadowOf(grid).performItemClick(0);
        takePhoto(photos);
        // One taken photo makes the grid grow from one cell to two; the photo at position 1 can
        // still be deleted after the failed upload, bringing the count back to one.
        assertEquals(2, grid.getAdapter().getCount());
        tapAndWaitForToast(photos.findViewById(R.id.btn_upload), "上传失败,请稍后重试");
        assertTrue(AppRun.runUntil(() -> grid.getChildCount() == 2, 2000));
        AppRun.tap(grid.getChildAt(1).findViewById(R.id.iv_delect));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void theRecordListLoadsItsNextPageAtTheBottomUntilTheEnd() throws Exception {
        User.UserType = "3";
        User.UserID = "J0200";
        // Eleven accidents are registered for J0200 straight through the server API, with
        // addresses "1" to "11".
        for (int i = 1; i <= 11; i++) {
            get("api/SecondFunc/policeAcdLocation?userId=J0200&addr=" + i);
        }
        Activity records = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AcdSerchingActivity.class));
        RecyclerView rows = records.findViewById(R.id.recycler_view);
        // The first page holds 10 rows.
        assertTrue(AppRun.runUntil(() -> rows.getAdapter().getItemCount() == 10, 10_000));
        rows.smoothScrollToPosition(9);
        // Scrolling to the last row triggers the next-page load: 11 rows plus the footer make 12.
        assertTrue(AppRun.runUntil(() -> rows.getAdapter().getItemCount() == 12, 10_000)); // 11 rows and the footer
        rows.smoothScrollToPosition(11);
        // After scrolling to the footer, the last row shown is address "1" and the footer shows
        // the end text, so the final page put the footer into TheEnd.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(records).endsWith("1 | 未处理 | 已经到底了 |"), 5000));
    }
}
