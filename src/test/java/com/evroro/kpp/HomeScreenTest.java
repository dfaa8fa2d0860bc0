/*
 * Runs MainActivity under Robolectric against the office server process, which OfficeStandIn
 * starts once for the class, and checks what the home screen leaves behind: table row counts,
 * stored template versions, counter texts, toasts, dialogs and started activities. The helpers
 * open the app database through DatabaseOperations, count the rows of a query, advance the main
 * looper's clock, and seed completed jobs. startHome builds the activity and polls until the
 * start-up sync has settled, so later assertions don't race the background work; LoginTest reuses
 * it. OfficeStandIn.start returns early while the process is alive, so the server's data is not
 * reset between these tests.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the home screen's start-up sync, sync button, navigation and Play services check. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Mode 0 is MODE_PRIVATE; the home screen keeps the downloaded template versions here under
     * the keys vtemplatv and vtemplatt, which the tests read and preset.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", 0);

    @BeforeClass
    public static void office() {
        // Returns at once if the process is already running, so data changed by an earlier test or
        // class stays in place.
        OfficeStandIn.start();
    }

    /**
     * Builds a new helper on every call, from the same application context the activity uses, so
     * it reads the rows the screen wrote.
     */
    private static SQLiteDatabase db() {
        return new DatabaseOperations(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Package-visible and static because startHome, which other classes call, polls with it; the
     * cursor is closed by try-with-resources once getCount has the row total.
     */
    static int count(String sql) {
        try (Cursor cursor = db().rawQuery(sql, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Advances the paused main looper's clock and runs every task that falls due; idleFor(0) runs
     * only tasks already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void finishedJob(String table, String jobnumber) {
        // The table name is joined into the SQL because placeholders can bind values only, not
        // identifiers; callers pass fixed table names, and only the job number is bound.
        db().execSQL("INSERT INTO " + table + "(jobnumber,status,server_synched,rfidtag) VALUES (?,'Completed','NO','KP1001')", new Object[]{jobnumber});
    }

    /** Starts the home screen online and waits until its start-up sync has settled. */
    static MainActivity startHome(int checklistRows) {
        // setup() runs create, start, resume and makes the view visible, which starts the start-up
        // sync.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The other tables are then expected to hold 3 customers, 4 registrations, 5 trailer
        // checklist rows, and 4 results rows plus one per vehicle checklist row: startHome(8)
        // waits for 12 and startHome(22) for 26.
        Wait.until(() -> count("select * from customers") == 3 && count("select * from drivercheck_registrations") == 4
                && count("select * from drivercheck_checklist_trailer") == 5
                && count("select * from drivercheck_tempresults") == 4 + checklistRows);
        return home;
    }

    @Test
    public void startUpSyncRefreshesTablesTemplatesAndRegistrations() {
        // This registration is not on the server, so its absence afterwards shows that the sync
        // replaced the table rather than adding to it.
        db().execSQL("INSERT INTO drivercheck_registrations(reg,vtype) VALUES ('OLD-1','Vehicle')");
        // Job 5002 is expected to be sent and deleted, while rescan 77 stays in this test; both
        // counters read 1 right after start.
        finishedJob("jobassessments", "5002");
        finishedJob("jobassessmentsrescan", "77");
        // 8 checklist rows are expected because the server's template replaces the locally seeded
        // 22.
        MainActivity home = startHome(8);
        assertEquals("Jobs to be Synched 1", text(home, R.id.numbersscanned));
        assertEquals("Rescans to be Synched 1", text(home, R.id.numbersrescanned));
        assertEquals(5, count("select * from products"));
        assertEquals(4, count("select * from servicecodes"));
        assertEquals(2, count("select * from agents"));
        assertEquals(3, count("select * from county"));
        assertEquals(8, count("select * from drivercheck_checklist where stage in ('Cab','Exterior','Engine')"));
        assertEquals(1, count("select * from drivercheck_checklist where num=1 and description='Seat belts'"));
        assertEquals(1, count("select * from drivercheck_checklist_trailer where num=5 and description='Tyres and brakes'"));
        // The versions of the downloaded templates are stored, so a later start with the same
        // vehicle version keeps the checklist.
        assertEquals("4", prefs.getString("vtemplatv", ""));
        assertEquals("2", prefs.getString("vtemplatt", ""));
        assertEquals(0, count("select * from drivercheck_registrations where reg='OLD-1'"));
        // The finished job is removed only after the server accepts it, which may come after the
        // counts that startHome waits for.
        Wait.until(() -> count("select * from jobassessments") == 0);
        assertEquals(1, count("select * from jobassessmentsrescan"));
    }

    @Test
    public void sameTemplateVersionKeepsTheStoredChecklist() {
        // Presetting the server's vehicle template version makes the start-up sync keep the stored
        // checklist: 22 rows and no "Seat belts" row.
        prefs.edit().putString("vtemplatv", "4").commit();
        startHome(22);
        assertEquals(22, count("select * from drivercheck_checklist"));
        assertEquals(0, count("select * from drivercheck_checklist where description='Seat belts'"));
    }

    @Test
    public void incompleteTemplatesKeepTheStoredChecklists() {
        // With depot "3" the test expects both templates to be treated as incomplete, so neither
        // the checklists nor the stored versions change.
        prefs.edit().putString("depotid", "3").commit();
        db().execSQL("INSERT INTO drivercheck_registrations(reg,vtype) VALUES ('OLD-1','Vehicle')");
        Robolectric.buildActivity(MainActivity.class).setup();
        // No table count marks the end of the trailer template request, so the wait also looks for
        // its status log line; registrations still drop to 0 because OLD-1 is removed even though
        // the templates are kept.
        Wait.until(() -> count("select * from drivercheck_tempresults") > 0 && count("select * from customers") == 3
                && count("select * from drivercheck_registrations") == 0 && ShadowLog.getLogsForTag("Database syncSQLiteMySQLDB")
                .stream().anyMatch(log -> log.msg.startsWith("DownloadTemplateTrailer statusCode")));
        assertEquals(22, count("select * from drivercheck_checklist"));
        assertEquals(22, count("select * from drivercheck_checklist_trailer"));
        // Joining both values gives "" only when neither version was stored.
        assertEquals("", prefs.getString("vtemplatv", "") + prefs.getString("vtemplatt", ""));
    }

    @Test
    public void tireResultsAreStoredAndRead() {
        DatabaseOperations dop = new DatabaseOperations(RuntimeEnvironment.getApplication());
        dop.putInformation(dop, "Pass", "Winter", 3, 7L, 1, 2, 3, 1, 0, "tyre.jpg", 1200);
        // Both cursors are read straight away, with no move call, so the test expects them to
        // already sit on the stored row.
        try (Cursor last = dop.getTireResultslast4(dop); Cursor results = dop.getresulttest(dop)) {
            assertEquals("Winter", last.getString(2));
            assertEquals(1, results.getInt(0));
            assertEquals("Pass", results.getString(1));
        }
    }

    @Test
    public void offlineToastsAndSeedsLocally() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection at start.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.internet_lost)));
        // Offline, the local seed gives 22 vehicle and 22 trailer checklist rows and 26 results
        // rows (22 + 4), while customers, which come only from the server, stay empty.
        assertEquals(22, count("select * from drivercheck_checklist"));
        assertEquals(26, count("select * from drivercheck_tempresults"));
        assertEquals(22, count("select * from drivercheck_checklist_trailer"));
        assertEquals(0, count("select * from customers"));
        // Registrations are waited for, so they are expected to reach 4 even without a connection,
        // after setup has returned.
        Wait.until(() -> count("select * from drivercheck_registrations") == 4);
    }

    @Test
    public void syncButtonSendsFinishedJobsAndRescansAndKeepsRefusedOnes() {
        // Starting first lets the start-up sync finish, so only the jobs inserted below are left
        // for the button.
        MainActivity home = startHome(8);
        finishedJob("jobassessments", "5001");
        finishedJob("jobassessments", "9999");
        finishedJob("jobassessmentsrescan", "77");
        home.findViewById(R.id.fab).performClick();
        // The counters are set as soon as the click runs, before any reply: two jobs and one
        // rescan.
        assertEquals("Jobs to be Synched 2", text(home, R.id.numbersscanned));
        assertEquals("Rescans to be Synched 1", text(home, R.id.numbersrescanned));
        // Job 5001 and the rescan are accepted and deleted; the server refuses 9999, and its
        // message is shown as a toast.
        Wait.until(() -> count("select * from jobassessments where jobnumber='5001'") == 0
                && count("select * from jobassessmentsrescan") == 0 && ShadowToast.showedToast("Unknown job number 9999"));
        // A refused job stays in the table for a later sync.
        assertEquals(1, count("select * from jobassessments where jobnumber='9999'"));
    }

    @Test
    public void buttonsAndDrawerOpenTheirScreens() {
        MainActivity home = startHome(8);
        int[] buttons = {R.id.jobs, R.id.createjob, R.id.jobstatus, R.id.history, R.id.rescan, R.id.stock, R.id.driver, R.id.works, R.id.production};
        Class<?>[] screens = {jobs.class, CreateJob.class, JobStatus.class, TagHistory.class, Rescan.class, CheckStock.class, vehicle.class, WorkDone.class, Production.class};
        // The two arrays are matched by index; getNextStartedActivity removes each intent it
        // returns, so every check sees only the intent from its own click.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The buttons leave the home screen open; the drawer items below are only checked to have
        // finished it once all four have run.
        assertFalse(home.isFinishing());
        int[] items = {R.id.nav_camera, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_engineer};
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
            assertEquals(new Class<?>[]{jobs.class, CreateJob.class, JobStatus.class, WorkDone.class}[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesTheDrawerElseAsksExit() {
        MainActivity home = startHome(8);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation and idling lets the drawer reach its open state before back is
        // pressed.
        drawer.openDrawer(GravityCompat.START, false);
        idleFor(1000);
        // With the drawer open, back is expected to close it rather than ask to exit.
        home.onBackPressed();
        idleFor(1000);
        drawer.computeScroll(); // the frame that ends the closing slide
        // Runs whatever that last frame posted, so the drawer state is final before it is checked.
        idleFor(0);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // With the drawer closed, back shows a dialog whose message is "Exit" and finishes the
        // activity only when the positive button is pressed.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getMessage().toString());
        assertFalse(home.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void missingPlayServicesShowTheLibrarysDialogAndGoOn() {
        MainActivity home = startHome(8);
        // Under Robolectric Play services are unavailable, so the latest dialog after start is the
        // library's own error dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("won't run without Google Play services"));
        assertFalse(home.isFinishing());
        // The counter text shows that start-up went on after the dialog.
        assertEquals("Jobs to be Synched 0", text(home, R.id.numbersscanned));
    }
}
