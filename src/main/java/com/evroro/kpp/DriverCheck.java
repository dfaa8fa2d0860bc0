/*
 * Runs one checklist session on top of a working copy held by DatabaseOperations. onCreate uses
 * the live-data count to decide whether to load a fresh copy or resume the saved one. It then
 * reads the copy into a map that pre-fills the registration spinner, the two text fields and one
 * pass/fail row per item. Item answers are written on every tap, and the text entries are written
 * by onPause and again by finishCheck. finishCheck validates the copy, stores a result row, clears
 * the copy, moves the photos and posts the unsent results.
 */
package com.evroro.kpp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.evroro.kpp.Utility.AndroidPermissions;
import com.evroro.kpp.Utility.Constant;
import com.evroro.kpp.Utility.FullImageActivity;
import com.evroro.kpp.Utility.GridViewAdapter;
import com.evroro.kpp.sessions.Sessions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The vehicle check. drivercheck_tempresults is its working copy: a check that is not live is
 * started from the checklist, a live one is resumed with its answers. Finishing stores the check
 * in drivercheck_results and sends every result not yet synced to the office. Defect photos are
 * taken with the camera app into Pictures/ADriverChecklist/TMMFOLDER and uploaded one by one.
 * DriverTrailerCheck runs the same check on the trailer tables.
 */
public class DriverCheck extends AppCompatActivity {

