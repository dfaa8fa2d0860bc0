/*
 * Robolectric tests of creating a job from the home screen. open signs in through Sessions, builds
 * the home screen, waits until its products table holds more than one row, clicks the given
 * button, and builds whichever screen that click started from its intent. The first test drives
 * the customer lookup, the region and stock rules on delivery products, and each save refusal in
 * turn, then finds the saved job in Job Status. The second checks what OfficeStandIn received for
 * a maintenance job, and the third starts Create Job with no network.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.evroro.kpp.sessions.Sessions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7's jobs: a job created from the home screen's Create Job, then seen in Job Status. */
@RunWith(RobolectricTestRunner.class)
public class CreateJobTest {

    @BeforeClass
    public static void office() {
        OfficeStandIn.start();
    }

    /** Opens the screen that the home screen's button starts, once the home screen's lookup tables are filled. */
    static <T extends Activity> T open(Class<T> screen, int button) {
        Context context = RuntimeEnvironment.getApplication();
        // The user id "101" makes Sessions.isLoggedIn true, and the account status is saved as
        // "active".
        Sessions.save(context, "101", "", "", "Sean Murphy", "", "sean.murphy@office.example", "", "active", "", "");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> new DatabaseOperations(context).getAllProducts().size() > 1);
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails at once if the button started some other screen, before that screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        // The dialogs use a layout with its own message view, so the text is read from the dialog
        // window's views.
        return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.dialogMessage);
    }

    @Test
    public void jobForCustomerFoundByCbNumberIsSavedAndShownInJobStatus() throws InterruptedException {
        CreateJob screen = open(CreateJob.class, R.id.createjob);
        View form = screen.getWindow().getDecorView();
        TextView cb = screen.findViewById(R.id.cbB);
        cb.setText("CB1");
        Thread.sleep(1000); // the reply for CB1 is in, and is handled only after the user has typed on
        cb.setText("CB2");
        // one task at a time, so the form is read as soon as either reply has been handled
        for (long end = System.currentTimeMillis() + 20000; text(form, R.id.customerB).isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // If no reply is handled within 20 seconds the loop ends, and these assertions then fail
        // on the empty customer field.
        assertEquals("Swilly Stores", text(form, R.id.customerB));
        assertEquals("074 912 2001", text(form, R.id.phoneB));
        assertEquals("88 Main Street\nRamelton Road\nLetterkenny", text(form, R.id.addressB));

        assertEquals("South East Cooling", ((Spinner) screen.findViewById(R.id.agentB)).getItemAtPosition(1));
        Spinner delivery = screen.findViewById(R.id.deliveryC);
        // Choosing a product before any region is refused: the spinner returns to position 0 and a
        // dialog asks for the region.
        delivery.setSelection(1);
        Wait.until(() -> delivery.getSelectedItemPosition() == 0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Please select your region first"));
        ((Spinner) screen.findViewById(R.id.regionB)).setSelection(2);
        // With region 2 chosen, product 2 has no stock, so a toast says so and the spinner falls
        // back to "None Selected"; the toast text, spaces included, must match exactly.
        delivery.setSelection(2);
        Wait.until(() -> ShadowToast.showedToast("Cannot select   Upright Freezer 300L , it is not available in stock "));
        assertEquals("None Selected", delivery.getSelectedItem());
        // Product 1 has a stock count of 2, so it stays selected and the count is shown in a
        // toast.
        delivery.setSelection(1);
        Wait.until(() -> ShadowToast.showedToast("Current Stock Count is 2  for Chest Freezer 400L"));
        assertEquals("Chest Freezer 400L", delivery.getSelectedItem());

        View save = screen.findViewById(R.id.fab);
        // Each press of save is refused with a different dialog until the form is complete: first
        // for the empty email and contact, then for choosing neither delivery nor collection, then
        // for collection with no product chosen.
        save.performClick();
        assertTrue(dialogMessage().startsWith("Please ensure the required details"));
        ((TextView) screen.findViewById(R.id.emailB)).setText("swilly@stores.example");
        ((TextView) screen.findViewById(R.id.contactB)).setText("Pat Gallagher");
        save.performClick();
        assertTrue(dialogMessage().startsWith("Please select either Delivery"));
        Switch collection = screen.findViewById(R.id.collectionB);
        collection.setChecked(true);
        save.performClick();
        assertTrue(dialogMessage().startsWith("You must select a product"));
        collection.setChecked(false);
        ((Switch) screen.findViewById(R.id.deliveryB)).setChecked(true);
        // With delivery on and a product in stock chosen, save closes the screen and toasts that
        // the job was saved.
        save.performClick();
        Wait.until(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("Job Saved, please check status screen for updates"));

        JobStatus status = open(JobStatus.class, R.id.jobstatus);
        ListView list = status.findViewById(R.id.jobstatuslist);
        Wait.until(() -> list.getAdapter() != null);
        View row = null;
        // getView with no view to reuse builds each row afresh; the loop stops at the first row
        // whose contact matches the name typed on the form.
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View each = list.getAdapter().getView(i, null, list);
            row = text(each, R.id.contactB).equals("Pat Gallagher") ? each : null;
        }
        assertEquals("Swilly Stores", text(row, R.id.customerB));
        assertEquals("Open", text(row, R.id.status));
        assertEquals("Waiting on Schedule", text(row, R.id.jobupdateB));

        // A row with status Closed and an empty postcode is written straight to
        // jobstatusassessments, so after DisplayJobs it is expected as the list's last row.
        new DatabaseOperations(status).getWritableDatabase().execSQL("INSERT INTO jobstatusassessments(status, postcode) VALUES (?, '')",
                new Object[]{"Closed"});
        status.DisplayJobs();
        ListAdapter shown = list.getAdapter();
        // Row 0's view is passed back as the view to reuse, so this also checks that a reused row
        // is refilled with the last row's Closed status.
        assertEquals("Closed", text(shown.getView(shown.getCount() - 1, shown.getView(0, null, list), list), R.id.status));
    }

    @Test
    public void maintenanceJobIsSentWithItsSwitchAndTheChosenAgent() {
        CreateJob screen = open(CreateJob.class, R.id.createjob);
        // All five text fields get the same value, which gets the form past the required-details
        // check.
        for (int id : new int[]{R.id.customerB, R.id.emailB, R.id.contactB, R.id.addressB, R.id.phoneB}) {
            ((TextView) screen.findViewById(id)).setText("Kelly's Bar");
        }
        ((Spinner) screen.findViewById(R.id.regionB)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.agentB)).setSelection(1);
        ((Switch) screen.findViewById(R.id.MAINTAINANCEB)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.MAINTAINANCEC)).setSelection(1);
        screen.findViewById(R.id.fab).performClick();
        Wait.until(screen::isFinishing);
        JsonArray jobs = OfficeStandIn.state().getAsJsonArray("jobs");
        JsonObject job = jobs.get(jobs.size() - 1).getAsJsonObject();
        // The checked maintenance switch reaches the office as "On", and agent position 1 arrives
        // as the agent's name.
        assertEquals("On", job.get("MaintenanceRequest").getAsString());
        assertEquals("South East Cooling", job.get("agent").getAsString());
    }

    @Test
    public void offlineCreateJobSaysInternetLostAndCloses() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the connection check find no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CreateJob screen = Robolectric.buildActivity(CreateJob.class).setup().get();
        // Create Job is built here without open, so no sign-in or lookup tables are set up; it
        // shows the internet-lost string and is already finishing after setup.
        assertEquals(context.getString(R.string.internet_lost), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
