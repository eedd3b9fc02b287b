/*
 * Robolectric tests drive the vehicle-inspection and full-score study booking screens against the
 * stub HTTP backend from AppRun.server(). Each test opens a home-menu entry, fills EditTexts and
 * taps buttons, then waits for the expected toast or follows the activity the screen starts. Some
 * steps seed or undo bookings by calling the stub's endpoints directly. One step reads the stub's
 * store by reflection. Toasts and GlobalParam.ViolResults are static state, so setUp clears them
 * before each test and awaitToast clears them after every matched toast, so that no later wait can
 * match an old toast.
 */
package com.example.binzhoutraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.example.binzhoutraffic.activity.AnnualApptActivity;
import com.example.binzhoutraffic.activity.AnnualApptCreateActivity;
import com.example.binzhoutraffic.activity.AnnualApptLocalActivity;
import com.example.binzhoutraffic.activity.AnnualApptLocalResultActivity;
import com.example.binzhoutraffic.activity.AnnualApptQueryResultActivity;
import com.example.binzhoutraffic.activity.AnnualApptResContentActivity;
import com.example.binzhoutraffic.activity.AnnualApptSubmitActivity;

import com.example.binzhoutraffic.activity.ManfenXuexiActivity;
import com.example.binzhoutraffic.activity.StudyCreateActivity;
import com.example.binzhoutraffic.activity.StudyQueryResultActivity;

