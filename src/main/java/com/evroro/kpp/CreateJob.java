/*
 * Builds a job request from a form and posts it as JSON to a remote endpoint. The form has
 * customer text fields, an agent, a contractor and a region, and four on/off job types (delivery,
 * collection, exchange, maintenance), each with its own product spinner. onCreate wires the form
 * only when ConnectionDetector reports a connection; otherwise it shows a toast and closes. Agents
 * and products come from the local DatabaseOperations store. Typing in the CB field runs
 * searchcbdatabase, which fills name, phone and address from the server, and choosing a delivery
 * product runs Checkstock, which resets the choice when the server reports no stock. The switch
 * listeners keep text flags that savejob later reads, both to validate the form and to build the
 * request.
 */
package com.evroro.kpp;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evroro.kpp.Utility.ConnectionDetector;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call here is asynchronous: its handler runs later and writes to this activity's
 * views, and only the success handler in savejob closes the activity.
 */
public class CreateJob extends AppCompatActivity {

    /**
     * Several methods look these spinners up again with findViewById before use, so each method
     * reads the current view whichever method ran first.
     */
    Spinner agentSpinner;
    Spinner regionSpinner;
    Spinner deliverySpinner;
    Spinner collectionSpinner;
    Spinner exchangeSpinner;
    Spinner maintenanceSpinner;
    Spinner contractorSpinner;
    Spinner spareSpinner;

    /**
     * Assigned only in savejob, where it supplies the stored first name sent with the job.
     */
    SharedPreferences sharedPreferences;

    /**
     * Each flag holds the text "On" or "Off" and is sent unchanged as frm_delivery,
     * frm_collection, frm_exchange or frm_maintenance. They start "Off", and only the switch
     * listeners in onCreate change them.
     */
    String switchdelivery = "Off";
    String switchcollection = "Off";
    String switchexchange = "Off";
    String switchmaintenance = "Off";


    // 0 when the matching switch is on but no product was chosen
    int productselectiona = 1;
    int productselectionb = 1;
    int productselectionc = 1;
    int productselectiond = 1;

    boolean userSelect = false;

    /**
     * Checked once in onCreate; savejob, Checkstock and searchcbdatabase send their requests
     * without checking it again.
     */
    private ConnectionDetector cd;


