/*
 * Checks the app's entry screen Splash in Robolectric. The first test checks that the logo has an
 * animation once the screen is created, that after three seconds of main-looper time the screen
 * finishes and starts LoginActivityDEPR, and that pausing and stopping starts nothing more. The
 * second test checks that a VIEW intent's URI is written into the splashtext view.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Issue 2's jobs: the app starts through Splash, and Splash shows a VIEW intent's data. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void startSpinsTheLogoThenOpensTheLoginScreenOnly() {
        // Only created, so the animation is checked before the screen starts.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).create();
        Splash splash = controller.get();
        assertNotNull(((ImageView) splash.findViewById(R.id.imageView2)).getAnimation());

        controller.start().resume().visible();
        // Advances the main looper three seconds so the delayed hand-off to the login screen runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivityDEPR.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop();
        // After pause and stop no second activity is started, so login opens once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void viewIntentDataIsShown() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://office.example/jobs/123"));
        Splash splash = Robolectric.buildActivity(Splash.class, view).setup().get();
        // The full URI string appears unchanged.
        assertEquals("https://office.example/jobs/123", ((TextView) splash.findViewById(R.id.splashtext)).getText().toString());
    }
}
