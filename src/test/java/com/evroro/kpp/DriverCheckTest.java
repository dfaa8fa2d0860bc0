/*
 * Robolectric tests of the driver checks. open signs in, waits until the home screen has stored
 * both check templates and the registrations, and can add registrations OfficeStandIn does not
 * know. It then goes through Driver and the vehicle screen to the check screen and returns that
 * screen's controller. fill, answer, lastResult and officeHolds enter a check and read it back
 * from the local table and from OfficeStandIn's state. The tests cover a passing vehicle check,
 * resuming a half-done check, refused finishes, a check the office rejects, defect photos, a
 * trailer check and the PDF of a previous result.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.evroro.kpp.Utility.FullImageActivity;
import com.evroro.kpp.Utility.GridViewAdapter;
import com.evroro.kpp.sessions.Sessions;
import com.google.gson.JsonElement;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Issue 10's jobs: vehicle and trailer checks from the Driver button, defect photos, previous results and their PDF. */
@RunWith(RobolectricTestRunner.class)
public class DriverCheckTest {

    /**
     * The toast shown once the office has taken a finished check; tests wait on it because the
     * upload ends after the screen has closed.
     */
    static final String SENT = "Check sent to server";

    @BeforeClass
    public static void office() {
        OfficeStandIn.start();
    }

