/*
 * The start: plays the device for the app in its host, Robolectric. It starts the jokes service
 * from stubs/, launches the manifest's launcher activity, runs the main looper, builds each
 * activity that the app starts from its intent and prints which screen shows with its visible
 * text. It stops once the category grid shows the service's categories.
 */
package com.brabetia.newhindijokes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import jokesservice.JokesService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs as a Robolectric test so that the app's activities, looper and resources exist; main starts
 * it through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Runs the one test, prints each failure's stack trace, and exits with 1 on any failure and 0
     * otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Started before the launcher activity so that its first requests are answered; the
        // finally block stops it even when the wait times out.
        JokesService service = JokesService.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // A 60 s wall-clock limit; without it, a grid that never fills would loop forever.
            long deadline = System.currentTimeMillis() + 60_000;
            // The goal is a TypeActivity whose recycler has at least one laid-out child, so an
            // empty grid keeps the loop going.
            while (!(screen instanceof TypeActivity && ((TypeActivity) screen).recyclerview_productsList.getChildCount() > 0)) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("The category grid did not show");
                }
                // The short real sleep gives work off the main thread time to finish. Then idleFor
                // moves the looper clock on 100 ms and runs whatever has come due.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Each pass takes at most one recorded start; that intent is built and becomes the
                // screen being watched.
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    screen = show(started);
                }
            }
            // Printed again because show printed this screen before its categories arrived.
            print(screen);
        } finally {
            service.stop();
        }
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent: without a component, getComponent returns null and this line
        // throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start and resume and makes the window visible, so the decor view
        // has content to read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
