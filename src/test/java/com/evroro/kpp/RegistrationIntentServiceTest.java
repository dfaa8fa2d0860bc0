/*
 * Checks that RegistrationIntentService, run twice, stores a non-null token under Constant.GCM_ID,
 * sets "sentTokenToServer", and on each run delivers one broadcast to MainActivity's own receiver.
 * The receiver is swapped by reflection for a counting wrapper that still forwards to the
 * original. The second run follows a wipe of the default preferences and must bring back the same
 * token, because InstanceID keeps its token in its separate "InstanceID" preferences file, which
 * the wipe does not touch. OfficeStandIn is started once for the class, before either run.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evroro.kpp.Utility.Constant;
import com.evroro.kpp.Utility.RegistrationIntentService;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    @BeforeClass
    public static void startOffice() {
        OfficeStandIn.start();
    }

    @Test
    public void keepsOneTokenSetsSentTokenToServerAndTellsMainActivity() throws Exception {
        // MainActivity's own receiver, wrapped to count what reaches it, registered by its onResume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The field is private, so reflection reads it and later writes the wrapper in its place.
        Field field = MainActivity.class.getDeclaredField("mRegistrationBroadcastReceiver");
        field.setAccessible(true);
        BroadcastReceiver receiver = (BroadcastReceiver) field.get(controller.get());
        AtomicInteger received = new AtomicInteger();
        // Paused before the swap, so that the resume at 52 registers the wrapper rather than the
        // receiver that was in the field at setup.
        controller.pause();
        field.set(controller.get(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.incrementAndGet();
                // Forwards each broadcast so MainActivity still handles it as it would unwrapped.
                receiver.onReceive(context, intent);
            }
        });
        controller.resume();

        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        Intent start = new Intent(app, RegistrationIntentService.class);
        // Flags 0 and start id 1; the second run uses id 2, as a second start of the service
        // would.
        Robolectric.buildService(RegistrationIntentService.class, start).create().startCommand(0, 1);
        // Wait.until idles the main looper, where the broadcast arrives, for up to 20 seconds.
        Wait.until(() -> received.get() == 1);
        String token = preferences.getString(Constant.GCM_ID, null);
        assertNotNull(token);
        assertTrue(preferences.getBoolean("sentTokenToServer", false));

        // Clears only the default preferences; the token kept in InstanceID's own file survives,
        // which is why 66 can expect it unchanged.
        preferences.edit().clear().commit();
        Robolectric.buildService(RegistrationIntentService.class, start).create().startCommand(0, 2);
        Wait.until(() -> received.get() == 2);
        assertEquals(token, preferences.getString(Constant.GCM_ID, null));
        assertTrue(preferences.getBoolean("sentTokenToServer", false));
    }
}
