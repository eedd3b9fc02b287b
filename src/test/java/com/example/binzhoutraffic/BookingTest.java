package com.example.binzhoutraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.example.binzhoutraffic.activity.ManfenXuexiActivity;
import com.example.binzhoutraffic.activity.StudyCreateActivity;
import com.example.binzhoutraffic.activity.StudyQueryResultActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private static final String DRIVER_12 = "371602198503124518", DRIVER_11 = "37160219900715002X";

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
        ShadowToast.reset();
    }

    @Test
    public void bookAStudyClassOnlyWithTwelvePointsAndOnlyOnce() throws Exception {
        Activity create = AppRun.follow(tapButton(openMenu("满分学习"), R.id.act_mfxx_new_btn), 5_000);
        assertTrue(create instanceof StudyCreateActivity);
        fill(create, R.id.id_card_num, DRIVER_12, R.id.vehicle_identify, "123456", R.id.appt_name, "Wang", R.id.appt_tel, "13905431234");
        tapButton(create, R.id.submit_confirm_btn);
        awaitToast("请确认信息是否填写正确");

        fill(create, R.id.appt_name, "王建国");
        tapButton(create, R.id.submit_confirm_btn);
        awaitToast("预约申请提交成功");
        assertTrue(create.isFinishing());

        Activity again = AppRun.start(new android.content.Intent(create, StudyCreateActivity.class));
        fill(again, R.id.id_card_num, DRIVER_12, R.id.vehicle_identify, "123456", R.id.appt_name, "王建国", R.id.appt_tel, "13905431234");
        tapButton(again, R.id.submit_confirm_btn);
        awaitToast("已存在可用预约");
        fill(again, R.id.id_card_num, DRIVER_11, R.id.vehicle_identify, "654321", R.id.appt_name, "李红");
        tapButton(again, R.id.submit_confirm_btn);
        awaitToast("当前持证人无需满分学习");
        fill(again, R.id.vehicle_identify, "999999");
        tapButton(again, R.id.submit_confirm_btn);
        awaitToast("无当前驾驶证记录");

        fill(again, R.id.id_card_num, "371603197708213316", R.id.vehicle_identify, "778899", R.id.appt_name, "赵强");
        tapButton(again, R.id.submit_confirm_btn);
        awaitToast("无可预约课程");
        cancelStudy(DRIVER_12);
    }

    @Test
    public void checkAndCancelAStudyBooking() throws Exception {
        Activity manfen = openMenu("满分学习");
        assertTrue(manfen instanceof ManfenXuexiActivity);
        fill(manfen, R.id.act_mfxx_shenfen_edt, "37160219901315002X");
        tapButton(manfen, R.id.act_mfxx_check_btn);
        awaitToast("请输入正确的身份证号");
        fill(manfen, R.id.act_mfxx_shenfen_edt, DRIVER_11);
        tapButton(manfen, R.id.act_mfxx_check_btn);
        awaitToast("当前用户无满分预约学习记录");

        assertEquals("1", post("/CarRun.svc/AddReservation", "{\"Sfzmhm\":\"" + DRIVER_11 + "\",\"Xm\":\"李红\",\"Lxfs\":\"13905430000\",\"Yykcid\":\"\",\"Yyfs\":\"4\"}").getString("value"));
        tapButton(manfen, R.id.act_mfxx_check_btn);
        Activity result = AppRun.follow(manfen, 5_000);
        assertTrue(result instanceof StudyQueryResultActivity);
        assertTrue(AppRun.texts(result), AppRun.texts(result).contains("李红 | 身份证号 | " + DRIVER_11 + " | 联系电话 | 13905430000"));
        assertTrue(AppRun.texts(result).contains("学习时间 | 2025-06-09 09:00"));

        tapButton(result, R.id.cancel_study_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("取消满分学习预约成功");
        assertTrue(result.isFinishing());
        tapButton(manfen, R.id.act_mfxx_check_btn);
        awaitToast("当前用户无满分预约学习记录");
    }

    // ---------------------------------------------------------------- helpers

    /** The main screen, then the home menu's entry of that label. */
    private static Activity openMenu(String label) throws Exception {
        Activity main = AppRun.mainScreen();
        AdapterView<?> grid = main.findViewById(R.id.frag_firstpage_menu_gv);
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(adapter.getItem(i))) {
                grid.performItemClick(null, i, i);
                return AppRun.follow(main, 5_000);
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private static Activity tapButton(Activity activity, int id) throws Exception {
        AppRun.tap(activity.findViewById(id));
        return activity;
    }

    private static void fill(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void awaitToast(String text) throws Exception {
        AppRun.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5_000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** A request straight to the stub backend (a booking made elsewhere, or undone). */
    private static String http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject post(String path, String body) throws Exception {
        return new JSONObject(http("POST", path, body));
    }

    private static void cancelStudy(String id) throws Exception {
        JSONArray res = new JSONArray(http("GET", "/CarRun.svc/reservationquery/" + id, null));
        http("GET", "/CarRun.svc/DeleteServation/" + res.getJSONObject(0).getString("YYID"), null);
    }
}
