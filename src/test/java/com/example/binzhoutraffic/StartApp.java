package com.example.binzhoutraffic;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the stub server on 127.0.0.1, the setting pointing the app at it, then the manifest's
 * launcher under Robolectric, followed screen by screen until MainActivity shows; prints each screen.
 * Run by: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + AppRun.server().baseUrl());
        AppRun.resetXutils();
        Activity screen = AppRun.launch();
        show(screen);
        while (!screen.getClass().getSimpleName().equals("MainActivity")) {
            screen = AppRun.follow(screen, 20_000);
            AppRun.runUntil(() -> false, 1_500);
            show(screen);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName() + "\n   " + AppRun.texts(screen));
    }
}
