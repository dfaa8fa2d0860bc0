/*
 * Drives the Rescan, WorkDone and Production screens and the Qrcode scanner in Robolectric against
 * OfficeStandIn, then checks both the local tables and what the office recorded. Each test opens a
 * screen through open(), which saves a session and waits for the home screen's product sync, then
 * feeds codes through scan(), which renders a synthetic 640x480 NV21 frame for the scanner's
 * preview callback and hands the scanner's result back to the screen. Replies arrive on the main
 * looper, so checks poll through Wait.until. OfficeStandIn is started before every test, and some
 * tests stop it to force failed uploads.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evroro.kpp.sessions.Sessions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the scanner (Qrcode), Rescan, Work done and Production scan, against the office stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /**
     * Toast text shown when an upload fails; ShadowToast.showedToast matches it exactly, so it
     * must equal the app's text character for character.
     */
    private static final String NO_CONNECTION = "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]";

    /**
     * Runs before every test, because 213 and 266 stop the office and later tests need it running
     * again.
     */
    @Before
    public void office() {
        OfficeStandIn.start();
    }

    @Test
    public void rescanIsStoredPostedAndDeletedOnceAccepted() throws Exception {
        Rescan rescan = open(Rescan.class, R.id.rescan);
        // Scanning fills form1b with the decoded text, as 127 checks.
        scan(rescan, frame(BarcodeFormat.QR_CODE, "KP1001"));
        assertEquals("KP1001", text(rescan, R.id.form1b));
        ((TextView) rescan.findViewById(R.id.form3b)).setText("T-77");
        ((TextView) rescan.findViewById(R.id.customerB)).setText("Riverside Cafe");
        // Chooses a spinner entry by its text; an entry missing from the adapter makes the check
        // inside select() fail.
        select(rescan, R.id.productB, "Scoop Cabinet 10 Tub");
        rescan.findViewById(R.id.save_button).performClick();
        // Save finishes the screen at once, while the upload continues afterwards.
        assertTrue(rescan.isFinishing());
        // Passes only once the local row has been deleted and the office has a "rescans" list, so
        // deletion follows acceptance.
        Wait.until(() -> rows("jobassessmentsrescan") == 0 && OfficeStandIn.state().has("rescans"));
        JsonObject sent = last("rescans");
        assertEquals("KP1001", sent.get("tagnumber").getAsString());
        assertEquals("T-77", sent.get("address").getAsString());
        assertEquals("Scoop Cabinet 10 Tub", sent.get("product").getAsString());
    }

    @Test
    public void workDoneIsStoredPostedWithItsReadingsAndDeletedOnceAccepted() throws Exception {
        WorkDone workDone = open(WorkDone.class, R.id.works);
        scan(workDone, frame(BarcodeFormat.QR_CODE, "KP2001"));
        assertEquals("KP2001", text(workDone, R.id.form1b));
        select(workDone, R.id.productB, "Upright Freezer 300L");
        select(workDone, R.id.line1b, "Gas recharge");
        // Paired by index with values: line4b gets "2.5", which is posted as "gwi", line9b gets
        // "1.5" as "ltime", and line10b gets "0.5" as "ttime".
        int[] readings = {R.id.line4b, R.id.line5b, R.id.line6b, R.id.line7b, R.id.line8b, R.id.line9b, R.id.line10b};
        String[] values = {"2.5", "1.1", "R404A", "-18", "42", "1.5", "0.5"};
        for (int i = 0; i < readings.length; i++) {
            ((TextView) workDone.findViewById(readings[i])).setText(values[i]);
        }
        workDone.findViewById(R.id.save_button).performClick();
        assertTrue(workDone.isFinishing());
        Wait.until(() -> rows("workdone") == 0 && OfficeStandIn.state().has("workdone"));
        JsonObject sent = last("workdone");
        assertEquals("KP2001", sent.get("tagnumber").getAsString());
        assertEquals("Gas recharge", sent.get("servicecode1").getAsString());
        assertEquals("2.5", sent.get("gwi").getAsString());
        assertEquals("1.5", sent.get("ltime").getAsString());
        assertEquals("0.5", sent.get("ttime").getAsString());
    }

    @Test
    public void productionScanPrefillsAKnownTagAndSavesItsNewPlace() throws Exception {
        Production production = open(Production.class, R.id.production);
        scan(production, frame(BarcodeFormat.QR_CODE, "KP1001"));
        // The office lookup for a known tag is asynchronous; once currentB shows the customer, the
        // spinners have been prefilled as 168 to 170 check.
        Wait.until(() -> "Riverside Cafe".equals(text(production, R.id.currentB)));
        assertEquals("Scoop Cabinet 10 Tub", selected(production, R.id.productB));
        assertEquals("Cabinets", selected(production, R.id.line1b));
        assertEquals("Kilkenny", selected(production, R.id.line2b));
        select(production, R.id.line3b, "Bay 1");
        production.findViewById(R.id.save_button).performClick();
        // The expected message starts with a space, matching the dialog text exactly.
        Wait.until(() -> " Scan Successfull".equals(dialogMessage()));
        JsonObject tag = tag("KP1001");
        assertEquals("Bay 1", tag.get("location").getAsString());
        // The tag's former place, shown in currentB, is kept as previouslocation while location
        // takes the new bay.
        assertEquals("Riverside Cafe", tag.get("previouslocation").getAsString());
    }

    @Test
    public void scannerSkipsFramesWithoutACodeAndReturnsTheFirstCodeRead() throws Exception {
        Qrcode scanner = Robolectric.buildActivity(Qrcode.class).setup().get();
        // The surface size must match the 640x480 frames that frame() builds, and the surface
        // change is what leaves the camera previewing.
        shadowOf((SurfaceView) scanner.findViewById(R.id.qrpreview)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        ShadowCamera camera = shadowOf(scanner.camera);
        assertTrue(camera.isPreviewing());
        // A blank frame contains no code, so the scanner stays open and keeps waiting.
        camera.invokePreviewCallback(frame(null, null));
        assertFalse(scanner.isFinishing());
        // A CODE_128 barcode is read as well as QR, and the first code decoded ends the scan with
        // RESULT_OK and the text in the "Tag" extra.
        camera.invokePreviewCallback(frame(BarcodeFormat.CODE_128, "KP3001"));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("KP3001", shadowOf(scanner).getResultIntent().getStringExtra("Tag"));
    }

    @Test
    public void missingRequiredDataShowsEachScreensDialog() {
        Rescan rescan = open(Rescan.class, R.id.rescan);
        rescan.findViewById(R.id.save_button).performClick();
        assertTrue(dialogMessage().startsWith("Please ensure the required details are added to save your rescan."));
        WorkDone workDone = open(WorkDone.class, R.id.works);
        ((TextView) workDone.findViewById(R.id.form1b)).setText("KP2001");
        workDone.findViewById(R.id.save_button).performClick();
        assertTrue(dialogMessage().startsWith("Please ensure the required details are added to save your work done."));
        Production production = open(Production.class, R.id.production);
        production.findViewById(R.id.save_button).performClick();
        // Production's own dialog wording, checked exactly.
        assertEquals("Please enter Tag Number , Product , Griupo Name and Location", dialogMessage());
        // No screen closes and no row is stored when required data is missing.
        assertFalse(rescan.isFinishing() || workDone.isFinishing() || production.isFinishing());
        assertEquals(0, rows("jobassessmentsrescan") + rows("workdone"));
    }

    @Test
    public void rowsLeftByAFailedUploadAreSentWhenTheScreenOpensAgain() {
        Rescan rescan = open(Rescan.class, R.id.rescan);
        WorkDone workDone = open(WorkDone.class, R.id.works);
        // Stopped only after both screens are open, because open() needs the office for the
        // product sync.
        OfficeStandIn.stop();
        ((TextView) rescan.findViewById(R.id.form1b)).setText("KP1001");
        ((TextView) rescan.findViewById(R.id.form3b)).setText("T-78");
        ((TextView) rescan.findViewById(R.id.customerB)).setText("Swilly Stores");
        rescan.findViewById(R.id.save_button).performClick();
        Wait.until(() -> ShadowToast.showedToast(NO_CONNECTION));
        // Cleared so the wait at 223 cannot be satisfied by the toast from the rescan save.
        ShadowToast.reset();
        ((TextView) workDone.findViewById(R.id.form1b)).setText("KP2001");
        select(workDone, R.id.productB, "Chest Freezer 400L");
        workDone.findViewById(R.id.save_button).performClick();
        Wait.until(() -> ShadowToast.showedToast(NO_CONNECTION));
        // Both rows stay in their tables after the failed uploads.
        assertEquals(2, rows("jobassessmentsrescan") + rows("workdone"));
        OfficeStandIn.start();
        // Opening each screen again uploads the rows left behind, emptying both tables once the
        // office is back.
        Robolectric.buildActivity(Rescan.class).setup();
        Robolectric.buildActivity(WorkDone.class).setup();
        Wait.until(() -> rows("jobassessmentsrescan") + rows("workdone") == 0);
        assertEquals("T-78", last("rescans").get("address").getAsString());
        assertEquals("Chest Freezer 400L", last("workdone").get("product").getAsString());
    }

    @Test
    public void productionTagUnknownToTheOfficeShowsNoRecordFoundAndIsSavedAsTyped() {
        Production production = open(Production.class, R.id.production);
        ((TextView) production.findViewById(R.id.form1b)).setText("KP9999");
        Wait.until(() -> "No Record Found".equals(dialogTitle()));
        assertEquals(View.VISIBLE, production.findViewById(R.id.pleasenote).getVisibility());
        select(production, R.id.productB, "Soft Serve Machine");
        select(production, R.id.line1b, "Machines");
        select(production, R.id.line2b, "Letterkenny");
        select(production, R.id.line3b, "Workshop");
        production.findViewById(R.id.save_button).performClick();
        Wait.until(() -> " Scan Successfull".equals(dialogMessage()));
        JsonObject tag = tag("KP9999");
        assertEquals("Soft Serve Machine", tag.get("product").getAsString());
        assertEquals("Workshop", tag.get("location").getAsString());
    }

    @Test
    public void rescanSavedBeforeAnyProductIsSyncedShowsTheDialog() {
        // Built directly instead of through open(), so no product has been synced; filled text
        // fields alone are not enough and the required-details dialog appears.
        Rescan rescan = Robolectric.buildActivity(Rescan.class).setup().get();
        ((TextView) rescan.findViewById(R.id.form1b)).setText("KP1001");
        ((TextView) rescan.findViewById(R.id.form3b)).setText("T-77");
        ((TextView) rescan.findViewById(R.id.customerB)).setText("Riverside Cafe");
        rescan.findViewById(R.id.save_button).performClick();
        assertTrue(dialogMessage().startsWith("Please ensure the required details are added to save your rescan."));
    }

    @Test
    public void productionSaveThatGetsNoReplyReportsNoSuccess() throws Exception {
        Production production = open(Production.class, R.id.production);
        ((TextView) production.findViewById(R.id.form1b)).setText("KP1001");
        Wait.until(() -> "Riverside Cafe".equals(text(production, R.id.currentB)));
        select(production, R.id.line3b, "Bay 1");
        // Stopped after the lookup has succeeded, so only the save gets no reply.
        OfficeStandIn.stop();
        production.findViewById(R.id.save_button).performClick();
        CountDownLatch saved = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(saved::countDown); // runs once the save task has finished
        // Waits at most 20 seconds for the marker task queued after the save.
        assertTrue(saved.await(20, TimeUnit.SECONDS));
        // Runs the main-thread work queued by the save task before its toast and finish are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Cannot connect to server!, please try later") && production.isFinishing());
        assertFalse(" Scan Successfull".equals(dialogMessage()));
    }

    @Test
    public void productionSaveSendsNamesWithSpacesAndAmpersandsWhole() {
        Production production = open(Production.class, R.id.production);
        ((TextView) production.findViewById(R.id.form1b)).setText("KP4001");
        Wait.until(() -> "Walsh & Sons".equals(text(production, R.id.currentB)));
        select(production, R.id.line3b, "Bay 3");
        production.findViewById(R.id.save_button).performClick();
        Wait.until(() -> " Scan Successfull".equals(dialogMessage()));
        JsonObject tag = tag("KP4001");
        // Both values are joined into one comparison; a space or an ampersand inside a name must
        // reach the office unsplit, e.g. "Bay 3" and "Walsh & Sons".
        assertEquals("Bay 3 Walsh & Sons", tag.get("location").getAsString() + " " + tag.get("previouslocation").getAsString());
    }

    /** Signed in, the home screen synced the lookups; its button opens the screen. */
    private static <T extends Activity> T open(Class<T> screen, int button) {
        Application app = RuntimeEnvironment.getApplication();
        // The scanner uses the camera, so the permission is granted before any screen opens it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Puts a signed-in session in place so that MainActivity opens as the home screen.
        Sessions.save(app, "101", "", "", "Sean Murphy", "", "sean.murphy@office.example", "", "active", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the local products table has more than one row, so the screens' spinners
        // have entries to choose from.
        Wait.until(() -> new DatabaseOperations(app).getAllProducts().size() > 1);
        main.findViewById(button).performClick();
        // The screen is built from the intent MainActivity started, just as the button launched
        // it.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Presses the screen's scan button and shows the scanner's camera the frame. */
    private static void scan(Activity screen, byte[] frame) {
        screen.findViewById(R.id.buttonreg).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The screens ask the scanner for a result with request code 2.
        assertEquals(2, started.requestCode);
        Qrcode scanner = Robolectric.buildActivity(Qrcode.class, started.intent).setup().get();
        // Emitting the surface change starts the camera preview, so the preview callback at 306
        // has a camera to act on.
        shadowOf((SurfaceView) scanner.findViewById(R.id.qrpreview)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        // The scanner's result code and intent are delivered back to the screen's result handler.
        shadowOf(screen).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** A 640x480 NV21 preview frame showing the code (blank for a null format). */
    private static byte[] frame(BarcodeFormat format, String text) throws Exception {
        // An empty BitMatrix has every module clear, so a null format yields an all-white frame
        // with nothing to decode.
        BitMatrix code = format == null ? new BitMatrix(640, 480) : new MultiFormatWriter().encode(text, format, 640, 480);
        // NV21 is a full-size Y plane of 640*480 = 307200 bytes followed by interleaved chroma at
        // a quarter of that size twice, 460800 bytes in total.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma, so the frame is grey-scale; the loop then overwrites only the Y
        // plane.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Row-major luma: a set module becomes black (0) and a clear one white (255), e.g.
                // pixel (x=1, y=2) lands at index 1281.
                nv21[y * 640 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String selected(Activity screen, int id) {
        // String.valueOf turns a spinner with no selection into "null" instead of throwing.
        return String.valueOf(((Spinner) screen.findViewById(id)).getSelectedItem());
    }

    @SuppressWarnings("unchecked")
    private static void select(Activity screen, int id, String item) {
        Spinner spinner = screen.findViewById(id);
        // getPosition returns -1 for an absent entry, which the assertion at 335 then reports.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
        assertEquals(item, spinner.getSelectedItem());
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has shown yet, so Wait.until keeps polling instead of failing.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    private static long rows(String table) {
        // Try-with-resources closes the helper after each count, so no database stays open between
        // checks.
        try (DatabaseOperations database = new DatabaseOperations(RuntimeEnvironment.getApplication())) {
            return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), table);
        }
    }

    private static JsonObject last(String list) {
        JsonElement rows = OfficeStandIn.state().get(list);
        // The last entry is the most recent one the office received; an absent list throws instead
        // of returning.
        return rows.getAsJsonArray().get(rows.getAsJsonArray().size() - 1).getAsJsonObject();
    }

    private static JsonObject tag(String number) {
        // A linear search over the office's "tags" array by tag number.
        for (JsonElement tag : OfficeStandIn.state().getAsJsonArray("tags")) {
            if (tag.getAsJsonObject().get("tagnumber").getAsString().equals(number)) {
                return tag.getAsJsonObject();
            }
        }
        // Fails the test when no tag matches.
        throw new AssertionError("the office holds no tag " + number);
    }
}
