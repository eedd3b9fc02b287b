/*
 * Drives the crossing-video and crossing-snapshot screens under Robolectric, starting from the
 * main screen's home menu, and checks what they show against the stub server's data. Before each
 * test, setUp calls AppRun.server() and then AppRun.reset(). Each step hands the screen just left
 * to AppRun.follow and asserts on the activity it returns, so one test walks districts, then
 * crossings, then the player. The helpers pick a menu entry, tap a district, type into the search
 * box and pick a suggestion, send a real touch, and read the player's stream by reflection. One
 * test builds the snapshot adapter directly to check that a reused row is rebound.
 */
package com.example.binzhoutraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.example.binzhoutraffic.activity.CrossingpictureInfoActivity;
import com.example.binzhoutraffic.activity.LookRoadActivity;
import com.example.binzhoutraffic.activity.LookRoadDetailActivity;
import com.example.binzhoutraffic.adapter.MainSexangleAdapter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/** Crossing video by district and crossing snapshots, from the home menu, against the stub server's seed ("roads"). */
@RunWith(RobolectricTestRunner.class)
public class RoadTest {
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
    }

    @Test
    public void aDistrictShowsItsShownCrossingsAndATapPlaysThatCamera() throws Exception {
        Activity districts = openMenu("路口视频");
        RecyclerView rows = districts.findViewById(R.id.act_lookroad_city_rcy);
        // The district rows appear only after loading, so the test polls for up to 10 seconds for
        // the first child before it compares the screen's texts.
        assertTrue(AppRun.runUntil(() -> rows.getChildCount() > 0, 10_000));
        // 滨城区 and 经济开发区 are left out, the panorama comes last
        assertEquals("返回 | 路口视频 | 沾化区 | 惠民县 | 阳信县 | 制高点全景 |", AppRun.texts(districts));

        // crossingsOf does the tap, checks that the new screen is LookRoadActivity and waits for
        // its first crossing row.
        Activity crossings = crossingsOf(districts, "沾化区");
        // 沾化站前路口 of this district is not to be shown
        assertEquals("返回 | 路口视频 | 黄河五路渤海七路口 | 黄河五路渤海八路口 | 富源路金海路口 |", AppRun.texts(crossings));

        // touch sends a down/up pair through the decor view, so the event reaches whichever view
        // handles touches at that point, not only the found TextView.
        touch(crossings, find(crossings, "富源路金海路口"));
        Activity video = AppRun.follow(crossings, 5_000);
        assertEquals("返回 | 富源路金海路口 |", AppRun.texts(video));
        assertEquals("rtmp://127.0.0.1:1935/live/cam13", playing(video));
        // The activity that AppRun.turn hands back must still hold the same stream on its player.
        assertEquals("rtmp://127.0.0.1:1935/live/cam13", playing(AppRun.turn(video)));
    }

    @Test
    public void searchingCrossingsPicksTheChosenSuggestionAndAnEmptyDistrictSaysSo() throws Exception {
        Activity districts = openMenu("路口视频");
        Activity crossings = crossingsOf(districts, "沾化区");
        // Picks the second drop-down entry (index 1) for "黄河"; the expected stream, cam12, differs
        // from the cam13 of 富源路金海路口.
        choose(crossings, "黄河", 1);
        Activity video = AppRun.follow(crossings, 5_000);
        assertTrue(video instanceof LookRoadDetailActivity);
        assertEquals("rtmp://127.0.0.1:1935/live/cam12", playing(video));

        // Uses the districts activity held from the start of the test, which is still in the view
        // tree, to open 阳信县.
        AppRun.tap(find(districts, "阳信县"));
        Activity none = AppRun.follow(districts, 5_000);
        assertTrue(AppRun.runUntil(() -> "本辖区还未有视频".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // The empty district must both show the toast and leave its crossing list with no rows.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.act_lookroad_rv)).getChildCount());
    }

    @Test
    public void aCrossingsSnapshotShows() throws Exception {
        Activity list = openMenu("路口图片");
        CustomListView lv = list.findViewById(R.id.sexangleView);
        // Waits until exactly three rows are laid out, so the text comparison does not run against
        // a partly filled list.
        assertTrue(AppRun.runUntil(() -> lv.getChildCount() == 3, 10_000));
        assertEquals("返回 | 路口图片 | 黄河五路渤海七路口 | 黄河八路渤海十路口 | 长江一路渤海五路口 |", AppRun.texts(list));

        touch(list, find(list, "黄河五路渤海七路口"));
        Activity picture = AppRun.follow(list, 5_000);
        ImageView image = picture.findViewById(R.id.act_crossingpicture_img);
        assertTrue(AppRun.runUntil(() -> image.getDrawable() != null, 10_000));
        // A width of 160 shows that the snapshot bitmap was decoded and set, not just a
        // placeholder drawable.
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void searchingSnapshotsOpensTheChosenCrossingWhichMayHaveNone() throws Exception {
        Activity list = openMenu("路口图片");
        // Of the three crossings listed in the previous test, only 黄河八路渤海十路口 contains "黄河八", and
        // index 0 takes the first suggestion.
        choose(list, "黄河八", 0);
        Activity picture = AppRun.follow(list, 5_000);
        assertTrue(picture instanceof CrossingpictureInfoActivity);
        assertTrue(AppRun.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该路口无实时图片返回", shadowOf(alert).getMessage().toString());
        // When the crossing has no snapshot, an alert carries the message and the image view stays
        // without a drawable.
        assertNull(((ImageView) picture.findViewById(R.id.act_crossingpicture_img)).getDrawable());
    }

    @Test
    public void aReusedSnapshotRowShowsItsNewCrossing() {
        // The adapter is built outside any screen, with the application context, two crossing
        // names and an empty bidi map.
        MainSexangleAdapter adapter = new MainSexangleAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList("黄河五路渤海七路口", "黄河八路渤海十路口"), new DualHashBidiMap<>());
        // Passing null as convertView makes the adapter inflate a row; handing that row back for
        // position 1 must return the same View, rebound to the second name.
        View row = adapter.getView(0, null, null);
        assertEquals(row, adapter.getView(1, row, null));
        assertEquals("黄河八路渤海十路口", ((Button) row.findViewById(R.id.btnOK)).getText().toString());
    }

    /** From the start to the main screen, then the home menu's entry. */
    private static Activity openMenu(String title) throws Exception {
        Activity main = AppRun.mainScreen();
        GridView menu = main.findViewById(R.id.frag_firstpage_menu_gv);
        // Compares each grid item with the title by equals, so the items must be Strings equal to
        // the entry; getChildAt(i) works only while the cell for position i is child i.
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                return AppRun.follow(main, 5_000);
            }
        }
        // No matching entry fails the test at once, rather than waiting on a screen that never
        // opens.
        throw new AssertionError("no menu entry " + title);
    }

    /** Taps a district and waits for its crossings. */
    private static Activity crossingsOf(Activity districts, String district) throws Exception {
        // find returns null until the district's row is bound, so this waits up to 10 seconds
        // before tapping.
        assertTrue(AppRun.runUntil(() -> find(districts, district) != null, 10_000));
        AppRun.tap(find(districts, district));
        Activity crossings = AppRun.follow(districts, 5_000);
        assertTrue(crossings instanceof LookRoadActivity);
        RecyclerView rv = crossings.findViewById(R.id.act_lookroad_rv);
        assertTrue(AppRun.runUntil(() -> rv.getChildCount() > 0, 10_000));
        return crossings;
    }

    /** Types into the search box and picks the suggestion at that place in the drop-down. */
    private static void choose(Activity screen, String typed, int suggestion) throws Exception {
        AutoCompleteTextView box = screen.findViewById(R.id.auto_select_key);
        // The search box gets its adapter only once its data has loaded; typing earlier would show
        // no suggestions.
        assertTrue(AppRun.runUntil(() -> box.getAdapter() != null, 10_000));
        // the screen's window is seen and has the focus, as for a person typing (Robolectric tells neither)
        screen.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ((ShadowViewRootImpl) Shadow.extract(screen.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        // The result is not asserted: this only gives the window up to 5 seconds to report
        // VISIBLE, which the drop-down needs before it can show.
        AppRun.runUntil(() -> box.getWindowVisibility() == View.VISIBLE, 5_000);
        box.requestFocus();
        box.setText(typed);
        // setText starts filtering; the popup must be showing before an entry can be selected in
        // it.
        assertTrue(AppRun.runUntil(box::isPopupShowing, 10_000));
        box.setListSelection(suggestion);
        // setListSelection moves the highlight, and performCompletion then takes the highlighted
        // entry as if it had been chosen.
        box.performCompletion();
    }

    /** A finger's tap at the middle of the view, to whatever there takes it. */
    private static void touch(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (100, 200) that is 300 wide and 60 high gives
        // (250, 230), the point the decor view expects.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down 50 ms later at the same point with no meta state, which the view
        // system treats as a tap.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handler and any work it posted on the main looper before the caller
        // checks for a new screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stream the screen's player was told to play. */
    private static String playing(Activity video) throws Exception {
        // getDeclaredField looks only at the activity's own class and the player's runtime class;
        // if either field is renamed or moved, this throws NoSuchFieldException.
        Field player = video.getClass().getDeclaredField("livePlayer");
        player.setAccessible(true);
        Object p = player.get(video);
        Field url = p.getClass().getDeclaredField("playUrl");
        url.setAccessible(true);
        return (String) url.get(p);
    }

    private static TextView find(Activity activity, String text) {
        // Searching from the decor view covers the whole window, including the title bar texts
        // that AppRun.texts also lists.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // Depth-first, parent before children, first match in child order; contentEquals lets a
        // styled CharSequence match a plain String, and null means no view in the subtree shows
        // the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
