/*
 * Drives the minor-accident quick-handling screens end to end under Robolectric: from the home
 * menu's entry, through creating or looking up an accident, taking photos, recording parties and
 * confirming. The server that AppRun.server() provides answers each step. Tests move between
 * screens with handleScreen, newAccident, shoot and addParty, then read the stored record back
 * over plain HTTP through get and accident. State passes through static fields: User.UserID and
 * User.UserType decide which photo screen and which lookups the app gives, and GlobalParam.TraffId
 * carries the accident number the app assigned. setUp has to run before every test so the server
 * exists and the user fields start from the same values.
 */
package com.example.binzhoutraffic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.binzhoutraffic.activity.AccidentCarsEditActivity;
import com.example.binzhoutraffic.activity.AccidentHandleActivity;
import com.example.binzhoutraffic.activity.AccidentJiaojingPaizhaoActivity;
import com.example.binzhoutraffic.activity.AccidentNormalPhotoActivity;
import com.example.binzhoutraffic.activity.AccidentQueryResultActivity;
import com.example.binzhoutraffic.activity.AccidentResultSubmitActivity;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.util.HttpUtil;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs the activities on the JVM, so started intents, results, toasts and dialogs are
 * read and driven through their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class MinorAccidentTest {
    /** A camera's picture: a small JPEG. */
    private static final String JPEG = "stubs/server/files/UpLoadFiles/24050100001_1_1.jpg";

    /**
     * The server is started before reset so that baseUrl is ready for get. The user fields are
     * static and the second and fifth tests change them, so they are set again here before each
     * test.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
        // External storage is reported as mounted because the camera flow writes its output file
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a signed-in traffic policeman (UserType 3), the owner of the seeded accident 24050100001
        User.UserID = "10001";
        User.UserType = "3";
    }

    /** The home menu's 事故快处 entry, tapped from the main screen. */
    private static Activity handleScreen() throws Exception {
        Activity main = AppRun.mainScreen();
        GridView menu = main.findViewById(R.id.frag_firstpage_menu_gv);
        // Every adapter item is checked rather than a fixed position, so the menu order does not
        // matter. With no match no click happens, and with several matches each one is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).equals("事故快处")) {
                shadowOf(menu).performItemClick(i);
            }
        }
        // Plain screen changes are given 1000, while the calls that wait on a server reply pass
        // 5000.
        return AppRun.follow(main, 1000);
    }

    /** 新建事故 with the address typed: the first photo screen. */
    private static Activity newAccident(String address) throws Exception {
        Activity handle = handleScreen();
        AppRun.tap(handle.findViewById(R.id.act_acdhandle_create_new_btn));
        Activity create = AppRun.follow(handle, 1000);
        ((EditText) create.findViewById(R.id.act_acd_creatnew_addr_edt)).setText(address);
        AppRun.tap(create.findViewById(R.id.act_acd_creatnew_submit_btn));
        // Creating the accident needs a server reply, hence the longer wait. Which photo activity
        // opens depends on User.UserType: 3 gives AccidentJiaojingPaizhaoActivity in the first
        // test, and 1 gives AccidentNormalPhotoActivity in the second.
        return AppRun.follow(create, 5000);
    }

    /** Taps the camera button; the camera writes a JPEG where it is asked to and returns; the name it wrote. */
    private static String shoot(Activity screen, int button) throws Exception {
        AppRun.tap(screen.findViewById(button));
        // The tap must start an ACTION_IMAGE_CAPTURE intent, and its EXTRA_OUTPUT Uri names the
        // file the app expects the picture in.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // REPLACE_EXISTING keeps Files.copy from throwing FileAlreadyExistsException if the app
        // has already created the output file.
        Files.copy(Paths.get(JPEG), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Returning RESULT_OK is what lets the app go on with the picture. The name returned is
        // the file's last path segment, for example <id>_1_1.jpg for the first shot of a new
        // accident.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return out.getName();
    }

    private static boolean toast(String text) throws InterruptedException {
        // Upload results show up only after a server reply, so this polls for up to 5000 until the
        // latest toast equals text. It returns whatever runUntil reports.
        return AppRun.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static byte[] get(String path) throws Exception {
        // The path must start with "/" and already be URL-encoded by the caller; the second test
        // encodes a name that contains spaces. try-with-resources closes the stream even when the
        // read fails.
        try (InputStream in = new URL(AppRun.server().baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String state(String id) {
        // Checked exceptions are wrapped in AssertionError so callers, including the lambdas given
        // to runUntil, need not declare them.
        try {
            return accident(id).getAsJsonObject("T_First").get("State").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject accident(String id) throws Exception {
        // The tests read three parts of the parsed record: T_First for State, T_Second with one
        // object per party in the order blocks were added, and T_Three with one object per
        // uploaded photo in upload order.
        return JsonParser.parseString(new String(get("/CarRun.svc/GetT_TraffByID/" + id), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The texts of every row of a list, as a person scrolling it sees them. */
    private static String rows(android.widget.AbsListView list) {
        // getView(i, null, list) builds every row anew, so rows scrolled off screen are included
        // too.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // The walk is depth-first. A TextView, which includes EditText and Button, adds its text
        // followed by " | " even when empty or hidden; other groups are walked child by child.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Fails with ClassCastException if field is not an EditText, and with NullPointerException if
     * block has no view with that id.
     */
    private static void type(View block, int field, String text) {
        ((EditText) block.findViewById(field)).setText(text);
    }

    /** Fills a party block's name, ID and phone. */
    private static void person(View block, String name, String id, String phone) {
        type(block, R.id.sheshi_cheliang_driver_et, name);
        type(block, R.id.sheshi_cheliang_shenfenzheng_et, id);
        type(block, R.id.sheshi_cheliang_phone_edt, phone);
    }

    /** 添加当事方 and a choice of the dialog's list (0 motor vehicle, 1 non-motor vehicle, 2 pedestrian): the new block. */
    private static View addParty(Activity edit, int kind) throws Exception {
        // Tapping add shows a list dialog. Clicking row kind appends a block to the content
        // layout, which is why the last child is returned.
        AppRun.tap(edit.findViewById(R.id.act_acd_upload_add_btn));
        // getLatestDialog gives the most recently shown dialog, so this relies on the tap having
        // shown the list.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_listview);
        shadowOf(list).performItemClick(kind);
        ViewGroup blocks = edit.findViewById(R.id.act_acd_upload_content_ll);
        return blocks.getChildAt(blocks.getChildCount() - 1);
    }

    @Test
    public void aNewAccidentGetsItsElevenShotTypesPhotographedItsPartiesRecordedAndIsConfirmed() throws Exception {
        Activity photos = newAccident("滨州市渤海五路与黄河二路路口");
        assertTrue(photos instanceof AccidentJiaojingPaizhaoActivity);
        // The number is read from the app's static state right after creation. The same
        // 11-character length is what the lookup accepts; a 10-digit number is refused in the
        // validation test.
        String id = GlobalParam.TraffId;
        assertEquals(11, id.length());
        assertEquals("New", GlobalParam.TrafficStatus);

        assertEquals(id + "_1_1.jpg", shoot(photos, R.id.act_acd_jiaojing_paizhao_btn));
        assertTrue(toast("图片上传成功，请继续拍照或进行下一步"));
        // Two presses of the title check move past the remaining step-1 and step-2 shots to the
        // screen labelled 局部照-事故车辆照. A shot there gets an extra index in its name: <id>_3_1_1.jpg.
        for (int step = 2; step <= 3; step++) {
            AppRun.tap(photos.findViewById(R.id.top_title_check));
        }
        assertTrue(AppRun.texts(photos).contains("局部照-事故车辆照"));
        // The toast is cleared so the wait below cannot match the first upload's identical
        // message.
        ShadowToast.reset();
        assertEquals(id + "_3_1_1.jpg", shoot(photos, R.id.act_acd_jiaojing_paizhao_btn));
        assertTrue(toast("图片上传成功，请继续拍照或进行下一步"));
        // Ten more presses skip the other shot types without taking a photo. After twelve presses
        // in all, the photo screen hands over to the parties screen, the same count the last test
        // uses.
        for (int press = 4; press <= 13; press++) {
            AppRun.tap(photos.findViewById(R.id.top_title_check));
        }
        Activity edit = AppRun.follow(photos, 1000);
        assertTrue(edit instanceof AccidentCarsEditActivity);

        // The edit screen opens with one party block already in place, so no add is needed for the
        // car.
        ViewGroup blocks = edit.findViewById(R.id.act_acd_upload_content_ll);
        View car = blocks.getChildAt(0);
        person(car, "王强", "371602198503031234", "13905431111");
        // The refusal is read at once with no wait, so the plate is checked on the device before
        // anything is sent.
        AppRun.tap(edit.findViewById(R.id.top_title_check));
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
        type(car, R.id.sheshi_cheliang_et_number, "鲁M66666");
        ((Spinner) car.findViewById(R.id.sheshi_cheliang_number_type_sp)).setSelection(1);
        ((Spinner) car.findViewById(R.id.sheshi_cheliang_insure_sp)).setSelection(2);
        // Kind 1 adds the non-motor-vehicle block, shown on the confirmation as 涉事非机动车 with 电动自行车.
        View bike = addParty(edit, 1);
        person(bike, "赵敏", "371602199204041234", "13905432222");
        AppRun.tap(edit.findViewById(R.id.top_title_check));
        Activity confirm = AppRun.follow(edit, 5000);
        assertTrue(confirm instanceof AccidentResultSubmitActivity);
        // The screen's own texts and every row of the parties list are joined, since a party row
        // can lie outside the visible part of the list.
        String shown = AppRun.texts(confirm) + rows(confirm.findViewById(R.id.act_acd_submit_carlv));
        for (String s : new String[]{id, "滨州市渤海五路与黄河二路路口", "未审核", "涉事机动车", "小型汽车", "鲁M66666", "太平洋财险",
                "王强", "13905431111", "涉事非机动车", "电动自行车", "赵敏", "13905432222"}) {
            assertTrue(s, shown.contains(s));
        }

        AppRun.tap(confirm.findViewById(R.id.act_acd_submit_confirm_bt));
        Activity back = AppRun.follow(confirm, 5000);
        assertTrue(back instanceof AccidentHandleActivity);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject kept = accident(id);
        // Once confirmed, the server keeps State 5 and two parties. The bicycle rider's phone sits
        // at index 1 because that block was added second.
        assertEquals("5", kept.getAsJsonObject("T_First").get("State").getAsString());
        assertEquals(2, kept.getAsJsonArray("T_Second").size());
        assertEquals("13905432222", kept.getAsJsonArray("T_Second").get(1).getAsJsonObject().get("Phone").getAsString());
        // Only the two photos actually taken are recorded, in upload order. The step-1 shot has
        // AttachmentType 0 and the step-3 shot has 1, and Describe repeats the file name.
        assertEquals("[{\"PhotoType\":\"1\",\"AttachmentType\":\"0\",\"AttachmentUrl\":\"" + id + "_1_1.jpg\",\"Describe\":\"" + id + "_1_1.jpg\"},"
                + "{\"PhotoType\":\"3\",\"AttachmentType\":\"1\",\"AttachmentUrl\":\"" + id + "_3_1_1.jpg\",\"Describe\":\"" + id + "_3_1_1.jpg\"}]",
                kept.getAsJsonArray("T_Three").toString());
        // The stored file has to equal the JPEG byte for byte, so the upload must send the picture
        // unchanged.
        assertArrayEquals(Files.readAllBytes(Paths.get(JPEG)), get("/UpLoadFiles/" + id + "_3_1_1.jpg"));
    }

    @Test
    public void aPublicUserTakesTheFivePhotoStepsEachUploadedAsAFilePart() throws Exception {
        // Set before the home screen is opened, so the citizen's photo screen is the one that
        // appears.
        User.UserType = "1";
        Activity photos = newAccident("滨州市长江一路");
        assertTrue(photos instanceof AccidentNormalPhotoActivity);
        String id = GlobalParam.TraffId;
        // On the first step, next with no photo is refused, and the back button stays hidden.
        AppRun.tap(photos.findViewById(R.id.act_acd_normalphoto_next_btn));
        assertEquals("请拍照后进入下一步", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, photos.findViewById(R.id.act_acd_normalphoto_last_btn).getVisibility());
        // Each step's file is <id> plus one of these suffixes. For example, the fourth is
        // <id>_3_2_人车合影照 - 1.jpg, spaces included.
        String[] names = {"_1_事故前部照", "_1_事故后部照", "_2_1", "_3_2_人车合影照 - 1", "_3_2_人车合影照 - 2"};
        for (String name : names) {
            // Unlike the officer's screen, the upload here happens on next, not on the shot. The
            // toast is therefore cleared after shooting and awaited after the tap.
            assertEquals(id + name + ".jpg", shoot(photos, R.id.act_acd_normalphoto_paizhao_btn));
            ShadowToast.reset();
            AppRun.tap(photos.findViewById(R.id.act_acd_normalphoto_next_btn));
            assertTrue(toast("图片上传成功"));
            assertEquals(View.VISIBLE, photos.findViewById(R.id.act_acd_normalphoto_last_btn).getVisibility());
        }
        // The fifth next leaves the photo screen for the parties screen.
        assertTrue(AppRun.follow(photos, 1000) instanceof AccidentCarsEditActivity);

        StringBuilder kinds = new StringBuilder();
        for (JsonElement e : accident(id).getAsJsonArray("T_Three")) {
            kinds.append(e.getAsJsonObject().get("PhotoType").getAsString()).append(e.getAsJsonObject().get("AttachmentType").getAsString()).append(' ');
        }
        // Each entry is PhotoType followed by AttachmentType, in upload order: 1 and 1 for the two
        // step-1 shots, 2 and 0 for step 2, then 3 and 2 twice.
        assertEquals("11 11 20 32 32 ", kinds.toString());
        String last = id + names[4] + ".jpg";
        // URLEncoder turns spaces into "+", which a URL path would keep as a literal plus, so they
        // become %20. The server copy must match the local file under SysConfig.PHOTO_PATH.
        assertArrayEquals(Files.readAllBytes(Paths.get(SysConfig.PHOTO_PATH, last)), get("/UpLoadFiles/" + URLEncoder.encode(last, "UTF-8").replace("+", "%20")));
        // back from the parties' screen, next takes the user there again
        AppRun.tap(photos.findViewById(R.id.act_acd_normalphoto_next_btn));
        assertTrue(AppRun.follow(photos, 1000) instanceof AccidentCarsEditActivity);
    }

    @Test
    public void aLookedUpAccidentShowsItsPartiesAndPhotosAndTakesAFurtherPhotoBeforeItIsClosed() throws Exception {
        // An officer looks up the seeded accident by its 11-digit number.
        Activity handle = handleScreen();
        ((EditText) handle.findViewById(R.id.act_acdhandle_traffic_id_edt)).setText("24050100001");
        AppRun.tap(handle.findViewById(R.id.act_acdhandle_submit_query_btn));
        Activity result = AppRun.follow(handle, 5000);
        assertTrue(result instanceof AccidentQueryResultActivity);
        String shown = AppRun.texts(result) + rows(result.findViewById(R.id.act_acd_query_result_carlv));
        for (String s : new String[]{"24050100001", "滨州市黄河五路与渤海七路路口", "2024-05-01 09:30:00", "审核通过", "小型汽车", "鲁M12345",
                "平安财险", "张明", "13905430001", "主责", "电动自行车", "李华", "371602199002022345", "次责"}) {
            assertTrue(s, shown.contains(s));
        }

        // fyz opens the photo preview of the looked-up accident.
        AppRun.tap(result.findViewById(R.id.act_acd_query_result_fyz));
        Activity preview = AppRun.follow(result, 1000);
        GridView grid = preview.findViewById(R.id.act_acd_queryresult_photo_gv);
        // Two cells give their labels. The second label holds a newline between 局部照 and 事故车辆照.
        assertEquals("远景照-1 | 局部照\n事故车辆照-1 | ", rows(grid));
        // Waits until both cells are laid out and the second cell's image has been replaced by a
        // loaded bitmap, which is recognised by the drawable's class name.
        assertTrue(AppRun.runUntil(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1).findViewById(
                R.id.item_accident_photopreview_img)).getDrawable().getClass().getSimpleName().equals("ReusableBitmapDrawable"), 5000));
        AppRun.tap(preview.findViewById(R.id.act_acd_queryresult_bupai_btn));
        Activity bupai = AppRun.follow(preview, 1000);
        // A further photo on a looked-up accident gets PhotoType 6: 24050100001_6_1.jpg.
        assertEquals("24050100001_6_1.jpg", shoot(bupai, R.id.act_acd_bupai_photo_paizhao_btn));
        assertTrue(toast("图片上传成功"));
        AppRun.tap(bupai.findViewById(R.id.top_title_check));
        assertTrue(AppRun.follow(bupai, 5000) instanceof AccidentHandleActivity);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Closing the accident clears the app's current accident number.
        assertEquals(null, GlobalParam.TraffId);

        JsonObject kept = accident("24050100001");
        // Closing leaves State 6 on the server, and the new photo is stored with PhotoType 6 and
        // AttachmentType 0.
        assertEquals("6", kept.getAsJsonObject("T_First").get("State").getAsString());
        assertTrue(kept.getAsJsonArray("T_Three").toString().contains("{\"PhotoType\":\"6\",\"AttachmentType\":\"0\",\"AttachmentUrl\":\"24050100001_6_1.jpg\""));
    }

    @Test
    public void myListOpensTheAccidentChosen() throws Exception {
        Activity handle = handleScreen();
        // Querying with the number field empty opens the officer's own accident list rather than a
        // single accident.
        AppRun.tap(handle.findViewById(R.id.act_acdhandle_submit_query_btn));
        Activity list = AppRun.follow(handle, 5000);
        ListView rows = list.findViewById(R.id.act_acd_list_lv);
        // The row text must match exactly, trailing separator included. If no row matches, seeded
        // stays -1.
        int seeded = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(rows.getAdapter().getView(i, null, rows), row);
            if (row.toString().equals("滨州市黄河五路与渤海七路路口 | 2024-05-01 09:30:00 | 审核通过 | ")) {
                seeded = i;
            }
        }
        shadowOf(rows).performItemClick(seeded);
        Activity result = AppRun.follow(list, 1000);
        // The result screen fills in after it opens, so the test waits for the accident number
        // before reading the parties list.
        AppRun.runUntil(() -> AppRun.texts(result).contains("24050100001"), 5000);
        assertTrue(rows(result.findViewById(R.id.act_acd_query_result_carlv)).contains("张明"));
    }

    @Test
    public void lookUpsAndNewAccidentsRefuseWhatTheyCannotUse() throws Exception {
        // With an empty UserID, the empty-number query finds no records and creating an accident
        // fails.
        User.UserID = "";
        Activity handle = handleScreen();
        WebView intro = handle.findViewById(R.id.act_acdhandle__intro_webview);
        // The intro WebView loads Instructions.aspx?type=12 under WEBVIEWROOT, and the same page
        // fetched directly from the server's /index/ path carries the notice heading.
        assertEquals(HttpUtil.WEBVIEWROOT + "Instructions.aspx?type=12", shadowOf(intro).getLastLoadedUrl());
        assertTrue(new String(get("/index/Instructions.aspx?type=12"), StandardCharsets.UTF_8).contains("轻微事故快速处理须知"));

        EditText number = handle.findViewById(R.id.act_acdhandle_traffic_id_edt);
        // Ten digits fail on the device. Eleven unknown digits reach the server and find nothing.
        // An empty field asks for the user's own list, which is empty for this user.
        for (String[] typed : new String[][]{{"2405010000", "请填写正确的事故编号"}, {"99999999999", "无当前事故处理编号信息"},
                {"", "未查找到您处理的事故记录"}}) {
            number.setText(typed[0]);
            AppRun.tap(handle.findViewById(R.id.act_acdhandle_submit_query_btn));
            assertTrue(typed[1], toast(typed[1]));
        }

        AppRun.tap(handle.findViewById(R.id.act_acdhandle_create_new_btn));
        Activity create = AppRun.follow(handle, 1000);
        // An empty address is refused at once, before any request.
        AppRun.tap(create.findViewById(R.id.act_acd_creatnew_submit_btn));
        assertEquals("请填写事故地点", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.act_acd_creatnew_addr_edt)).setText("滨州市黄河八路");
        AppRun.tap(create.findViewById(R.id.act_acd_creatnew_submit_btn));
        // With an address typed, the request is made, and the failure toast arrives after the
        // server replies.
        assertTrue(toast("事故创建失败"));

        // a citizen (UserType 1) finds only the accident they recorded
        User.UserType = "1";
        User.UserID = "10001";
        number.setText("99999999999");
        AppRun.tap(handle.findViewById(R.id.act_acdhandle_submit_query_btn));
        assertTrue(toast("无当前事故处理编号信息"));
        // The same citizen can look up the seeded accident by its number.
        number.setText("24050100001");
        AppRun.tap(handle.findViewById(R.id.act_acdhandle_submit_query_btn));
        Activity result = AppRun.follow(handle, 5000);
        assertTrue(result instanceof AccidentQueryResultActivity);
        assertTrue(AppRun.texts(result).contains("滨州市黄河五路与渤海七路路口"));
    }

    @Test
    public void thePartiesAreCheckedAndALongPressOnTheConfirmationEditsThem() throws Exception {
        Activity photos = newAccident("滨州市黄河十二路");
        String id = GlobalParam.TraffId;
        // Twelve presses with no photos reach the parties screen.
        for (int press = 1; press <= 12; press++) {
            AppRun.tap(photos.findViewById(R.id.top_title_check));
        }
        Activity edit = AppRun.follow(photos, 1000);
        // Waits until the server shows State 2 for the new accident before the blocks are touched.
        AppRun.runUntil(() -> "2".equals(state(id)), 5000);
        // Deleting the only remaining party block is refused.
        AppRun.tap(edit.findViewById(R.id.act_acd_upload_del_btn));
        assertEquals("不能全部删除", ShadowToast.getTextOfLatestToast());
        View car = ((ViewGroup) edit.findViewById(R.id.act_acd_upload_content_ll)).getChildAt(0);
        type(car, R.id.sheshi_cheliang_et_number, "鲁M88888");
        person(car, "孙杰", "371602198806061234", "13905433333");
        // Kind 2 adds a pedestrian block.
        View walker = addParty(edit, 2);
        // Each entry gives the pedestrian's name, ID and phone plus the expected refusal. Name is
        // checked first, then ID, then phone, so earlier fields must be filled to reach a later
        // message.
        for (String[] check : new String[][]{{"", "", "", "驾驶人或行人姓名不能为空"}, {"周丽", "", "", "驾驶人或行人身份证号不能为空"},
                {"周丽", "371602199507071234", "", "驾驶人或行人手机号不能为空"}}) {
            person(walker, check[0], check[1], check[2]);
            AppRun.tap(edit.findViewById(R.id.top_title_check));
            assertEquals(check[3], ShadowToast.getTextOfLatestToast());
        }
        // The name and ID typed in the last loop pass are still in place, so only the phone is
        // added.
        type(walker, R.id.sheshi_cheliang_phone_edt, "13905434444");
        AppRun.tap(edit.findViewById(R.id.top_title_check));
        Activity confirm = AppRun.follow(edit, 5000);
        assertEquals(2, accident(id).getAsJsonArray("T_Second").size());

        ListView parties = confirm.findViewById(R.id.act_acd_submit_carlv);
        // The listener is called directly with position 0 and a null view. A long press on a
        // confirmation row opens the modify screen.
        parties.getOnItemLongClickListener().onItemLongClick(parties, null, 0, 0);
        Activity modify = AppRun.follow(confirm, 5000);
        // Opening modify sets State 7 on the server, and the title button then reads 提交修改.
        assertEquals("7", state(id));
        assertEquals("提交修改", ((TextView) modify.findViewById(R.id.top_title_check)).getText().toString());
        // On the modify screen, the party block at 0 is filled again with a changed plate.
        car = ((ViewGroup) modify.findViewById(R.id.act_acd_upload_content_ll)).getChildAt(0);
        type(car, R.id.sheshi_cheliang_et_number, "鲁M88889");
        person(car, "孙杰", "371602198806061234", "13905433333");
        AppRun.tap(modify.findViewById(R.id.top_title_check));
        Activity again = AppRun.follow(modify, 5000);
        assertTrue(rows(again.findViewById(R.id.act_acd_submit_carlv)).contains("鲁M88889"));
        // The server takes State 4 after the change is resubmitted. The wait's result is not
        // asserted, and the party check below follows it.
        AppRun.runUntil(() -> "4".equals(state(id)), 5000);
        JsonArray kept = accident(id).getAsJsonArray("T_Second");
        // After the change, T_Second holds a single entry with the new plate, where it held two
        // before.
        assertEquals(1, kept.size());
        assertEquals("鲁M88889", kept.get(0).getAsJsonObject().get("CarNo").getAsString());
    }
}
