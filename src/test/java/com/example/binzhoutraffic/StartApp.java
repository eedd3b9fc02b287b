package com.example.binzhoutraffic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stub server on 127.0.0.1, the setting pointing the app at it, then the manifest's
 * launcher under Robolectric, followed screen by screen until MainActivity shows; prints each screen.
 * Run by: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + AppRun.server().baseUrl());
        AppRun.reset();
        Activity screen = AppRun.launch();
        show(screen);
        while (!screen.getClass().getSimpleName().equals("MainActivity")) {
            screen = AppRun.follow(screen, 20_000);
            AppRun.runUntil(() -> false, 1_500);
            show(screen);
        }
    }

    private static void show(Activity screen) throws Exception {
        System.out.println("== " + screen.getClass().getName() + "\n   " + AppRun.texts(screen));
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png);
    }
}
