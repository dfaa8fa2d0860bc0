/*
 * Shows the user's job list, refreshing it from the server first when a connection is detected.
 * onCreate sets up the action bar and insets, then calls loadjobs, which either goes straight to
 * DisplayJobs or posts a description of the device and user to the server. The asynchronous reply
 * adds each job not already held to the local jobassessments table and then calls DisplayJobs; an
 * HTTP failure also ends in DisplayJobs. DisplayJobs binds a database cursor to the list, colours
 * the status cell and registers a click handler. That handler turns the tapped row into a job id
 * and opens editjob in place of this screen.
 */
package com.evroro.kpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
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

public class jobs extends AppCompatActivity {

    //VARIABLES TO SUPPORT DISPLAY OF DATA
    SimpleCursorAdapter myCursorAdaptor;
    ListView myList;    //this will hold the row plus initialize it to the UI

    private ConnectionDetector cd;//Obligitory connection detector class

    boolean isLoading = false;
    int lastrecord = 0;

    /**
     * The activity itself, used where a Context is needed, as in Sessions.getUserId below.
     */
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joblist);

        final androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setTitle("Your Job list");
        ab.setDisplayHomeAsUpEnabled(true);  //This adds a way to go home with an arrow
        ab.setHomeButtonEnabled(true);

        // Must be created before loadjobs below, which reads it to choose between the server and
        // the local list.
        cd = new ConnectionDetector(getApplicationContext());

        //Edge to edge fix
        final View rootLayout = findViewById(R.id.rootLayout);
        // Only the top is padded, by the system bar height, so the content sits below the status
        // bar; the left, right and bottom padding are forced to zero. For example, a 24 px status
        // bar gives a top padding of 24 px.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, 0);
            return insets;
        });

        loadjobs();

    }

    public void loadjobs()  // pulls the job list from the server when connected, otherwise shows the local list
    {
        // Offline, the list shows only what is already stored locally.
        if (!cd.isConnectedToInternet()) {
            DisplayJobs();
        } else {
            LoadJobsFromServer();
        }

    }


    public void LoadJobsFromServer()  // this pulls the job list from the server and stores new jobs locally
    {
        // Created here and captured by the response handler, which uses it after this method has
        // returned and closes it at the end of onSuccess.
        final DatabaseOperations DBA = new DatabaseOperations(this);


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB step 1... ");

        // The request body is a list that holds exactly one map, the one filled in below.
        ArrayList<HashMap<String, String>> menuList = new ArrayList<HashMap<String, String>>();  // this is for the sqllite data

        HashMap<String, String> map = new HashMap<String, String>();

        String androidapiv = "2.0.3";

        String phoneuuid = "";
        String phonemodel = "";


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        try
        {
            phoneuuid = preferences.getString("", "");
        }
        catch (Exception e)
        {

        }
        // Any exception here leaves phonemodel as an empty string, so the request is still sent.
        try
        {
            phonemodel =  Build.MODEL;
        }
        catch (Exception e)
        {

        }

        // The signed-in user's id is sent as idnum, so the server can choose which jobs to return.
        String mainid = Sessions.getUserId(context);

        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB Main id  " + mainid);


        map.put("phonemodel", phonemodel);
        map.put("phoneplatform", "Android");
        map.put("phoneuuid", phoneuuid);
        map.put("phoneversion", androidapiv);
        map.put("idnum", mainid);

        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB statusCode mainid " + mainid);

        menuList.add(map);      //adding another field to json list

        // create JSON list
        Gson gson = new GsonBuilder().create();
        // Gives a one-element array, e.g. [{"phoneplatform":"Android","idnum":"42",...}], whose
        // key order follows the HashMap rather than the order of the put calls.
        String menuListToJson = gson.toJson(menuList);

        // The whole JSON text goes to the server as the single form field usersJSON.
        params.put("usersJSON", menuListToJson);

        // This URL is built only for the console print; the post below sends params itself.
        String fullUrl = "https://office.example/MobileApp/getjobs.php" + "?" + params.toString();
        System.out.println("FULL URL: " + fullUrl);

        // The callbacks run later on the response. This onSuccess overload fires only when the
        // body parses as a JSON array.
        client.post("https://office.example/MobileApp/getjobs.php", params ,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB statusCode " + statusCode);
                  System.out.println("RAW RESPONSE: " + response.toString());

                String responseBody = response.toString();

                // One writable handle serves every insert in the loop and is closed after the try
                // block.
                SQLiteDatabase db = DBA.getWritableDatabase();

                try {

                    // Extract JSON array from the response

                    JSONArray arr = new JSONArray(responseBody);
                    // arr is parsed again from the response's own text, so it holds the same job
                    // objects as response.
                    System.out.println(arr.length());

                    // Loop through each array element, get JSON object which holds the job fields

                    for (int i = 0; i < arr.length(); i++) {

                        // Get JSON object

                        JSONObject obj = (JSONObject) arr.get(i);

                        // Each obj.get below throws JSONException if its key is missing. That ends
                        // the loop at this job: rows inserted for earlier jobs stay, and the catch
                        // shows its toast instead of calling DisplayJobs.
                        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB jsonarray " + i);

                        // Store job_Number, address and contact in variable

                        String jobnumber = obj.get("job_number").toString();
                        // A JSON null comes back from get as JSONObject.NULL, whose toString is
                        // the text "null", so that text is what gets stored.
                        String addressA = obj.get("address").toString();
                        String customerA = obj.get("customername").toString();
                        // Every apostrophe is removed, e.g. "O'Brien Road" becomes "OBrien Road".
                        // Only the address, customer name, contact, transport detail and both
                        // field notes are stripped this way.
                        String address  = addressA.replaceAll("'","");
                        String customer = customerA.replaceAll("'","");

                        String assessment_id = obj.get("assessment_id").toString();

                        String contactA = obj.get("contact").toString();
                        String contact = contactA.replaceAll("'","");
                        String distributer = obj.get("distributer").toString();
                        String agent = obj.get("agent").toString();
                        String transportrequesta = obj.get("TransportRequest1").toString();
                        String transportrequestb = obj.get("TransportRequest2").toString();
                        String transportrequestc = obj.get("TransportRequest3").toString();
                        String typedelivery = obj.get("TypeDelivery").toString();
                        String typecollected = obj.get("TypeCollected").toString();
                        String transportdetailA = obj.get("TransportDetail").toString();
                        String maintainancetype = obj.get("MaintenanceRequest_Type").toString();
                        String rfidtag = obj.get("rfidtag").toString();
                        String equipmenttype = obj.get("equipmentType").toString();
                        String fieldnotesa = obj.get("fieldnotes1").toString();
                        String fieldnotesbA = obj.get("fieldnotes2").toString();
                        String fieldnotesb = fieldnotesbA.replaceAll("'","");
                        String fieldnotesa1 = fieldnotesa.replaceAll("'","");
                        String transportdetail = transportdetailA.replaceAll("'","");
                        // read but not stored; a missing field still fails the parse
                        obj.get("created_on").toString();
                        String start_at = obj.get("start_at").toString();
                        String end_at = obj.get("end_at").toString();
                        String priority = obj.get("priority").toString();
                        String phone = obj.get("telephone").toString();
                        String postcode = obj.get("postcode").toString();

                        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB postcode " + postcode);



                            int dbJobnumberCount=0 ;

                            // A job is inserted only when this count is zero, so a job already
                            // stored, with any local status or progress it has, is never
                            // overwritten from the server.
                            dbJobnumberCount = DBA.dbJobCount(DBA, jobnumber);

                            if ( dbJobnumberCount == 0)
                            {
                                // The statement names 26 columns but has only 23 placeholders.
                                // status, percentage and server_synched are fixed as 'To be done',
                                // '0' and 'NO', so every new job starts undone and unsynced. OR
                                // IGNORE makes SQLite skip, without an error, any row that would
                                // break a uniqueness constraint.
                                String jobentry = "INSERT  OR IGNORE " + "INTO " + "jobassessments" + "(" + "jobnumber" + "," + "system_id" + "," + "customeraddress" + ","
                                        + "customername" + "," + "contact" + ","  + "status" + "," + "percentage" + "," + "agent" + "," + "transportrequesta" + "," + "transportrequestb" + "," + "transportrequestc" + ","
                                        + "typedelivery" + "," + "typecollected" + "," + "transportdetail" + "," + "maintainancetype" + "," + "rfidtag" + ","
                                        + "equipmenttype" + "," + "fieldnotesa" + "," + "fieldnotesb" + "," + "start_at" + "," + "end_at" + ","
                                        + "priority" + "," + "server_synched" + "," + "distributer" + "," + "phone" + "," + "postcode" + ") VALUES " +
                                        "  (?,?,?,?,?,'To be done','0',?,"
                                        + "?,?,?,?,?,"
                                        + "?,?,?,?,?,?,"
                                        + "?,?,?,"
                                        + "'NO',?,?,?)";

                                // The array must follow the placeholder order exactly:
                                // assessment_id fills system_id, address fills customeraddress,
                                // fieldnotesa1 fills fieldnotesa, and distributer, phone and
                                // postcode fill the last three.
                                db.execSQL(jobentry, new Object[]{jobnumber, assessment_id, address, customer, contact, agent,
                                        transportrequesta, transportrequestb, transportrequestc, typedelivery, typecollected,
                                        transportdetail, maintainancetype, rfidtag, equipmenttype, fieldnotesa1, fieldnotesb,
                                        start_at, end_at, priority,
                                        distributer, phone, postcode});
                            }
                    }
                   // Shown once the whole array has been read, even when no new job was inserted.
                   Toast.makeText(getApplicationContext(), "Checked your jobs on Example Server", Toast.LENGTH_LONG).show();
                    DisplayJobs();

                } catch (JSONException e) {
                    // Any jobs inserted before the bad element stay in the table, but the list is
                    // not refreshed on this path.
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error "+e, Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
                // all done close db
                DBA.close();
            }

            // Handles a failed request that may carry a JSON error body. Only the status code is
            // used to pick the message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // When Http response code is '404'
                if(statusCode == 404){
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if(statusCode == 500){
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else{
                    Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }

                // After the message, the screen falls back to whatever jobs are stored locally.
                DisplayJobs();

            }

            // A failure whose body is plain text or markup, not JSON, is handled the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The cast selects the JSONObject overload, because a bare null would match more
                // than one onFailure signature in JsonHttpResponseHandler.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    /**
     * Rebuilds the list from the local table. It is called after a server sync, after a failed
     * request and when offline.
     */
    public void DisplayJobs() {


        // Display Jobnumber, status, locations

        // ----------( ESTABLISH LIST VIEW )---------------------------------------------------------------------------------

        try {
            //create instance of database
            DatabaseOperations DBA = new DatabaseOperations(this);

            // The adapter keeps this cursor and reads rows from it as the list scrolls.
            // SimpleCursorAdapter requires the cursor to include an _id column.
            Cursor cr = DBA.GetAllTests(DBA);

            // fromFieldNames and toViewIds pair by position, eight entries each, so priority fills
            // R.id.priority, status fills R.id.status and so on; reordering one array without the
            // other shows data in the wrong cells.
            String[] fromFieldNames = new String[]{
                    "priority", "status", "jobnumber", "customername", "contact", "phone", "postcode", "customeraddress"};
            int[] toViewIds = new int[]{
                    R.id.priority, R.id.status, R.id.jobnumberB, R.id.customerB, R.id.contactB, R.id.phoneB, R.id.postcodeB, R.id.addressB};

            // define adapater to display cursos and link it to UI
            myCursorAdaptor = new SimpleCursorAdapter(getBaseContext(), R.layout.joblistdata, cr, fromFieldNames, toViewIds, 0);

            myList = findViewById(R.id.jobresultlist);
            myList.setAdapter(myCursorAdaptor);

            lastrecord=25;

            // The binder takes over the status cell only, so it can colour it by value.
            myCursorAdaptor.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

                @Override
                public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                    int viewid = view.getId();

                    // The view id, not the column index, identifies the status cell, because the
                    // binder is called for every mapped view of each row.
                    if (viewid == R.id.status) { // you have to do it by id as it is a cursor

                        String status = cursor.getString(columnIndex);

                        TextView tv = (TextView) view;

                        AppLog.Log("Database ", " overallresult "+ status);

                        // The three checks are independent and match exact strings only, e.g.
                        // "Completed" gives black text on green.
                        if(status.equals("Completed"))
                        {
                            tv.setText("Completed");
                            tv.setTextColor(Color.BLACK);
                            tv.setBackgroundColor(0xFF2D8B1A); // GREEN
                        }

                        if(status.equals("To be done"))
                        {
                            tv.setText("To be done");
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundColor(0xFF9E1318); // DARK RED
                        }

                        if(status.equals("In Progress"))
                        {
                            tv.setText("In Progress");
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundColor(0xFFEA7D2F); // ORANGE
                        }

                        // true tells the adapter that this view is already bound, so it skips its
                        // own setText. The false below lets the adapter put the column text into
                        // every other view.
                        return true;  // this is to use the line above
                    } else {
                        return false;
                    }

                }

            });

            DBA.close();
            // Registered after the adapter is set. Each call to DisplayJobs replaces the previous
            // listener on the same list.
            registerListClickCallback();   // SET UP LIST FOR USER TO PRESS
        }
        catch (Exception ex)
        {
            // Any exception while opening the database or binding the list ends here as a toast,
            // leaving the list as it was.
            Toast.makeText(getApplicationContext(), "Job Display Error "+ex, Toast.LENGTH_LONG).show();
        }


    }

    private void registerListClickCallback()
    {

        ListView list = findViewById(R.id.jobresultlist);
        // id is the row id the cursor adapter reports for the tapped row, taken from the cursor's
        // _id column.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // update this to take you to edit activity
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                AppLog.Log("Edit Job ", "Step 1  " + id);

                int lrowid;
                DatabaseOperations DBO = new DatabaseOperations(jobs.this);

                lrowid = 0;
                // lrowid is read from the first column of the first matching row and stays 0 when
                // no row is found.
                Cursor cr = DBO.getrowIdData(DBO, id);
                if (cr.moveToFirst()) {
                    lrowid = cr.getInt(0);
                }
                cr.close();

                DBO.close();
                // Finishing before the jump means Back from editjob does not return to this list.
                finish();  // finish off existing acitvity

                Intent editjbact = new Intent(getApplicationContext(), editjob.class);//jump to next page and pass parameters
                // The job is passed as an int under the key "jobid".
                editjbact.putExtra("jobid", lrowid);
                AppLog.Log("Edit Job ", "Step 2  " + lrowid);
                startActivity(editjbact);

            }
        });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AppLog.Log("Menu", "select menu item selected " + item.getItemId());
        // noinspection SimplifiableIfStatement
        switch (item.getItemId()){
            // The up arrow enabled in onCreate arrives here as android.R.id.home.
            case android.R.id.home:
                finish();  // this should go back to the previous page
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
