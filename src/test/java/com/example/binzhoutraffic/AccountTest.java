/*
 * Drives the app's account flows end to end under Robolectric. Each test launches through AppRun,
 * taps views, then checks toasts, screens, the xUtils database, shared preferences and what the
 * stub server recorded. setUp starts the shared stub server and clears statics left by earlier
 * tests. tearDown removes the system properties that some tests set to feed third-party sign-in
 * and the eID PIN. The helpers type text, wait for toasts and dialogs, bring the main screen back,
 * and read the server's private store by reflection. Tests that need an existing account post
 * straight to the stub server instead of going through the screens.
 */
package com.example.binzhoutraffic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.binzhoutraffic.activity.ChangePwdActivity;
import com.example.binzhoutraffic.activity.ForgetPasswordActivity;
import com.example.binzhoutraffic.activity.RegisterActivity;
import com.example.binzhoutraffic.activity.ThirdLoginActivity;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.LoginError;
import com.example.binzhoutraffic.db.UserTable;
import com.example.binzhoutraffic.func.eid.view.EidReadActivity;
import com.example.binzhoutraffic.util.CodeUtils;
import com.example.binzhoutraffic.util.CommonDialog;
import com.example.binzhoutraffic.util.MLSPUtil;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.User;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

/** The account jobs, each run from the start as a person would, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() throws Exception {
        // Must run before any screen is built, because server() sets the system properties that
        // hold the stub address and key. On later tests it returns the same running instance, so
        // rows stored earlier stay; the tests therefore each use their own phone numbers.
        AppRun.server();
        // Points xUtils at this test's Application and clears the login flags and every static
        // String of User. Otherwise a user logged in by an earlier test would still appear logged
        // in here.
        AppRun.reset();
    }

    @After
    public void tearDown() {
        // Without clearing these, a later test's first tap on a sign-in button would find an
        // openid. aBoundQqAccountSignsInDirectly relies on there being none to get its refusal
        // toast.
        System.clearProperty("binzhoutraffic.oauth.openid");
        System.clearProperty("binzhoutraffic.oauth.unionid");
        System.clearProperty("binzhoutraffic.eid.pin");
    }

    // ---------------------------------------------------------------- helpers

    /** The main screen on its 用户 tab. */
    private static Activity userTab() throws Exception {
        // mainScreen follows launcher, then advert page, then main. When nobody is logged in,
        // tapping the user tab shows the login form whose field ids the helpers below use.
        Activity main = AppRun.mainScreen();
        AppRun.tap(main.findViewById(R.id.mainpage_user_ll));
        return main;
    }

    /**
     * Sets the text directly, with no key events, so only what the app reads from the field on
     * submit is exercised.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Fails with a cast or null-pointer exception if the id is missing from this activity or
        // is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the app to show the toast (toasts of the screens behind aside), and forgets the toasts shown so far. */
    private static boolean toastSoon(String text) throws InterruptedException {
        // Polls every 10 ms for up to 10 s. showedToast matches any toast shown since the last
        // reset, whichever screen showed it.
        boolean shown = AppRun.runUntil(() -> ShadowToast.showedToast(text), 10_000);
        // Resetting keeps a later check for the same text from passing on this old toast. For
        // example, two consecutive waits for the send-success message each need a fresh toast.
        ShadowToast.reset();
        return shown;
    }

    private static DbManager db() {
        // Opens against the current Application because reset cleared xUtils' cached DbManager
        // instances.
        return x.getDb(SysApplication.getDaoConfig());
    }

    /** Types phone, password and the drawn picture code (as read off the picture) and taps 登录. */
    private static void login(Activity main, String phone, String pwd) throws Exception {
        type(main, R.id.act_login_phone_edt, phone);
        type(main, R.id.act_login_pwd_edt, pwd);
        // obtainCode returns the code drawn on the current picture. It is typed in lower case, so
        // the app has to accept the code in that case.
        type(main, R.id.act_login_identify_code_edt, CodeUtils.getInstance().obtainCode().toLowerCase());
        AppRun.tap(main.findViewById(R.id.act_login_btn));
    }

    private static boolean accountPageSoon(Activity main) throws InterruptedException {
        // The phone TextView of the account page becomes findable only once that page is shown.
        // Before login the lookup returns null.
        return AppRun.runUntil(() -> main.findViewById(R.id.frag_userinfo_phone_tv) != null, 10_000);
    }

    /** The main screen comes back to the front after the activity started from it finished, as Android brings it back. */
    private static void returnTo(Activity main) {
        // Robolectric does not resume main by itself when a child activity finishes. The callbacks
        // are driven in Android's order, pause through resume, and idle then runs whatever they
        // posted.
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnStop(main);
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Rows of a table of the stub server's store (what it was sent: SMS codes, feedback, ...). */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> rows(String table) throws Exception {
        // Reflection reaches the server's private "store" field and then its all(String) method.
        // The field name and the method signature must match the stub server's code, or these
        // calls throw.
        Field store = AppRun.server().getClass().getDeclaredField("store");
        store.setAccessible(true);
        Method all = store.getType().getDeclaredMethod("all", String.class);
        all.setAccessible(true);
        return (List<JsonObject>) all.invoke(store.get(AppRun.server()), table);
    }

    /** The last SMS code sent to the phone, as its owner reads it. */
    private static String sms(String phone) throws Exception {
        String code = null;
        for (JsonObject o : rows("smsCodes")) {
            // Every row is scanned and the last match is kept, so the newest code sent to the
            // phone wins. The result is null when no code was sent, which
            // registerChecksPhoneAndPasswordBeforeSendingACode asserts.
            code = o.get("Tel").getAsString().equals(phone) ? o.get("Msg").getAsString() : code;
        }
        return code;
    }

    /** Calls the stub server directly (to set up an account as an earlier visit would have left it); the body. */
    private static String call(String method, String path, String json) throws Exception {
        // A plain HTTP call with no timeouts, made from the test thread, bypasses the app
        // entirely.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // With a null body, nothing is written and the request goes out without one, as the GET
        // login checks need.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException when the status is 400 or above, so a refused call
        // fails the test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void registered(String phone, String pwd) throws Exception {
        // The exact body the stub returns for a new registration is required, so a refusal such as
        // a duplicate phone fails setup at once.
        assertEquals("{\"value\":\"1\"}", call("POST", "/CarRun.svc/Registration", "{\"Mobile\":\"" + phone + "\",\"UserPwd\":\"" + pwd + "\"}"));
    }

    private static AlertDialog alertSoon(String title) throws InterruptedException {
        // The latest alert must be showing and carry exactly this title. Passing the title as the
        // message names the missing dialog when the 10 s wait runs out.
        assertTrue(title, AppRun.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10_000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the dialog's own field and taps its 确定. */
    private static void answer(AlertDialog dialog, String text) throws Exception {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // The dialog's view must itself be an EditText, or the cast above fails. AppRun.tap clears
        // xUtils' click debounce before pressing the positive button.
        AppRun.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** On 修改密码: a wrong old password is refused, then the right one changes it to the new one. */
    private static void changePassword(Activity change, String wrongOld, String old, String pwd) throws Exception {
        type(change, R.id.act_changepwd_old_edt, wrongOld);
        type(change, R.id.act_changepwd_new_edt, pwd);
        type(change, R.id.act_changepwd_again_edt, pwd);
        // First submit, with the wrong old password, must be refused.
        AppRun.tap(change.findViewById(R.id.act_changepwd_submit_btn));
        assertTrue(toastSoon("原密码错误"));
        // Only the old-password field changes; both new-password fields still hold pwd from the
        // first attempt.
        type(change, R.id.act_changepwd_old_edt, old);
        AppRun.tap(change.findViewById(R.id.act_changepwd_submit_btn));
        assertTrue(toastSoon("修改成功"));
        // Success finishes the screen, so it returns to whatever started it.
        assertTrue(change.isFinishing());
    }

    // ---------------------------------------------------------------- 1. log in

    @Test
    public void logInWithPhonePasswordAndPictureCode() throws Exception {
        Activity main = userTab();
        type(main, R.id.act_login_phone_edt, "13900000001");
        type(main, R.id.act_login_pwd_edt, "abc12345");
        // "????" can never equal the drawn code, so this login is refused before the password is
        // checked.
        type(main, R.id.act_login_identify_code_edt, "????");
        AppRun.tap(main.findViewById(R.id.act_login_btn));
        assertTrue(toastSoon("验证码错误"));
        // After the refusal the screen is resumed again and must still offer the login button, not
        // a half-changed page.
        returnTo(main);
        assertTrue(main.findViewById(R.id.act_login_btn).isShown());

        login(main, "13900000001", "abc12345");
        assertTrue(accountPageSoon(main));
        assertTrue(toastSoon("登录成功"));
        assertEquals("13900000001", text(main, R.id.frag_userinfo_phone_tv));
        assertEquals("1001", User.UserID);
        // The logged-in user is written to the local UserTable as its first row.
        UserTable row = db().selector(UserTable.class).findFirst();
        assertEquals("1001", row.getUserID());
        assertEquals("13900000001", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE).getString("usr", ""));
        // The stored "pwd" preference must not contain the password as typed.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE)
                .getString("pwd", "").contains("abc12345"));
        // The date of the last password is saved as yyyy-MM-dd.
        // theReminderOfAnOldPasswordLeadsToChangingIt backdates this same value to trigger its
        // reminder.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                MLSPUtil.get(main, SysConfig.PASSWORD_DATE_PREFERENCE, ""));
        // The chat sign-in continues asynchronously after the account page appears, so its flag is
        // awaited rather than checked at once.
        assertTrue(AppRun.runUntil(() -> SysConfig.isHuanXinLogin, 10_000));
    }

    @Test
    public void threeFailuresWithinHalfAnHourLockThePhoneForTheRestOfIt() throws Exception {
        registered("13911110001", "abc12345");
        Activity main = userTab();
        // Attempts 1 and 2 get the generic failure toast. The third gets the lock message counting
        // three failures.
        for (int i = 1; i <= 3; i++) {
            login(main, "13911110001", "wrong" + i);
            assertTrue(toastSoon(i < 3 ? "登录失败,请检查用户名和密码是否正确" : "已累计登录失败3次，请半小时后重试"));
        }
        // Even the right password is now refused, with a different message, and isLogin stays
        // false.
        login(main, "13911110001", "abc12345");
        assertTrue(toastSoon("已连续登录失败3次，请在30分钟后重试"));
        assertFalse(SysConfig.isLogin);

        LoginError last = db().selector(LoginError.class).findFirst();
        // Backdating the stored failure by 31 minutes puts it just outside the 30-minute window
        // the lock message names, so the next correct login goes through.
        last.setTimeStamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 31 * 60_000)));
        db().saveOrUpdate(last);
        login(main, "13911110001", "abc12345");
        assertTrue(accountPageSoon(main));
    }

    // ---------------------------------------------------------------- 2. register

    @Test
    public void registerWithTheSmsCode() throws Exception {
        Activity main = userTab();
        AppRun.tap(main.findViewById(R.id.act_login_register_tv));
        Activity reg = AppRun.follow(main, 5_000);
        assertTrue(reg instanceof RegisterActivity);
        type(reg, R.id.et_phone, "13911110002");
        type(reg, R.id.et_password, "abc12345");
        type(reg, R.id.et_password_again, "abc12345");
        AppRun.tap(reg.findViewById(R.id.btn_send_smscode));
        assertTrue(toastSoon("发送成功，请注意查收信息"));
        assertFalse(reg.findViewById(R.id.btn_send_smscode).isEnabled());
        // The send button stays disabled with a countdown. "1[01]\d秒" accepts 100 to 119 seconds,
        // e.g. "118秒" right after sending.
        assertTrue(text(reg, R.id.btn_send_smscode).matches("1[01]\\d秒"));

        // Prefixing "x" makes a code that cannot match, so registration is refused first.
        type(reg, R.id.et_smscode, "x" + sms("13911110002"));
        AppRun.tap(reg.findViewById(R.id.btn_register));
        assertTrue(toastSoon("验证码错误"));
        type(reg, R.id.et_smscode, sms("13911110002"));
        AppRun.tap(reg.findViewById(R.id.btn_register));
        assertTrue(toastSoon("注册成功"));
        assertTrue(reg.isFinishing());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                MLSPUtil.get(reg, SysConfig.PASSWORD_DATE_PREFERENCE, ""));

        // The new account then logs in from the login form that is still on main.
        login(main, "13911110002", "abc12345");
        assertTrue(accountPageSoon(main));
    }

    @Test
    public void registerChecksPhoneAndPasswordBeforeSendingACode() throws Exception {
        Activity reg = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // Each row holds phone, password, repeated password and the expected toast. Each row
        // breaks one check: empty phone, short phone, short password, mismatch, letters only, and
        // a phone the stub already has.
        String[][] cases = {
            {"", "abc12345", "abc12345", "手机号码不能为空"},
            {"1391111", "abc12345", "abc12345", "请输入正确手机号"},
            {"13911110012", "ab123", "ab123", "请输入6位以上新密码"},
            {"13911110012", "abc12345", "abc12346", "两次输入密码不一致"},
            {"13911110012", "abcdefgh", "abcdefgh", "密码太简单，请重新输入"},
            {"13900000001", "abc12345", "abc12345", "手机号码已经注册，请重新输入"},
        };
        for (String[] c : cases) {
            type(reg, R.id.et_phone, c[0]);
            type(reg, R.id.et_password, c[1]);
            type(reg, R.id.et_password_again, c[2]);
            AppRun.tap(reg.findViewById(R.id.btn_send_smscode));
            assertTrue(c[3], toastSoon(c[3]));
        }
        // None of the refused cases reached the server's SMS sending.
        assertNull(sms("13911110012"));

        // The fields still hold the last row's passwords, both "abc12345", so only the phone needs
        // setting for a valid send.
        type(reg, R.id.et_phone, "13911110012");
        AppRun.tap(reg.findViewById(R.id.btn_send_smscode));
        assertTrue(toastSoon("发送成功，请注意查收信息"));
        type(reg, R.id.et_phone, "13911110013");
        // A code sent to one phone, submitted with another, is refused as a mismatch.
        type(reg, R.id.et_smscode, sms("13911110012"));
        AppRun.tap(reg.findViewById(R.id.btn_register));
        assertTrue(toastSoon("验证码与手机号码不匹配"));
    }

    // ---------------------------------------------------------------- 3. forgotten password

    @Test
    public void resetAForgottenPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        registered("13911110003", "abc12345");
        Activity main = userTab();
        AppRun.tap(main.findViewById(R.id.act_loagin_forget_pwd_tv));
        Activity forget = AppRun.follow(main, 5_000);
        assertTrue(forget instanceof ForgetPasswordActivity);
        // An unregistered phone is refused before any code is sent.
        type(forget, R.id.et_phone, "13911110093");
        AppRun.tap(forget.findViewById(R.id.btn_send_smscode));
        assertTrue(toastSoon("手机号码未注册，请重新输入"));

        type(forget, R.id.et_phone, "13911110003");
        AppRun.tap(forget.findViewById(R.id.btn_send_smscode));
        assertTrue(toastSoon("发送成功，请注意查收信息"));
        // "[56]\d秒" accepts 50 to 69 seconds, a shorter countdown than registration's.
        assertTrue(text(forget, R.id.btn_send_smscode).matches("[56]\\d秒"));
        type(forget, R.id.et_password, "new12345");
        type(forget, R.id.et_password_again, "new12345");
        type(forget, R.id.et_smscode, sms("13911110003"));
        AppRun.tap(forget.findViewById(R.id.btn_submit));
        assertTrue(toastSoon("修改成功"));
        assertTrue(forget.isFinishing());

        // The old password must now fail and only the new one log in.
        login(main, "13911110003", "abc12345");
        assertTrue(toastSoon("登录失败,请检查用户名和密码是否正确"));
        login(main, "13911110003", "new12345");
        assertTrue(accountPageSoon(main));
    }

    // ---------------------------------------------------------------- 4. change the password

    @Test
    public void theReminderOfAnOldPasswordLeadsToChangingIt() throws Exception {
        registered("13911110004", "abc12345");
        Activity main = userTab();
        login(main, "13911110004", "abc12345");
        assertTrue(accountPageSoon(main));
        AppRun.tap(main.findViewById(R.id.frag_userinfo_changepwd_btn));
        // The tap only records the started intent. Reading it here consumes it, so the later
        // follow sees the one started from the reminder.
        assertEquals(ChangePwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // two days later the app is started again
        MLSPUtil.put(main, SysConfig.PASSWORD_DATE_PREFERENCE,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 2 * 86_400_000L)));
        // A fresh launch with the password date two days old shows the reminder titled 提醒.
        main = AppRun.mainScreen();
        AlertDialog reminder = alertSoon("提醒");
        AppRun.tap(reminder.getButton(DialogInterface.BUTTON_POSITIVE));
        Activity change = AppRun.follow(main, 5_000);
        assertTrue(change instanceof ChangePwdActivity);
        changePassword(change, "abc99999", "abc12345", "chg12345");
        // The stub accepts the new password for the same UserID now held in User. The old password
        // gets UserID "0", meaning refused.
        assertTrue(call("GET", "/CarRun.svc/Login/13911110004/chg12345", null).contains("\"UserID\":\"" + User.UserID + "\""));
        assertEquals("{\"UserID\":\"0\"}", call("GET", "/CarRun.svc/Login/13911110004/abc12345", null));
    }

    // ---------------------------------------------------------------- 5. QQ / WeChat

    @Test
    public void aBoundQqAccountSignsInDirectly() throws Exception {
        Activity main = userTab();
        AppRun.tap(main.findViewById(R.id.imgbtn_auth_qq));
        // No openid property is set yet, so third-party authorisation reports failure.
        assertTrue(toastSoon("授权失败"));

        System.setProperty("binzhoutraffic.oauth.openid", "QQ-OPENID-1002");
        // With an openid the stub has linked to an account, sign-in goes straight to the account
        // page with no extra screen.
        AppRun.tap(main.findViewById(R.id.imgbtn_auth_qq));
        assertTrue(accountPageSoon(main));
        assertEquals("13900000002", text(main, R.id.frag_userinfo_phone_tv));
        assertEquals("QQ-OPENID-1002", User.QQNO);
        assertEquals("1002", db().selector(UserTable.class).findFirst().getUserID());
    }

    @Test
    public void weChatSignInBindsANewPhoneAndTheIdNumberOfThePoliceAccount() throws Exception {
        System.setProperty("binzhoutraffic.oauth.openid", "WX-OPENID-0005");
        System.setProperty("binzhoutraffic.oauth.unionid", "WX-UNION-0003");
        Activity main = userTab();
        AppRun.tap(main.findViewById(R.id.imgbtn_auth_weixin));
        // An unbound openid leads to ThirdLoginActivity instead. Its phone field is filled,
        // asynchronously, from the account the stub links to the unionid.
        Activity third = AppRun.follow(main, 10_000);
        assertTrue(third instanceof ThirdLoginActivity);
        assertTrue(AppRun.runUntil(() -> "13900000003".equals(text(third, R.id.et_phone)), 10_000));

        AppRun.tap(third.findViewById(R.id.btn_send_smscode));
        assertTrue(toastSoon("发送成功，请注意查收信息"));
        type(third, R.id.et_smscode, sms("13900000003"));
        AppRun.tap(third.findViewById(R.id.btn_submit));
        // After the SMS code checks out, the same submit button changes into the final bind step.
        assertTrue(AppRun.runUntil(() -> "确定绑定".equals(text(third, R.id.btn_submit)), 10_000));
        type(third, R.id.et_password, "wx123456");
        AppRun.tap(third.findViewById(R.id.btn_submit));
        // Confirming the latest dialog completes the binding. The User fields then come from the
        // linked account, including user type "2".
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        assertTrue(AppRun.runUntil(third::isFinishing, 10_000));
        assertEquals("13900000003", User.Mobile);
        assertEquals("37160219900202567X", User.IDNO);
        assertEquals("371600654321", User.PaperNo);
        assertEquals("2", User.UserType);

        returnTo(main);
        assertTrue(accountPageSoon(main));
        assertEquals("37160219900202567X", text(main, R.id.frag_userinfo_sfzheng_edt));
        assertEquals("解绑", text(main, R.id.frag_userinfo_bangding_btn));

        // the password set while binding changes the password; no other does
        AppRun.tap(main.findViewById(R.id.frag_userinfo_changepwd_btn));
        // Only the password set while binding counts as the old one: "wx654321" is refused first.
        changePassword(AppRun.follow(main, 5_000), "wx654321", "wx123456", "wx777777");
        assertEquals("{\"UserID\":\"0\"}", call("GET", "/CarRun.svc/Login/13900000003/wx123456", null));
    }

    @Test
    public void bindingAnsweredTwoAsksFirstAndZeroFails() throws Exception {
        registered("13911110006", "abc12345");
        // Registers an earlier third-party id for this phone directly at the stub, so the binding
        // below finds the phone taken.
        call("POST", "/CarRun.svc/BindThirdinfo", "{\"Mobile\":\"13911110006\",\"QQNumber\":\"QQ-OLD-0006\",\"Ischange\":\"0\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdLoginActivity.class)
                .putExtra("openid", "QQ-NEW-0006").putExtra("unionid", "").putExtra("loginType", "1");
        Activity third = AppRun.start(intent);
        type(third, R.id.et_phone, "13911110006");
        AppRun.tap(third.findViewById(R.id.btn_send_smscode));
        assertTrue(toastSoon("发送成功，请注意查收信息"));
        type(third, R.id.et_smscode, sms("13911110006"));
        AppRun.tap(third.findViewById(R.id.btn_submit));
        // Instead of binding at once, a CommonDialog asks whether to replace the existing binding.
        // Until it is answered, nobody is logged in.
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("此手机号已绑定其他第三方账号，确定更新绑定？", ((TextView) ask.findViewById(R.id.dialog_text)).getText().toString());
        assertFalse(SysConfig.isLogin);
        AppRun.tap(ask.findViewById(R.id.dialog_ok));
        assertTrue(AppRun.runUntil(third::isFinishing, 10_000));
        // Confirming replaces the binding, so User now carries the new id.
        assertEquals("QQ-NEW-0006", User.QQNO);

        // the same QQ account once more, for another phone
        Activity again = AppRun.start(intent);
        // The same third-party id with a different phone is refused, and the screen stays open.
        type(again, R.id.et_phone, "13900000001");
        AppRun.tap(again.findViewById(R.id.btn_send_smscode));
        assertTrue(toastSoon("发送成功，请注意查收信息"));
        type(again, R.id.et_smscode, sms("13900000001"));
        AppRun.tap(again.findViewById(R.id.btn_submit));
        assertTrue(toastSoon("绑定失败,请稍后再试"));
        assertFalse(again.isFinishing());
    }

    // ---------------------------------------------------------------- 6. eID card

    @Test
    public void eidCardBindsAPhoneOnceThenSignsInWithThePin() throws Exception {
        registered("13911110007", "abc12345");
        System.setProperty("binzhoutraffic.eid.pin", "246810");
        // Declares NFC present so the eID screen can proceed to read a tag.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity main = userTab();
        // Visit 0 binds the card to a phone. Visit 1 must then sign in with the PIN alone.
        for (int visit = 0; visit < 2; visit++) {
            AppRun.tap(main.findViewById(R.id.imgbtn_auth_eid));
            Activity eid = AppRun.follow(main, 5_000);
            assertTrue(eid instanceof EidReadActivity);
            Intent tag = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag());
            // Delivers a mock tag as a newly discovered NFC intent, as Android does when a card is
            // held to the phone.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(eid, tag);
            if (visit == 0) {
                // A wrong PIN makes signing fail. The tag is then delivered again to get a new PIN
                // prompt.
                answer(alertSoon("请输入EID卡PIN码"), "111111");
                assertTrue(toastSoon("卡片签名失败"));
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(eid, tag);
            }
            // Clears the answered PIN dialog, so the wait below can only match a new one.
            ShadowAlertDialog.reset();
            answer(alertSoon("请输入EID卡PIN码"), "246810");
            if (visit == 0) {
                // Only the first visit asks for a phone number to bind.
                answer(alertSoon("请输入要绑定的手机号"), "13911110007");
            }
            assertTrue(toastSoon("登录成功"));
            assertTrue(eid.isFinishing());
            assertTrue(SysConfig.isLogin);
            assertEquals("13911110007", User.Mobile);
            returnTo(main);
            assertTrue(accountPageSoon(main));
            // Logging out lets the next visit start from the login form again.
            AppRun.tap(main.findViewById(R.id.frag_userinfo_logout_btn));
        }
        // The last binding the stub recorded carries the phone entered on the first visit.
        JsonObject sent = rows("eidBindings").get(rows("eidBindings").size() - 1);
        assertEquals("13911110007", sent.get("loginName").getAsString());
    }

    // ---------------------------------------------------------------- 7. the account page

    @Test
    public void accountPageBindsAndUnbindsTheIdNumber() throws Exception {
        registered("13911110008", "abc12345");
        Activity main = userTab();
        login(main, "13911110008", "abc12345");
        assertTrue(accountPageSoon(main));
        assertEquals("Ver1.0", text(main, R.id.version_tv));

        type(main, R.id.frag_userinfo_sfzheng_edt, "371602198202021236");
        type(main, R.id.frag_userinfo_dabh_edt, "3716001234");
        // A ten-digit file number is refused. The twelve-digit one below is accepted.
        AppRun.tap(main.findViewById(R.id.frag_userinfo_bangding_btn));
        assertTrue(toastSoon("请确认信息是否正确且完整"));
        type(main, R.id.frag_userinfo_dabh_edt, "371600123456");
        AppRun.tap(main.findViewById(R.id.frag_userinfo_bangding_btn));
        assertTrue(toastSoon("绑定成功"));
        assertEquals("解绑", text(main, R.id.frag_userinfo_bangding_btn));
        assertEquals("张伟", User.RealName);
        // The "auth" preference records the bound user type.
        assertEquals("2", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE).getString("auth", ""));
        assertEquals("371600123456", db().selector(UserTable.class).findFirst().getPaperNo());
        // The licence query is sent in the background. The lambda wraps checked exceptions because
        // BooleanSupplier cannot throw them.
        assertTrue(AppRun.runUntil(() -> {
            try {
                return "13911110008".equals(rows("licences").get(0).get("sjhm").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10_000));

        AppRun.tap(main.findViewById(R.id.frag_userinfo_bangding_btn));
        // Tapping 解绑 first asks for confirmation. The positive button carries out the unbinding.
        AppRun.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(toastSoon("解绑成功"));
        assertEquals("绑定", text(main, R.id.frag_userinfo_bangding_btn));
        UserTable row = db().selector(UserTable.class).findFirst();
        assertEquals("", row.getIDNO());
        assertEquals("", row.getPaperNo());
        // Unbinding empties the ID and file numbers in the local row and sets the user type back
        // to "1".
        assertEquals("1", row.getUserType());
    }

    @Test
    public void accountPageSendsFeedbackChecksForUpdatesAndLogsOut() throws Exception {
        registered("13911110009", "abc12345");
        Activity main = userTab();
        login(main, "13911110009", "abc12345");
        assertTrue(accountPageSoon(main));

        AppRun.tap(main.findViewById(R.id.frag_userinfo_submit_btn));
        assertTrue(toastSoon("反馈不能为空"));
        // Builds 101 copies of one character. A text this long is refused with the word-count
        // warning.
        type(main, R.id.frag_userinfo_yijian_edt, new String(new char[101]).replace('\0', '长'));
        AppRun.tap(main.findViewById(R.id.frag_userinfo_submit_btn));
        assertTrue(toastSoon("请注意字数"));
        type(main, R.id.frag_userinfo_yijian_edt, "黄河五路路口绿灯时间太短");
        AppRun.tap(main.findViewById(R.id.frag_userinfo_submit_btn));
        assertTrue(toastSoon("提交成功"));
        // The last feedback row holds the current user's id and the message as typed.
        JsonObject kept = rows("feedback").get(rows("feedback").size() - 1);
        assertEquals(User.UserID, kept.get("UserId").getAsString());
        assertEquals("黄河五路路口绿灯时间太短", kept.get("msg").getAsString());

        AppRun.tap(main.findViewById(R.id.frag_userinfo_update_btn));
        assertTrue(toastSoon("已是最新版本"));
        // an older app is offered the server's version and downloads it for the installer
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 0;
        AppRun.tap(main.findViewById(R.id.frag_userinfo_update_btn));
        AppRun.tap(alertSoon("软件版本更新").getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppRun.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000));
        Intent install = shadowOf(main).getNextStartedActivity();
        // Accepting the update downloads the package and starts the installer. Its file must be
        // byte-for-byte the stub's APK.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/index/down.myapp.com/Plice.apk")),
                Files.readAllBytes(Paths.get(install.getData().getPath())));

        // The chat flag is first awaited as true, so its being false after logout shows that
        // logout reset it.
        assertTrue(AppRun.runUntil(() -> SysConfig.isHuanXinLogin, 10_000));
        AppRun.tap(main.findViewById(R.id.frag_userinfo_logout_btn));
        assertTrue(main.findViewById(R.id.act_login_btn).isShown());
        assertFalse(SysConfig.isLogin);
        assertFalse(SysConfig.isHuanXinLogin);
        assertEquals("", User.Mobile);
        // xUtils' findAll may return null for an empty table, so both null and empty count as
        // cleared.
        assertTrue(db().selector(UserTable.class).findAll() == null || db().selector(UserTable.class).findAll().isEmpty());
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(SysConfig.USER_PREFERENCE, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
