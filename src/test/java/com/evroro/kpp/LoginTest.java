/*
 * Drives LoginActivityDEPR against the office server, which is started once for the class, and
 * reads the outcome from Sessions, toasts, field errors and the next started activity. signIn
 * fills the email and password fields and clicks login; started pops the next started intent and
 * gives its class name, or null when none was started. A saved session is also expected to skip
 * the form and go to the home screen, where the drawer's logout item clears it. Two smaller checks
 * cover null replies in AsyncResponse and AsyncRegReponse and the request code used for coarse
 * location.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evroro.kpp.Utility.AndroidPermissions;
import com.evroro.kpp.Utility.AsyncRegReponse;
import com.evroro.kpp.Utility.AsyncResponse;
import com.evroro.kpp.sessions.Sessions;
import com.google.android.material.navigation.NavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: sign in, stay signed in, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void office() {
        // Returns at once if the server process is already running.
        OfficeStandIn.start();
    }

    private static LoginActivityDEPR signIn(String email, String password) {
        LoginActivityDEPR login = Robolectric.buildActivity(LoginActivityDEPR.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void goodSignInOpensHomeAndKeepsTheId() {
        // The test expects an email typed in mixed case to be accepted.
        LoginActivityDEPR login = signIn("Sean.Murphy@office.example", "Freezer101");
        // Peeking leaves the intent queued, so started() below still finds it.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals("101", Sessions.getUserId(login));
        assertEquals("1", Sessions.getStatus(login));
    }

    @Test
    public void wrongPasswordToastsTheServersMessage() {
        LoginActivityDEPR login = signIn("sean.murphy@office.example", "wrong");
        // The button becomes clickable again once the reply has been handled, so the toast is
        // there by then.
        Wait.until(() -> login.findViewById(R.id.btnLogin).isClickable());
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(Sessions.isLoggedIn(login));
        assertNull(started(login));
    }

    @Test
    public void emptyUsernameSendsNoRequest() {
        // A username of only a space counts as empty: a field error and a toast are shown, no
        // request is sent, and the button stays clickable.
        LoginActivityDEPR login = signIn(" ", "Freezer101");
        assertEquals("Please enter your username", ((EditText) login.findViewById(R.id.loginEmail)).getError().toString());
        assertTrue(login.findViewById(R.id.btnLogin).isClickable());
        assertEquals("Please enter correct username and/or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInGoesStraightHomeAndLogsOutFromTheDrawer() {
        // A session saved with status "1" counts as signed in, so the login screen opens the home
        // screen and finishes during setup.
        Sessions.save(RuntimeEnvironment.getApplication(), "102", "Aoife Byrne", "", "", "", "aoife.byrne@office.example", "", "1", "", "");
        LoginActivityDEPR login = Robolectric.buildActivity(LoginActivityDEPR.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());

        MainActivity home = HomeScreenTest.startHome(8);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_send, 0);
        assertFalse(Sessions.isLoggedIn(home));
        assertEquals(LoginActivityDEPR.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNullReplyHasNoUserDetails() {
        // A null reply gives empty user details rather than an exception.
        assertTrue(new AsyncResponse(null).getUserDetail().isEmpty());
        assertTrue(new AsyncRegReponse(null).getUserDetail().isEmpty());
    }

    @Test
    public void coarseLocationIsRequestedUnderItsOwnCode() {
        LoginActivityDEPR login = Robolectric.buildActivity(LoginActivityDEPR.class).setup().get();
        new AndroidPermissions(login).requestPermissionForCoarseLocation();
        // The request code of the last permission request identifies which request it was.
        assertEquals(AndroidPermissions.NETWORK_ACCESS_COARSE_LOCATION, shadowOf(login).getLastRequestedPermission().requestCode);
    }
}
