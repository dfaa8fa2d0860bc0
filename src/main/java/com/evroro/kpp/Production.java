/*
 * Records a production scan for a tag number, which is typed in or filled in by a scanner
 * activity. Once the tag text is exactly six characters long, a background lookup asks the server
 * about it. On a match, the lookup prefills the product, group and area spinners and the
 * current-position field; otherwise it shows a notice asking the user to fill the form in by hand.
 * The save button checks that the tag and every selection are present, then a second background
 * task sends them, with the current position, to the same server script. Both tasks share the
 * progress dialog field and the Checkresult code: each task's onPreExecute replaces the dialog and
 * clears the code, doInBackground sets the code, and onPostExecute reads it.
 */
package com.evroro.kpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import com.evroro.kpp.Utility.AndroidPermissions;
import com.evroro.kpp.Utility.HttpAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Production extends AppCompatActivity {

    /**
     * liveData receives the raw reply text of whichever task last got a non-null response from the
     * server.
     */
    String data, liveData;
    String jsondata;
    public static final String JobPrefs = "JobPrefsscan";
    /**
     * TValue mirrors the tag field after every edit; the s_ fields hold the record matched by the
     * lookup until its onPostExecute copies them into the views.
     */
    String TValue, s_area, s_location, s_product, s_productid, s_groupname;
    /**
     * Result code shared by both tasks: "2" means the reply parsed, "1" means parsing failed, and
     * null means no result yet or the server could not be reached.
     */
    String  Checkresult;
    /**
     * The tag field (R.id.form1b) of this instance; onActivityResult fills it with the scanned tag.
     */
    public TextView textViewTag;
    private Button mSaveButton;
    private Button mClearButton;
    Spinner productSpinner,groupSpinner,areaSpinner,locationSpinner;

    /**
     * Shared by both tasks; each onPreExecute stores a new dialog here, so the last task started
     * owns the field.
     */
    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production);

        getSupportActionBar().setTitle("Production Scan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Lets the content draw behind the system bars, so the inset listener below must make room
        // for the navigation bar by itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.save_button),(v, windowInsetsCompat)->{

            Insets systemBarsInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            // Only the bottom padding is replaced with the system-bar inset; the left, top and
            // right padding are kept, so the save button's content stays above the navigation bar.
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBarsInsets.bottom);
            return windowInsetsCompat;
        });

        // Checks the camera permission before the scanner opens.
        final AndroidPermissions marshMallowPermission = new AndroidPermissions(Production.this);
        textViewTag = findViewById(R.id.form1b);

        productSpinner = findViewById(R.id.productB);
        groupSpinner = findViewById(R.id.line1b);
        areaSpinner = findViewById(R.id.line2b);
        locationSpinner = findViewById(R.id.line3b);

        // Each of the three selection listeners recolors the text of the spinner's first child,
        // which is the view showing the current choice, with a fixed color each time an item is
        // picked.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos,  long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#f46a07"));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos,  long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#f46a07"));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos,  long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#f46a07"));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
       });

        mSaveButton = findViewById(R.id.save_button);

        ImageButton imageButtonSca = findViewById(R.id.buttonreg);
        imageButtonSca.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppLog.Log("Rescan ", "Tag job... ");
                // Runtime permission requests exist only from API 23 up, so on older versions the
                // request is skipped. The scanner is started right after, without waiting for the
                // answer.
                if (!marshMallowPermission.checkPermissionForCamera()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        marshMallowPermission.requestPermissionForCamera();
                    }
                }

                Intent intent = new Intent(v.getContext(), Qrcode.class);
                // Request code 2 is the one onActivityResult checks before it copies the scanned
                // tag into the field.
                startActivityForResult(intent, 2);

            }
        });

        textViewTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {

            }
            //fetches the value from the EditText field and stores it in an variable

            public void onTextChanged(CharSequence s, int Start, int before, int count) {
                // This runs for typed edits and for setText calls alike, so a tag returned by the
                // scanner also updates TValue before afterTextChanged reads it.
                TValue = textViewTag.getText().toString();
            }
            // a full 6-character tag triggers the lookup
            @Override
            public  void afterTextChanged(Editable s){
                 // Only a length of exactly six starts a lookup. For example, typing a seventh
                 // character does nothing, while deleting back to six characters starts a new
                 // lookup.
                 if(TValue.length()==6){
                    new CheckTagNumber().execute();
                }
            }
        });

        // Save button click listener
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                AppLog.Log("Rescan ", "Tag job... ");
                // Validation and the start of the upload happen in savescan.
                savescan();

            }
        });
        // load products from database

        loadproducts();
    }
    //task to save all the data that has been scanned.
    public void savescan(){
        // Reads the tag and all four spinner choices; the save task starts only when each one is
        // filled, otherwise a dialog lists what is needed.
        TextView tagnumber = findViewById(R.id.form1b);
        String tn = String.valueOf(tagnumber.getText());

        // Looks up the same views that onCreate already stored in these fields.
        productSpinner = findViewById(R.id.productB);
        groupSpinner = findViewById(R.id.line1b);
        areaSpinner = findViewById(R.id.line2b);
        locationSpinner = findViewById(R.id.line3b);

        // An empty products table leaves the product spinner with no item: that counts as none selected.
        String productn = productSpinner.getSelectedItem() == null ? "None Selected" : productSpinner.getSelectedItem().toString();
        String groupname =  groupSpinner.getSelectedItem().toString();
        String area =  areaSpinner.getSelectedItem().toString();
        String location =  locationSpinner.getSelectedItem().toString();

        // For example, an empty tag, or the product placeholder, shows the dialog, while tag
        // "AB1234" with every choice made starts SaveScanData.
        if(tn.isEmpty() || "None Selected".equals(productn) || groupname.isEmpty() || area.isEmpty() || location.isEmpty()){
            AlertDialog.Builder builder = new AlertDialog.Builder(Production.this);

            builder.setNegativeButton(getResources().getString(R.string.close), null);

            builder.setMessage("Please enter Tag Number , Product , Griupo Name and Location");
            builder.setTitle("Not all Data Entered");

            builder.show();

        }else {
            new SaveScanData().execute();
        }

    }


    /**
     * Hides the soft keyboard for the window of the focused view. Any exception is swallowed, for
     * instance when no view has focus and getCurrentFocus returns null, so the call then does
     * nothing.
     */
    public static void hideKeypad(Activity c) {
        if (c != null) {
            try {
                InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(c.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Fills the product spinner from the local database's product list. The same adapter list is
     * what CheckTagNumber searches with getPosition to preselect a product.
     */
    public void loadproducts(){

        DatabaseOperations dop = new DatabaseOperations(getApplicationContext());
        List<String> products = dop.getAllProducts();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, products);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // productSpinner must already be bound; onCreate calls loadproducts last, after
        // findViewById.
        productSpinner.setAdapter(dataAdapter);
        // The database helper is closed once the adapter holds the list.
        dop.close();
    }

    /**
     * Uploads the current form as one GET request, then reports the outcome with a dialog that
     * closes the screen, a toast, or nothing when the server was unreachable.
     */
    private class SaveScanData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(Production.this);
            pDialog.setMessage("Please wait we are saving your Data ... ");
            // The dialog cannot be cancelled, so the user cannot dismiss it with back while the
            // request runs.
            pDialog.setCancelable(false);
            pDialog.show();
            // An earlier lookup's result must not count as this save's.
            Checkresult = null;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpAdapter sh = new HttpAdapter();

            TextView tagnumber = findViewById(R.id.form1b);
            // The current-position field holds the location that a successful lookup wrote there,
            // or whatever text it had before.
            TextView currentPOS = findViewById(R.id.currentB);
            String tn = String.valueOf(tagnumber.getText());
            String pos = String.valueOf(currentPOS.getText());

            productSpinner = findViewById(R.id.productB);
            groupSpinner = findViewById(R.id.line1b);
            areaSpinner = findViewById(R.id.line2b);
            locationSpinner = findViewById(R.id.line3b);
            String productn = productSpinner.getSelectedItem().toString();
            String groupname =  groupSpinner.getSelectedItem().toString();
            String area =  areaSpinner.getSelectedItem().toString();
            String location =  locationSpinner.getSelectedItem().toString();

            // Building the request url; each value is URL-encoded, so spaces and ampersands arrive whole
            String JSONURL = "https://server.example/MobileApp/checkproduction.php?tagnumber="+Uri.encode(tn)+"&type=scansave&groupname="+Uri.encode(groupname);

            // Every value goes through Uri.encode. For example, a group "Line A&B" is sent as
            // "Line%20A%26B", so it stays one parameter.
            String JSONURLA = JSONURL +"&warehouse="+Uri.encode(area)+"&productname="+Uri.encode(productn)+"&location="+Uri.encode(location)+"&currentPOS="+Uri.encode(pos);

            AppLog.Log("production url  " , " IS " + JSONURLA);

            // A null reply is treated as a failed connection by the final else branch below.
            String jsonStrVal = sh.makeServiceCall(JSONURLA); // get the response fro this url

            if (jsonStrVal != null) {
                try {
                    liveData = jsonStrVal;
                    // Success only requires that the reply is an object with a "ScanDone" array;
                    // the array's contents are not read.
                    JSONObject jsonObjA = new JSONObject(jsonStrVal);

                    // Getting JSON Array node
                    JSONArray datasA = jsonObjA.getJSONArray("ScanDone");
                    // optJSONObject returns null rather than throwing for an empty array, so an
                    // empty "ScanDone" array still counts as success.
                    datasA.optJSONObject(0);

                    Checkresult = "2";

                } catch (final JSONException e) {
                    AppLog.Log("production parsing error  " , " IS " + e);
                    // The failure code is posted to the main thread before doInBackground returns,
                    // so it is queued ahead of onPostExecute, which then sees "1".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Checkresult = "1";
                        }
                    });

                }

            } else if (data != null) {
                System.out.println("versioncode local");

                try {
                    JSONObject jsonObjA = new JSONObject(jsonStrVal);

                    // Getting JSON Array node
                    JSONArray datasA = jsonObjA.getJSONArray("ScanDone");
                    datasA.optJSONObject(0);
                } catch (final JSONException e) {


                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }


                }

            } else {
                // With no reply, the user gets a toast and the screen closes; Checkresult stays
                // null, so onPostExecute shows neither the dialog nor the toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Cannot connect to server!, please try later",
                                Toast.LENGTH_LONG).show();

                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Production.this.finish();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The keyboard is hidden before any result dialog appears.
            hideKeypad(Production.this);

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A parsed success shows a dialog whose closing also closes the activity; a reply that
            // could not be parsed shows a toast.
            if (Checkresult == "2") {
                // Closing the success dialog also finishes the activity, which ends this scan.
                AlertDialog.Builder builder = new AlertDialog.Builder(Production.this);
                builder.setPositiveButton(getResources().getString(R.string.close),new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setMessage(" Scan Successfull");
                builder.setTitle("Result");
                builder.show();



            } else if (Checkresult == "1") {
                // On a failed parse the form stays filled, so the user can press Save again.
                Toast.makeText(getApplicationContext(), "Scan not saved, please try again", Toast.LENGTH_LONG).show();
            }

        }

    }

    //task to check tag number if already in the system
    private class CheckTagNumber extends AsyncTask<Void, Void, Void> {

        /**
         * Asks the server whether the tag is known and, if it is, prefills the form from the first
         * record in the reply.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(Production.this);
            pDialog.setMessage("Please wait we are checking your Tag number selection ... ");
            pDialog.setCancelable(false);
            pDialog.show();
            // An earlier lookup's or save's result must not count as this lookup's.
            Checkresult = null;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpAdapter sh = new HttpAdapter();

            // Making a request to url and getting response
            String JSONURL = "https://server.example/MobileApp/checkproduction.php?tagnumber="+Uri.encode(TValue)+"&type=scan";

            String jsonStrVal = sh.makeServiceCall(JSONURL);
            AppLog.Log("production url a  " , JSONURL);

            if (jsonStrVal != null) {
                try {
                    liveData = jsonStrVal;
                    JSONObject jsonObjA= new JSONObject(jsonStrVal);

                    // Getting JSON Array node
                    JSONArray datasA = jsonObjA.getJSONArray("CheckTagNumber");

                    // An empty array (unknown tag) throws JSONException here.
                    JSONObject c = datasA.getJSONObject(0);

                    // Every value comes from the first element of the "CheckTagNumber" array.
                    s_area = c.getString("area");
                    s_product = c.getString("product");
                    s_location = c.getString("location");
                    s_productid = c.getString("productid");
                    // getString throws JSONException when any of these keys is absent, which ends
                    // in the "No Record Found" dialog rather than a prefill, as an empty array does.
                    s_groupname = c.getString("groupname");

                    // "2" is set only after all five keys have been read, so it always comes with
                    // a full set of s_ values.
                    Checkresult = "2";
                    AppLog.Log("production area  " , " IS " + s_area);

                } catch (final JSONException e) {
                    AppLog.Log("production parsing error  " , " IS " + e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Checkresult = "1";
                        }
                    });

                }

            } else if (data != null) {
                System.out.println("versioncode local");

                try {
                    JSONObject jsonObjA = new JSONObject(jsonStrVal);

                    // Getting JSON Array node
                    JSONArray datasA = jsonObjA.getJSONArray("CheckTagNumber");

                    JSONObject c = datasA.optJSONObject(0);

                    s_area = c.getString("area");
                    s_product = c.getString("product");
                    s_location = c.getString("location");
                    s_productid = c.getString("productid");
                    s_groupname = c.getString("groupname");
                } catch (final JSONException e) {


                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                }

            } else {
                // As in the save task, an unreachable server leaves Checkresult null and closes
                // the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Cannot connect to server!, please try later",
                                Toast.LENGTH_LONG).show();

                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Production.this.finish();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            hideKeypad(Production.this);

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // An unknown tag or an incomplete record reveals the note and a dialog asking the user
            // to fill the form by hand; the typed tag is kept.
            if (Checkresult == "1")
            {

                TextView note = findViewById(R.id.pleasenote);

                note.setVisibility(View.VISIBLE);

                AlertDialog.Builder builder = new AlertDialog.Builder(Production.this);

                builder.setNegativeButton(getResources().getString(R.string.close), null);

                builder.setMessage("There is no record for this Bar Code within the system.                            \nFill in the required data below and then press Save ");
                builder.setTitle("No Record Found");

                           builder.show();


            }
            if (Checkresult == "2")
            {
                TextView note = findViewById(R.id.pleasenote);

                // INVISIBLE hides the note but keeps its space in the layout, so the form does not
                // shift.
                note.setVisibility(View.INVISIBLE);

                TextView currentpos = findViewById(R.id.currentB);
                // The matched location goes into the current-position field, which the save task
                // later sends as currentPOS; the location spinner is not preselected.
                currentpos.setText(s_location);

                ArrayAdapter myAdap = (ArrayAdapter) productSpinner.getAdapter();
                // getPosition matches the server's text against the adapter's items with equals.
                // For example, if "Bolt" is the fourth product, index 3 becomes the selection.
                int spinnerPosition = myAdap.getPosition(s_product);
                //set the default according to value
                productSpinner.setSelection(spinnerPosition);


                // The group and area spinners are preselected the same way, using whatever
                // adapters they hold.
                ArrayAdapter myAdapB = (ArrayAdapter) groupSpinner.getAdapter();
                int spinnerPosition2 = myAdapB.getPosition(s_groupname);
                //set the default according to value
                groupSpinner.setSelection(spinnerPosition2);

                ArrayAdapter myAdapC = (ArrayAdapter) areaSpinner.getAdapter();
                int spinnerPosition3 = myAdapC.getPosition(s_area);
                //set the default according to value
                areaSpinner.setSelection(spinnerPosition3);


            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 2 changes the tag field, which in turn can
        // start a lookup through the text watcher.
        super.onActivityResult(requestCode, resultCode, data);
        // The tag the scanner (Qrcode, request code 2) read goes into the tag field.
        if (requestCode == 2 && resultCode == RESULT_OK) textViewTag.setText(data.getStringExtra("Tag"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.Log("Menu" , "select menu item selected " + item.getItemId());
        // The action bar's Up arrow comes in as android.R.id.home and simply finishes the
        // activity.
        switch (item.getItemId()){

            case android.R.id.home :{
                finish();
                return true;
            }

        }

        // Any other menu item is passed to the superclass.
        return super.onOptionsItemSelected(item);

    }

}
