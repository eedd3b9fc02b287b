/*
 * Runs the vehicle, licence, replacement, towed-car and pass-picture screens against the stub
 * server, from the main screen's home menu. setUp calls AppRun.server() and then AppRun.reset().
 * Login is faked by setting SysConfig and User statics before a screen is opened. Small helpers
 * type into fields by id or by resource name, tap a button and follow the screen it opens, wait
 * for a toast, and step the photo screens through the shadow camera. Checks read screen texts
 * through AppRun.texts and adapter counts, so rows that are off screen still count.
 */
package com.example.binzhoutraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.binzhoutraffic.activity.AddLicencePhotoActivity;
import com.example.binzhoutraffic.activity.AddLicenseActivity;
import com.example.binzhoutraffic.activity.AddNumLicencePhotoActivity;
import com.example.binzhoutraffic.activity.AddRunLicencePhotoActivity;
import com.example.binzhoutraffic.activity.CarCheckResultActivity;
import com.example.binzhoutraffic.activity.DriverLiscenseCheckResult;
import com.example.binzhoutraffic.activity.HistoryCarSelectActivity;
import com.example.binzhoutraffic.activity.PassportTakephotoActivity;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxResultActivity;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.User;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleTest {
    /**
     * The owner's ID number is used both as the logged-in user's IDNO and as the licence number
     * typed by hand.
     */
    private static final String OWNER = "371602199001011234";

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
    }

    /** Opens a home-menu entry of the main screen and follows it to its screen. */
    static Activity open(Activity main, String title) throws Exception {
        return AppRun.open(main, title);
    }

    /**
     * The cast assumes the id names an EditText; any other view throws ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the button and follows the screen it opens. */
    static Activity next(Activity a, int button) throws Exception {
        AppRun.tap(a.findViewById(button));
        return AppRun.follow(a, 10_000);
    }

    /** Taps the button (none if 0) and waits for the toast. */
    static void toast(Activity a, int button, String text) throws Exception {
        // A button of 0 only waits, which suits a toast raised by a screen opened earlier.
        // Otherwise ShadowToast.reset clears older toasts, so an earlier toast with the same text
        // cannot satisfy the wait.
        if (button != 0) {
            ShadowToast.reset();
            AppRun.tap(a.findViewById(button));
        }
        // The expected text doubles as the failure message, so a timeout names the missing toast.
        assertTrue(text, AppRun.runUntil(() -> ShadowToast.showedToast(text), 10_000));
    }

    /** Takes each photo with the camera (as Robolectric's camera gives it) and goes on; returns the screen the last step opens. */
    static Activity photos(Activity a, int count) throws Exception {
        // Reads mCamera, declared on the photo activity's own class, so the autofocus callback can
        // be fired on its shadow.
        Field field = a.getClass().getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(a);
        // Tapping next before any photo is taken must be refused with this prompt.
        toast(a, R.id.next_photo_btn, "请对身份证正面拍照");
        for (int i = 0; i < count; i++) {
            AppRun.tap(a.findViewById(R.id.take_photo_btn));
            // Reports a successful autofocus, which the photo step needs before next can move on.
            shadowOf(camera).invokeAutoFocusCallback(true, camera);
            Thread.sleep(2);
            AppRun.tap(a.findViewById(R.id.next_photo_btn));
        }
        Activity back = AppRun.follow(a, 10_000);
        assertTrue(back instanceof AddLicenseActivity);
        // The flags are compared for equality, so the intent that returns to the form must carry
        // exactly CLEAR_TOP and SINGLE_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getIntent().getFlags());
        return back;
    }

    /**
     * Takes name/text pairs, such as "zip_code", "256600"; each id is looked up by resource name
     * in the app's package, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    static void fill(Activity form, String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(form, form.getResources().getIdentifier(idsAndTexts[i], "id", form.getPackageName()), idsAndTexts[i + 1]);
        }
    }

    static int rows(Activity a, int list) {
        // Counts adapter items, not laid-out children, so rows scrolled off screen still count.
        return ((AdapterView<?>) a.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void myVehiclesListTheOwnersCarsLeftAfterStatesBAndE() throws Exception {
        // The login is set straight into the statics before the screen opens, so the list shows
        // this owner's cars.
        SysConfig.isLogin = true;
        User.IDNO = OWNER;
        Activity check = open(AppRun.mainScreen(), "车辆查询");
        // The wait is not asserted; the count check below fails if the rows never arrive.
        AppRun.runUntil(() -> rows(check, R.id.frag_carselect_cars_lv) > 0, 10_000);
        assertEquals(3, rows(check, R.id.frag_carselect_cars_lv));
        assertTrue(AppRun.texts(check).contains("MA7788"));
        ListView cars = check.findViewById(R.id.frag_carselect_cars_lv);
        // getView is called on the adapter directly, so the third row is read even if it is not on
        // screen.
        assertEquals("教练汽车", ((TextView) cars.getAdapter().getView(2, null, cars).findViewById(R.id.tv_number_type)).getText().toString());
        // A null view is enough because only the position (1) and id reach the click listener.
        cars.performItemClick(null, 1, 1);
        Activity result = AppRun.follow(check, 10_000);
        assertTrue(AppRun.texts(result).contains("号牌号码：MA7788"));
    }

    @Test
    public void vehicleLookupShowsTheCarAndKeepsEachCarOnceInTheHistory() throws Exception {
        Activity check = open(AppRun.mainScreen(), "车辆查询");
        // The validation toasts: an empty plate fails, a 5-character plate with a 5-digit tail
        // fails, and a well-formed pair that is unknown (000000) gets the server's "not found"
        // toast.
        type(check, R.id.et_number_last, "654321");
        toast(check, R.id.frag_carcheck_check_btn, "请确认信息是否正确且完整");
        type(check, R.id.et_number, "12345");
        type(check, R.id.et_number_last, "65432");
        toast(check, R.id.frag_carcheck_check_btn, "请确认信息是否正确且完整");
        type(check, R.id.et_number_last, "000000");
        toast(check, R.id.frag_carcheck_check_btn, "无当前机动车相关信息\n请确认信息是否填写正确");

        type(check, R.id.et_number_last, "654321");
        // Looks up the same car twice; the history below must still list it only once.
        for (int i = 0; i < 2; i++) {
            Activity result = next(check, R.id.frag_carcheck_check_btn);
            assertTrue(result instanceof CarCheckResultActivity);
            String shown = AppRun.texts(result);
            assertTrue(shown, shown.contains("号牌号码：M12345") && shown.contains("号牌种类：小型汽车")
                    && shown.contains("车辆类型：小型轿车") && shown.contains("机动车所有人：王明"));
        }
        ((Spinner) check.findViewById(R.id.sp_number_type)).setSelection(6);
        type(check, R.id.et_number, "C9012");
        type(check, R.id.et_number_last, "112233");
        assertTrue(next(check, R.id.frag_carcheck_check_btn) instanceof CarCheckResultActivity);
        Activity history = next(check, R.id.frag_carcheck_historycheck_btn);
        assertTrue(history instanceof HistoryCarSelectActivity);
        // Three lookups of two distinct cars leave two history rows.
        assertEquals(2, rows(history, R.id.act_history_carselect_lv));
        assertTrue(AppRun.texts(history).contains("M12345 | 小型汽车 | 654321"));
        assertTrue(AppRun.texts(history).contains("MC9012 | 普通摩托车 | 112233"));
        ListView list = history.findViewById(R.id.act_history_carselect_lv);
        list.performItemClick(null, 0, 0);
        assertTrue(AppRun.follow(history, 10_000) instanceof CarCheckResultActivity);
    }

    @Test
    public void policeLookUpACarByPlateAndALicenceByNumberAlone() throws Exception {
        SysConfig.isLogin = true;
        User.UserType = "3";
        Activity main = AppRun.mainScreen();
        Activity check = open(main, "车辆查询");
        // With police login (UserType "3"), an empty plate is refused before any request is made.
        toast(check, R.id.frag_mingjingcarcheck_tv_search, "请输入正确的车牌号码");
        type(check, R.id.frag_mingjingcarcheck_et_number, "12345");
        assertTrue(AppRun.texts(next(check, R.id.frag_mingjingcarcheck_tv_search)).contains("车辆识别代号：LSVAB2BJ2DN654321"));

        Activity licence = open(main, "驾驶证查询");
        // For police the file-number row is hidden, so the licence number alone is enough.
        assertEquals(View.GONE, licence.findViewById(R.id.act_driverliscense_check_dabh_ll).getVisibility());
        type(licence, R.id.et_driving_license, OWNER);
        assertTrue(AppRun.texts(next(licence, R.id.act_driverliscense_check_btn)).contains("王明"));
    }

    @Test
    public void licenceCheckNeedsSixCharactersOfTheFileNumberAndNamesEachStateLetter() throws Exception {
        Activity check = open(AppRun.mainScreen(), "驾驶证查询");
        type(check, R.id.et_driving_license, OWNER);
        // Without a file number the check is incomplete; with five characters it asks for six.
        toast(check, R.id.act_driverliscense_check_btn, "请确认信息是否正确且完整");
        type(check, R.id.act_driverliscense_dabh_edt, "23456");
        toast(check, R.id.act_driverliscense_check_btn, "请输入六位档案编号");
        type(check, R.id.act_driverliscense_dabh_edt, "123456");
        Activity result = next(check, R.id.act_driverliscense_check_btn);
        assertTrue(result instanceof DriverLiscenseCheckResult);
        assertTrue(AppRun.texts(result).contains("驾证期限 | 10年期 | 有效期至 | 2028-07-10 | 驾驶证状态 | 正常"));

        // Resets mid-test and logs in as another user, whose PaperNo 371600654321 should prefill
        // its last six characters, 654321.
        AppRun.reset();
        SysConfig.isLogin = true;
        User.IDNO = "371621198505052222";
        User.PaperNo = "371600654321";
        check = open(AppRun.mainScreen(), "驾驶证查询");
        assertEquals("654321", ((EditText) check.findViewById(R.id.act_driverliscense_dabh_edt)).getText().toString());
        assertTrue(AppRun.texts(next(check, R.id.act_driverliscense_check_btn)).contains("驾驶证状态 | 超分,违法未处理"));
    }

    @Test
    public void replacementDrivingLicenceIsAppliedForWithTwoIdPhotos() throws Exception {
        Activity form = next(open(AppRun.mainScreen(), "补证补牌"), R.id.act_add_license_driving_btn);
        fill(form, "driver_license_six", "37160012345", "applicant_id", OWNER, "applicant_name", "王明",
                "applicant_tel", "13800000001", "zip_code", "256600", "details_addr", "滨州市滨城区黄河五路100号");
        // The licence number is checked in three steps: 11 digits is incomplete, an unknown
        // 12-digit number gets the "not found" toast, and 371600123456 opens the photo screen.
        toast(form, R.id.submit_confirm_btn, "请确认信息是否填写完整");
        fill(form, "driver_license_six", "371600999999");
        toast(form, R.id.submit_confirm_btn, "无当前驾驶证相关信息\n请确认信息是否填写正确");
        fill(form, "driver_license_six", "371600123456");
        Activity photo = next(form, R.id.submit_confirm_btn);
        assertTrue(photo instanceof AddLicencePhotoActivity);
        // Two photos; the success toast is checked after photos has followed back to the form.
        photos(photo, 2);
        assertTrue(ShadowToast.showedToast("驾驶证补办申请材料上传成功"));
    }

    @Test
    public void replacementVehicleLicenceAndPlateAreAppliedForWithTheirPhotos() throws Exception {
        Activity hub = open(AppRun.mainScreen(), "补证补牌");
        // Each row gives the form button, the photo activity expected, the number of photos and
        // the success toast.
        Object[][] kinds = {{R.id.act_add_license_run_btn, AddRunLicencePhotoActivity.class, 3, "行驶证补办申请材料上传成功"},
                {R.id.act_add_license_num_btn, AddNumLicencePhotoActivity.class, 2, "号牌补办申请材料上传成功"}};
        for (Object[] kind : kinds) {
            Activity form = next(hub, (Integer) kind[0]);
            fill(form, "plate_num", "1234", "vehicle_identify", "LSVAB2BJ2DN654321", "applicant_name", "王明",
                    "applicant_tel", "13800000001", "zip_code", "256600", "details_addr", "滨州市滨城区黄河五路100号");
            toast(form, R.id.submit_confirm_btn, "请确认信息是否填写完整");
            // A 4-character plate is incomplete, while 5 characters pass.
            fill(form, "plate_num", "12345");
            Activity photo = next(form, R.id.submit_confirm_btn);
            assertEquals(kind[1], photo.getClass());
            photos(photo, (Integer) kind[2]);
            assertTrue(ShadowToast.showedToast((String) kind[3]));
        }
        Activity motorcycle = next(hub, R.id.act_add_license_num_btn);
        ((Spinner) motorcycle.findViewById(R.id.plate_type_spinner)).setSelection(2);
        fill(motorcycle, "plate_num", "C9012", "vehicle_identify", "LBPKE1301J0112233", "applicant_name", "张三",
                "applicant_tel", "13800000001", "zip_code", "256600", "details_addr", "滨州市滨城区黄河五路100号");
        assertTrue(next(motorcycle, R.id.submit_confirm_btn) instanceof AddNumLicencePhotoActivity);
    }

    @Test
    public void towedVehicleLookupShowsTheRecordOfThePlate() throws Exception {
        Activity law = open(AppRun.mainScreen(), "交通法规");
        assertTrue(AppRun.texts(law).startsWith("返回 | 交通法规 | "));
        Activity btcx = next(law, R.id.act_trafficlaw_illegalbiantuo_btn);
        toast(btcx, R.id.act_btcx_check_btn, "号牌号码不能为空");
        type(btcx, R.id.act_btcx_hphm_edt, "M99999");
        // The failure toast is raised from the screen the search opens, so it is awaited with
        // button 0 after next.
        toast(next(btcx, R.id.act_btcx_check_btn), 0, "查询失败，请确认车牌号是否正确");
        type(btcx, R.id.act_btcx_hphm_edt, "M12345");
        Activity result = next(btcx, R.id.act_btcx_check_btn);
        assertTrue(result instanceof BtcxResultActivity);
        // The result fills in after loading; the wait is unasserted and the contains checks below
        // decide.
        AppRun.runUntil(() -> AppRun.texts(result).contains("王明"), 10_000);
        assertTrue(AppRun.texts(result).contains("车辆牌照号码 | 鲁M12345 | 车辆类型 | 小型轿车"));
        assertTrue(AppRun.texts(result).contains("备注 | 违法停车，已拖移至滨城区停车场"));
    }

    @Test
    public void passPicturesAreFetchedBySerialNumberAndShown() throws Exception {
        Activity manage = open(AppRun.mainScreen(), "通行证管理");
        AppRun.tap(manage.findViewById(R.id.act_passport_search_picture_btn));
        Activity pictures = AppRun.follow(manage, 1_000);
        assertTrue(pictures instanceof PassportTakephotoActivity);
        LinearLayout shown = pictures.findViewById(R.id.act_passport_takephoto_pics_ll);
        type(pictures, R.id.act_passport_takephoto_xh_edt, "202400000");
        // An unknown serial gives the toast, while 202400001 gives exactly one picture, decoded at
        // 120 wide.
        toast(pictures, R.id.act_passport_takephoto_query_btn, "未查询到图片电子证件");
        type(pictures, R.id.act_passport_takephoto_xh_edt, "202400001");
        AppRun.tap(pictures.findViewById(R.id.act_passport_takephoto_query_btn));
        assertTrue(AppRun.runUntil(() -> shown.getChildCount() == 1, 10_000));
        assertEquals(120, ((ImageView) shown.getChildAt(0)).getDrawable().getIntrinsicWidth());
    }
}
