/*
 * Drives the violation query, camera-capture processing and fine payment screens end to end under
 * Robolectric and checks toasts, row texts and button states against the violations seed. It taps
 * real views and follows each activity a screen starts. Screens get their data from the server at
 * AppRun.server() or from sticky EventBus events the test posts. A payment starts the payment
 * screen from its recorded start-for-result intent and calls its JavaScript interface's closePage.
 * The result code then goes back to the ordering screen through receiveResult. The static
 * lastAsked and the static login fields carry state between helper calls and tests.
 */
package com.example.binzhoutraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.binzhoutraffic.activity.JkResultActivity;
import com.example.binzhoutraffic.activity.MonitorIllegalListActivity;
import com.example.binzhoutraffic.activity.MonitorInfoActivity;
import com.example.binzhoutraffic.activity.WeifaInfoActivity;
import com.example.binzhoutraffic.activity.WeifaQueryListActivity;
import com.example.binzhoutraffic.activity.WeifaZhuapaiListActivity;
import com.example.binzhoutraffic.activity.WeifajiaofeiOrderActivity;
import com.example.binzhoutraffic.jsapi.ZhifubaoJsInterface;
import com.example.binzhoutraffic.model.CarWeifaResponseModel;
import com.example.binzhoutraffic.model.GetJszWeifaResponse;
import com.example.binzhoutraffic.request.YhdzResponse;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The violation and fine jobs, run from the start against the stub server and its seed ("violations"). */
@RunWith(RobolectricTestRunner.class)
public class ViolationTest {
    /**
     * ID number of the seed's user; loggedIn binds it as User.IDNO and the stored charge order
     * uses it as jszh, which ties that order to the logged-in user.
     */
    private static final String ZHANGSAN = "371602198001011234";

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
        // EventBus keeps a sticky event until it is removed and hands it to each later screen that
        // registers for its type. A decision left from the case table could otherwise reach a
        // screen built by the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void looksUpACarsViolationsWithTheChecksAndOpensOne() throws Exception {
        // the second violation's order, paid but not processed (made by the test: the stub's payment page pays nothing)
        AppRun.stored("violationOrders", JsonParser.parseString(
                "{\"orderNo\":\"202609150930000000001\",\"xh\":\"3716000000000002\",\"hphm\":\"MA1234\",\"status\":\"4\"}").getAsJsonObject());
        // A violation row must already be in the seed when this test starts, so the stored order
        // is added before the query screen opens and loads anything.
        Activity query = openFromHome("违法查询");
        // With both fields empty the plate check fails first, so the plate toast shows before the
        // code is looked at.
        AppRun.tap(query.findViewById(R.id.act_weifaquery_check_btn));
        assertEquals("请填写正确的车牌号码", ShadowToast.getTextOfLatestToast());
        type(query, R.id.act_weifaquery_haoma_edt, "a1234");
        type(query, R.id.act_weifaquery_daihao_edt, "23456");
        AppRun.tap(query.findViewById(R.id.act_weifaquery_check_btn));
        // "23456" has five characters, so the code check refuses it; the six-character "123456"
        // then lets the query reach the server.
        assertEquals("请填写正确的车牌识别代号", ShadowToast.getTextOfLatestToast());
        type(query, R.id.act_weifaquery_daihao_edt, "123456");
        AppRun.tap(query.findViewById(R.id.act_weifaquery_check_btn));

        Activity list = AppRun.follow(query, 10_000);
        assertTrue(list instanceof WeifaQueryListActivity);
        String shown = AppRun.texts(list);
        // The totals line sums all four rows: count 4, fines 450.0 and points 11.
        assertTrue(shown, shown.contains("总条数:4 | 总罚款:450.0 | 总扣分:11"));
        ListView rows = list.findViewById(R.id.act_weifa_query_zlv);
        assertEquals("1 | 黄河五路与渤海七路路口 | 违法时间:2026-10-08 08:15:00 | 违法行为:违反信号灯规定 | 罚款:200 | 记分:6 | 未处理未缴款",
                row(rows, 0));
        assertTrue(row(rows, 1).endsWith("缴款成功，处理失败"));// paid before, not processed: marked from getViolationPaidList
        assertTrue(row(rows, 3).endsWith("已处理已缴款"));