    /**
     * Matched in onActivityResult, so only the camera's reply leads to an upload.
     */
    public static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Defaults for the vehicle check. A subclass changes them in an instance initializer, which
     * runs before onCreate reads title.
     */
    String title = "Vehicle Check", totalchecksKey = "totalchecks", versionKey = "vtemplatv", insertUrl = Constant.URL_INSERTv2;
    DatabaseOperations dop;
    Spinner registration;
    EditText milage, details;
    GridView photos;
    /**
     * Set in every onCreate, so a resumed check records the time this screen was reopened as its
     * start.
     */
    long starttime;
    /**
     * Set once the result is stored, so the later onPause does not write the entries back into the
     * cleared working copy.
     */
    boolean finished = false;
    /**
     * Kept between takePhoto and onActivityResult, because the camera app writes to this file and
     * returns no path.
     */
    File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drivercheck);

        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        dop = new DatabaseOperations(this);
        starttime = System.currentTimeMillis();
        // Read without moving the cursor, so the cursor must come back positioned on its count
        // row.
        Cursor live = dop.checkforlivedata(dop);
        boolean resumed = live.getInt(0) > 0;
        live.close();
        // A fresh check fills the working copy first and only then marks it live. On the next
        // opening the count is above zero and the saved answers are used.
        if (!resumed) {
            loadTables(dop);
            dop.updatetempresultlive(dop);
        }
        HashMap<String, String> answers = tempResults();

        registration = findViewById(R.id.spinnerreg);
        List<String> registrations = registrations(dop);
        registration.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, registrations));
        // indexOf gives -1 when no plate was saved or the saved one is no longer listed, and
        // Math.max turns that into the first registration.
        registration.setSelection(Math.max(0, registrations.indexOf(answers.get("Plate"))));
        milage = findViewById(R.id.editmilage);
        milage.setText(answers.get("Milage"));
        details = findViewById(R.id.editdetails);
        details.setText(answers.get("Details"));

        // One row per checklist item; its answer goes straight to the working copy.
        LinearLayout items = findViewById(R.id.checklistitems);
        Cursor checklist = checklist(dop);
        // Starts as null so the first row always shows its stage heading.
        String stage = null;
        while (!checklist.isAfterLast()) {
            final String num = checklist.getString(1);
            View row = getLayoutInflater().inflate(R.layout.drivercheck_item, items, false);
            TextView stageView = row.findViewById(R.id.itemstage);
            stageView.setText(checklist.getString(3));
            // A heading shows only when the stage differs from the row above. Stages A, A, B show
            // headings on rows one and three, so the cursor must keep each stage's items together.
            stageView.setVisibility(checklist.getString(3).equals(stage) ? View.GONE : View.VISIBLE);
            stage = checklist.getString(3);
            ((TextView) row.findViewById(R.id.itemdescription)).setText(checklist.getString(2));
            RadioGroup result = row.findViewById(R.id.itemresult);
            // Only "1" and "0" select a button. Any other stored value, such as the "2" that
            // finishCheck treats as unanswered, leaves both buttons clear.
            if ("1".equals(answers.get(num))) {
                result.check(R.id.itempass);
            } else if ("0".equals(answers.get(num))) {
                result.check(R.id.itemfail);
            }
            // Attached after the saved answer is restored, so restoring it does not write the same
            // value back.
            result.setOnCheckedChangeListener((group, checkedId) -> dop.updateresultlive(dop, num, checkedId == R.id.itempass ? "1" : "0"));
            items.addView(row);
            checklist.moveToNext();
        }
        checklist.close();

        photos = findViewById(R.id.gridphotos);
        // The tapped cell's position is passed as "id" for FullImageActivity to open that photo.
        photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent full = new Intent(getApplicationContext(), FullImageActivity.class);
                full.putExtra("id", position);
                startActivity(full);
            }
        });
        findViewById(R.id.buttonphoto).setOnClickListener(v -> takePhoto());
        findViewById(R.id.buttonfinish).setOnClickListener(v -> finishCheck());
    }

    /**
     * Fills the working copy from the vehicle checklist. It is overridden by the trailer check, as
     * are checklist and registrations.
     */
    protected void loadTables(DatabaseOperations dop) {
        dop.LoadTempResults(dop);
    }

    protected Cursor checklist(DatabaseOperations dop) {
        return dop.GetCheckResults(dop);
    }

    protected List<String> registrations(DatabaseOperations dop) {
        return dop.GetRegHaulage();
    }

    /**
     * The working copy as datainfo to dataresult: Live, Plate, Milage, Details and the item
     * numbers.
     */
    HashMap<String, String> tempResults() {
        // Keys come from the datainfo column (1) and values from the dataresult column (3). A
        // repeated key keeps the later row's value.
        HashMap<String, String> answers = new HashMap<>();
        Cursor temp = dop.GetTempResults(dop);
        while (!temp.isAfterLast()) {
            answers.put(temp.getString(1), temp.getString(3));
            temp.moveToNext();
        }
        temp.close();
        return answers;
    }

    void saveEntries() {
        // An empty registration list leaves no selection, which is stored as an empty plate.
        dop.updatetempresultPlate(dop, registration.getSelectedItem() == null ? "" : registration.getSelectedItem().toString());
        dop.updatetempresultMilage(dop, milage.getText().toString());
        dop.updatetempresultDetails(dop, details.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is rebuilt here, so a photo deleted in FullImageActivity is gone on return.
        photos.setAdapter(new GridViewAdapter(this, ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the entries for a check left half done.
        if (!finished) {
            saveEntries();
        }
    }

    void finishCheck() {
        // Runs before the working copy is read, so the typed mileage and details are part of the
        // map checked below.
        saveEntries();
        Cursor running = dop.GetTestRunning(dop);
        // Any row from GetTestRunning blocks finishing, as does any item still at "2".
        boolean complete = running.getCount() == 0;
        running.close();
        HashMap<String, String> answers = tempResults();
        HashMap<String, String> temptestarray = new HashMap<>();
        String overall = "1";
        for (String key : answers.keySet()) {
            // Only numeric keys are checklist items; Live, Plate, Milage and Details are skipped
            // here.
            if (key.matches("\\d+")) {
                temptestarray.put(key, answers.get(key));
                complete = complete && !"2".equals(answers.get(key));
                // overall stays "1" only when every item is "1": answers 1, 1, 0 give "0".
                if (!"1".equals(answers.get(key))) {
                    overall = "0";
                }
            }
        }
        if (!complete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please enter the registration, mileage and details and mark every item passed or failed before finishing the check.");
            builder.setNeutralButton("OK", null);
            builder.create().show();
            return;
        }
        SharedPreferences shared = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        SharedPreferences job = getSharedPreferences("JobPrefsscan", MODE_PRIVATE);
        // Counted while the photos are still in the grid's folder, before the move below.
        int images = new GridViewAdapter(this, "").getCount();
        // The same id is passed to sendResults to find this check in the office's reply.
        String jobid = Rescan.random();
        dop.insertresult(dop, temptestarray, answers.get("Plate"), answers.get("Milage"), answers.get("Details"), jobid, overall,
                Sessions.getUserId(this), "", job.getString("Latitude", ""), job.getString("Longitude", ""), starttime, System.currentTimeMillis(),
                0, shared.getString(totalchecksKey, ""), shared.getString(versionKey, ""), "", images);
        // Cleared only after insertresult, so the answers are already held in the result row when
        // the copy goes.
        dop.cleartempDataTable();
        // Set before finish(), whose onPause would otherwise save the entries again.
        finished = true;

        // This check's photos move to ImageDefects, so the next check starts with an empty grid.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] taken = new File(pictures, "ADriverChecklist/TMMFOLDER").listFiles();
        // listFiles gives null when no photo was taken and the folder was never made, and the loop
        // condition covers that case.
        for (int i = 0; taken != null && i < taken.length; i++) {
            taken[i].renameTo(new File(pictures, "ADriverChecklist/ImageDefects/" + taken[i].getName()));
        }
        // Called after the result is stored, so this check is among the unsent results posted.
        sendResults(shared.getString("depotid", ""), jobid);
        finish();
    }

    /**
     * Sends every result still marked 'no'; the office answers one {id, status} per result and each
     * status is stored, so a refused result stays 'no' and goes again with the next check. The
     * message tells whether this check (jobid) was accepted.
     */
    void sendResults(String depotid, final String jobid) {
        // Built on the application context, because the reply can arrive after finish() has closed
        // this screen. The toasts use it for the same reason.
        final DatabaseOperations DBQ = new DatabaseOperations(getApplicationContext());
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The payload is whatever composeJSONfromSQLiteD builds for this depot from the unsent
        // results.
        params.put("usersJSON", DBQ.composeJSONfromSQLiteD(depotid));
        AppLog.Log("Database syncSQLiteMySQLDB", "DriverCheck params... " + params);
        client.post(insertUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray arr) {
                String message = "Check sent to server";
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonobject = arr.getJSONObject(i);
                        DBQ.updateSyncStatusD(jsonobject.get("id").toString(), jsonobject.get("status").toString());
                        // If the reply has no entry for jobid, the message stays "Check sent to
                        // server".
                        if (jsonobject.get("id").toString().equals(jobid) && !jsonobject.get("status").toString().equals("yes")) {
                            message = "Check saved; the server did not accept it yet";
                        }
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(getApplicationContext(), "Check saved; it could not be sent to the server", Toast.LENGTH_LONG).show();
            }
        });
    }

    void takePhoto() {
        AndroidPermissions permissions = new AndroidPermissions(this);
        // Without permission, the request is made and no photo is taken; the user taps again once
        // it is granted.
        if (!permissions.checkPermissionForCamera()) {
            permissions.requestPermissionForCamera();
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ADriverChecklist/TMMFOLDER");
        folder.mkdirs();
        photo = new File(folder, "defect_" + System.currentTimeMillis() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evroro.kpp.fileprovider", photo));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, CAMERA_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns another result code, so nothing is uploaded.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK && photo != null && photo.exists()) {
            sendPhoto(photo);
        }
    }

    /**
     * Records the photo in drivercheck_imagejobs and uploads it; the office's reply names the image
     * it holds, which is then marked as synced.
     */
    void sendPhoto(File file) {
        // Recorded before the upload, so the row exists even when the post fails or is never made.
        dop.LoadImages(dop, file.getName());
        final DatabaseOperations DBQ = new DatabaseOperations(getApplicationContext());
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            // If the file cannot be opened, the photo stays recorded but is not sent.
            params.put("image", file);
        } catch (FileNotFoundException e) {
            return;
        }
        client.post(Constant.URL_IMGD, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray arr) {
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonobject = arr.getJSONObject(i);
                        // Only images with status "yes" are marked synced; the others are left as
                        // they were.
                        if (jsonobject.get("status").toString().equals("yes")) {
                            DBQ.updateSyncStatusImage(jsonobject.get("imagename").toString());
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(getApplicationContext(), "The photo could not be sent to the server", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving this way still runs onPause, which saves the entries of an unfinished check.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
