/*
 * Collects one work-done record (a scanned or typed tag, a product, up to three service codes,
 * notes and several free-text readings), stores it in the local workdone table and posts pending
 * rows to a server. onCreate wires the views, fills the spinners from DatabaseOperations and then
 * calls UpdateCompletedWorkDone, so rows left unsent by an earlier failed post are retried each
 * time the screen opens. The scan button starts Qrcode with request code 2, and onActivityResult
 * copies the returned tag into the tag field. Saving inserts a row marked server_synched 'NO' and
 * uploads at once. A row is deleted locally only after the server reports an empty error for it.
 */
package com.evroro.kpp;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.GsonBuilder;
import com.evroro.kpp.Utility.AndroidPermissions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for entering work done. Its spinner fields must be bound in onCreate before loadservices
 * and loadproducts run, because both attach adapters to them.
 */
public class WorkDone extends AppCompatActivity {
    /**
     * Same view as form1b, which saveworkdone reads again as tagView. onActivityResult writes the
     * scanned tag here.
     */
    public TextView textViewTag;
    /**
     * saveworkdone names the same preferences file with the literal string rather than this
     * constant.
     */
    public static final String JobPrefs = "JobPrefsscan" ;
    Spinner productSpinner, line1Spinner, line2Spinner, line3Spinner;
    private Button mSaveButton, mClearButton;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workdone);
        getSupportActionBar().setTitle("Enter Work Done");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Edge-to-edge drawing is turned on below, so the root layout takes the status-bar height
        // as top padding to keep content from sitting under it.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootLayout), (v, insets) -> {
            v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0);
            return insets;
        });
        // The button bar keeps its own left, top and right padding and takes only the bottom
        // system-bar inset, which lifts the buttons above the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.buttons_container), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBars.bottom);
            return insets;
        });
        // With decor fitting off, the window no longer pads for system bars, and the two listeners
        // above supply that padding instead.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Held as a final local so the scan button's listener can reach it.
        final AndroidPermissions marshMallowPermission = new AndroidPermissions(this);
        textViewTag = findViewById(R.id.form1b);
        productSpinner = findViewById(R.id.productB);
        line1Spinner = findViewById(R.id.line1b);
        line2Spinner = findViewById(R.id.line2b);
        line3Spinner = findViewById(R.id.line3b);

        // Each line spinner recolours its shown item on selection. Child 0 of the spinner is the
        // view displaying the current choice.
        line1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#f46a07"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        line2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,   int position, long id)
            {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#f46a07"));
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        line3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,  int position, long id)
            {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#f46a07"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });


        mSaveButton = findViewById(R.id.save_button);

        final ImageButton imgscactivity= findViewById(R.id.buttonreg);
        imgscactivity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppLog.Log("Rescan ","Tag job... ");

                // The camera permission is requested only when it is missing on API 23 or later.
                // Qrcode is started straight after, without waiting for the user's answer.
                if (!marshMallowPermission.checkPermissionForCamera() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    marshMallowPermission.requestPermissionForCamera();
                }
                Intent intent=new Intent(v.getContext(), Qrcode.class);
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(intent, 2);
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AppLog.Log("Rescan ","Tag job... ");
                saveworkdone();
            }
        });


        // Adapters are filled before the upload, and the upload runs last so that any rows still
        // stored from earlier saves are sent.
        loadservices();
        loadproducts();
        UpdateCompletedWorkDone();

    }

    /**
     * Loads service codes from the database into one adapter shared by all three line spinners, so
     * they offer the same list while each keeps its own selection. If the table is empty, the
     * spinners hold no item and saveworkdone reads their code as an empty string.
     */
    public void loadservices()
    {
        DatabaseOperations DBA = new DatabaseOperations(getApplicationContext());
        List<String> servicecodes = DBA.getAllLabels();
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, servicecodes);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        line1Spinner.setAdapter(dataAdapter);
        line2Spinner.setAdapter(dataAdapter);
        line3Spinner.setAdapter(dataAdapter);
        DBA.close();
    }

    /**
     * Loads product names into the product spinner. An empty list leaves no selection, which
     * saveworkdone treats as "None Selected" and refuses to save.
     */
    public void loadproducts()
    {
        DatabaseOperations DBA = new DatabaseOperations(getApplicationContext());
        List<String> products = DBA.getAllProducts();
        // Creating adapter for spinner
        ArrayAdapter<String> prodAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, products);

        // Drop down layout style - list view with radio button
        prodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        productSpinner.setAdapter(prodAdapter);
        DBA.close();
    }

    /**
     * Reads every field, checks the two required ones, inserts a row and triggers the upload. If
     * the check fails, nothing is written and a dialog asks for the required fields.
     */
    public void saveworkdone()
    {
        String formatedDate = "";
        TextView notesView = findViewById(R.id.form3b);
        TextView tagView = findViewById(R.id.form1b);
        // Looks up the same views bound in onCreate again, so these fields point at the same
        // spinners as before.
        productSpinner = findViewById(R.id.productB);
        line1Spinner = findViewById(R.id.line1b);
        line2Spinner = findViewById(R.id.line2b);
        line3Spinner = findViewById(R.id.line3b);
        // A spinner with no item (empty products or servicecodes table) counts as none selected.
        String prod = productSpinner.getSelectedItem() == null ? "None Selected" : productSpinner.getSelectedItem().toString();
        String servicecode1 = line1Spinner.getSelectedItem() == null ? "" : line1Spinner.getSelectedItem().toString();
        String servicecode2 = line2Spinner.getSelectedItem() == null ? "" : line2Spinner.getSelectedItem().toString();
        String servicecode3 = line3Spinner.getSelectedItem() == null ? "" : line3Spinner.getSelectedItem().toString();
        // String.valueOf of an empty field gives "", which is why the tag check below can use
        // isEmpty.
        String systemnotes = String.valueOf(notesView.getText());
        String tagnumber = String.valueOf(tagView.getText());
        TextView gwiView=findViewById(R.id.line4b);
        TextView gwoView=findViewById(R.id.line5b);
        TextView gtypeView=findViewById(R.id.line6b);
        TextView ftempView=findViewById(R.id.line7b);
        TextView mileageView=findViewById(R.id.line8b);
        TextView ltimeView=findViewById(R.id.line9b);
        TextView ttimeView=findViewById(R.id.line10b);
        String gwi=String.valueOf(gwiView.getText());
        String gwo=String.valueOf(gwoView.getText());
        String gtype=String.valueOf(gtypeView.getText());
        String ftemp=String.valueOf(ftempView.getText());
        String mileage=String.valueOf(mileageView.getText());
        String ltime=String.valueOf(ltimeView.getText());
        String ttime=String.valueOf(ttimeView.getText());
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-mm-dd");
        formatedDate = df.format(c.getTime());
        AppLog.Log("Workdone ","workdone formattedDate "+formatedDate);
        getSharedPreferences("JobPrefsscan", MODE_PRIVATE);
        // Save only when a tag number is given and a product is chosen
        if (!tagnumber.isEmpty() && !prod.equals("None Selected"))
        {
            DatabaseOperations DBA = new DatabaseOperations(this);
            SQLiteDatabase db = DBA.getWritableDatabase();
            // Fourteen placeholders match the fourteen values, and server_synched is fixed to
            // 'NO'. Rescan.random() supplies the jobnumber that the upload later uses as the
            // delete key. OR IGNORE means a row that breaks a table constraint is skipped silently
            // instead of raising an error.
            db.execSQL("INSERT  OR IGNORE INTO workdone (jobnumber,tagumber,product,fieldnotes,code1,code2,code3,gwi,gwo,gtype,ftemp,mileage,server_synched,ltime,ttime) VALUES  (?,?,?,?,?,?,?,?,?,?,?,?,'NO',?,?)",
                    new Object[]{Rescan.random(), tagnumber, prod, systemnotes, servicecode1, servicecode2, servicecode3, gwi, gwo, gtype, ftemp, mileage, ltime, ttime});
            DBA.close();
            // Uploads before finishing, so the row just inserted is posted at once along with any
            // older unsent rows.
            UpdateCompletedWorkDone();
            finish();
            Toast.makeText(getApplicationContext(), "Work Done  successfully saved and sent to server", Toast.LENGTH_LONG).show();
        }
        else {
            // Reached, for example, when the tag field is blank or the product spinner was empty
            // ("None Selected").
            AlertDialog.Builder builder = new AlertDialog.Builder(WorkDone.this);
            builder.setMessage("Please ensure the required details are added to save your work done. (* are obligatory fields) ");
            builder.setNeutralButton("OK", null);
            builder.create().show();
        }
    }
    /**
     * Walks every row returned by GetAllCompletedWorkdone and posts each one as its own request.
     * Each response handler deletes its row on success and leaves it stored on any error, so a
     * later call sends it again.
     */
    public void UpdateCompletedWorkDone()
    {

        final DatabaseOperations DBA = new DatabaseOperations(this);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        AppLog.Log("Update syncSQLiteMySQLDB", "Update syncSQLiteMySQLDB workdone step 1... ");
        Cursor c =  DBA.GetAllCompletedWorkdone(DBA);
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        c.moveToFirst();
        while (!c.isAfterLast())
        {
            // Columns are read by position. These indexes match the insert's column list shifted
            // by one, with position 13 skipped, so any change to the table or query column order
            // would shift them.
            final String jobnumber= c.getString(1);
            final String prod = c.getString(3);
            final String tagnumber = c.getString(2);
            final String fieldnotes = c.getString(4);
            final String code1 = c.getString(5);
            final String code2 = c.getString(6);
            final String code3 = c.getString(7);
            final String gwi = c.getString(8);
            final String gwo = c.getString(9);
            final String gtype = c.getString(10);
            final String ftemp = c.getString(11);
            final String mileage = c.getString(12);
            final String ltime = c.getString(14);
            final String ttime = c.getString(15);
            // Each row is wrapped in a one-element list, so the server always receives a JSON
            // array, for example [{"jobnumber":"…","product":"…",…}].
            ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> userlist;
            userlist = new HashMap<String, String>();
            userlist.put("jobnumber", jobnumber);
            // The local fieldnotes column is sent under the key systemnotes, and fields the user
            // left blank go as empty strings.
            userlist.put("systemnotes", fieldnotes);
            userlist.put("tagnumber", tagnumber);
            userlist.put("product", prod);
            userlist.put("servicecode1", code1);
            userlist.put("servicecode2", code2);
            userlist.put("servicecode3", code3);
            userlist.put("gwi", gwi);
            userlist.put("gwo", gwo);
            userlist.put("gtype", gtype);
            userlist.put("ftemp", ftemp);
            userlist.put("mileage", mileage);
            userlist.put("ttime",ttime);
            userlist.put("ltime",ltime);
            users.add(userlist);
            // The same RequestParams object is reused across rows, and put replaces the previous
            // row's value under usersJSON.
            requestParams.put("usersJSON", new GsonBuilder().create().toJson(users));

            AppLog.Log("Update syncSQLiteMySQLDB","Update syncSQLiteMySQLDB workdone step 2 json "+requestParams);
            // The post is asynchronous, so the loop and the close at the end finish before any
            // reply arrives. The handler then calls getWritableDatabase on DBA again to delete the
            // row.
            client.post("https://office.example/MobileApp/updateworkdone.php",requestParams, new JsonHttpResponseHandler()  {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    AppLog.Log("Database syncSQLiteMySQLDB","syncSQLiteMySQLDB workdone statusCode " + statusCode);
                    SQLiteDatabase db = DBA.getWritableDatabase();
                    String responseBody = response.toString();
                    try {
                        JSONArray arr = new JSONArray(responseBody);
                        System.out.println(arr.length());
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = (JSONObject) arr.get(i);
                            final String mysql_job_number = obj.get("jbn").toString();
                            String error_code = obj.get("error").toString();
                            AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB inserting job_number " + mysql_job_number + " actual " + jobnumber);
                            // An empty error string means success. The delete uses the locally
                            // captured jobnumber, not the returned jbn. For example, a reply of
                            // [{"jbn":"42","error":""}] deletes the row this request sent,
                            // whatever its local number.
                            if (error_code.equals("")) {
                                Toast.makeText(getApplicationContext(), "workdone successfully saved", Toast.LENGTH_LONG).show();
                                db.execSQL("delete from workdone where jobnumber = ?", new Object[]{jobnumber});
                            }
                            else
                            {
                                // A non-empty error is only shown to the user, so the row stays
                                // with server_synched 'NO' and is retried on the next upload.
                                AppLog.Log("Database syncSQLiteMySQLDB", "Error code   " + error_code  );
                                Toast.makeText(getApplicationContext(), error_code  , Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed entry, such as one missing "jbn" or "error", stops the loop
                        // here. Entries already handled keep their effect, and later ones are not
                        // processed.
                        Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error "+e, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    DBA.close();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error)
                {
                    // Only 404 and 500 get specific messages. Every other status, including a
                    // failure with no response, falls through to the general message, and in every
                    // case the row stays stored.
                    if (statusCode == 404) {
                        Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if (statusCode == 500) {
                        Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Moves to the next stored row, which gets its own request and its own handler.
            c.moveToNext();
        }
        // Closing the cursor and helper here does not stop the callbacks, since each one opens the
        // database again through DBA.
        c.close();
        DBA.close();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag the scanner (Qrcode, request code 2) read goes into the tag field.
        if (requestCode == 2 && resultCode == RESULT_OK) textViewTag.setText(data.getStringExtra("Tag"));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.Log("Menu","select menu item selected " +item.getItemId());
        // The action bar's Up button just finishes this activity, returning to whichever screen
        // started it.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
