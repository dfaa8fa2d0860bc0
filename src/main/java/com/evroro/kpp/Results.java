/*
 * Lists previously recorded tests from the local database and opens a PDF for the one tapped.
 * loadresults binds the cursor from GetAllTests to the result_history row layout, mapping four
 * columns to four views, and a ViewBinder turns overallresult into a coloured PASSED or FAILED
 * label. Tapping a row makes sure a folder exists on external storage, has PdfCreateFileD build
 * the document from the row's position and id, and hands a fixed file path to a PDF viewer through
 * a FileProvider URI. loadmoreresults rebuilds the list from GetMoreTests, using lastrecord, which
 * grows by 25 on each call.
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
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.itextpdf.text.DocumentException;
import com.evroro.kpp.Utility.PdfCreateFileD;

import java.io.File;
import java.io.IOException;

public class Results extends AppCompatActivity {

    /**
     * The activity itself; it is passed to the PDF builder and used to start the viewer.
     */
    private Context rcontext = this;

    /**
     * Folder under the external storage root that FileUtility creates and from which viewPdf opens
     * result.pdf.
     */
    private static String APP_FOLDER = "ADriverChecklist";
    public static final String DEST = "/results/objects/list_alignment.pdf";
    SimpleCursorAdapter myCursorAdaptor;
    ListView myList;

    boolean isLoading = false;
    /**
     * Set to 25 by loadresults; each loadmoreresults call adds 25 before passing it to
     * GetMoreTests, giving 50, then 75.
     */
    int lastrecord = 0;
    @Override
    public void onCreate(Bundle savedInstanceState){	super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_results);

        getSupportActionBar().setTitle("Previous Tests");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        View root = findViewById(R.id.rootLayout);
        // Only the top inset is applied to the root, pushing content below the status bar; the
        // other paddings are set to zero.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, 0);
            return windowInsets;
        });


        // The adapter is set first; registerListClickCallback and the lines below look up the same
        // list again and only add the click listener and visibility.
        loadresults();
        registerListClickCallback();
        myList = findViewById(R.id.resultlistprev);
        myList.setVisibility(View.VISIBLE);

    }


    /**
     * mkdir creates only the last folder level, which is enough because its parent is the external
     * storage root; if the folder already exists nothing is done.
     */
    public void FileUtility(Context context){
        File myDirectory = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);

        if (!myDirectory.exists()){
            myDirectory.mkdir(); //folder Creation
        }
    }

    private void registerListClickCallback(){
        myList = findViewById(R.id.resultlistprev);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                AppLog.Log("pDF operations ", "Step 1  " );
                final DatabaseOperations DBA = new DatabaseOperations(Results.this);

                try {
                    FileUtility(Results.this);
                    PdfCreateFileD pdfC = new PdfCreateFileD();
                    // Gets DEST, the tapped row's position and its cursor id; DBA is closed in
                    // finally whether or not building succeeds.
                    pdfC.createPdf(rcontext,DEST,position,DBA,id);
                    // viewPdf opens this fixed path, so it shows whatever was last written to
                    // ADriverChecklist/result.pdf.
                    File filepdf = new File(Environment.getExternalStorageDirectory() + File.separator + APP_FOLDER + "/result.pdf");

                    viewPdf(filepdf);


                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Results.this, "The PDF could not be created", Toast.LENGTH_LONG).show();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(Results.this, "The PDF could not be created", Toast.LENGTH_LONG).show();
                } finally {
                    DBA.close();
                }
            }
        });
    }


    private void viewPdf(File filepdf){
        AppLog.Log("pDF operations ", "Step 9 filepdf  " +filepdf );


        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(Uri.fromFile(filepdf), "application/pdf");
        // This call replaces the file URI set on the line before; getUriForFile needs the
        // authority and path to be declared for a FileProvider, and throws
        // IllegalArgumentException when they are not.
        intent.setDataAndType(FileProvider.getUriForFile(rcontext, "com.evroro.kpp.fileprovider", filepdf), "application/pdf");

        // Lets the viewer read the content URI without storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            rcontext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(rcontext, "No app found to open PDF files", Toast.LENGTH_LONG).show();
        }
    }



    public void loadresults() {
        DatabaseOperations DB = new DatabaseOperations(this);
        final Cursor allactivites = DB.GetAllTests(DB);


        // Entries of from and to pair by index: daterecorded goes to testdatedone, and
        // overallresult goes to result.
        String[] from = {"daterecorded", "temptestmilage", "temptestinfo", "overallresult"};
        int[] to = {R.id.testdatedone, R.id.ackmilage, R.id.ackreg,R.id.result};


        myCursorAdaptor = new SimpleCursorAdapter(getBaseContext(), R.layout.result_history, allactivites, from, to, 0);
        myList = findViewById(R.id.resultlistprev);

        myList.setAdapter(myCursorAdaptor);
        lastrecord = 25 ;
        AppLog.Log("Result 1 ","lastrecord " +lastrecord );



        myCursorAdaptor.setViewBinder(new SimpleCursorAdapter.ViewBinder() {


            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

                // Returning true tells the adapter this view is already set; the other three views
                // return false and get the column text by default.
                if (view.getId() == R.id.result) {
                    String result=  cursor.getString(columnIndex);
                    TextView ret = (TextView) view;

                    AppLog.Log("Result 22 ","overallresult "+result );
                    // Only the exact string "1" shows PASSED on green; "0" or any other value
                    // shows FAILED on red.
                    if (result.equals("1")) {

                        ret.setText("PASSED");
                        ret.setTextColor(Color.BLACK);
                        ret.setBackgroundColor(Color.rgb(164, 198, 57));
                    } else {
                        ret.setText("FAILED");
                        ret.setTextColor(Color.WHITE);
                        ret.setBackgroundColor(Color.rgb(197, 16, 12));
                    }
                    return true;
                }

                return false;
            }
        });
    }

    public void loadmoreresults() {
        // lastrecord grows before the query, so the first call passes 50 to GetMoreTests.
        lastrecord += 25;
        DatabaseOperations DB = new DatabaseOperations(this);
        final Cursor allactivites = DB.GetMoreTests(DB, lastrecord);
        AppLog.Log("Result Operations","lastrecord " +lastrecord );




        String[] from = {"daterecorded", "temptestmilage", "temptestinfo", "overallresult"};
        int[] to = {R.id.testdatedone, R.id.ackmilage, R.id.ackreg,R.id.result};


        // A new adapter replaces the current one, so the list shows only what GetMoreTests
        // returns.
        myCursorAdaptor = new SimpleCursorAdapter(getBaseContext(), R.layout.result_history, allactivites, from, to, 0);
        myList = findViewById(R.id.resultlistprev);

        myList.setAdapter(myCursorAdaptor);


        // Same colouring rule as in loadresults: "1" gives PASSED, anything else FAILED.
        myCursorAdaptor.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

                if (view.getId() == R.id.result) {
                    String result=  cursor.getString(columnIndex);
                    TextView ret = (TextView) view;
                    if (result.equals("1")) {
                        ret.setText("PASSED");
                        ret.setTextColor(Color.BLACK);
                        ret.setBackgroundColor(Color.rgb(164, 198, 57));
                    } else {
                        ret.setText("FAILED");
                        ret.setTextColor(Color.WHITE);
                        ret.setBackgroundColor(Color.rgb(197, 16, 12));
                    }
                    return true;
                }

                return false;
            }
        });
    }



    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.Log("Menu","select menu item selected "+ item.getItemId());
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