    @Before
    public void deviceStorage() throws ReflectiveOperationException {
        // As on a device, Pictures lies under external storage. FileProvider keeps each authority's
        // roots in a static cache, which would still hold an earlier test's storage folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Reads the private static field by reflection; if the library renamed it,
        // getDeclaredField would throw and every test would fail in this setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Signs in and opens home until the office's templates and vehicles are in (plus registrations
     * the office no longer knows), then Driver and the vehicle screen's button.
     */
    static <T extends DriverCheck> ActivityController<T> open(Class<T> screen, int button, String... staleRegistrations) {
        Sessions.save(RuntimeEnvironment.getApplication(), "101", "", "", "Sean Murphy", "", "sean.murphy@office.example", "", "active", "", "");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same preferences file that Sessions writes; the home screen keeps the two template
        // strings there.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", 0);
        DatabaseOperations dop = new DatabaseOperations(RuntimeEnvironment.getApplication());
        // The wait covers both template strings and at least one stored registration.
        Wait.until(() -> !prefs.getString("vtemplatv", "").isEmpty() && !prefs.getString("vtemplatt", "").isEmpty() && !dop.GetRegTrailer().isEmpty());
        // The extra registrations are inserted only after the wait, beside those already stored,
        // as rows of type Vehicle.
        for (String registration : staleRegistrations) {
            dop.getWritableDatabase().execSQL("INSERT INTO drivercheck_registrations(reg,vtype) VALUES (?,'Vehicle')", new Object[]{registration});
        }
        home.findViewById(R.id.driver).performClick();
        // The vehicle screen is built from the intent that the Driver click started, and its
        // button then starts the check screen.
        vehicle choice = Robolectric.buildActivity(vehicle.class, shadowOf(home).getNextStartedActivity()).setup().get();
        choice.findViewById(button).performClick();
        Intent intent = shadowOf(choice).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The controller is returned rather than the activity, so tests can pause, resume or
        // destroy the screen.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Enters mileage and details and marks every item passed, but the failed item numbers failed. */
    static void fill(DriverCheck screen, String milage, int... failed) {
        ((TextView) screen.findViewById(R.id.editmilage)).setText(milage);
        ((TextView) screen.findViewById(R.id.editdetails)).setText("Ready to go");
        // Item numbers are one-based against child indexes: fill(screen, "64000", 2) fails the
        // child at index 1 and passes the rest, and with no numbers given every item passes.
        ViewGroup items = screen.findViewById(R.id.checklistitems);
        for (int i = 0; i < items.getChildCount(); i++) {
            int item = i + 1;
            boolean fails = java.util.Arrays.stream(failed).anyMatch(n -> n == item);
            items.getChildAt(i).findViewById(fails ? R.id.itemfail : R.id.itempass).performClick();
        }
    }

    static int answer(DriverCheck screen, int index) {
        ViewGroup items = screen.findViewById(R.id.checklistitems);
        // RadioGroup reports -1 while no button in the item is checked, which the tests use to
        // mean an unanswered item.
        return ((RadioGroup) items.getChildAt(index).findViewById(R.id.itemresult)).getCheckedRadioButtonId();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The newest stored result, column name to value. */
    static Map<String, String> lastResult() {
        DatabaseOperations dop = new DatabaseOperations(RuntimeEnvironment.getApplication());
        // The cursor is read where GetAllTestsD leaves it, with no move, so the row read is the
        // one that query positions the cursor on.
        Cursor cursor = dop.GetAllTestsD(dop);
        Map<String, String> row = new HashMap<>();
        for (String column : cursor.getColumnNames()) {
            row.put(column, cursor.getString(cursor.getColumnIndex(column)));
        }
        return row;
    }

    static boolean officeHolds(String kind, String jobid) {
        // Searches OfficeStandIn's driverchecks array for the given kind, "Vehicle" or "Trailer",
        // matching on JOBID.
        for (JsonElement check : OfficeStandIn.state().getAsJsonObject("driverchecks").getAsJsonArray(kind)) {
            if (check.getAsJsonObject().get("JOBID").getAsString().equals(jobid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void vehicleCheckWithEveryItemPassedIsStoredAndAcceptedByTheOffice() {
        DriverCheck screen = open(DriverCheck.class, R.id.buttonaddvtest).get();
        Spinner registration = screen.findViewById(R.id.spinnerreg);
        // Two registrations come from the office, with the first one selected; the vehicle
        // template gives eight items, none answered yet.
        assertEquals(2, registration.getCount());
        assertEquals("191-KK-1234", registration.getSelectedItem());
        assertEquals(8, ((ViewGroup) screen.findViewById(R.id.checklistitems)).getChildCount());
        assertEquals(-1, answer(screen, 0));
        fill(screen, "120500");
        screen.findViewById(R.id.buttonfinish).performClick();
        // The screen closes as soon as finish is accepted; the sent toast comes only later.
        assertTrue(screen.isFinishing());
        Wait.until(() -> ShadowToast.showedToast(SENT));

        Map<String, String> row = lastResult();
        // The joined columns read: registration 191-KK-1234, mileage 120500, details "Ready to
        // go", items 1 and 8 passed as 1, overall result 1, Updatestatus yes, USERID 101 from the
        // session, tchecks 8, lversion 4 and nofimages 0.
        assertEquals("191-KK-1234 120500 Ready to go 1 1 1 yes 101 8 4 0",
                String.join(" ", row.get("temptestinfo"), row.get("temptestmilage"), row.get("temptestdetail"), row.get("temptest1"),
                        row.get("temptest8"), row.get("overallresult"), row.get("Updatestatus"), row.get("USERID"), row.get("tchecks"),
                        row.get("lversion"), row.get("nofimages")));
        // The office must hold a Vehicle check with the stored row's JOBID.
        assertTrue(officeHolds("Vehicle", row.get("JOBID")));
    }

    @Test
    public void checkLeftHalfDoneIsResumedAndAFinishedOneStartsAfresh() {
        ActivityController<DriverCheck> first = open(DriverCheck.class, R.id.buttonaddvtest);
        ((Spinner) first.get().findViewById(R.id.spinnerreg)).setSelection(1);
        ((TextView) first.get().findViewById(R.id.editmilage)).setText("98000");
        ViewGroup items = first.get().findViewById(R.id.checklistitems);
        items.getChildAt(0).findViewById(R.id.itempass).performClick();
        items.getChildAt(1).findViewById(R.id.itemfail).performClick();
        // The screen is destroyed with registration 2, a mileage and two answers entered, but
        // without finishing.
        first.pause().stop().destroy();

        // Built with no intent, the new screen must bring back the unfinished check: its
        // registration, mileage and both answers, with the third item still unanswered.
        DriverCheck resumed = Robolectric.buildActivity(DriverCheck.class).setup().get();
        assertEquals("201-DL-5678", ((Spinner) resumed.findViewById(R.id.spinnerreg)).getSelectedItem());
        assertEquals("98000", text(resumed.getWindow().getDecorView(), R.id.editmilage));
        assertEquals(R.id.itempass, answer(resumed, 0));
        assertEquals(R.id.itemfail, answer(resumed, 1));
        assertEquals(-1, answer(resumed, 2));
        fill(resumed, "98000");
        resumed.findViewById(R.id.buttonfinish).performClick();
        Wait.until(() -> ShadowToast.showedToast(SENT));

        // After that check is finished, a new screen starts with an empty mileage and no answers.
        DriverCheck next = Robolectric.buildActivity(DriverCheck.class).setup().get();
        assertEquals("", text(next.getWindow().getDecorView(), R.id.editmilage));
        assertEquals(-1, answer(next, 0));
    }

    @Test
    public void finishIsRefusedWhileAnItemIsUnansweredOrMileageIsEmpty() {
        DriverCheck screen = open(DriverCheck.class, R.id.buttonaddvtest).get();
        ((TextView) screen.findViewById(R.id.editmilage)).setText("43000");
        ((TextView) screen.findViewById(R.id.editdetails)).setText("Ready to go");
        ViewGroup items = screen.findViewById(R.id.checklistitems);
        // Only seven of the eight items are answered.
        for (int i = 0; i < 7; i++) {
            items.getChildAt(i).findViewById(R.id.itempass).performClick();
        }
        screen.findViewById(R.id.buttonfinish).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refused).getMessage().toString().startsWith("Please enter the registration, mileage and details"));
        refused.dismiss();

        // Every item is now answered but the mileage is empty, so finish is refused again, the
        // dialog stays showing and no result row is stored.
        fill(screen, "");
        screen.findViewById(R.id.buttonfinish).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        DatabaseOperations dop = new DatabaseOperations(RuntimeEnvironment.getApplication());
        assertEquals(0, dop.GetAllTestsD(dop).getCount());
        ((TextView) screen.findViewById(R.id.editmilage)).setText("43000");
        // With the mileage entered, the same screen finishes and the check is sent.
        screen.findViewById(R.id.buttonfinish).performClick();
        assertTrue(screen.isFinishing());
        Wait.until(() -> ShadowToast.showedToast(SENT));
    }

    @Test
    public void checkTheOfficeRefusesStaysUnsent() {
        // "99-ZZ-999" is added as a stale registration, so it lands at position 2, after the
        // office's two.
        DriverCheck screen = open(DriverCheck.class, R.id.buttonaddvtest, "99-ZZ-999").get();
        ((Spinner) screen.findViewById(R.id.spinnerreg)).setSelection(2);
        fill(screen, "5000");
        screen.findViewById(R.id.buttonfinish).performClick();
        Wait.until(() -> ShadowToast.showedToast("Check saved; the server did not accept it yet"));
        Map<String, String> row = lastResult();
        // The check is stored as registration 99-ZZ-999 with overall result 1 and Updatestatus no,
        // and the office holds no check with its JOBID.
        assertEquals("99-ZZ-999 1 no", row.get("temptestinfo") + " " + row.get("overallresult") + " " + row.get("Updatestatus"));
        assertFalse(officeHolds("Vehicle", row.get("JOBID")));
    }

    /** Plays the camera app: writes the picture where the app asked and returns the result. */
    static File takePhoto(ActivityController<DriverCheck> controller) throws IOException {
        DriverCheck screen = controller.get();
        screen.findViewById(R.id.buttonphoto).performClick();
        // The photo button starts the camera for a result, with an output content URI given as
        // EXTRA_OUTPUT.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path starts with "/external_files/"; dropping that prefix gives the file's path
        // under external storage, where the bytes are written as the camera app would.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().replace("/external_files/", ""));
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // Pausing, handing back RESULT_OK and resuming follows the order a device uses when the
        // camera app returns.
        controller.pause();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        controller.resume();
        DatabaseOperations dop = new DatabaseOperations(RuntimeEnvironment.getApplication());
        // The photo counts as taken once its image row has Updatestatus '1' and OfficeStandIn's
        // images hold its file name.
        Wait.until(() -> dop.getReadableDatabase().rawQuery("SELECT * FROM drivercheck_imagejobs WHERE imagename=? AND Updatestatus='1'", new String[]{photo.getName()}).getCount() == 1);
        assertTrue(OfficeStandIn.state().getAsJsonObject("images").has(photo.getName()));
        return photo;
    }

    @Test
    public void checkWithAFailedItemAndDefectPhotosFailsOverall() throws IOException {
        ActivityController<DriverCheck> controller = open(DriverCheck.class, R.id.buttonaddvtest);
        DriverCheck screen = controller.get();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(PicassoProvider.class); // a device creates the manifest's providers at start
        File[] photos = {takePhoto(controller), takePhoto(controller)};
        GridView grid = screen.findViewById(R.id.gridphotos);
        // Both photos show in the grid, while a GridViewAdapter given one photo's name holds just
        // one item.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, new GridViewAdapter(screen, photos[0].getName()).getCount());

        // Clicking the first photo opens it full size; deleting and confirming must remove both
        // the file and the office's copy before the viewer closes.
        grid.performItemClick(null, 0, 0);
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        File shown = new File(full.imagepath);
        full.findViewById(R.id.deletebuttonimage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(full::isFinishing);
        assertFalse(shown.exists());
        assertFalse(OfficeStandIn.state().getAsJsonObject("images").has(shown.getName()));
        // Pausing and resuming the check screen reloads the grid, which then shows the one
        // remaining photo.
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getCount());

        // Item 2 is failed, so the overall result becomes 0, with one image counted.
        fill(screen, "64000", 2);
        screen.findViewById(R.id.buttonfinish).performClick();
        Wait.until(() -> ShadowToast.showedToast(SENT));
        Map<String, String> row = lastResult();
        // Read as temptest1 1, temptest2 0, overallresult 0, nofimages 1 and Updatestatus yes.
        assertEquals("1 0 0 1 yes", row.get("temptest1") + " " + row.get("temptest2") + " " + row.get("overallresult") + " " + row.get("nofimages") + " " + row.get("Updatestatus"));
        // The kept photo no longer sits where it was taken; it is expected in an ImageDefects
        // folder beside its parent folder.
        File kept = photos[0].equals(shown) ? photos[1] : photos[0];
        assertFalse(kept.exists());
        assertTrue(new File(kept.getParentFile().getParentFile(), "ImageDefects/" + kept.getName()).exists());
    }

    @Test
    public void trailerCheckUsesTheTrailerChecklistAndIsAcceptedAtTheTrailerAddress() {
        DriverTrailerCheck screen = open(DriverTrailerCheck.class, R.id.buttonaddttest).get();
        Spinner registration = screen.findViewById(R.id.spinnerreg);
        // Two trailer registrations, with TR-4411 selected, and five items from the trailer
        // template, starting with the kingpin item.
        assertEquals("2 TR-4411", registration.getCount() + " " + registration.getSelectedItem());
        ViewGroup items = screen.findViewById(R.id.checklistitems);
        assertEquals(5, items.getChildCount());
        assertEquals("Kingpin and fifth wheel", text(items.getChildAt(0), R.id.itemdescription));
        fill(screen, "33000");
        screen.findViewById(R.id.buttonfinish).performClick();
        Wait.until(() -> ShadowToast.showedToast(SENT));
        Map<String, String> row = lastResult();
        // Stored as TR-4411 with overall result 1, Updatestatus yes, tchecks 5 and lversion 2, and
        // the office holds it under Trailer.
        assertEquals("TR-4411 1 yes 5 2", String.join(" ", row.get("temptestinfo"), row.get("overallresult"), row.get("Updatestatus"), row.get("tchecks"), row.get("lversion")));
        assertTrue(officeHolds("Trailer", row.get("JOBID")));
    }

    @Test
    public void previousResultsListTheChecksAndOpenOneAsPdf() throws IOException {
        DriverCheck screen = open(DriverCheck.class, R.id.buttonaddvtest).get();
        // Item 4 is failed, which the PDF shows on its lights and indicators line.
        fill(screen, "77000", 4);
        screen.findViewById(R.id.buttonfinish).performClick();
        Wait.until(() -> ShadowToast.showedToast(SENT));

        // The vehicle screen is built without an intent here, and its previous-results button
        // opens Dresults.
        vehicle choice = Robolectric.buildActivity(vehicle.class).setup().get();
        choice.findViewById(R.id.buttonprevioustests).performClick();
        Dresults results = Robolectric.buildActivity(Dresults.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        ListView list = results.findViewById(R.id.resultlistprev);
        // The first row shows the registration and FAILED, because item 4 failed.
        assertEquals("191-KK-1234 FAILED", text(list.getChildAt(0), R.id.ackreg) + " " + text(list.getChildAt(0), R.id.result));
        shadowOf(list).performItemClick(0);
        Intent view = shadowOf(results).getNextStartedActivity();
        // Opening a result starts a view intent for a PDF whose URI uses the app's file provider
        // authority.
        assertEquals("application/pdf com.evroro.kpp.fileprovider", view.getType() + " " + view.getData().getAuthority());

        File pdf = new File(Environment.getExternalStorageDirectory(), "ADriverChecklist/result.pdf");
        // Runs of whitespace are collapsed, so the checks match the text however the PDF breaks
        // its lines.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1).replaceAll("\\s+", " ");
        assertTrue(text, text.contains("Registration: 191-KK-1234 Mileage: 77000 Details: Ready to go"));
        assertTrue(text, text.contains("Seat belts PASSED"));
        assertTrue(text, text.contains("Lights and indicators FAILED"));
        assertTrue(text, text.contains("Overall result: FAILED"));

        // With activity checks on, starting an intent that no app can handle throws, and the
        // screen answers with a toast instead.
        shadowOf(results.getApplication()).checkActivities(true); // a device with no app for PDF files
        shadowOf(list).performItemClick(0);
        assertTrue(ShadowToast.showedToast("No app found to open PDF files"));
    }
}
