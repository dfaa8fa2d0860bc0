/*
 * Lets the user type an asset tag, fetches that tag's job history from a remote endpoint and shows
 * it as a list. A button press checks that the tag field is not empty. GetHistory then empties the
 * local history table and, if a connection is available, loadTagHistory posts the tag as JSON. The
 * asynchronous success callback parses the returned array into rows of that table and calls
 * DisplayJobs, which rebuilds a cursor adapter over it; the failure callbacks show a message and
 * call DisplayJobs too. The local table is the only channel between the network response and the
 * list.
 */
package com.evroro.kpp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagHistory extends AppCompatActivity {
    /**
     * Adapter of the list currently shown, kept in a field so the next DisplayJobs can release its
     * cursor before it installs a new one.
     */
    SimpleCursorAdapter myCursorAdaptor;
    boolean isLoading = false;
    ListView myList;
    int lastrecord = 0;
    TextView tagvalue;
    private ConnectionDetector cd;
    int[] toViewIDs = {R.id.priority,R.id.status,R.id.jobnumberB,R.id.customerB,R.id.contactB,R.id.phoneB,R.id.postcodeB};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taghistory);
        // getSupportActionBar returns null when the activity's theme has no action bar, so this
        // screen requires a theme that provides one.
        getSupportActionBar().setTitle("Tag History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        cd = new ConnectionDetector(getApplicationContext());
        View rootView = findViewById(R.id.rootLayout);

        // Only the top system-bar inset is applied, as top padding, so content starts below the
        // status bar while the sides and bottom stay unpadded. Returning the insets unconsumed
        // lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, 0);
            return insets;
        });

        Button buttonchk = findViewById(R.id.buttonchk);
        tagvalue = findViewById(R.id.stageempty);
        buttonchk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLog.Log("Edit Job ", "Tag job... ");
                // The check is for an exactly empty string. A field holding only spaces passes and
                // is sent as the tag, so " " becomes {"tagnumber":" "}.
                if(String.valueOf(tagvalue.getText()).equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter Tag Number", Toast.LENGTH_LONG).show();
                }else {
                    GetHistory();
                }
            }
        });
    }

    /**
     * Clears old results first, then starts a lookup only when the connectivity check returns
     * true; otherwise it shows a toast and leaves the list view untouched.
     */
    public void GetHistory(){
        DatabaseOperations DBA = new DatabaseOperations(this);
        SQLiteDatabase db = DBA.getWritableDatabase();
        // Emptying the table before the check means that any later DisplayJobs, after a failed or
        // empty response, finds no rows left from an earlier tag.
        db.execSQL("delete from "+ TableData.TableInfo.TABLE_NAMEG);
        DBA.close();

        boolean isConnected = cd.isConnectedToInternet();
        if(isConnected){
            loadTagHistory();
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends one POST and returns at once. All parsing, storing and display happen in the callbacks
     * below, which share this method's DBA and close it when they finish.
     */
    public void loadTagHistory()
    {
        DatabaseOperations DBA = new DatabaseOperations(this);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB step 1... ");
        ArrayList<HashMap<String, String>> jobslist_key = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> jobslist_map_key = new HashMap<String, String>();
        PreferenceManager.getDefaultSharedPreferences(this);

        // The request body is a one-element list of maps. For tag A123, Gson turns it into
        // [{"tagnumber":"A123"}], which is sent as the form field usersJSON.
        jobslist_map_key.put("tagnumber",String.valueOf(tagvalue.getText()));
        jobslist_key.add(jobslist_map_key);

        Gson gsonapp = new GsonBuilder().create();
        SQLiteDatabase db = DBA.getWritableDatabase();
        // The table is cleared again here, so this method starts from an empty table even when it
        // is called without GetHistory.
        db.execSQL("delete from "+ TableData.TableInfo.TABLE_NAMEG);
        params.put("usersJSON", gsonapp.toJson(jobslist_key));

        // The callbacks run on the thread that created the handler, here the UI thread, which is
        // why they can show toasts and change the list directly.
        client.post("https://office.jobs.example/MobileApp/taghistory.php",params ,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jobshistory) {
                AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB statusCode "+statusCode);
                String str = jobshistory.toString();
                SQLiteDatabase db = DBA.getWritableDatabase();
                try {
                    JSONArray arr = new JSONArray(str);
                    System.out.println(arr.length());
                    // Each element must hold all ten keys read below, including assettag and
                    // agent. JSONObject.get throws for a missing key, which jumps to the catch
                    // block with earlier rows already inserted and DisplayJobs not called. A JSON
                    // null value is stored as the text null.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = (JSONObject) arr.get(i);
                        String accountname = obj.get("accountname").toString();
                        String jobnumber = obj.get("jobnum").toString();
                        String cpmdate = obj.get("cpmdate").toString();
                        String makemodel = obj.get("makemodel").toString();
                        String tagnum = obj.get("assettag").toString();
                        String address = obj.get("address").toString();
                        String instruction = obj.get("instruct").toString();
                        String agent = obj.get("agent").toString();
                        String problem = obj.get("reportedproblem").toString();
                        String fieldnotes = obj.get("fieldnotes").toString();
                        // Single quotes are removed from the address, account name, problem, field
                        // notes and instruction, so O'Neil Ltd is stored as ONeil Ltd. Job number,
                        // date and model are stored unchanged, and all values reach SQLite through
                        // the ? placeholders.
                        String address2 = address.replaceAll("'", "");

                        String accountname2 = accountname.replaceAll("'", "");
                        String problem2 = problem.replaceAll("'", "");

                        String fieldnotes2 = fieldnotes.replaceAll("'", "");
                        String instruction2 = instruction.replaceAll("'", "");
                        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB taghistory accountname " + accountname2 + " instruct " + instruction2);
                        // OR IGNORE skips, without error, a row that breaks one of the table's
                        // unique or key constraints, so the loop goes on. Which rows count as
                        // duplicates depends on how the table was created.
                        String insertSQL = "INSERT  OR IGNORE INTO "+TableData.TableInfo.TABLE_NAMEG+"("+TableData.TableInfo.history_jobnum+","+TableData.TableInfo.history_accountname+","+TableData.TableInfo.history_cpmdate+","+TableData.TableInfo.history_makemodel+","+TableData.TableInfo.history_address+","+TableData.TableInfo.history_instruct+","+TableData.TableInfo.history_problem+","+TableData.TableInfo.history_fieldnotes+") VALUES  (?,?,?,?,?,?,?,?)";
                        // The argument order must match the column list above position by
                        // position, or values land in the wrong columns.
                        db.execSQL(insertSQL, new Object[]{jobnumber, accountname2, cpmdate, makemodel, address2, instruction2, problem2, fieldnotes2});
                    }
                    Toast.makeText(getApplicationContext(), "Checked all Jobs", Toast.LENGTH_LONG).show();
                    DisplayJobs();
                } catch (JSONException e) {

                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error "+e, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                // Runs after both a full import and a caught parse error, so the helper is closed
                // on either path.
                DBA.close();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject jobshistory)
            {

                // Only 404 and 500 get their own messages; every other status falls to the generic
                // one.
                if(statusCode == 404){
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                }
                else if(statusCode == 500){
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }

                else{
                    Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }
                // Nothing was inserted on this path and the table was emptied when the request
                // started, so the rebuilt list comes up empty instead of showing the previous
                // tag's rows.
                DisplayJobs();
                DBA.close();
            }

            // A failure whose body is plain text or markup, not JSON, is handled the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The cast picks the JSONObject overload above; a bare null would match both the
                // JSONObject and JSONArray overloads and would not compile.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.Log("Menu", "select menu item selected "+item.getItemId());
        // The up arrow finishes the activity, and returning true marks the event as handled; every
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void DisplayJobs(){
        DatabaseOperations dbOper = new DatabaseOperations(this);
        AppLog.Log("Database ", " syncSQLiteMySQLDB DisplayJobs ");
        Cursor cursor = dbOper.GetAllHistory(dbOper);
        String[] fromFieldNames = {TableData.TableInfo.history_jobnum,
                TableData.TableInfo.history_instruct,TableData.TableInfo.history_accountname,TableData.TableInfo.history_address,TableData.TableInfo.history_cpmdate,TableData.TableInfo.history_makemodel,TableData.TableInfo.history_problem,TableData.TableInfo.history_fieldnotes};
        // The two arrays pair by position: jobnum goes to R.id.priority, instruct to R.id.status,
        // accountname to accountB, address to agentB, cpmdate to dateB, makemodel to modelB,
        // problem to pB and fieldnotes to engB. Both arrays must stay the same length.
        int[] toViewIDs = {R.id.priority,R.id.status,R.id.accountB,R.id.agentB,R.id.dateB,R.id.modelB,R.id.pB,R.id.engB};
        // The cursor must include an _id column for SimpleCursorAdapter. Flag 0 turns off
        // automatic requery. The previous lookup's adapter is replaced, so its cursor is closed.
        if (myCursorAdaptor != null) myCursorAdaptor.changeCursor(null);
        myCursorAdaptor = new SimpleCursorAdapter(getBaseContext(), R.layout.historyliststatus, cursor, fromFieldNames, toViewIDs, 0);
        myList = findViewById(R.id.jobstatuslist);
        myList.setAdapter(myCursorAdaptor);
        lastrecord = 25;

        // The binder is asked once for each mapped view of each row; returning false lets the
        // adapter fall back to its plain text binding.
        myCursorAdaptor.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

                if (view.getId() == R.id.jobupdateB) {
                    String  value = cursor.getString(columnIndex);
                    TextView txtvw = (TextView) view;
                    AppLog.Log("Database ", " syncSQLiteMySQLDB jobupdate "+value);
                    return true;
                }
                // R.id.status receives history_instruct. Returning true skips the default binding,
                // so the value is set here in the cell's plain colours, and the three values below
                // are each shown as white on their own background colour.
                if(view.getId() == R.id.status) {
                    String instruct = cursor.getString(columnIndex);
                    TextView statusView = (TextView) view;
                    AppLog.Log("Database ", " syncSQLiteMySQLDB "+instruct);
                    statusView.setText(instruct);
                    // The colours are reset for every row because list views are recycled. Without
                    // this, a view once shown as Delivery would keep white on red when it later
                    // shows another value.
                    statusView.setTextColor(android.graphics.Color.BLACK);
                    statusView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

                    // Matches are exact and case-sensitive, so "service" stays black on
                    // transparent. The three checks are separate ifs, but at most one can match a
                    // given value.
                    if (instruct.equals("Delivery")) {
                        statusView.setText("Delivery");
                        statusView.setTextColor(android.graphics.Color.WHITE);
                        statusView.setBackgroundColor(0xFF9E1318);
                    }
                    if (instruct.equals("Service")) {
                        statusView.setText("Service");
                        statusView.setTextColor(android.graphics.Color.WHITE);
                        statusView.setBackgroundColor(0xFFEA7D2F);
                    }
                    if (instruct.equals("Maintenance")) {
                        statusView.setText("Maintenance");
                        statusView.setTextColor(android.graphics.Color.WHITE);
                        statusView.setBackgroundColor(0xFF40B928);
                    }
                    return true;
                }
                // Every other mapped view, including the seven non-status columns, gets the
                // adapter's default text binding.
                return false;
            }
        });
        dbOper.close();
    }
}
