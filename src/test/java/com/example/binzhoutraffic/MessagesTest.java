/*
 * Robolectric tests cover the Messages and More tabs against the stub backend and the chat SDK.
 * mainScreen walks launcher, ad page and MainActivity and returns the controller, so tests can
 * drive its lifecycle. logIn fakes a user who logged in earlier by writing a row to the local
 * usertable. deskClient builds a second EMChatManager by reflection and logs it in as the service
 * desk, so a test can read what the app sent and send replies back. setUp starts the stub, resets
 * the app and logs the app's chat client out, so every test starts without a chat session.
 */
package com.example.binzhoutraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.example.binzhoutraffic.activity.AdPageActivity;
import com.example.binzhoutraffic.activity.CommonFixedContentActivity;
import com.example.binzhoutraffic.activity.JiaojingDongtaiInfoActivity;
import com.example.binzhoutraffic.activity.JingminHudongActivity;
import com.example.binzhoutraffic.activity.MainActivity;
import com.example.binzhoutraffic.activity.TrafficRadioActivity;
import com.example.binzhoutraffic.activity.WebViewCommonActivity;
import com.example.binzhoutraffic.activity.WelcomeActivity;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.UserTable;
import com.example.binzhoutraffic.func.personmsg.PersonalFankuiAct;
import com.example.binzhoutraffic.func.personmsg.PersonalMsgActivity;
import com.example.binzhoutraffic.func.personmsg.PersonalTongzhiAct;
import com.example.binzhoutraffic.util.HttpUtil;
import com.example.binzhoutraffic.util.MLSPUtil;
import com.example.binzhoutraffic.util.SysConfig;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** The Messages and More tabs: news, my messages, the service-desk chat, the appeal chat, adverts, guides, radio, notices. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * A no-op callback for SDK calls whose outcome the tests check through other state.
     */
    private static final EMCallBack NONE = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
        // Ends any chat session left by an earlier test, since the SDK's instance is shared across
        // tests.
        EMChatManager.getInstance().logout(NONE);
    }

    @Test
    public void policeNewsPageOnPullDownStartOverOnReturnAndOpenInTheWebPage() throws Exception {
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        AppRun.tap(main.findViewById(R.id.mainpage_message_ll));
        ListView news = main.findViewById(R.id.frag_jjdt_lv);
        // The first page of news holds 10 items.
        assertTrue(AppRun.runUntil(() -> news.getCount() == 10, 5000));
        SwipeRefreshLayout swipe = main.findViewById(R.id.frag_jiaojingdongtai_swipeLayout);
        // Each pull-down loads the next page. Here it brings the list to 12, and a further pull
        // finds nothing and only raises the "no more data" toast.
        pullDown(swipe);
        assertTrue(AppRun.runUntil(() -> news.getCount() == 12, 5000));
        pullDown(swipe);
        assertTrue(AppRun.runUntil(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(12, news.getCount());
        // A full trip to the background and back reloads the list from the first page, so it
        // returns to 10 items.
        controller.pause().stop().restart().start().resume();
        assertTrue(AppRun.runUntil(() -> news.getCount() == 10, 5000));

        shadowOf(news).performItemClick(1);
        Activity info = AppRun.follow(main, 1000);
        assertTrue(info instanceof JiaojingDongtaiInfoActivity);
        assertTrue(AppRun.texts(info).contains("交警动态 | "));
        assertTrue(AppRun.texts(info).contains("黄河大桥周边道路施工绕行提示 | 2026-12-26"));
        String url = shadowOf((WebView) info.findViewById(R.id.act_jjdt_detail_notice_content)).getLastLoadedUrl();
        // The detail screen loads the article URL built from JIAOJINGDONGTAI_IMG_ROOT and the
        // item's id, not inline HTML. The page is then fetched from the stub to check its content.
        assertEquals(HttpUtil.JIAOJINGDONGTAI_IMG_ROOT + "/New_frame.html?id=102", url);
        assertTrue(get(url).contains("<h3>黄河大桥周边道路施工绕行提示</h3>"));
        // without a login the other two tabs stay empty
        ViewPager tabs = main.findViewById(R.id.act_message_viewpager);
        tabs.setCurrentItem(2);
        // The always-false condition just runs the app for 300 ms so the pager can settle on the
        // tab.
        AppRun.runUntil(() -> false, 300);
        assertEquals(0, ((ListView) main.findViewById(R.id.frag_pers_msg_lv)).getCount());
        assertTrue(AppRun.texts(main).contains("请先登录或联网"));
    }

    @Test
    public void myMessagesOpenANoticeOrTheReplyToMyFeedback() throws Exception {
        // Only the local user row is written; the stub gets its own user and feedback rows next.
        logIn("13905431234", "9077");
        JsonObject user = new JsonObject(), feedback = new JsonObject();
        user.addProperty("UserID", "9077");
        user.addProperty("UserName", "13905431234");
        feedback.addProperty("UserId", "9077");
        feedback.addProperty("msg", "渤海七路夜间路灯不亮");
        AppRun.stored("users", user);
        // The stored feedback has no reply text, yet it is listed as a third message of the
        // feedback-reply kind.
        AppRun.stored("feedback", feedback);
        MainActivity main = mainScreen().get();
        AppRun.tap(main.findViewById(R.id.mainpage_message_ll));
        ListView msgs = main.findViewById(R.id.frag_pers_msg_lv);
        assertTrue(AppRun.runUntil(() -> msgs.getCount() == 3, 5000));
        assertTrue(AppRun.texts(main).contains("驾驶证即将到期提醒 | 通知 | 2026-12-10 09:30 | 黄河五路路口红灯时间太长 | 反馈回复 | 2026-12-03 15:20 | 渤海七路夜间路灯不亮 | 反馈回复"));

        // A notice row opens PersonalTongzhiAct; a feedback row opens PersonalFankuiAct, which
        // loads its reply asynchronously, hence the poll.
        shadowOf(msgs).performItemClick(0);
        Activity notice = AppRun.follow(main, 1000);
        assertTrue(notice instanceof PersonalTongzhiAct);
        assertTrue(AppRun.texts(notice).contains("用户通知 | 驾驶证即将到期提醒 | 2026-12-10 09:30 | 您的驾驶证将于2027年1月到期，请及时办理换证。"));
        shadowOf(msgs).performItemClick(1);
        Activity reply = AppRun.follow(main, 1000);
        assertTrue(reply instanceof PersonalFankuiAct);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(reply).contains("已转交交通设施科优化配时，感谢您的建议。"), 5000));
        assertTrue(AppRun.texts(reply).contains("黄河五路路口红灯时间太长"));
        assertTrue(AppRun.texts(reply).contains("2026-12-03 15:20"));
    }

    @Test
    public void theMessagesScreenAPushOpensGoesBackByItsFlag() throws Exception {
        logIn("13905431234", "u78");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PersonalMsgActivity.class);
        // The same Intent is reused below; putExtra overwrites "flag", so each start sees only its
        // own value.
        Activity closing = AppRun.start(push.putExtra("flag", 2));
        assertTrue(AppRun.runUntil(() -> AppRun.texts(closing).contains("个人消息 | 驾驶证即将到期提醒 | 通知"), 5000));
        // With flag 2, back only finishes the screen.
        AppRun.tap(closing.findViewById(R.id.top_title_back));
        assertTrue(closing.isFinishing());
        Activity restarting = AppRun.start(push.putExtra("flag", 1));
        AppRun.tap(restarting.findViewById(R.id.top_title_back));
        assertTrue(restarting.isFinishing());
        // With flag 1, back finishes the screen and starts WelcomeActivity.
        assertTrue(AppRun.follow(restarting, 1000) instanceof WelcomeActivity);
    }

    @Test
    public void chatWithTheServiceDeskInTextAndPictures() throws Exception {
        logIn("13905430001", "u1");
        MainActivity main = mainScreen().get();
        // Reaching the main screen with a stored user row logs the chat client in.
        assertTrue(SysConfig.isHuanXinLogin);
        AppRun.tap(main.findViewById(R.id.mainpage_message_ll));
        ((ViewPager) main.findViewById(R.id.act_message_viewpager)).setCurrentItem(2);
        AppRun.runUntil(() -> false, 300);
        ListView chat = main.findViewById(R.id.frag_chat_lv);
        AppRun.tap(main.findViewById(R.id.frag_chat_send_btn));
        // An empty message is refused with a toast and nothing is sent.
        assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.frag_chat_input_edt)).setText("我的车被剐蹭了怎么处理");
        AppRun.tap(main.findViewById(R.id.frag_chat_send_btn));
        assertEquals(1, chat.getCount());

        EMChatManager desk = deskClient();
        // The desk sees the conversation under the user's mobile number, which serves as the chat
        // account name.
        List<EMMessage> got = desk.getConversation("13905430001").getAllMessages();
        assertEquals("我的车被剐蹭了怎么处理", got.get(got.size() - 1).getContent());
        desk.sendMessage(EMMessage.createTxtSendMessage("请拍照后使用事故快处", "13905430001"), NONE);
        // The desk's reply reaches the app's list asynchronously, so the count is polled.
        assertTrue(AppRun.runUntil(() -> chat.getCount() == 2, 2000));
        assertTrue(AppRun.texts(main).contains("我的车被剐蹭了怎么处理 | "));
        assertTrue(AppRun.texts(main).contains("请拍照后使用事故快处"));

        AppRun.tap(main.findViewById(R.id.frag_chat_pic_btn));
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("scratch", ".png");
        // Returning a picked file's URI sends an image message whose content is the file path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppRun.runUntil(() -> chat.getCount() == 3, 2000));
        assertTrue(AppRun.texts(main).contains("[图片]"));
        got = desk.getConversation("13905430001").getAllMessages();
        assertEquals(EMMessage.Type.IMAGE, got.get(got.size() - 1).getType());
        assertEquals(picture.getPath(), got.get(got.size() - 1).getContent());
        // A URI to a file that does not exist yields the "cannot find picture" toast instead of a
        // message.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture.getPath() + ".gone"))));
        assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
        desk.logout(NONE);

        // a user whose chat account has another password still gets past the start, without the chat
        EMChatManager.getInstance().logout(NONE);
        // Removing every stored user ensures that only the new user's row is on the device.
        x.getDb(SysApplication.getDaoConfig()).delete(UserTable.class);
        logIn("13905439999", "u9");
        // The chat account is created beforehand with a different password, so the app's chat
        // login fails.
        EMChatManager.getInstance().createAccountOnServer("13905439999", "another");
        // Resetting the flag keeps a value left from the earlier login from satisfying the final
        // check.
        SysConfig.isHuanXinLogin = false;
        // Startup still reaches the ad page despite the failed chat login.
        assertTrue(AppRun.follow(AppRun.launch(), 10_000) instanceof AdPageActivity);
        assertFalse(SysConfig.isHuanXinLogin);
    }

    @Test
    public void appealChatSendsTheViolationOnceAfterASecond() throws Exception {
        logIn("13905430002", "u2");
        mainScreen();
        Intent appeal = new Intent(RuntimeEnvironment.getApplication(), JingminHudongActivity.class)
                .putExtra("content", "违法序号A100：申请复核").putExtra("xh", "A100");
        ActivityController<JingminHudongActivity> first = Robolectric.buildActivity(JingminHudongActivity.class, appeal).setup();
        ListView chat = first.get().findViewById(R.id.frag_chat_lv);
        // For the first 500 ms nothing is sent, because the appeal is posted after a delay.
        AppRun.runUntil(() -> false, 500);
        assertEquals(0, chat.getCount());
        assertTrue(AppRun.runUntil(() -> chat.getCount() == 1, 3000));
        assertTrue(AppRun.texts(first.get()).contains("违法申诉 | "));
        assertTrue(AppRun.texts(first.get()).contains("违法序号A100：申请复核"));
        EMChatManager desk = deskClient();
        // The desk received exactly one message for this user.
        assertEquals(1, desk.getConversation("13905430002").getAllMessages().size());
        first.pause().stop().destroy();
        // Once the screen is gone, the sent violation number is kept in shared preferences under
        // "weifaXh".
        assertEquals("A100", MLSPUtil.get(RuntimeEnvironment.getApplication(), "weifaXh", ""));

        // A second screen for the same violation number sends nothing within 2 s, because that
        // number is already recorded.
        Robolectric.buildActivity(JingminHudongActivity.class, appeal).setup();
        AppRun.runUntil(() -> false, 2000);
        assertEquals(1, desk.getConversation("13905430002").getAllMessages().size());
        desk.logout(NONE);
    }

    @Test
    public void moreTabAdvertsOpenTheirWebLinks() throws Exception {
        MainActivity main = mainScreen().get();
        AppRun.tap(main.findViewById(R.id.mainpage_more_ll));
        ViewPager banner = main.findViewById(R.id.morepage_new_cb);
        RecyclerView list = main.findViewById(R.id.morepage_ads_lv);
        // Banner and list load asynchronously; both are polled until each adapter has 2 items.
        assertTrue(AppRun.runUntil(() -> banner.getAdapter().getCount() == 2 && list.getAdapter().getItemCount() == 2, 5000));
        assertTrue(AppRun.texts(main).contains("驾驶证业务办理指南 | 机动车年检预约须知"));

        // Tapping the list item's title opens its link in the detail screen's WebView.
        AppRun.tap(list.getChildAt(1).findViewById(R.id.item_ads_title_ad));
        Activity ad = AppRun.follow(main, 1000);
        assertTrue(AppRun.texts(ad).contains("广告 | "));
        assertEquals(AppRun.server().baseUrl() + "/UpLoadFiles/ad6.png",
                shadowOf((WebView) ad.findViewById(R.id.act_jjdt_detail_notice_content)).getLastLoadedUrl());
        // The banner's first page opens its own link the same way.
        AppRun.tap(banner.getChildAt(0));
        ad = AppRun.follow(main, 1000);
        assertEquals(AppRun.server().baseUrl() + "/UpLoadFiles/ad3.png",
                shadowOf((WebView) ad.findViewById(R.id.act_jjdt_detail_notice_content)).getLastLoadedUrl());
    }

    @Test
    public void anAdvertLinkThatIsNotHttpIsNotLoaded() throws Exception {
        Bundle data = new Bundle();
        // Type 3 makes the detail screen treat newsContent as a link to load.
        data.putInt("type", 3);
        data.putString("newsContent", "javascript:alert(1)");
        Activity ad = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), JiaojingDongtaiInfoActivity.class).putExtra("data", data));
        // A javascript: link is never loaded, so the WebView has no URL.
        assertNull(shadowOf((WebView) ad.findViewById(R.id.act_jjdt_detail_notice_content)).getLastLoadedUrl());
    }

    @Test
    public void guidesListTitlesAndOpenTheirPage() throws Exception {
        MainActivity main = mainScreen().get();
        AppRun.tap(main.findViewById(R.id.mainpage_more_ll));
        AppRun.tap(main.findViewById(R.id.ly_ervice_guide));
        Activity guides = AppRun.follow(main, 1000);
        ListView list = guides.findViewById(R.id.police_news_list);
        assertTrue(AppRun.runUntil(() -> list.getAdapter() != null, 5000));
        assertTrue(AppRun.texts(guides).contains("办事指南 | 机动车注册登记办理指南 | 驾驶证换证办理指南"));
        shadowOf(list).performItemClick(1);
        Activity page = AppRun.follow(guides, 1000);
        assertTrue(page instanceof WebViewCommonActivity);
        assertTrue(AppRun.texts(page).contains("办事指南"));
        String url = shadowOf((WebView) page.findViewById(R.id.act_webview_common_wv)).getLastLoadedUrl();
        // The guide page URL is built from WEBVIEWROOT and the item's id, and the stub serves its
        // text.
        assertEquals(HttpUtil.WEBVIEWROOT + "banshizhinan/list.aspx?id=12", url);
        assertTrue(get(url).contains("驾驶证有效期满前九十日内申请换证"));

        // commonType 3 has no entries in the stub, so the screen shows the "no content" toast and
        // sets no adapter.
        Activity empty = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CommonFixedContentActivity.class).putExtra("commonType", 3));
        assertTrue(AppRun.runUntil(() -> "暂无相关显示内容".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(((ListView) empty.findViewById(R.id.police_news_list)).getAdapter());
    }

    @Test
    public void trafficRadioOpensAndGoesBack() throws Exception {
        MainActivity main = mainScreen().get();
        AppRun.tap(main.findViewById(R.id.mainpage_more_ll));
        AppRun.tap(main.findViewById(R.id.ly_broadcaset));
        Activity radio = AppRun.follow(main, 1000);
        assertTrue(radio instanceof TrafficRadioActivity);
        assertTrue(AppRun.texts(radio).startsWith("返回 | 交通广播"));
        AppRun.tap(radio.findViewById(R.id.top_title_back));
        assertTrue(radio.isFinishing());
    }

    @Test
    public void noticesListAndOpenTheirHtml() throws Exception {
        // AppRun.open picks the notices entry by its label, starting from the main screen.
        Activity host = AppRun.open(AppRun.mainScreen(), "平台公告");
        assertTrue(AppRun.texts(host).startsWith("返回 | 平台公告"));
        ListView list = host.findViewById(R.id.frag_gonggao_lv);
        assertTrue(AppRun.runUntil(() -> list.getCount() == 2, 5000));
        shadowOf(list).performItemClick(1);
        Activity info = AppRun.follow(host, 1000);
        assertTrue(AppRun.texts(info).contains("交警公告 | "));
        assertTrue(AppRun.texts(info).contains("交通违法处理窗口调整公告 | 2026-11-20"));
        // Notices are rendered from HTML passed to loadDataWithBaseURL, not loaded from a URL, so
        // the loaded data itself is checked.
        assertTrue(shadowOf((WebView) info.findViewById(R.id.act_jjdt_detail_notice_content)).getLastLoadDataWithBaseURL().data
                .endsWith("<p>车管所违法处理窗口周六照常办公。</p>"));
    }

    // ------------------------------------------------------------ helpers

    /** From the launcher to the main screen, keeping the main screen's controller. */
    private static ActivityController<MainActivity> mainScreen() throws Exception {
        // The launcher leads to the ad page, which starts MainActivity only after a delay, hence
        // the longer waits.
        Activity ad = AppRun.follow(AppRun.launch(), 10_000);
        assertTrue(AppRun.runUntil(() -> shadowOf(ad).peekNextStartedActivity() != null, 10_000));
        // getNextStartedActivity consumes the intent the ad page sent. MainActivity is then built
        // from it and set up here, so the caller holds its controller.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(ad).getNextStartedActivity()).setup();
    }

    /** A user logged in on this device before (the row LoginFragment keeps in usertable). */
    private static void logIn(String mobile, String userId) throws Exception {
        // Writes only the local row via saveOrUpdate; nothing is sent to the server.
        UserTable row = new UserTable();
        row.setMobile(mobile);
        row.setUserID(userId);
        x.getDb(SysApplication.getDaoConfig()).saveOrUpdate(row);
    }

    /** A second chat client, logged in as the service desk. */
    private static EMChatManager deskClient() throws Exception {
        // EMChatManager's no-argument constructor is not public; reflection makes a separate
        // instance, so desk and app can be logged in at once.
        Constructor<EMChatManager> c = EMChatManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        EMChatManager desk = c.newInstance();
        try {
            // Creating the account fails if it already exists, which is expected after the first
            // test that uses the desk.
            desk.createAccountOnServer(SysConfig.KEFU_ID, "desk");
        } catch (Exception exists) {
            // made by an earlier test
        }
        // Login goes through the no-op callback, so a failure shows up only in later checks on the
        // conversation.
        desk.login(SysConfig.KEFU_ID, "desk", NONE);
        return desk;
    }

    /** The swipe a person makes on the list: the layout tells its listener to refresh. */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // Reads the private mListener and calls onRefresh directly, which is what a completed
        // swipe triggers. A layout with no listener set would throw a NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static String get(String url) throws Exception {
        // Reads the whole response as UTF-8 without closing the stream.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
