/*
 * Records a rescan of a tagged product and uploads stored rescans to a server. onCreate wires a
 * scan button that opens the Qrcode activity with request code 2, and onActivityResult puts the
 * returned "Tag" extra into the form1b field. It then fills the product spinner from the local
 * database and at once tries to upload every row that GetAllCompletedJobsRescan returns.
 * savescanjob checks the form, inserts one row into jobassessmentsrescan and calls the upload
 * again before closing. Each row is posted on its own, and a local row is deleted only when the
 * server's reply for it has an empty error string, so rows that fail are sent again on the next
 * upload.
 */
package com.evroro.kpp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rescan extends AppCompatActivity  {


    private Button mClearButton;
    private Button mSaveButton;



    Spinner productSpinner;
    Double latitudenow;
    Double longitudenow;
    /**
     * Name of the preferences file from which savescanjob reads the "Latitude" and "Longitude"
     * strings.
     */
    public static final String JobPrefs = "JobPrefsscan";
    /**
     * Holds the form1b view; the scanner result is written here, and savescanjob reads the same
     * view as the system type.
     */
    public TextView textViewTag;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rescan);

        getSupportActionBar().setTitle("Rescan Product");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // With edge-to-edge drawing, the save button's bottom padding is set to the system bar
        // height (a 48 px navigation bar gives 48 px) so the bar does not cover it; the other
        // three paddings stay as laid out.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.save_button), (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBars.bottom);
            return windowInsets;
        });

        final AndroidPermissions marshMallowPermission = new AndroidPermissions(Rescan.this);



        textViewTag = findViewById(R.id.form1b);
        productSpinner = findViewById(R.id.productB);
        mClearButton = findViewById(R.id.clear_button);
        mSaveButton = findViewById(R.id.save_button);
        ImageButton tagbutton = findViewById(R.id.buttonreg);
        tagbutton.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            AppLog.Log("Rescan ", "Tag job... ");
            // requestPermissionForCamera only asks; the scanner activity below is started straight
            // away without waiting for the user's answer.
            if(!marshMallowPermission.checkPermissionForCamera()) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    marshMallowPermission.requestPermissionForCamera();
            }
            Intent reg = new Intent(v.getContext(), Qrcode.class);
            // Request code 2 must match the check in onActivityResult, which copies the scanned
            // tag into textViewTag.
            startActivityForResult(reg, 2);
        }
        });


        mSaveButton.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            AppLog.Log("Rescan ", "Tag job... ");
            savescanjob();
        }
        });



            // Must run after productSpinner is assigned above, because loadproducts sets the
            // adapter on that field.
            loadproducts();
        // Each time the screen opens, rows still stored locally from earlier failed uploads are
        // sent again.
        UpdateCompletedJobsrescan();


    }

    /**
     * Validates the form, stores one rescan row, starts the upload and closes the screen. A spinner
     * with no product (empty products table) counts as an empty product.
     */
    public void savescanjob() {
        TextView inputcustomername = findViewById(R.id.customerB);
        TextView inputsystemnotes = findViewById(R.id.maintenancedetailB);
        TextView inputtagnumber = findViewById(R.id.form3b);
        TextView inputsystemtype = findViewById(R.id.form1b);
        productSpinner = findViewById(R.id.productB);
        // With an empty products table nothing is selected, so cproduct becomes "" and the check
        // below rejects the save.
        String cproduct = productSpinner.getSelectedItem() == null ? "" : productSpinner.getSelectedItem().toString();
        String csystemnotes = String.valueOf(inputsystemnotes.getText());
        String customername = String.valueOf(inputcustomername.getText());
        String tagnumber = String.valueOf(inputtagnumber.getText());
        String systemtype= String.valueOf(inputsystemtype.getText());
        Calendar currentdate = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate= formatter.format(currentdate.getTime());
        AppLog.Log("Rescan ", "formattedDate "+formattedDate);
        // Only reads preferences here; if a key was never stored, the empty default is saved as
        // lat or lon.
        SharedPreferences editor = getSharedPreferences(JobPrefs, MODE_PRIVATE);
        String cuslat = editor.getString("Latitude", "");
        String cuslon = editor.getString("Longitude", "");

        // Notes are optional; customer, tag number, scanned system type and product are required,
        // and any empty one shows the dialog and saves nothing.
        if (customername.isEmpty() || tagnumber.isEmpty() || systemtype.isEmpty()|| cproduct.isEmpty()  ) {
            AlertDialog.Builder alert = new AlertDialog.Builder(Rescan.this);
            alert.setMessage("Please ensure the required details are added to save your rescan. (* are obligatory fields) ");
            alert.setNeutralButton("OK", null);
            alert.create().show();
        } else {

                // The 28 values map in order: a random jobnumber, "Rescan" as system_id, the tag
                // number into customeraddress, the product into both maintainancetype and
                // equipmenttype, the scanned tag into rfidtag, the notes into both fieldnotes
                // columns, today's date as start and end, and server_synched "NO".
                DatabaseOperations DB = new DatabaseOperations(Rescan.this);

                SQLiteDatabase db = DB.getWritableDatabase();
                // values are bound so that quotes typed by the user cannot break the statement
                db.execSQL("INSERT  OR IGNORE INTO jobassessmentsrescan(jobnumber,system_id,customeraddress,customername,contact,status,percentage,agent,transportrequesta,transportrequestb,transportrequestc,typedelivery,typecollected,transportdetail,maintainancetype,rfidtag,equipmenttype,fieldnotesa,fieldnotesb,start_at,end_at,lat,lon,priority,server_synched,distributer,phone,postcode) VALUES "
                        + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{random(), "Rescan", tagnumber, customername, "", "Completed", "", "", "", "", "", "0", "0", "",
                                cproduct, systemtype, cproduct, csystemnotes, csystemnotes, formattedDate, formattedDate, cuslat, cuslon,
                                "Normal", "NO", "ACME", "", ""});
                // The helper is closed before the upload, which opens its own helper to read the
                // new row.
                DB.close();

                // The new row is picked up by this upload; the reply arrives asynchronously, and
                // its callbacks show their own toasts after this screen has finished.
                UpdateCompletedJobsrescan();
                finish();

                Toast.makeText(getApplicationContext(), "Rescan successul and sent to server", Toast.LENGTH_LONG).show();


        }
    }



    /**
     * Sends each stored rescan row in its own POST and removes a row locally once the server
     * accepts it; called from onCreate and after every save.
     */
    public void UpdateCompletedJobsrescan() {
        final DatabaseOperations DBA = new DatabaseOperations(Rescan.this);

        final AsyncHttpClient syncclient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        AppLog.Log("Update syncSQLiteMySQLDB", "Update syncSQLiteMySQLDB RESCAN step 1... ");
        // On an empty cursor moveToFirst fails, isAfterLast is already true, and the loop is
        // skipped.
        Cursor cursor = DBA.GetAllCompletedJobsRescan(DBA);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            // Columns are read by position, so these indexes must match the column order of the
            // cursor that GetAllCompletedJobsRescan returns.
            String actulajobnumber = cursor.getString(1);
            String customeraddress = cursor.getString(3);
            String customername = cursor.getString(4);
            String transportrequestA = cursor.getString(11);
            String transportrequestB = cursor.getString(12);
            String transportrequestC = cursor.getString(13);
            String product = cursor.getString(15);
            String tagnumber = cursor.getString(16);
            String systemnotes = cursor.getString(18);
            String latC = cursor.getString(22);
            String lonc = cursor.getString(23);

            String fieldnotesb = cursor.getString(26);
            String imagpath = cursor.getString(28);
            String servicecode1 = cursor.getString(31);
            String servicecode2 = cursor.getString(32);
            String servicecode3 = cursor.getString(33);
            String gasinvoice = cursor.getString(34);
            String gasout = cursor.getString(35);
            String gastype = cursor.getString(36);
            String fridgetemp = cursor.getString(37);
            String milage = cursor.getString(39);
            String traveltime = cursor.getString(40);
            String labourtime = cursor.getString(41);


            // Each row is wrapped in a one-element list, so usersJSON is always a JSON array
            // holding a single object.
            ArrayList<HashMap<String, String>> params2 = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("jobnumber", actulajobnumber);
            map.put("systemnotes", systemnotes);
            map.put("tagnumber", tagnumber);
            map.put("imagepath", imagpath);
            map.put("lat", latC);
            map.put("lon", lonc);
            map.put("product", product);
            map.put("address", customeraddress);
            map.put("customername", customername);
            map.put("servicecode1", servicecode1);
            map.put("servicecode2", servicecode2);
            map.put("servicecode3", servicecode3);
            map.put("gwi", gasinvoice);
            map.put("gwo", gasout);
            map.put("gtype", gastype);
            map.put("ftemp", fridgetemp);
            map.put("mileage", milage);
            map.put("ttime", traveltime);
            map.put("ltime", labourtime);
            params2.add(map);

            params.put("usersJSON", new GsonBuilder().create().toJson(params2));
            AppLog.Log("Update syncSQLiteMySQLDB", "Update syncSQLiteMySQLDB RESCAN step 2 json " + params);
            // The post returns at once; its callbacks run later, after this loop has closed the
            // cursor and DBA.
            syncclient.post("https://office.company.example/MobileApp/updatejobsrescan.php", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB update statusCode " + statusCode);
                    // DBA was closed at the end of the loop; getWritableDatabase opens it again,
                    // and it is closed again after the response is handled.
                    SQLiteDatabase db = DBA.getWritableDatabase();
                    String responseString = response.toString();
                    try {

                        //converting the string to json array
                        JSONArray array = new JSONArray(responseString);

                        System.out.println(array.length());

                        //traversing through all the objects
                        for (int i = 0; i < array.length(); i++) {

                            // Every element must be an object with "jbn" and "error" keys; a
                            // missing key or an element of another type ends handling in the catch
                            // below.
                            JSONObject obj = (JSONObject) array.get(i);

                            String jbn = obj.get("jbn").toString();
                            String error = obj.get("error").toString();
                            AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB inserting job_number " + jbn + " actual " + actulajobnumber);

                            // The delete uses actulajobnumber captured from this row's iteration,
                            // not the returned jbn, so an empty error for any element removes this
                            // row.
                            if (error.equals("")) {

                                Toast.makeText(getApplicationContext(), "Rescan successfully sent to server", Toast.LENGTH_LONG).show();
                                db.execSQL("delete from jobassessmentsrescan where " + "jobnumber" + " ='" + actulajobnumber + "'");
                            } else {
                                AppLog.Log("Database syncSQLiteMySQLDB", "Error code   " + error);
                                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();

                        e.printStackTrace();

                    }
                    DBA.close();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                    if (statusCode == 404) {
                        Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                    } else if (statusCode == 500) {
                        Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                    }
                }
            });
            cursor.moveToNext();

        }
        cursor.close();


        // Closing here does not stop the pending callbacks, which reopen the database when they
        // need it.
        DBA.close();

    }



    /**
     * Builds an 11-digit decimal string, one random digit 0-9 per step, so leading zeros are kept:
     * draws 0,4,7,1,8,2,5,9,3,6,0 give "04718259360".
     */
    public static String random() {
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder();
        int randomLength = 11;
        int tempChar;
        for (int i = 0; i < randomLength; i++) {
            tempChar = generator.nextInt(10);
            randomStringBuilder.append(tempChar);
        }

        return randomStringBuilder.toString();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; when the scanner returns no Intent, data is null, the
        // exception is swallowed, and the field keeps its old text.
        if (requestCode == 2) {
            try {
                String barcode = data.getStringExtra("Tag");
                AppLog.Log("Barcode", "Barcode is " + barcode);
                textViewTag.setText(barcode);
            } catch (Exception ex) {
            }
        }
    }






    /**
     * Fills the spinner with the product names from getAllProducts; an empty list leaves no
     * selection, which savescanjob treats as an empty product.
     */
    public void loadproducts() {
        final DatabaseOperations DB = new DatabaseOperations(getApplicationContext());
        final List<String> producta = DB.getAllProducts();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, producta);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(dataAdapter);
        DB.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.Log("Menu", "select menu item selected " + item.getItemId());
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate only closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }





}