import com.example.binzhoutraffic.model.GlobalParam;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * DRIVER_12 is the holder the stub lets book a study class; DRIVER_11 is one it answers with
     * the "no need" toast, as the study tests assert.
     */
    private static final String DRIVER_12 = "371602198503124518", DRIVER_11 = "37160219900715002X";

    @Before
    public void setUp() throws Exception {
        // The server call comes before reset, so the stub backend is up before app state is
        // cleared; its return value is not kept here.
        AppRun.server();
        AppRun.reset();
        ShadowToast.reset();
        // ViolResults is a static that outlives a test, so it is cleared here as well as after
        // each awaited toast.
        GlobalParam.ViolResults = null;
    }

    @Test
    public void bookALocalInspectionSlotThatCountsAgainstItsCapacity() throws Exception {
        Activity appt = openMenu("机动车年检预约");
        assertTrue(appt instanceof AnnualApptActivity);
        // follow waits up to 5000 ms for the activity the tap started and returns it.
        Activity days = AppRun.follow(tapButton(appt, R.id.annual_appt_btn), 5_000);
        assertTrue(days instanceof AnnualApptLocalActivity);
        Activity slots = openRow(days, 0);
        assertTrue(slots instanceof AnnualApptLocalResultActivity);
        // The assertion message is the screen's joined texts, so a failure shows what was
        // rendered. Slot row 1 offers 0 places and row 2 offers 1.
        assertTrue(AppRun.texts(slots), AppRun.texts(slots).contains("2. 2025-06-02 10:30-12:00 | \t\t当前时间段可预约人数为: 0人 | "
                + "3. 2025-06-02 14:00-17:00 | \t\t当前时间段可预约人数为: 1人"));
        // Row index 1 has no places left, so the tap only raises the "full" toast and opens
        // nothing.
        tapRow(slots, 1);
        awaitToast("当前时间段已经预约满");

        Activity submit = openRow(slots, 2);
        assertTrue(submit instanceof AnnualApptSubmitActivity);
        // Both submit screens are opened on the one remaining place before either submits, so the
        // second submission must lose the race on the server side.
        Activity rival = openRow(slots, 2);// a second applicant for the same last place
        fill(rival, R.id.plate_num, "B2345", R.id.vehicle_identify, "184651", R.id.applicant_name, "李强", R.id.applicant_tel, "13905432222");
        // Vehicle id 000000 does not match the plate, so the first submit gets the "no vehicle
        // information" toast; only the corrected id succeeds.
        fill(submit, R.id.plate_num, "B2345", R.id.vehicle_identify, "000000", R.id.applicant_name, "王建国", R.id.applicant_tel, "13905431234");
        tapForToast(submit, R.id.submit_confirm_btn, "无当前机动车相关信息\n请确认信息是否填写正确");
        fill(submit, R.id.vehicle_identify, "184651");
        tapForToast(submit, R.id.submit_confirm_btn, "预约信息提交成功");
        Intent back = shadowOf(submit).getNextStartedActivity();
        assertEquals(AnnualApptActivity.class.getName(), back.getComponent().getClassName());
        // On success the screen returns to the inspection entry with FLAG_ACTIVITY_CLEAR_TOP set,
        // clearing the screens stacked above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The rival's details are valid, but the place is already taken, so submission fails and
        // no activity is started.
        tapForToast(rival, R.id.submit_confirm_btn, "预约信息提交失败");
        assertNull(shadowOf(rival).getNextStartedActivity());

        Activity again = AppRun.follow(tapButton(appt, R.id.annual_appt_btn), 5_000);
        // The day list loads asynchronously, so the check is polled until it shows the count the
        // stub now reports for the first day.
        assertTrue(AppRun.texts(again), AppRun.runUntil(() -> AppRun.texts(again).contains("2025-06-02 | 人数: | 3 | 2025-06-03 | 人数: | "), 5_000));
        slots = openRow(again, 0);
        assertTrue(AppRun.texts(slots).contains("3. 2025-06-02 14:00-17:00 | \t\t当前时间段可预约人数为: 0人"));
        // The slot that had one place now shows 0, and tapping it gives the "full" toast.
        tapRow(slots, 2);
        awaitToast("当前时间段已经预约满");
    }

    @Test
    public void checkAnInspectionBooking() throws Exception {
        // Seeds a booking straight into the stub, as if made at a counter, so the query screen has
        // something to find.
        post("/CarRun.svc/InsertjcxyyInfor", "{\"Bz\":\"窗口\",\"Yypc\":\"20250603\",\"Sqr\":\"刘伟\",\"Sjhm\":\"13905437777\",\"Hpzl\":\"01\","
                + "\"Qgjc\":\"鲁\",\"Hphm\":\"MK8801\",\"Clsbdh\":\"723410\",\"Yyrq\":\"2025-06-03\",\"Sjdid\":\"1\",\"Sjdms\":\"08:30-12:00\",\"Jcxdd\":\"00001\"}");
        Activity appt = openMenu("机动车年检预约");
        fill(appt, R.id.annual_appt_plate_num, "K88");
        // A plate that is too short is rejected by the screen before any lookup.
        tapForToast(appt, R.id.act_cjyy_check_btn, "请确认信息是否正确且完整");
        fill(appt, R.id.annual_appt_plate_num, "K8801");
        // With the spinner's initial plate type, the full plate finds nothing. Selecting position
        // 0, the type the seeded booking uses ("01"), finds it.
        tapForToast(appt, R.id.act_cjyy_check_btn, "当前用户无车检预约信息");
        select(appt, R.id.annual_appt_spinner, 0);
        tapButton(appt, R.id.act_cjyy_check_btn);
        Activity list = AppRun.follow(appt, 5_000);
        assertTrue(list instanceof AnnualApptQueryResultActivity);
        assertTrue(AppRun.texts(list), AppRun.texts(list).contains("1.  | 鲁MK8801 | 刘伟 | 2025-06-03 08:30-12:00"));
        Activity details = openRow(list, 0);
        assertTrue(details instanceof AnnualApptResContentActivity);
        // The details screen shows the stored plate-type code "01" as its label, and prefixes the
        // province abbreviation to the plate.
        assertTrue(AppRun.texts(details), AppRun.texts(details).contains("刘伟 | 联系电话 | 13905437777 | 号牌种类 | 大型汽车 | 号牌号码 | 鲁MK8801"));
    }

    @Test
    public void applyForAnOutOfTownInspection() throws Exception {
        Activity create = AppRun.follow(tapButton(openMenu("机动车年检预约"), R.id.nonlocal_annual_appt_btn), 5_000);
        assertTrue(create instanceof AnnualApptCreateActivity);
        // Selecting a province refills the city spinner, which is why its first city is checked
        // right after.
        select(create, R.id.province_spinner, 9);
        Spinner cities = create.findViewById(R.id.city_spinner);
        assertEquals("南京市", cities.getSelectedItem().toString());
        select(create, R.id.city_spinner, 4);
        fill(create, R.id.plate_num, "B2345", R.id.vehicle_identify, "184651", R.id.applicant_name, "王建国",
                R.id.applicant_id, "371602198503124518", R.id.applicant_tel, "13905431234", R.id.zip_code, "2150",
                R.id.details_addr, "苏州市工业园区星湖街1号", R.id.reason, "在外地工作");
        // A four-digit postcode fails the form check; the six-digit one entered next passes.
        tapForToast(create, R.id.submit_confirm_btn, "请确认信息是否正确且完整");
        fill(create, R.id.zip_code, "215000");
        tapForToast(create, R.id.submit_confirm_btn, "提交成功");
        assertTrue(create.isFinishing());
        // Reads the first row the stub stored in its "entrusted" table, to check that the request
        // carried the names chosen in the spinners and the plate with its province prefix.
        JsonObject sent = stored("entrusted").get(0);
        assertEquals("江苏省 苏州市 鲁MB2345 王建国", sent.get("Province").getAsString() + " " + sent.get("City").getAsString()
                + " " + sent.get("Hphm").getAsString() + " " + sent.get("Sqr").getAsString());
    }

    @Test
    public void bookAStudyClassOnlyWithTwelvePointsAndOnlyOnce() throws Exception {
        Activity create = AppRun.follow(tapButton(openMenu("满分学习"), R.id.act_mfxx_new_btn), 5_000);
        assertTrue(create instanceof StudyCreateActivity);
        fill(create, R.id.id_card_num, DRIVER_12, R.id.vehicle_identify, "123456", R.id.appt_name, "Wang", R.id.appt_tel, "13905431234");
        // A Latin-letter name fails the form check, so nothing reaches the server.
        tapForToast(create, R.id.submit_confirm_btn, "请确认信息是否填写正确");

        fill(create, R.id.appt_name, "王建国");
        tapForToast(create, R.id.submit_confirm_btn, "预约申请提交成功");
        assertTrue(create.isFinishing());

        // A fresh create screen, because the first one finished after its success.
        Activity again = AppRun.start(new Intent(create, StudyCreateActivity.class));
        fill(again, R.id.id_card_num, DRIVER_12, R.id.vehicle_identify, "123456", R.id.appt_name, "王建国", R.id.appt_tel, "13905431234");
        // The same holder and vehicle again hits the stub's one-booking-per-holder rule.
        tapForToast(again, R.id.submit_confirm_btn, "已存在可用预约");
        fill(again, R.id.id_card_num, DRIVER_11, R.id.vehicle_identify, "654321", R.id.appt_name, "李红");
        tapForToast(again, R.id.submit_confirm_btn, "当前持证人无需满分学习");
        // DRIVER_11 with a vehicle id that does not match gets the "no licence record" toast
        // instead of "no need".
        fill(again, R.id.vehicle_identify, "999999");
        tapForToast(again, R.id.submit_confirm_btn, "无当前驾驶证记录");

        fill(again, R.id.id_card_num, "371603197708213316", R.id.vehicle_identify, "778899", R.id.appt_name, "赵强");
        // A third holder who may book, but for whom the stub offers no course, gets the "no
        // course" toast.
        tapForToast(again, R.id.submit_confirm_btn, "无可预约课程");
        // Removes the booking this test made, through the stub's own query and delete endpoints.
        cancelStudy(DRIVER_12);
    }

    @Test
    public void checkAndCancelAStudyBooking() throws Exception {
        Activity manfen = openMenu("满分学习");
        assertTrue(manfen instanceof ManfenXuexiActivity);
        // A malformed ID number is rejected by the screen's ID check before any query.
        fill(manfen, R.id.act_mfxx_shenfen_edt, "37160219901315002X");
        tapForToast(manfen, R.id.act_mfxx_check_btn, "请输入正确的身份证号");
        fill(manfen, R.id.act_mfxx_shenfen_edt, DRIVER_11);
        tapForToast(manfen, R.id.act_mfxx_check_btn, "当前用户无满分预约学习记录");

        // Books directly through the stub's AddReservation endpoint, which answers value "1" on
        // success. The empty Yykcid lets the stub assign the course.
        assertEquals("1", post("/CarRun.svc/AddReservation", "{\"Sfzmhm\":\"" + DRIVER_11 + "\",\"Xm\":\"李红\",\"Lxfs\":\"13905430000\",\"Yykcid\":\"\",\"Yyfs\":\"4\"}").getString("value"));
        tapButton(manfen, R.id.act_mfxx_check_btn);
        Activity result = AppRun.follow(manfen, 5_000);
        assertTrue(result instanceof StudyQueryResultActivity);
        assertTrue(AppRun.texts(result), AppRun.texts(result).contains("李红 | 身份证号 | " + DRIVER_11 + " | 联系电话 | 13905430000"));
        assertTrue(AppRun.texts(result).contains("学习时间 | 2025-06-09 09:00"));

        tapButton(result, R.id.cancel_study_btn);
        // Cancelling first asks for confirmation in an AlertDialog; only its positive button
        // performs the cancel.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("取消满分学习预约成功");
        assertTrue(result.isFinishing());
        // After cancelling, the same query again finds no record, showing the booking was removed
        // on the server.
        tapForToast(manfen, R.id.act_mfxx_check_btn, "当前用户无满分预约学习记录");
    }

    // ---------------------------------------------------------------- helpers

    /** The main screen, then the home menu's entry of that label. */
    private static Activity openMenu(String label) throws Exception {
        // The main screen comes from AppRun, which owns the launcher-to-main navigation.
        Activity main = AppRun.mainScreen();
        AdapterView<?> grid = main.findViewById(R.id.frag_firstpage_menu_gv);
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The label is compared by equals against each adapter item, so only String items
            // whose text matches exactly can match.
            if (label.equals(adapter.getItem(i))) {
                // Clicks with a null view, passing i as both position and id, the same way a real
                // tap on row i reaches the grid's listener.
                grid.performItemClick(null, i, i);
                return AppRun.follow(main, 5_000);
            }
        }
        // An absent label fails the test at once instead of timing out later.
        throw new AssertionError("no menu entry " + label);
    }

    private static void tapRow(Activity activity, int row) throws Exception {
        // The list fills asynchronously, so this waits until it holds more than row items. The
        // wait result is not asserted, so a timeout surfaces as a failed click or a later check.
        // Every list screen here uses the police_news_list id.
        AppRun.runUntil(() -> ((AdapterView<?>) activity.findViewById(R.id.police_news_list)).getCount() > row, 5_000);
        ((AdapterView<?>) activity.findViewById(R.id.police_news_list)).performItemClick(null, row, row);
        // Idling the main looper runs the click's handler before the caller checks toasts or
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openRow(Activity activity, int row) throws Exception {
        tapRow(activity, row);
        // Returns whatever activity the row click started within 5000 ms.
        return AppRun.follow(activity, 5_000);
    }

    /** Picks a spinner item as a person does, and lets the screen lay out so its listener hears of it. */
    private static void select(Activity activity, int id, int position) throws Exception {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // The condition is always false, so this just runs the app for 300 ms, letting the
        // spinner's selection listener fire.
        AppRun.runUntil(() -> false, 300);
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> stored(String table) throws Exception {
        // The stub keeps its data in a private "store" field.
        Field field = StubServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(AppRun.server());
        // "all" is a private method on the store's class, looked up on its runtime class. It
        // returns the rows of the named table.
        Method all = store.getClass().getDeclaredMethod("all", String.class);
        all.setAccessible(true);
        return (List<JsonObject>) all.invoke(store, table);
    }

    private static Activity tapButton(Activity activity, int id) throws Exception {
        AppRun.tap(activity.findViewById(id));
        // Returns the same activity so a tap can be passed straight to AppRun.follow.
        return activity;
    }

    private static void fill(Activity activity, Object... idsAndTexts) {
        // Arguments alternate view id (Integer) and text (String). An odd count throws
        // ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void tapForToast(Activity activity, int id, String text) throws Exception {
        tapButton(activity, id);
        awaitToast(text);
    }

    private static void awaitToast(String text) throws Exception {
        // The poll result is ignored; the assertEquals that follows reports the actual latest
        // toast text on failure.
        AppRun.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5_000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Clearing the toast here means an identical later toast must be raised anew to be
        // matched.
        ShadowToast.reset();
        GlobalParam.ViolResults = null;
    }

    /** A request straight to the stub backend (a booking made elsewhere, or undone). */
    private static String http(String method, String path, String body) throws Exception {
        // Goes straight to the stub's base URL, bypassing the app.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // A body is written as UTF-8 only when one is given; GET calls pass null and send none.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException on an error status, so a failed stub call fails the
        // test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject post(String path, String body) throws Exception {
        // Expects a JSON object body; the AddReservation answer, for example, carries the result
        // under "value".
        return new JSONObject(http("POST", path, body));
    }

    private static void cancelStudy(String id) throws Exception {
        // Looks up the holder's bookings and deletes the first by its YYID. An empty result throws
        // a JSONException.
        JSONArray res = new JSONArray(http("GET", "/CarRun.svc/reservationquery/" + id, null));
        http("GET", "/CarRun.svc/DeleteServation/" + res.getJSONObject(0).getString("YYID"), null);
    }
}
