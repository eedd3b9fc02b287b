package com.example.binzhoutraffic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.example.binzhoutraffic.activity.AccidentCreatNewActivity;
import com.example.binzhoutraffic.activity.AccidentHandleActivity;
import com.example.binzhoutraffic.util.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinorAccidentTest {
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.reset();
        User.UserID = "u7";
        User.UserType = "3";
    }

    /** The home menu's 事故快处 entry, tapped from the main screen. */
    private Activity handleScreen() throws Exception {
        Activity main = AppRun.mainScreen();
        GridView menu = main.findViewById(R.id.frag_firstpage_menu_gv);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).equals("事故快处")) {
                shadowOf(menu).performItemClick(i);
            }
        }
        return AppRun.follow(main, 1000);
    }

    @Test
    public void theHomeMenuOpensMinorAccidentsAndItsNewAccidentScreen() throws Exception {
        Activity handle = handleScreen();
        assertTrue(handle instanceof AccidentHandleActivity);
        AppRun.tap(handle.findViewById(R.id.act_acdhandle_create_new_btn));
        assertTrue(AppRun.follow(handle, 1000) instanceof AccidentCreatNewActivity);
    }
}
