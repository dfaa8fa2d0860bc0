/*
 * Runs the app's start-up path as a JUnit class launched from main(). main() starts OfficeStandIn,
 * runs the single test through JUnitCore, prints each failure's trace and exits with 0 or 1. The
 * test walks from Splash to the login screen, signs in and builds the home screen from the intent
 * login started. Each screen's visible text is printed through show() and print(), which walk the
 * view tree depth-first.
 */
package com.evroro.kpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start (README): launches Splash in Robolectric, the host, with the office stand-in up,
 * follows the app on to the login screen and, signed in as the stand-in's engineer, the home screen,
 * and prints what each shows.
 * Not a test: surefire leaves it out, and main() runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        OfficeStandIn.start();
        try {
            // JUnitCore runs the test under the class's RobolectricTestRunner, so the Android
            // classes work outside a device.
            Result result = JUnitCore.runClasses(StartApp.class);
            result.getFailures().forEach(f -> System.out.println(f.getTrace()));
            System.exit(result.wasSuccessful() ? 0 : 1);
        } finally {
            // In a finally block, so the office is stopped even if runClasses throws.
            OfficeStandIn.stop();
        }
    }

    @Test
    public void run() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        show(splash.get());
        // Three seconds of main-looper time lets Splash start the login screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The login screen is built from the intent Splash started.
        LoginActivityDEPR login = Robolectric.buildActivity(LoginActivityDEPR.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        show(login);
        ((TextView) login.findViewById(R.id.loginEmail)).setText("sean.murphy@office.example");
        ((TextView) login.findViewById(R.id.loginPassword)).setText("Freezer101");
        login.findViewById(R.id.btnLogin).performClick();
        // Waits until the sign-in reply makes login start the home screen; peek leaves the intent
        // in place for 469.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        show(Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get());
    }

    private static void show(Activity activity) {
        // Lets five seconds of queued main-looper work run, so the screen shows its loaded content
        // before printing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prefers the text, else the hint in parentheses, else nothing, e.g. an empty field
            // with hint "Password" prints "(Password)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
            }
        }
        // Children are visited in index order, so output follows layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