    /**
     * Sets a title and an up arrow, which onOptionsItemSelected handles. It then adjusts padding
     * for the system bars and, only with a connection, finds the spinners, fills them and attaches
     * every listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createjob);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Create A New Job");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        cd = new ConnectionDetector(getApplicationContext());

        final View rootLayout = findViewById(R.id.rootLayout);

        final FloatingActionButton fab = findViewById(R.id.fab);

        // Runs each time the window dispatches insets. The top system bar inset becomes the root's
        // top padding, so content starts below the status bar. The bottom inset plus 24 pixels
        // becomes the button's bottom margin, so a 48 pixel navigation bar gives a 72 pixel
        // margin. Returning the insets unconsumed lets child views see them too.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemInsets.top, 0, 0);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
            params.bottomMargin = systemInsets.bottom + 24;
            fab.setLayoutParams(params);

            return insets;
        });

        // code to check if this device has an active internet connection or not
        if (cd.isConnectedToInternet()) {
            // The save action is attached only on this branch; without a connection the activity
            // finishes before the button can be used.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    savejob();
                }
            });

            // These lookups must come before loadagents and loadproducts, which set adapters on
            // these fields and would throw a NullPointerException if the fields were still null.
            agentSpinner = findViewById(R.id.agentB);

            deliverySpinner = findViewById(R.id.deliveryC);
            collectionSpinner = findViewById(R.id.collectionC);
            exchangeSpinner = findViewById(R.id.ExchangeC);
            maintenanceSpinner = findViewById(R.id.MAINTAINANCEC);


            // Both read the local database synchronously on the main thread before any listener is
            // attached.
            loadagents();
            loadproducts();

            // Safe find by ID
            TextView cbBEditText = findViewById(R.id.cbB);

            // If the CB field is missing, the rest of the form still works, but there is no lookup
            // by CB number; the problem is logged and shown.
            if (cbBEditText != null) {
                // Every change to the text starts a lookup, each typed or deleted character
                // included; searchcbdatabase itself ignores text of two characters or fewer.
                cbBEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        searchcbdatabase();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
            } else {
                Log.e(kpp_apprun.TAG, "EditText cbB is null");
                Toast.makeText(this, "EditText cbB not found", Toast.LENGTH_LONG).show();
            }



            final Switch deliverySwitch = findViewById(R.id.deliveryB);
            final Switch collectionSwitch = findViewById(R.id.collectionB);
            final Switch exchangeSwitch = findViewById(R.id.ExchangeB);
            final Switch maintenanceSwitch = findViewById(R.id.MAINTAINANCEB);


            // Each listener only records the state as text. No product spinner is enabled,
            // disabled or cleared here, so a checked switch left on "None Selected" is caught only
            // in savejob.
            deliverySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)switchdelivery="On";
                    else switchdelivery="Off";

                }
            });

            collectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)switchcollection="On";
                    else switchcollection="Off";

                }
            });

            exchangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)switchexchange="On";
                    else switchexchange="Off";

                }
            });


            maintenanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)switchmaintenance="On";
                    else switchmaintenance="Off";

                }
            });

            // Only the delivery spinner has a selection listener, so only delivery products get a
            // stock check; collection, exchange and maintenance choices are sent without one.
            deliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    String item = parent.getItemAtPosition(pos).toString();
                    // regionSpinner is not assigned in onCreate, so it is looked up here before it
                    // is read.
                    regionSpinner = findViewById(R.id.regionB);
                    String regionselected = regionSpinner.getSelectedItem().toString();

                    // A region must be chosen before a delivery product, because the stock lookup
                    // is made per product and region. A product chosen on an empty region is reset
                    // and no request is sent; "None Selected" (the initial call, or the reset
                    // calling back) warns of nothing.
                    if (regionselected.isEmpty() && !item.equals("None Selected")){
                        deliverySpinner.setSelection(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(CreateJob.this);
                        builder.setMessage("Please select your region first before selecting the delivery type ");

                        builder.setNeutralButton("OK", null);
                        builder.create().show();

                    }
                    else
                    {
                        // Checkstock reads both spinners again itself and returns early for "None
                        // Selected", so the first selection callback, fired when the adapter is
                        // set, sends no request.
                        Checkstock();
                    }


                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing.
                }
            });


        } else {
            // Internet Connection is not present
            String internetlost = getResources().getString(R.string.internet_lost);
            // Toast message obtaining values from string resources
            Toast.makeText(getApplicationContext(),internetlost,Toast.LENGTH_LONG).show();
            // The activity closes right after the toast, so the form is never used when there was
            // no connection at open time.
            finish();
        }



    }

    /**
     * Reads every field again from the views, then checks in order: required text fields and
     * region not empty, at least one job type switched on, and each switched-on type having a
     * product other than "None Selected". The first failed check shows a dialog and stops; only
     * when all three pass is one request posted. The CB number and the problem text are sent but
     * not required.
     */
    public void savejob()
    {
        TextView cName = findViewById(R.id.customerB);
        TextView cEmail = findViewById(R.id.emailB);
        TextView cCB = findViewById(R.id.cbB);
        TextView cContact = findViewById(R.id.contactB);

        TextView cPhone = findViewById(R.id.phoneB);

        TextView cAddress = findViewById(R.id.addressB);
        TextView tProblem = findViewById(R.id.problemB);

        agentSpinner = findViewById(R.id.agentB);

        deliverySpinner = findViewById(R.id.deliveryC);
        collectionSpinner = findViewById(R.id.collectionC);
        exchangeSpinner = findViewById(R.id.ExchangeC);
        maintenanceSpinner = findViewById(R.id.MAINTAINANCEC);

        contractorSpinner = findViewById(R.id.contractorB);
        regionSpinner = findViewById(R.id.regionB);


        String delivery = deliverySpinner.getSelectedItem().toString();
        String collection = collectionSpinner.getSelectedItem().toString();
        String exchange = exchangeSpinner.getSelectedItem().toString();
        String maintain = maintenanceSpinner.getSelectedItem().toString();

        String contractor = contractorSpinner.getSelectedItem().toString();
        String region = regionSpinner.getSelectedItem().toString();




        String cname = String.valueOf(cName.getText());
        String cemail = String.valueOf(cEmail.getText());
        String ccb = String.valueOf(cCB.getText());
        String ccontact = String.valueOf(cContact.getText());

        String cphone = String.valueOf(cPhone.getText());

        String caddress = String.valueOf(cAddress.getText());
        String tproblem = String.valueOf(tProblem.getText());

        // Reset first, so a 0 from an earlier failed attempt cannot block this one once the user
        // has fixed the choice.
        productselectiona=1;
        productselectionb=1;
        productselectionc=1;
        productselectiond=1;
        // Example: delivery on with "None Selected" sets productselectiona to 0 and later shows
        // the product warning, while collection off with "None Selected" leaves productselectionb
        // at 1. A product chosen while its switch is off is still sent in the matching type field.
        if(switchdelivery.equals("On") && delivery.equals("None Selected"))
        {
            productselectiona=0;
        }
        if(switchcollection.equals("On") && collection.equals("None Selected"))
        {
            productselectionb=0;
        }
        if(switchexchange.equals("On") && exchange.equals("None Selected"))
        {
            productselectionc=0;
        }
        if(switchmaintenance.equals("On") && maintain.equals("None Selected"))
        {
            productselectiond=0;
        }
        AppLog.Log("Database syncSQLiteMySQLDB", "Create job A " + delivery);

        AppLog.Log("Database syncSQLiteMySQLDB", "Create job B " + collection);
        AppLog.Log("Database syncSQLiteMySQLDB", "Create job C " + exchange);
        AppLog.Log("Database syncSQLiteMySQLDB", "Create job D " + maintain);
        // isEmpty only catches zero-length text, so a field holding only spaces passes this check.
        if (cname.isEmpty() || cemail.isEmpty() || ccontact.isEmpty() || caddress.isEmpty() || cphone.isEmpty() || region.isEmpty()) {

            // The custom layout has its own button, so the dialog is built without builder buttons
            // and that button's click handler dismisses it. Each warning below repeats this
            // pattern.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View customLayout = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
            builder.setView(customLayout);
            TextView dialogTitle = customLayout.findViewById(R.id.dialogTitle);
            TextView dialogMessage = customLayout.findViewById(R.id.dialogMessage);
            Button dialogButton = customLayout.findViewById(R.id.dialogButton);
            dialogTitle.setText("Warning");
            dialogMessage.setText("Please ensure the required details are added to your job request. (* are obligatory fields).");
            AlertDialog dialog = builder.create();
            dialogButton.setOnClickListener(view -> dialog.dismiss());
            dialog.show();

        } else {
            // This runs before the product rule because, with all switches off, every
            // productselection value stays 1 and the product rule alone would let the request
            // through.
            if(switchdelivery.equals("Off") && switchcollection.equals("Off") && switchexchange.equals("Off") && switchmaintenance.equals("Off")){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View customLayout = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
                builder.setView(customLayout);
                TextView dialogTitle = customLayout.findViewById(R.id.dialogTitle);
                TextView dialogMessage = customLayout.findViewById(R.id.dialogMessage);
                Button dialogButton = customLayout.findViewById(R.id.dialogButton);
                dialogTitle.setText("Warning");
                dialogMessage.setText("Please select either Delivery , Collection, Exchange or Maintenance.");
                AlertDialog dialog = builder.create();
                dialogButton.setOnClickListener(view -> dialog.dismiss());
                dialog.show();
                return;
            }

            if(productselectiona==0 || productselectionb==0 || productselectionc==0 || productselectiond==0)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View customLayout = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
                builder.setView(customLayout);
                TextView dialogTitle = customLayout.findViewById(R.id.dialogTitle);
                TextView dialogMessage = customLayout.findViewById(R.id.dialogMessage);
                Button dialogButton = customLayout.findViewById(R.id.dialogButton);
                dialogTitle.setText("Warning");
                dialogMessage.setText("You must select a product , for either delivery collection , exchange or maintenance ");
                AlertDialog dialog = builder.create();
                dialogButton.setOnClickListener(view -> dialog.dismiss());
                dialog.show();
                return;
            }

            else
            {


                // The first name stored under "firstname" is sent as frm_username; when none is
                // stored, the empty default is sent.
                sharedPreferences=this.getSharedPreferences("ShaPreferences",MODE_PRIVATE);
                String firstname = sharedPreferences.getString("firstname","");

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams rp = new RequestParams();
                ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                // The server receives one form field, usersJSON, holding a JSON array with just
                // this object. frm_details, frm_details2 and frm_grade are always empty, frm_stock
                // is always "0" and frm_mobile is always "mobile".
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("cbnumber", ccb);
                parameters.put("frm_customer", cname);
                parameters.put("frm_mainemail", cemail);
                parameters.put("frm_contact", ccontact);
                parameters.put("frm_phone", cphone);
                // The agent goes out as empty text when the agent spinner has no selection, for
                // example when the local agent list is empty.
                parameters.put("frm_agent", agentSpinner.getSelectedItem() == null ? "" : agentSpinner.getSelectedItem().toString());
                parameters.put("frm_address", caddress);
                parameters.put("frm_contractor", contractor);
                parameters.put("frm_details", "");
                parameters.put("frm_delivery", switchdelivery);
                parameters.put("frm_collection", switchcollection);
                parameters.put("frm_exchange", switchexchange);
                parameters.put("frm_maintenance", switchmaintenance);
                parameters.put("frm_deliverytype", delivery);
                parameters.put("frm_collectiontype", collection);
                parameters.put("frm_exchangetype", exchange);
                parameters.put("frm_maintype", maintain);
                parameters.put("frm_problem", tproblem);
                parameters.put("frm_stock", "0");
                parameters.put("frm_details2", "");
                parameters.put("frm_username", firstname);
                parameters.put("frm_mobile", "mobile");
                parameters.put("frm_region", region);
                parameters.put("frm_grade", "");


                AppLog.Log("Database syncSQLiteMySQLDB", "Create job 3 ");


                arrayList.add(parameters);
                Gson gson = new GsonBuilder().create();
                // Gson turns the one-map list into text like [{"cbnumber":"...",...}]; since the
                // map is a HashMap, key order in that text is not fixed.
                rp.put("usersJSON", gson.toJson(arrayList));


                AppLog.Log("Database syncSQLiteMySQLDB", "Create job 4 ");


                // The post returns at once and the handler runs later. Only a reply that parses as
                // a JSON array reaches the onSuccess below, and only there is the activity closed,
                // so a failed request leaves the form filled in for another try.
                client.post("https://office.jobdesk.example/MobileApp/createjob.php", rp, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        String responseBody = response.toString();
                        JSONArray arr;
                        try {
                            // The array is parsed again from its own text and only its length is
                            // logged, so any array, even an empty one, counts as a saved job.
                            arr = new JSONArray(responseBody);
                            AppLog.Log("Database ", "CREATE JOB  " + arr.length());
                            Toast.makeText(getApplicationContext(), "Job Saved, please check status screen for updates", Toast.LENGTH_LONG)
                                    .show();
                            finish();

                        } catch (JSONException e) {
                            // Reached only if that parse fails; the activity stays open with the
                            // form intact.
                            Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error "+  e, Toast.LENGTH_LONG).show();
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        AppLog.Log("Database syncSQLiteMySQLDB", "failure " + statusCode);

                        // Any code other than 404 and 500, including a request that got no
                        // response, gets the generic message.
                        if(statusCode == 404){
                            Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                        }
                        else if(statusCode == 500){
                            Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                        }
                    }

                    // A failure whose body is plain text or markup, not JSON, is handled the same way.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The cast picks the JSONObject overload above, because a bare null would
                        // match both the JSONObject and JSONArray overloads and not compile.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });



            }






        }
    }

