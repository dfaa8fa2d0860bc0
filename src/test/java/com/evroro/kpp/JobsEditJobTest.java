/*
 * Drives the job list, the editjob screen and the home screen's sync button against the office
 * server, restarting the server before every test so each one sees the same jobs. Each test saves
 * a session for user 101, opens MainActivity, and waits until getAllLabels returns more than one
 * entry, which shows the start-up download is done. Robolectric does not launch started
 * activities, so each screen is built from the intent its opener started. Rows are then read by
 * row id through getrowIdData: row 1 holds job 5001 and row 2 job 5002, matching list positions 0
 * and 1.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evroro.kpp.sessions.Sessions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6's jobs: the job list, editing a job (editjob), and the home screen's sync of a completed job. */
@RunWith(RobolectricTestRunner.class)
public class JobsEditJobTest {
    /**
     * The application context, whose database and shared preferences the screens under test also
     * use.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set afresh by signedInAtHome before each test.
     */
    private MainActivity home;

    @Before
    public void signedInAtHome() {
        OfficeStandIn.stop(); // fresh office data for each test: the sync marks a job done there
        // Starting after stop spawns a new process with its state file deleted, so the office data
        // is back to its initial jobs.
        OfficeStandIn.start();
        // A saved session makes the app start signed in as user 101 without the login screen.
        Sessions.save(context, "101", "", "", "Sean Murphy", "", "sean.murphy@office.example", "", "active", "", "");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> new DatabaseOperations(context).getAllLabels().size() > 1);
    }

    @AfterClass
    public static void leaveNoChangedOfficeData() {
        // Without this stop, the next class's start would return early and keep the jobs this
        // class changed.
        OfficeStandIn.stop();
    }

    /** Opens the job list from the home screen and waits until it is shown. */
    private jobs jobList() {
        home.findViewById(R.id.jobs).performClick();
        // Built from the intent the home screen started, so any extras it passed reach the list;
        // the adapter is set only once the jobs have loaded, hence the wait.
        jobs screen = Robolectric.buildActivity(jobs.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Wait.until(() -> ((ListView) screen.findViewById(R.id.jobresultlist)).getAdapter() != null);
        return screen;
    }

    /**
     * position is the list row: 0 opens job 5001 and 1 opens job 5002.
     */
    private editjob edit(int position) {
        jobs screen = jobList();
        shadowOf((ListView) screen.findViewById(R.id.jobresultlist)).performItemClick(position);
        return Robolectric.buildActivity(editjob.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(editjob screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void save(editjob screen, int percentage) {
        ((SeekBar) screen.findViewById(R.id.percentageB)).setProgress(percentage);
        // Every save also checks that the edit screen closes.
        screen.findViewById(R.id.save_button).performClick();
        assertTrue(screen.isFinishing());
    }

    private static void assertRow(ListView list, int position, String jobnumber, String status, int colour) {
        // A null convertView makes the adapter build a new row; the status background must be a
        // ColorDrawable for the colour check, which compares ARGB values.
        View row = list.getAdapter().getView(position, null, list);
        TextView tv = row.findViewById(R.id.status);
        assertEquals(jobnumber, ((TextView) row.findViewById(R.id.jobnumberB)).getText().toString());
        assertEquals(status, tv.getText().toString());
        assertEquals(colour, ((ColorDrawable) tv.getBackground()).getColor());
    }

    /**
     * Gives null when no row has that id, which the sync test uses to wait for a row's deletion.
     */
    private String column(long id, String name) {
        DatabaseOperations dop = new DatabaseOperations(context);
        Cursor cursor = dop.getrowIdData(dop, id);
        return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(name)) : null;
    }

    @Test
    public void listsTheEngineersJobsWithStatusColoursAndOfflineTheStoredOnes() {
        ListView list = jobList().findViewById(R.id.jobresultlist);
        // Online, the list shows the two jobs from the server, both "To be done" in red.
        assertEquals(2, list.getCount());
        assertRow(list, 0, "5001", "To be done", 0xFF9E1318);
        assertRow(list, 1, "5002", "To be done", 0xFF9E1318);

        DatabaseOperations dop = new DatabaseOperations(context);
        // Rows 1 and 2 get 50 and 100 percent; with no network the list is then built from the
        // stored rows, showing 50 as "In Progress" in orange and 100 as "Completed" in green.
        dop.updateSyncStatus(1L, "", "", "", "", "", "", "", 50);
        dop.updateSyncStatus(2L, "", "", "", "", "", "", "", 100);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list = jobList().findViewById(R.id.jobresultlist);
        assertEquals(2, list.getCount());
        assertRow(list, 0, "5001", "In Progress", 0xFFEA7D2F);
        assertRow(list, 1, "5002", "Completed", 0xFF2D8B1A);
    }

    @Test
    public void editsAJobAndSavesItInProgressAtFiftyPercent() {
        // The saved location comes from these preferences, so the row's lat and lon become "52.65"
        // and "-7.25".
        context.getSharedPreferences("JobPrefsscan", Context.MODE_PRIVATE).edit()
                .putString("Latitude", "52.65").putString("Longitude", "-7.25").commit();
        editjob screen = edit(1);
        assertEquals("5002", text(screen, R.id.jobnumberB));
        assertEquals("Riverside Cafe", text(screen, R.id.customerB));
        assertEquals("4 Quay Road, Kilkenny", text(screen, R.id.addressB));
        assertEquals("Tom Kelly", text(screen, R.id.contactB));
        assertEquals("056 770 1002", text(screen, R.id.phoneB));
        assertEquals("Compressor noisy", text(screen, R.id.fieldnotesaB));
        type(screen, R.id.tagnumberB, "KP1001");
        type(screen, R.id.systemnotesB, "Fan replaced");
        ((Spinner) screen.findViewById(R.id.servicecode2B)).setSelection(2);
        type(screen, R.id.gwiB, "1.5");
        type(screen, R.id.ltimeB, "45");
        // 50 percent gives the status "In Progress" and the stored percentage "50".
        save(screen, 50);

        assertEquals("In Progress", column(2, "status"));
        assertEquals("50", column(2, "percentage"));
        assertEquals("KP1001", column(2, "tagnumber"));
        assertEquals("Fan replaced", column(2, "systemnotes"));
        assertEquals("Compressor repair", column(2, "servicecode2"));
        assertEquals("1.5", column(2, "gwi"));
        assertEquals("45", column(2, "ltime"));
        assertEquals("52.65", column(2, "lat"));
        assertEquals("-7.25", column(2, "lon"));

        screen = edit(1); // reopened, the job shows what was saved on it
        assertEquals("KP1001", text(screen, R.id.tagnumberB));
        assertEquals(50, ((SeekBar) screen.findViewById(R.id.percentageB)).getProgress());
        assertEquals("Compressor repair", ((Spinner) screen.findViewById(R.id.servicecode2B)).getSelectedItem());
    }

    @Test
    public void completedJobIsCountedAndSyncedFromHomeThenDeleted() {
        editjob screen = edit(0);
        type(screen, R.id.tagnumberB, "KP3001");
        type(screen, R.id.mileageB, "42");
        // 100 percent marks the job "Completed", which makes it a candidate for the sync.
        save(screen, 100);
        assertEquals("Completed", column(1, "status"));

        home.findViewById(R.id.fab).performClick();
        // The counter counts the one completed job as soon as the button is clicked.
        assertEquals("Jobs to be Synched 1", text(home, R.id.numbersscanned));
        // The row is deleted only after the server accepts the job.
        Wait.until(() -> column(1, "status") == null);
        // The first job update the server recorded carries the number, tag and mileage typed on
        // the edit screen.
        JsonObject sent = OfficeStandIn.state().getAsJsonArray("jobupdates").get(0).getAsJsonObject();
        assertEquals("5001", sent.get("jobnumber").getAsString());
        assertEquals("KP3001", sent.get("tagnumber").getAsString());
        assertEquals("42", sent.get("mileage").getAsString());
        // Only job 5001 is marked done on the server; every other job stays open.
        for (JsonElement job : OfficeStandIn.state().getAsJsonArray("jobs")) {
            String number = job.getAsJsonObject().get("job_number").getAsString();
            assertEquals(number.equals("5001"), job.getAsJsonObject().get("done").getAsBoolean());
        }
        assertEquals("To be done", column(2, "status")); // the other job stays on the phone
    }

    @Test
    public void aJobNumberAlreadyStoredIsNotStoredAgainNorOverwritten() {
        // The first list stores both jobs; row 1 is then changed to 50 percent with a tag before
        // the list is loaded again online.
        jobList();
        new DatabaseOperations(context).updateSyncStatus(1L, "KP3001", "", "", "", "", "", "", 50);
        ListView list = jobList().findViewById(R.id.jobresultlist);
        assertEquals(2, list.getCount());
        // The reload neither adds a second 5001 row nor resets the stored one to "To be done".
        assertRow(list, 0, "5001", "In Progress", 0xFFEA7D2F);
    }

    @Test
    public void onlyExactlyHundredPercentCompletesAJobForTheSync() {
        save(edit(0), 100);
        // Saving again at 99 percent takes the job back to "In Progress", so it is no longer
        // completed.
        save(edit(0), 99);
        assertEquals("In Progress", column(1, "status"));
        home.findViewById(R.id.fab).performClick();
        assertEquals("Jobs to be Synched 0", text(home, R.id.numbersscanned));
        // The state has no jobupdates key because nothing was sent.
        assertFalse(OfficeStandIn.state().has("jobupdates"));
    }
}
