/*
 * Lists previously recorded tests from the local database and turns a tapped row into a PDF that
 * is then opened in a viewer app. onCreate calls loadresults, which puts a cursor adapter on the
 * list, and then registerListClickCallback, which adds the tap handler. A tap makes sure the app
 * folder exists, builds the PDF with PdfCreateFileD using the row's position and id, and passes
 * result.pdf from that folder to viewPdf. loadmoreresults queries again with a window 25 rows
 * larger and swaps in a new adapter. The list, adapter and lastrecord fields are shared by these
 * methods.
 */
package com.evroro.kpp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.itextpdf.text.DocumentException;
import com.evroro.kpp.Utility.PdfCreateFileD;

import java.io.File;
import java.io.IOException;

public class Dresults extends AppCompatActivity {
    /**
     * Holds the activity itself, so the inner click listener and viewPdf can pass it as the
     * Context for createPdf, FileProvider and startActivity.
     */
    private final Context rcontext = this;
    SimpleCursorAdapter myCursorAdaptor;
    ListView myList;
    boolean isLoading = false;
    /**
     * Size of the row window: loadresults sets it to 25, and each call to loadmoreresults adds 25
     * before it queries.
     */
    int lastrecord = 0;
    /**
     * Folder name under the external storage root; FileUtility creates it, and the tap handler
     * reads result.pdf from it.
     */
    private static String APP_FOLDER = "ADriverChecklist";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_results);

        getSupportActionBar().setTitle("Previous Tests");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Both methods look up the ListView by id themselves, so they don't depend on the myList
        // assignment below.
        loadresults();
        registerListClickCallback();

        myList = findViewById(R.id.resultlistprev);


        myList.setVisibility(View.VISIBLE);


    }


    public void FileUtility(Context context) {
        // mkdir creates only this last folder level, and its boolean result is not checked.
        File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
        if (!folder.exists()) {
            folder.mkdir();
        }

    }


    private void registerListClickCallback() {
        myList = findViewById(R.id.resultlistprev);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position is the row's index in the list, and id is the row id that
            // SimpleCursorAdapter takes from the cursor's _id column; both go to createPdf.
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                AppLog.Log("pDF operations ", "Step 1  ");
                // Opened for each tap and closed in the finally block, whether the PDF is shown or
                // one of the two exceptions is caught.
                final DatabaseOperations DBoperations = new DatabaseOperations(Dresults.this);
                try {


                    // Makes the app folder before the PDF is built and before result.pdf is looked
                    // for in it.
                    FileUtility(Dresults.this);
                    PdfCreateFileD pcf = new PdfCreateFileD();
                    pcf.createPdf(Dresults.this.rcontext, DEST, position, DBoperations, id);
                    // The file opened is result.pdf in the app folder, for example <external
                    // root>/ADriverChecklist/result.pdf.
                    File pdf = new File(Environment.getExternalStorageDirectory() + File.separator + APP_FOLDER + "/result.pdf");
                    viewPdf(pdf);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(Dresults.this, "The PDF could not be created", Toast.LENGTH_LONG).show();
                } catch (DocumentException de) {
                    de.printStackTrace();
                    Toast.makeText(Dresults.this, "The PDF could not be created", Toast.LENGTH_LONG).show();
                } finally {
                    DBoperations.close();
                }

            }
        });


    }


    /**
     * Path string passed to createPdf as its destination argument.
     */
    public static final String DEST = "/results/objects/list_alignment.pdf";

    /**
     * Hands the file to any installed app that handles application/pdf, or says that there is none.
     */
    private void viewPdf(File pdf) {
        AppLog.Log("pDF operations ", "Step 9 filepdf  " + pdf);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the viewer start in its own task, and CLEAR_TOP closes activities above it
        // if it is already running in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(pdf), "application/pdf");
        // This FileProvider content URI replaces the file URI set on the line above; with the
        // read-grant flag, the viewer can read the file through it.
        intent.setDataAndType(FileProvider.getUriForFile(rcontext, "com.evroro.kpp.fileprovider", pdf), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        try {
            rcontext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(rcontext, "No app found to open PDF files", Toast.LENGTH_LONG).show();
        }
    }


    public void loadresults() {
        // from and to are read in parallel, so the nth column fills the nth view: daterecorded
        // fills testdatedone and overallresult fills result.
        String[] from = new String[]{"daterecorded", "temptestmilage", "temptestinfo", "overallresult"};
        int[] to = new int[]{R.id.testdatedone, R.id.ackmilage, R.id.ackreg, R.id.result};
        DatabaseOperations DBA = new DatabaseOperations(this);
        //Load results.
        Cursor c = DBA.GetAllTestsD(DBA);
        // Flag 0 registers no content observer, so the list changes only when a new adapter is
        // set.
        myCursorAdaptor = new SimpleCursorAdapter(getBaseContext(), R.layout.result_history, c, from, to, 0);

        myList = findViewById(R.id.resultlistprev);
        myList.setAdapter(myCursorAdaptor);

        // Starting window of 25 rows, which loadmoreresults builds on; GetAllTestsD itself takes
        // no count.
        lastrecord = 25;
        AppLog.Log("Result 1 ", "lastrecord " + lastrecord);


        myCursorAdaptor.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View aView, Cursor aCursor,
                                        int aColumnIndex) {

                // Colour the overall result cell
                if (aView.getId() == R.id.result) {


                    String result = aCursor.getString(aColumnIndex);

                    TextView info = (TextView) aView;
                    AppLog.Log("Result 22 ", "overallresult " + result);
                    // Only the exact string "1" counts as a pass; "0" or any other text shows
                    // FAILED in white on red.
                    if (result.equals("1")) {
                        info.setText("PASSED");
                        info.setTextColor(Color.BLACK);
                        info.setBackgroundColor(0xffa4c639);
                    } else {

                        info.setText("FAILED");
                        info.setTextColor(Color.WHITE);
                        info.setBackgroundColor(0xffc5100c);

                    }


                    // true tells the adapter the view is already filled, so it doesn't overwrite
                    // PASSED or FAILED with the raw value; false lets other cells get their text
                    // in the normal way.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void loadmoreresults() {


        // The window grows before the query, so 25 after loadresults becomes 50, then 75 on the
        // next call; GetMoreTests receives the new value.
        lastrecord = lastrecord + 25;
        String[] from = new String[]{"daterecorded", "temptestmilage", "temptestinfo", "overallresult"};



        int[] to = new int[]{R.id.testdatedone, R.id.ackmilage, R.id.ackreg, R.id.result};


        DatabaseOperations DBA = new DatabaseOperations(this);
        //Load results.
        Cursor c = DBA.GetMoreTests(DBA, lastrecord);

        AppLog.Log("Result Operations", "lastrecord " + lastrecord);

        // The new adapter replaces the previous one, and the list is redrawn from the new cursor.
        myCursorAdaptor = new SimpleCursorAdapter(getBaseContext(), R.layout.result_history, c, from, to, 0);


        myList = findViewById(R.id.resultlistprev);
        myList.setAdapter(myCursorAdaptor);

        // Same binding as in loadresults: "1" shows PASSED on green, and anything else shows
        // FAILED on red.
        myCursorAdaptor.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View aView, Cursor aCursor,
                                        int aColumnIndex) {

                // Colour the overall result cell
                if (aView.getId() == R.id.result) {


                    String result = aCursor.getString(aColumnIndex);
                    TextView info = (TextView) aView;

                    if (result.equals("1")) {
                        info.setText("PASSED");
                        info.setTextColor(Color.BLACK);
                        info.setBackgroundColor(0xffa4c639);
                    } else {

                        info.setText("FAILED");
                        info.setTextColor(Color.WHITE);
                        info.setBackgroundColor(0xffc5100c);

                    }


                    return true;
                } else {
                    return false;
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.Log("Menu", "select menu item selected " + item.getItemId());
        switch (item.getItemId()) {
            // The action-bar Up arrow, turned on in onCreate, closes this activity; other items go
            // to the superclass.
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