        AppRun.tapRow(rows, 1);
        Activity info = AppRun.follow(list, 5_000);
        assertTrue(info instanceof WeifaInfoActivity);
        assertTrue(AppRun.texts(info).contains("逆向行驶 | 罚款金额 | 100 | 记分 | 3"));
        // The totals still show after AppRun.turn, so the list keeps its data across that call.
        assertTrue(AppRun.texts(AppRun.turn(list)).contains("总条数:4 | 总罚款:450.0 | 总扣分:11"));
        EventBus.getDefault().removeAllStickyEvents();// the process ended in the background, and Android restores the list alone
        // When no sticky result is waiting, the list screen finishes as soon as it is built rather
        // than showing an empty list.
        assertTrue(Robolectric.buildActivity(WeifaQueryListActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aPoliceOfficerLooksUpByPlateAloneAndAnUnknownPlateIsRefused() throws Exception {
        // User type "3" hides the plate-code row, so the query goes by plate alone.
        loggedIn("3");
        Activity query = openFromHome("违法查询");
        assertEquals(View.GONE, query.findViewById(R.id.act_weifaquery_cldh_ll).getVisibility());
        type(query, R.id.act_weifaquery_haoma_edt, "B5678");
        AppRun.tap(query.findViewById(R.id.act_weifaquery_check_btn));// type 02: no such vehicle
        assertTrue(AppRun.runUntil(() -> "请确认机动车信息是否填写正确".equals(ShadowToast.getTextOfLatestToast()), 5_000));
        ((android.widget.Spinner) query.findViewById(R.id.act_weifaquery_haopai_spi)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.tap(query.findViewById(R.id.act_weifaquery_check_btn));

        Activity list = AppRun.follow(query, 10_000);
        assertTrue(AppRun.texts(list).contains("总条数:1 | 总罚款:200.0 | 总扣分:3"));
    }

    @Test
    public void listsMyOwnCarsWithTheirPlateTypesAndQueriesOne() throws Exception {
        loggedIn("2");
        Activity query = openFromHome("违法查询");
        AppRun.tap(query.findViewById(R.id.act_weifaquery_myweifa_btn));
        Activity select = AppRun.follow(query, 5_000);
        ListView cars = select.findViewById(R.id.act_weifaquery_carselect_cars_lv);
        assertTrue(AppRun.runUntil(() -> cars.getAdapter().getCount() == 3, 5_000));// MD3456 (zt B) is dropped
        assertEquals("MA1234 | 小型汽车 | 张三 | 鲁M | 本人机动车", row(cars, 0));
        assertEquals("MC9012 | 普通摩托车 | 张三 | 鲁M | 本人机动车", row(cars, 2));// code 07

        // Row 1 is the second car. Tapping it runs a query for that car, and the query gives 1
        // violation, 200.0 and 3 points.
        AppRun.tapRow(cars, 1);
        Activity list = AppRun.follow(select, 10_000);
        assertTrue(AppRun.texts(list).contains("总条数:1 | 总罚款:200.0 | 总扣分:3"));
    }

    @Test
    public void processesACameraCapturedViolationAndPaysOnline() throws Exception {
        loggedIn("2");
        Activity query = openFromHome("违法查询");
        AppRun.tap(query.findViewById(R.id.act_weifaquery_dianzijiankong_btn));
        Activity carsScreen = AppRun.follow(query, 5_000);
        ListView cars = carsScreen.findViewById(R.id.act_monitor_cars_lv_car_form);
        assertTrue(AppRun.runUntil(() -> cars.getAdapter().getCount() == 3, 5_000));
        AppRun.tapRow(cars, 0);
        Activity caution = AppRun.follow(carsScreen, 5_000);
        // Next is refused until the agree box is ticked, which the toast shows; the second tap
        // after ticking goes through.
        AppRun.tap(caution.findViewById(R.id.act_monitor_caution_btn_next));
        assertEquals("请仔细阅读业务须知并同意", ShadowToast.getTextOfLatestToast());
        AppRun.tap(caution.findViewById(R.id.act_monitor_caution_cb_agree));
        AppRun.tap(caution.findViewById(R.id.act_monitor_caution_btn_next));

        Activity illegal = AppRun.follow(caution, 5_000);
        ListView rows = illegal.findViewById(R.id.act_weifa_query_zlv);
        assertTrue(AppRun.runUntil(() -> rows.getAdapter().getCount() == 3, 5_000));// the one paid and processed (clzt O) is left out
        assertTrue(row(rows, 0).endsWith("未处理未缴款"));
        AppRun.tapRow(rows, 0);
        Activity info = AppRun.follow(illegal, 5_000);
        AppRun.tap(info.findViewById(R.id.act_weifainfo_deal_btn));
        Activity sure = AppRun.follow(info, 5_000);
        assertTrue(AppRun.texts(sure).contains("张三 | 手机号 | 13800000001"));
        AppRun.tap(sure.findViewById(R.id.act_elecmonitor_sure_btn_accept));

        Activity sms = AppRun.follow(sure, 5_000);
        AppRun.tap(sms.findViewById(R.id.btn_send_smscode));
        assertTrue(AppRun.runUntil(() -> "发送成功，请注意查收信息".equals(ShadowToast.getTextOfLatestToast()), 5_000));
        type(sms, R.id.et_smscode, ReflectionHelpers.getField(sms, "SMS"));// the code the phone received
        AppRun.tap(sms.findViewById(R.id.btn_submit));
        Activity order = AppRun.follow(sms, 5_000);
        // The order screen gets the phone and a business number starting with YW371600000100 as
        // intent extras from the SMS step.
        assertEquals("13800000001", order.getIntent().getStringExtra("phone"));
        assertTrue(order.getIntent().getStringExtra("ywgz").startsWith("YW371600000100"));

        // the payment page (a billing stand-in) reports the order unpaid
        Activity pay = payOnline(order, R.id.btn_online, "/pay-app/init.do?");
        ShadowActivity.IntentForResult asked = lastAsked;
        // The page's own button result is used here, and it leads to the failure toast below.
        closePage(pay, pageResult(pay));
        // Robolectric does not route a finished activity's result back on its own. receiveResult
        // calls the order screen's onActivityResult with the payment screen's result code.
        shadowOf(order).receiveResult(asked.intent, shadowOf(pay).getResultCode(), null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // made to report paid by the test: the app tells the server, and the list marks it in processing
        pay = payOnline(order, R.id.btn_online, "/pay-app/init.do?");
        // "2" is given here as the paid result; the same value shows 缴费成功 on JkResultActivity
        // later in this class.
        closePage(pay, "2");
        shadowOf(order).receiveResult(lastAsked.intent, shadowOf(pay).getResultCode(), null);
        assertTrue(AppRun.runUntil(() -> shadowOf(order).peekNextStartedActivity() != null, 5_000));
        Intent back = shadowOf(order).getNextStartedActivity();
        assertEquals(MonitorIllegalListActivity.class.getName(), back.getComponent().getClassName());
        // Activity.onNewIntent is protected, and nothing hands the restart intent to the list
        // instance that already exists, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(illegal, "onNewIntent", ClassParameter.from(Intent.class, back));
        assertTrue(AppRun.runUntil(() -> row(rows, 0).endsWith("正在缴款处理中"), 5_000));
        ListView turned = AppRun.turn(illegal).findViewById(R.id.act_weifa_query_zlv);
        // After AppRun.turn the list reloads and still has three rows.
        assertTrue(AppRun.runUntil(() -> turned.getAdapter().getCount() == 3, 5_000));
    }

    @Test
    public void paysAPenaltyDecisionAndRefusesTheOnesOverTheLimit() throws Exception {
        loggedIn("2");
        // an order of the fourth decision, paid and in processing (made by the test, as above)
        AppRun.stored("chargeOrders", JsonParser.parseString(
                "{\"orderNo\":\"202608060800000000002\",\"wfbh\":\"3716000000000014\",\"jszh\":\"" + ZHANGSAN + "\",\"status\":\"2\"}").getAsJsonObject());
        Activity list = openFromHome("违法缴费");
        ListView rows = list.findViewById(R.id.act_weifajiaofei_zlv);
        assertTrue(AppRun.runUntil(() -> rows.getAdapter().getCount() == 4, 5_000));// the paid one is left out
        assertTrue(AppRun.texts(list).contains("总条数:4 | 总罚款:550.0 | 总扣分:11"));
        assertTrue(row(rows, 2).endsWith("处理中未缴款"));
        assertTrue(row(rows, 3).endsWith("已处理缴款中"));// its order is paid and in processing

        // Row 1 is over the online limit: its pay button is disabled and tells the user to pay at
        // a police window.
        AppRun.tapRow(rows, 1);
        Activity over = AppRun.follow(list, 5_000);
        Button overPay = over.findViewById(R.id.act_weifajiaofei_order_pay_btn);
        assertFalse(overPay.isEnabled());
        assertEquals("请到交警窗口缴费", overPay.getText().toString());

        AppRun.tapRow(rows, 0);
        Activity order = AppRun.follow(list, 5_000);
        assertTrue(AppRun.texts(order).contains("已处理，未缴款"));
        // Decisions pay through a different page path than camera-captured violations, which use
        // /pay-app.
        Activity pay = payOnline(order, R.id.act_weifajiaofei_order_pay_btn, "/egintraPay-app/init.do?");
        closePage(pay, pageResult(pay));
        shadowOf(order).receiveResult(lastAsked.intent, shadowOf(pay).getResultCode(), null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // After the failed payment the state still reads unpaid, also after AppRun.turn.
        assertTrue(AppRun.texts(AppRun.turn(order)).contains("已处理，未缴款"));
    }

    @Test
    public void onlinePaymentIsOfferedOnlyInTheStatesAndCasesTheCodeAllows() throws Exception {
        // {clzt, jkbj, fkje, znj, jdsbh, ylzz4, pay enabled}
        String[][] cases = {
                {null, "0", "200", "0", "371602100000001", "", "true"},
                {null, "0", "200.5", "0", "371602100000001", "", "false"},
                {null, "0", "100", "10", "371602100000001", "", "false"},
                {null, "0", "100", "0", "370202100000001", "", "false"},
                {null, "0", "100", "0", "371602100000001", null, "false"},
                {null, "0", "100", "0", "371602100000001", "2026-01-01:1", "false"},
                {null, "1", "100", "0", "371602100000001", "", "false"},
                {"f", "0", "100", "0", "371602100000001", "", "true"},
                {"m", "0", "100", "0", "371602100000001", "", "false"},
                {"T", "0", "100", "0", "371602100000001", "", "false"},
        };
        // postSticky keeps one sticky event per event type, so each case's decision replaces the
        // previous one and every fresh screen reads only its own case. The assertion message joins
        // the case's inputs, so a failure names the row. Per the table, 200 pays online but 200.5
        // does not; a late fee of 10, a decision number starting 3702, ylzz4 null or non-empty,
        // jkbj "1" and clzt "m" or "T" each disable paying, while clzt "f" allows it.
        for (String[] c : cases) {
            GetJszWeifaResponse decision = new GetJszWeifaResponse();
            decision.setClzt(c[0]);
            decision.setJkbj(c[1]);
            decision.setFkje(c[2]);
            decision.setZnj(c[3]);
            decision.setJdsbh(c[4]);
            decision.setYlzz4(c[5]);
            decision.setWfxw("13010");
            EventBus.getDefault().postSticky(decision);
            Activity screen = Robolectric.buildActivity(WeifajiaofeiOrderActivity.class).setup().get();
            assertEquals(String.join(",", String.valueOf(c[0]), c[2], c[3], c[4], String.valueOf(c[5])),
                    Boolean.parseBoolean(c[6]), screen.findViewById(R.id.act_weifajiaofei_order_pay_btn).isEnabled());
        }
    }

    @Test
    public void onlyAnOpenViolationNotBeingPaidCanBeProcessed() throws Exception {
        // {clzt, clbj, jkbj, processable}
        String[][] cases = {{null, "0", "0", "true"}, {"T", "0", "0", "true"}, {null, "1", "0", "false"},
                {"0", "0", "0", "false"}, {"M", "0", "0", "false"}, {"CF", "0", "0", "false"}};
        // As the table shows, the deal button is enabled only for clbj "0" and jkbj "0" with clzt
        // null or "T"; clzt "0", "M" or "CF" disable it, and so does clbj "1".
        for (String[] c : cases) {
            CarWeifaResponseModel weifa = new CarWeifaResponseModel();
            weifa.clzt = c[0];
            weifa.clbj = c[1];
            weifa.jkbj = c[2];
            weifa.wfxw = "16250";
            EventBus.getDefault().postSticky(weifa);
            Activity info = Robolectric.buildActivity(MonitorInfoActivity.class).setup().get();
            assertEquals(String.join(",", String.valueOf(c[0]), c[1]), Boolean.parseBoolean(c[3]),
                    info.findViewById(R.id.act_weifainfo_deal_btn).isEnabled());
        }
    }

    @Test
    public void theSearchSwitchOffDisablesTheQuery() throws Exception {
        // The seed object is read from the server by reflection and changed in place, so the query
        // screen sees search "off" on its next request.
        JsonObject switches = ReflectionHelpers.<JsonObject>getField(AppRun.server(), "seed")
                .getAsJsonObject("violations").getAsJsonObject("switches");
        switches.addProperty("search", "off");
        // The finally block sets search back to "on" even when an assertion fails, so later tests
        // are not left with the switch off.
        try {
            Activity query = openFromHome("违法查询");
            assertTrue(AppRun.runUntil(() -> "系统升级，不能进行违法查询".equals(ShadowToast.getTextOfLatestToast()), 5_000));
            assertFalse(query.findViewById(R.id.act_weifaquery_check_btn).isEnabled());
        } finally {
            switches.addProperty("search", "on");
        }
    }

    @Test
    public void theCaptureListAndThePaymentResultScreen() throws Exception {
        Activity captures = openFromHome("违法抓拍");
        assertTrue(captures instanceof WeifaZhuapaiListActivity);
        ListView rows = captures.findViewById(R.id.act_weifazhuapai_lv);
        // The count is checked at once, without runUntil as for the server-backed lists, so the
        // rows are already there when the screen opens.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("2016年2月15日 | 地理位置:滨州市滨城区金晶大道 | 违法行为:机动车违反禁止标识指示 | 号牌种类:小型机动车 | 号牌号码:京KW7033 | 已上传",
                row(rows, 0));
        assertTrue(row(rows, 1).endsWith("京KW7033 | 上传"));

        // src 1 with result "2" shows success, and back then opens MonitorIllegalListActivity
        // instead of just finishing.
        Intent paid = new Intent(captures, JkResultActivity.class).putExtra("src", 1).putExtra("result", "2");
        Activity result = Robolectric.buildActivity(JkResultActivity.class, paid).setup().get();
        assertTrue(AppRun.texts(result).contains("缴费成功"));
        AppRun.tap(result.findViewById(R.id.top_title_back));
        assertEquals(MonitorIllegalListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // src 2 reads its result from a sticky YhdzResponse; result "0" shows a failure with the
        // order number, and back just finishes.
        YhdzResponse failed = new YhdzResponse();
        failed.result = "0";
        failed.orderNo = "20261010";
        EventBus.getDefault().postSticky(failed);
        result = Robolectric.buildActivity(JkResultActivity.class, new Intent().putExtra("src", 2)).setup().get();
        assertTrue(AppRun.texts(result).contains("失败 | 订单号 | 20261010"));
        assertTrue(AppRun.texts(AppRun.turn(result)).contains("失败 | 订单号 | 20261010"));
        AppRun.tap(result.findViewById(R.id.top_title_back));
        assertTrue(result.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static ShadowActivity.IntentForResult lastAsked;

    /** Logged in as the seed's 张三 with his ID number and licence file number bound. */
    private static void loggedIn(String userType) {
        // These are static fields, so the login stays set for any code that reads them later in
        // the same run.
        SysConfig.isLogin = true;
        User.UserType = userType;
        User.IDNO = ZHANGSAN;
        User.PaperNo = "371600123456";
        User.Mobile = "13800000001";
        User.RealName = "张三";
    }

    private static Activity openFromHome(String title) throws Exception {
        return AppRun.open(AppRun.mainScreen(), title);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts of a list's row, in order. */
    private static String row(ListView list, int position) {
        // Texts are taken depth first, each followed by " | ". The last three characters, that
        // trailing separator, are cut off: texts "1" and "路口" give "1 | 路口 | ", then "1 | 路口". A
        // row with no text gives "". A null convertView makes the adapter build a fresh row view.
        StringBuilder out = new StringBuilder();
        collect(list.getAdapter().getView(position, null, list), out);
        return out.length() == 0 ? "" : out.substring(0, out.length() - 3);
    }

    private static void collect(View view, StringBuilder out) {
        // A TextView is taken only when it is itself VISIBLE and not empty. Children are still
        // visited whatever their parent's visibility.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop entirely.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps pay, then 支付宝支付 in the popup; the order is stored and the payment page opens for a result. */
    private static Activity payOnline(Activity order, int payButton, String page) throws Exception {
        AppRun.tap(order.findViewById(payButton));
        // The payment choice is a popup window, so its button is found through the application
        // shadow's latest popup rather than through the order screen.
        AppRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pay_select_zhifubao_btn));
        assertTrue(AppRun.runUntil(() -> shadowOf(order).peekNextStartedActivity() != null, 5_000));
        // This takes the new start off the started-activity queue, so later
        // peekNextStartedActivity waits see only starts made after it.
        shadowOf(order).getNextStartedActivity();
        do {// Robolectric lists every start here, those the screens before made too
            lastAsked = shadowOf(order).getNextStartedActivityForResult();
        } while (lastAsked.requestCode != 3001);
        // The payment screen is started from the recorded intent with request code 3001. The
        // checks below look at the URL its WebView loaded, which must start with the server base
        // URL plus the expected page path.
        Activity pay = AppRun.start(lastAsked.intent);
        String url = shadowOf((WebView) pay.findViewById(R.id.act_zhifubao_wv)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppRun.server().baseUrl() + page));
        return pay;
    }

    /** What the payment page reports when its button is pressed (read from the page the WebView loaded). */
    private static String pageResult(Activity pay) throws Exception {
        String url = shadowOf((WebView) pay.findViewById(R.id.act_zhifubao_wv)).getLastLoadedUrl();
        String html;
        // The page is fetched again from the server to read the result its button would report.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The first closePage('…') call in the HTML gives the result: a page with closePage('7')
        // gives "7". The assertion prints the page when no call is found.
        Matcher m = Pattern.compile("zhifubao\\.closePage\\('([^']*)'\\)").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    /** The page calls closePage(result) on the app's js interface; the payment screen closes with its result. */
    private static void closePage(Activity pay, String result) {
        ((ZhifubaoJsInterface) shadowOf((WebView) pay.findViewById(R.id.act_zhifubao_wv)).getJavascriptInterface("zhifubao")).closePage(result);
        // The interface's work is posted to the main looper, so it is idled before checking that
        // the payment screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }
}
