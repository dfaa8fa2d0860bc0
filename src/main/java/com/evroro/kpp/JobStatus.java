/*
 * Shows jobs and their status, fetched from a web service and stored in the local
 * jobstatusassessments table. onCreate calls loadjobsstatus, which calls LoadJobsStatusFromServer
 * only when a connection is reported. That method posts device and user details as JSON; its
 * success callback empties the table, inserts one row per returned job and calls DisplayJobs. On
 * an HTTP failure, DisplayJobs runs straight away on the rows already stored. DisplayJobs binds
 * the table to the list through a cursor adapter whose binder restyles the status and job-update
 * cells.
 */
package com.evroro.kpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evroro.kpp.Utility.ConnectionDetector;
import com.evroro.kpp.sessions.Sessions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobStatus extends AppCompatActivity {
    SimpleCursorAdapter myCursorAdaptor;
    ListView myList;
    boolean isLoading = false;
    int lastrecord = 0;
    private ConnectionDetector cd;
    int[] toViewIDs = new int[]{R.id.priority, R.id.status, R.id.jobnumberB, R.id.customerB, R.id.contactB, R.id.phoneB, R.id.postcodeB};
    private final Context context = this;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobstatus);
        getSupportActionBar().setTitle("Job Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        cd = new ConnectionDetector(getApplicationContext());
        // Pads the root view's top by the height of the system bars, so the content starts below
        // the status bar; the other sides are set to zero.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootLayout), (v, insets) -> {
            int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
            v.setPadding(0, topInset, 0, 0);
            return insets;
        });

        loadjobsstatus();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.Log("Menu", "select menu item selected " + item.getItemId());
        switch (item.getItemId()) {
            // The action-bar Up arrow closes this activity; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    public void loadjobsstatus() {


        boolean isConnected = cd.isConnectedToInternet();
        // When offline, nothing is requested and DisplayJobs is not called, so the list stays
        // empty instead of showing stored rows.
        if (isConnected) {

            LoadJobsStatusFromServer();

        } else {

            //if Internet connection is not present report to user.
            Toast.makeText(getApplicationContext(), "No internet Connection", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Sends device and user details; a successful response empties the local table and refills it.
     */
    public void LoadJobsStatusFromServer() {
        // final so the anonymous response handler can use it; it is closed at the end of
        // onSuccess.
        final DatabaseOperations DBA = new DatabaseOperations(this);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        //get json data from the server
        //perform insert to sqlite

        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB step 1... ");

        // A list holding one map, so Gson writes a one-element JSON array such as
        // [{"phonemodel":"...","phoneplatform":"Android",...}]; the key order follows the HashMap
        // and is not fixed.
        ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();

        //SHARE PREFERENCES FOR ATTRIBUS ID BELOW
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String Attribus_ID = settings.getString("", "");
        String mBuild = Build.VERSION.RELEASE;
        String id = Sessions.getUserId(context);

        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB Main id  " + id);

        // Retrieve phone model number
        String phoneModel = Build.MODEL;
        // Retrieve operating platform
        String phonePlatform = "Android";
        map.put("phonemodel", phoneModel);
        map.put("phoneplatform", phonePlatform);
        map.put("phoneuuid", Attribus_ID);
        map.put("phoneversion", mBuild);
        map.put("idnum", id);
        userList.add(map);
        // Create GSON object
        Gson gson = new GsonBuilder().create();

        // The whole JSON text is sent as one form field, usersJSON, in the POST body.
        params.put("usersJSON", gson.toJson(userList));
        //Invoke RESTful Web Service with Http parameters
        client.post("https://api.example/MobileApp/getjobstatus.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB statusCode " + statusCode);

                String JSONResp = response.toString();
                SQLiteDatabase sd = DBA.getWritableDatabase();
                // The rows are replaced only once a reply is in; after a failure the stored rows
                // stay and are shown.
                sd.execSQL("delete  from jobstatusassessments");

                try {
                    JSONArray Jarray = new JSONArray(JSONResp);
                    System.out.println(Jarray.length());

                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject object = (JSONObject) Jarray.get(i);

                        // Pulling items from the array
                        String jobnumber = object.get("job_number").toString();
                        String customeraddress = object.get("address").toString();
                        String customername = object.get("customername").toString();
                        // Single quotes are removed from the free-text fields, so Smith's Yard is
                        // stored as Smiths Yard; the other fields are stored as received.
                        String customeraddress2 = customeraddress.replaceAll("'", "");
                        customername = customername.replaceAll("'", "");

                        String system_id = object.get("assessment_id").toString();
                        String contact = object.get("contact").toString();
                        contact = contact.replaceAll("'", "");

                        String distributer = object.get("distributer").toString();

                        String agent = object.get("agent").toString();
                        String transportrequest1 = object.get("TransportRequest1").toString();
                        String transportrequest2 = object.get("TransportRequest2").toString();
                        String transportrequest3 = object.get("TransportRequest3").toString();
                        String typedelivery = object.get("TypeDelivery").toString();
                        String typecollected = object.get("TypeCollected").toString();
                        String transportdetail = object.get("TransportDetail").toString();
                        String maintainancetype = object.get("MaintenanceRequest_Type").toString();
                        String rfidtag = object.get("rfidtag").toString();
                        String equipmenttype = object.get("equipmentType").toString();
                        String fieldnotesA = object.get("fieldnotes1").toString();
                        String fieldnotesB = object.get("fieldnotes2").toString();

                        fieldnotesA = fieldnotesA.replaceAll("'", "");

                        fieldnotesB = fieldnotesB.replaceAll("'", "");
                        transportdetail = transportdetail.replaceAll("'", "");
                        String status = object.get("status").toString();
                        String engineeer = object.get("engineeer").toString();
                        // The created_on value, not start_at, is the one stored in the start_at
                        // column.
                        String start_at = object.get("created_on").toString();
                        // These two values are thrown away, but the calls still throw if start_at
                        // or end_at is missing, which sends the reply to the catch.
                        object.get("start_at").toString();
                        object.get("end_at").toString();

                        String priority = object.get("priority").toString();
                        String telephone = object.get("telephone").toString();

                        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB inserting engineer " + engineeer);
                        // OR IGNORE makes SQLite skip a row that breaks a table constraint instead
                        // of raising an error. The 23 placeholders bind by position to the 23
                        // array values; percentage is fixed at '0', and end_at and server_synched
                        // at empty text.
                        String inserting = "INSERT  OR IGNORE INTO jobstatusassessments(jobnumber,system_id,customeraddress,customername,contact,status,percentage,agent,transportrequesta,transportrequestb," +
                                "transportrequestc,typedelivery,typecollected,transportdetail,maintainancetype,rfidtag,equipmenttype,fieldnotesa,fieldnotesb,start_at,end_at,priority,server_synched,distributer,phone,postcode) " +
                                "VALUES  (?,?,?,?,?,?,'0',?,?,?,?,?,?,?,?,?,?,?,?,?,'',?,'',?,?,?)";
                        // Order matters: the last three values go to distributer, phone and
                        // postcode, so telephone is stored as phone and engineeer as postcode,
                        // which DisplayJobs shows in the job-update cell.
                        sd.execSQL(inserting, new Object[]{jobnumber, system_id, customeraddress2, customername, contact, status, agent,
                                transportrequest1, transportrequest2, transportrequest3, typedelivery, typecollected, transportdetail,
                                maintainancetype, rfidtag, equipmenttype, fieldnotesA, fieldnotesB, start_at, priority, distributer, telephone, engineeer});

                    }

                    // Reached only when every element was inserted; DisplayJobs then rebuilds the
                    // list from the refilled table.
                    Toast.makeText(getApplicationContext(), "Checked all Jobs", Toast.LENGTH_LONG).show();


                    DisplayJobs();

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
                // Runs after both the success path and the JSON-error path; DisplayJobs opens and
                // closes its own DatabaseOperations.
                DBA.close();
            }


            // When the response returned by REST has Http response code other than '200'
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                // Only 404 and 500 get their own messages; every other status code gets the
                // generic one.
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else {
                    Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }

                // Shows whatever the table holds: the rows of the last successful refresh.
                DisplayJobs();
            }

            // A failure whose body is plain text or markup, not JSON, is handled the same way.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                // Casting null selects the JSONObject overload above instead of calling this
                // method again.
                onFailure(statusCode, headers, throwable, (org.json.JSONObject) null);
            }
        });
    }


    public void DisplayJobs() {
        //open connection
        DatabaseOperations DBA = new DatabaseOperations(this);
        AppLog.Log("Database ", " syncSQLiteMySQLDB DisplayJobs ");

        // Besides the seven columns below, the cursor needs an _id column, because
        // SimpleCursorAdapter requires one.
        Cursor c = DBA.GetAllStatusTests(DBA);

        String[] columns = new String[]{
                "priority",
                "status",
                "jobnumber",
                "customername",
                "contact",
                "phone",
                "postcode"
        };

        // Matched by position with columns, so postcode fills R.id.jobupdateB and the job-update
        // cell shows the postcode column.
        int[] to = new int[]{
                R.id.priority,
                R.id.status,
                R.id.jobnumberB,
                R.id.customerB,
                R.id.contactB,
                R.id.phoneB,
                R.id.jobupdateB

        };


        // Flag 0 registers no content observer, so later table changes appear only after
        // DisplayJobs sets a new adapter.
        myCursorAdaptor = new SimpleCursorAdapter(getBaseContext(), R.layout.jobliststatus, c, columns, to, 0);


        myList = findViewById(R.id.jobstatuslist);
        myList.setAdapter(myCursorAdaptor);

        lastrecord = 25;
        myCursorAdaptor.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View aView, Cursor aCursor,
                                        int aColumnIndex) {

                // Style the job update cell by its value
                if (aView.getId() == R.id.jobupdateB) {


                    String jobupdateB = aCursor.getString(aColumnIndex);
                    TextView status = (TextView) aView;

                    AppLog.Log("Database ", " syncSQLiteMySQLDB jobupdate " + jobupdateB);

                    // Case-sensitive exact matches: "onhold" shows On Hold on light blue, and
                    // "waitoe" shows Waiting on Schedule on dark red. Any other value, empty text
                    // included, shows Assigned to engineer at 10sp in black on white.
                    if (jobupdateB.equals("onhold")) {
                        status.setText("On Hold");
                        status.setTextColor(Color.BLACK);
                        status.setTextSize(15);
                        status.setBackgroundColor(0xffb0ddf7);
                    } else if (jobupdateB.equals("waitoe")) {
                        status.setText("Waiting on Schedule");
                        status.setTextColor(Color.WHITE);
                        status.setTextSize(15);
                        status.setBackgroundColor(0xff9e1318);
                    } else {

                        status.setText("Assigned to engineer");
                        status.setTextSize(10);
                        status.setTextColor(Color.BLACK);
                        status.setBackgroundColor(Color.WHITE);

                    }

                    // true stops the adapter from replacing the label with the raw column value.
                    return true;

                } else if (aView.getId() == R.id.status) {

                    String statusText = aCursor.getString(aColumnIndex);
                    TextView info = (TextView) aView;

                    AppLog.Log("Database ", " syncSQLiteMySQLDB " + statusText);
                    // Returning true stops the adapter from setting text, so the value is set
                    // here in the cell's plain colours; "Open" and "Assigned" then restyle it.
                    info.setText(statusText);
                    info.setTextColor(Color.BLACK);
                    info.setBackgroundColor(Color.TRANSPARENT);
                    // "Open" turns white on dark red and "Assigned" white on orange; any other
                    // status keeps the plain style set just above.
                    if (statusText.equals("Open")) {
                        info.setText("Open");
                        info.setTextColor(Color.WHITE);
                        info.setBackgroundColor(0xff9e1318);
                    }

                    if (statusText.equals("Assigned")) {
                        info.setText("Assigned");
                        info.setTextColor(Color.WHITE);
                        info.setBackgroundColor(0xffea7d2f);
                    }

                    return true;

                } else {
                    // The remaining cells (priority, job number, customer, contact and phone) get
                    // the adapter's default text binding.
                    return false;
                }
            }


        });
        DBA.close();
    }


}
