/*
 * Launches the app and expects WelcomeActivity, then AdPageActivity, then MainActivity, each
 * reached through AppRun.follow. It then taps each of the four bottom tabs and checks that the
 * ViewPager moved to that tab's page and that only that tab's button is selected.
 */
package com.example.binzhoutraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.example.binzhoutraffic.activity.AdPageActivity;
import com.example.binzhoutraffic.activity.MainActivity;
import com.example.binzhoutraffic.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
    }

    @Test
    public void welcomeLeadsThroughTheAdvertToTheMainScreenWhoseTabsSwitch() throws Exception {
        Activity welcome = AppRun.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        Activity ad = AppRun.follow(welcome, 10_000);
        assertTrue(ad instanceof AdPageActivity);
        Activity main = AppRun.follow(ad, 10_000);
        assertTrue(main instanceof MainActivity);

        ViewPager pager = main.findViewById(R.id.act_main_vp);
        // tabs and buttons are parallel arrays: index i in both is the same tab, and i is also its
        // ViewPager page.
        int[] tabs = {R.id.mainpage_shouye_ll, R.id.mainpage_message_ll, R.id.mainpage_user_ll, R.id.mainpage_more_ll};
        int[] buttons = {R.id.mainpage_shouye_btn, R.id.mainpage_message_btn, R.id.mainpage_user_btn, R.id.mainpage_more_btn};
        // Walks from the last tab to the first, so each tap lands on a different page from the tab
        // tapped before it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            AppRun.tap(main.findViewById(tabs[i]));
            assertEquals(i, pager.getCurrentItem());
            for (int b = 0; b < buttons.length; b++) {
                // Exactly one button is selected, the one at the tapped index; every other button
                // must be deselected.
                assertEquals(b == i, main.findViewById(buttons[b]).isSelected());
            }
        }
    }
}
