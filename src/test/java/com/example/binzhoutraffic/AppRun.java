package com.example.binzhoutraffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.User;
import com.google.gson.JsonObject;

import stubserver.StubServer;

/** Runs the app as Android would under Robolectric: the stub server, the settings that point the app at it, launching, following and reading screens. */
public final class AppRun {
    private static StubServer server;

    private AppRun() {
    }

    /** Starts the stub server once per class loader and sets the two settings the app reads: its address and the test key made for this run. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            System.setProperty("binzhoutraffic.key", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            server = StubServer.start(0);
            System.setProperty("binzhoutraffic.server", server.baseUrl());
        }
        return server;
    }

    /** Adds a row to a table the stub server keeps, as if the app had sent it before (users, feedback, orders). */
    public static void stored(String table, JsonObject row) throws Exception {
        Field field = StubServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server());
        Method add = store.getClass().getDeclaredMethod("add", String.class, JsonObject.class);
        add.setAccessible(true);
        add.invoke(store, table, row);
    }

    /**
     * Robolectric keeps one class loader across tests, so statics outlive a test: point xUtils at this test's
     * Application (and forget its cached databases and last click time), and log the app's user out.
     */
    public static void reset() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        Field click = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.setLong(null, 0L);
        Field daos = DbManagerImpl.class.getDeclaredField("DAO_MAP");
        daos.setAccessible(true);
        ((Map<?, ?>) daos.get(null)).clear();
        SysConfig.isLogin = false;
        SysConfig.isHuanXinLogin = false;
        for (Field f : User.class.getFields()) {
            if (f.getType() == String.class && Modifier.isStatic(f.getModifiers())) {
                f.set(null, "");
            }
        }
    }

    /** Clicks a view as a person taps it (xUtils drops a second tap within 300 ms, so it is told this one is new). */
    public static void tap(View view) throws Exception {
        Field click = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.setLong(null, 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list as a person does. */
    public static void tapRow(AbsListView list, int position) throws Exception {
        Field click = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.setLong(null, 0L);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home-menu entry of the main screen and follows it to its screen. */
    public static Activity open(Activity main, String title) throws Exception {
        AbsListView menu = main.findViewById(R.id.frag_firstpage_menu_gv);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(menu.getAdapter().getItem(i))) {
                tapRow(menu, i);
                return follow(main, 5_000);
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** From the launcher through the advert page to the main screen. */
    public static Activity mainScreen() throws Exception {
        return follow(follow(launch(), 10_000), 10_000);
    }

    /** The manifest's launcher, started as Android starts it, by a person who allows the permissions the app asks for. */
    public static Activity launch() throws Exception {
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        return start(main.setClassName(RuntimeEnvironment.getApplication(), launcher));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the app's timers, requests and messages run (real time and the main looper's clock together) until the condition holds. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Waits for the activity to start another one, and starts that one as Android would. */
    public static Activity follow(Activity from, long timeoutMs) throws Exception {
        if (!runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMs)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Turns the phone: Android recreates the activity for the new configuration; returns the new one. */
    public static Activity turn(Activity activity) {
        List<Activity> before = new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED));
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a.getClass() == activity.getClass() && !before.contains(a)) {
                return a;
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " was not recreated");
    }

    /** The texts a person sees on the screen, in order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
