/*
 * Runs the app's start-up path off a device to look at its first steady screen. main runs the
 * start test through JUnit, which starts StandInServer, builds SplashActivity under Robolectric,
 * and keeps building whatever activity the finishing one started. When an activity stays
 * unfinished or starts nothing, it prints that activity's class name and the texts shown under its
 * decor view. It then draws the decor view into a bitmap and writes it out as a PNG. The class
 * annotations set the Robolectric runner, native graphics for real pixels, and a 360x640dp xhdpi
 * screen.
 */
package com.bralera.arzoo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralera.arzoo.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The start: starts the server stand-in, launches SplashActivity under Robolectric, follows the activities it starts to the
 * first screen that stays, prints that activity and its visible texts, and saves a PNG of it
 * (target/screen.png, or -Dscreenshot=FILE). Not a test: run it with `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /**
     * Goes through JUnitCore so the Robolectric runner and the class's config apply. It prints
     * each failure's stack trace and exits with 1 if anything failed, 0 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // An activity that finished during setup is replaced by the one it started, so a chain A
        // to B to C ends on C. The loop stops at the first activity that is not finishing, or that
        // started nothing.
        while (activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            // Resolves the started class from the intent's component name and builds it with that
            // same intent, so its extras reach the new activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs the main looper's pending tasks, so work the new activity posted, such as a
            // delayed finish and start, happens before isFinishing is checked again.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName());
        printTexts(root);
        // Sized to the decor view's laid-out bounds. With the 360x640dp xhdpi config and a density
        // factor of 2, that gives 720x1280 pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The screenshot system property overrides the default path. A relative path resolves
        // against the working directory.
        File out = new File(System.getProperty("screenshot", "target/screen.png"));
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen saved to " + out);
    }

    /**
     * Walks the tree depth-first and returns at any view that is not shown, whether it is hidden
     * itself or through an ancestor. A hidden subtree therefore prints nothing.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field prints its hint instead, so blank inputs still show what they ask
            // for. A null or empty hint is skipped by the check below.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