    /**
     * Asks the server for the stock of the chosen delivery product in the chosen region and shows
     * the count of each returned row. A count of zero or less resets the delivery spinner to item
     * 0. Example: the reply [{"stockcount":"0"}] shows "Current Stock Count is 0", then resets the
     * spinner; if item 0 is "None Selected", the listener calls back and this method returns early
     * without a second request.
     */
    public void Checkstock(){
        regionSpinner = findViewById(R.id.regionB);
        // No empty-region check is made here; the delivery listener calls this only when a region
        // is set or the item is "None Selected".
        String region = regionSpinner.getSelectedItem().toString();
        deliverySpinner = findViewById(R.id.deliveryC);
        final String selectedDelivery = deliverySpinner.getSelectedItem().toString();
        if(selectedDelivery.equals("None Selected"))
        {
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("product", selectedDelivery);
        parameters.put("region", region);

        arrayList.add(parameters);
        Gson gson = new GsonBuilder().create();
        rp.put("usersJSON", gson.toJson(arrayList));
        client.post("https://office.jobdesk.example/MobileApp/getstocklevel.php", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                final String responseBody = response.toString();
                AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB responseBody " + responseBody + " product " + selectedDelivery + " region "+ region);
                ArrayList<String> arrayList = new ArrayList<>();
                JSONArray arr;
                try {
                    arr = new JSONArray(responseBody);
                    System.out.println(arr.length());
                    AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB arr.length  " + arr.length());

                    for(int i=0; i < arr.length(); i++){
                        JSONObject obj = (JSONObject) arr.get(i);
                        // Parsing the value's string form accepts a count sent either as a JSON
                        // number or as numeric text.
                        int stockcount = Integer.parseInt((obj.get("stockcount").toString()));
                        Toast.makeText(getApplicationContext(), "Current Stock Count is "+ stockcount + "  for " + selectedDelivery, Toast.LENGTH_LONG).show();
                        // With several rows, each shows its own toast, and any row at zero or
                        // below resets the choice.
                        if(stockcount <= 0){
                            deliverySpinner.setSelection(0);
                            Toast.makeText(getApplicationContext(), "Cannot select   "+ selectedDelivery + " , it is not available in stock ", Toast.LENGTH_LONG).show();

                        }

                    }

                    Spinner cbC = findViewById(R.id.cbC);
                    ArrayAdapter<String> adp2 = new ArrayAdapter<String>(CreateJob.this,
                            android.R.layout.simple_spinner_dropdown_item, arrayList);
                    cbC.setAdapter(adp2);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error "+  e, Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {


                // The status codes get the same messages as in savejob. A failed stock request
                // leaves the delivery choice as selected.
                if(statusCode == 404){
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                }
                else if(statusCode == 500){
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }
            }

            // A failure whose body is plain text or markup, not JSON, is handled the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    /**
     * Looks up customers by the text in the CB field once it is longer than two characters, so
     * "AB" sends nothing and "ABC" sends a request, with one more request per later keystroke.
     * When a reply still matches the field, it clears name, phone and address, then writes each
     * row over them, so the last row's values stay, and it lists every row's customer name in the
     * cbC spinner.
     */
    public void searchcbdatabase(){
        TextView cName = findViewById(R.id.customerB);
        TextView cCB = findViewById(R.id.cbB);
        String ccb = String.valueOf(cCB.getText());
        TextView cEmail = findViewById(R.id.emailB);

        TextView cPhone = findViewById(R.id.phoneB);

        TextView cAddress = findViewById(R.id.addressB);


        if(ccb.length()>2) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams rp = new RequestParams();
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("cbnu", ccb);

            arrayList.add(parameters);
            Gson gson = new GsonBuilder().create();

            AppLog.Log("Database CBS", "CBS step 1... "  +ccb);
            rp.put("usersJSON", gson.toJson(arrayList));
            client.post("https://office.jobdesk.example/MobileApp/getcbs.php", rp, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // A reply for a CB number the user has since changed is dropped, so an older
                    // lookup cannot overwrite the fields of a newer one.
                    if (!ccb.equals(String.valueOf(cCB.getText()))) {
                        return;
                    }
                    final String responseBody = response.toString();
                    ArrayList<String> arrayList = new ArrayList<>();
                    ArrayList<Cbs> arrayList2 = new ArrayList<>();
                    JSONArray arr;
                    try {
                        arr = new JSONArray(responseBody);
                        System.out.println(arr.length());
                        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB arr.length  " + arr.length());

                        // Clearing before the loop means an empty reply leaves these three fields
                        // blank rather than showing an earlier customer.
                        cName.setText("");
                        cPhone.setText("");
                        cAddress.setText("");

                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject obj = (JSONObject) arr.get(i);
                            // get throws JSONException for a missing key. That ends the loop,
                            // keeps the fields as the earlier rows set them and leaves the
                            // spinner's contents unchanged. A JSON null value becomes the text
                            // "null".
                            String business = obj.get("customername").toString();
                            String address1 = obj.get("address").toString();
                            String cb_number = obj.get("cbnumber").toString();
                            String address2 = obj.get("dficaddress").toString();
                            String address3 = obj.get("dficcity").toString();
                            String phone = obj.get("telephone").toString();


                            cName.setText(business);
                            cPhone.setText(phone);
                            // The three address parts are joined with line breaks, any "<br>" also
                            // becomes a line break and runs of spaces shrink to one. Example: "12
                            // Main St<br>Unit 4", "Town" and "City" give "12 Main St\nUnit
                            // 4\nTown\nCity".
                            String formatedadd = address1+"\n"+ address2+ "\n"+address3;
                            String formateadd = formatedadd.replace("<br>", "\n").replaceAll(" +", " ").trim();
                            cAddress.setText(formateadd);
                            AppLog.Log("Database CBS", "business  " + business);
                            AppLog.Log("Database CBS", "cbnumber  " + cb_number);

                            Cbs cbs = new Cbs();
                            cbs.setName(business);
                            cbs.setId(cb_number);
                            arrayList2.add(cbs);
                            arrayList.add(business);
                        }

                        // Replaces the cbC spinner's contents with the customer names, in reply
                        // order.
                        Spinner cbC = findViewById(R.id.cbC);
                        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(CreateJob.this,
                                android.R.layout.simple_spinner_dropdown_item, arrayList);
                        cbC.setAdapter(adp2);
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error "+  e, Toast.LENGTH_LONG).show();
                        e.printStackTrace();

                    }
                }

                // A failed lookup leaves the customer fields as they were, because they are
                // cleared only on success.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {


                    if(statusCode == 404){
                        Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if(statusCode == 500){
                        Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                    }
                }

                // A failure whose body is plain text or markup, not JSON, is handled the same way.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        }

    }

    /**
     * Fills the agent spinner from the local database; agentSpinner must already have been found.
     * The list is read before the database handle is closed, and the adapter keeps that list.
     */
    public void loadagents(){

        DatabaseOperations dop = new DatabaseOperations(getApplicationContext());


        List<String> agents = dop.getAllAgents();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, agents);


        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        agentSpinner.setAdapter(dataAdapter);
        dop.close();
    }

    /**
     * One adapter serves all four product spinners, so they list the same products in the same
     * order, and a change to that adapter's data would show in all four. Each spinner keeps its
     * own selection.
     */
    public void loadproducts(){

        DatabaseOperations dop = new DatabaseOperations(getApplicationContext());


        List<String> products = dop.getAllProducts();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, products);


        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        deliverySpinner.setAdapter(dataAdapter);
        collectionSpinner.setAdapter(dataAdapter);
        exchangeSpinner.setAdapter(dataAdapter);
        maintenanceSpinner.setAdapter(dataAdapter);
        dop.close();
    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and just closes the activity,
     * dropping whatever was typed; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.Log("Menu", "select menu item selected " + item.getItemId());

        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pairs a customer name with its CB number and is built for each row of a CB lookup reply.
     * Being a non-static inner class, each instance also holds a reference to this activity.
     */
    public class Cbs {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId(){
            return id;
        }

        public  void setId(String id) {
            this.id = id;

        }
    }


}
