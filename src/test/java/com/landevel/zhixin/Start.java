/*
 * Produces a picture of the first screen and lists its visible text, so a single run shows what
 * the app looks like after startup. It runs the main looper repeatedly before drawing, so that
 * background responses have reached the views.
 */
package com.landevel.zhixin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.activity.MainActivity;
import com.landevel.zhixin.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (README: mvn -B test -Dtest=Start): starts the backend
 * replacement, launches MainActivity through DemoApplication, saves the screen to target/start.png and
 * prints the text on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so the screen's first requests find it.
        Backend.start(HttpUtil.BaseURL);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About two seconds in all: each pass runs the queued main-thread work and then sleeps, so
        // other threads can post their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The folder comes from the zhixin.buildDir system property, or target when it is unset.
        File png = new File(System.getProperty("zhixin.buildDir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath() + "; its text:");
        print(screen);
    }

    private static void print(View view) {
        // Hidden views and everything under them are skipped, so only visible text is printed, in
        // depth-first order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
