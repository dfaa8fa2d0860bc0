/*
 * Drives the app's main screen: it opens other screens from text links and drawer items and keeps
 * the local SQLite data in step with the server. Startup reads the depot id and stored template
 * versions from a private preferences file. It then refreshes lookup tables, two checklist
 * templates and the vehicle registration list through asynchronous HTTP calls whose callbacks
 * write through DatabaseOperations. Finished jobs and rescans wait in local tables, and the
 * floating button posts each row separately, deleting it once the server answers without an error.
 * The screen shows how many rows are still waiting.
 */
package com.evroro.kpp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evroro.kpp.Utility.AndroidPermissions;
import com.evroro.kpp.Utility.ConnectionDetector;
import com.evroro.kpp.Utility.RegistrationIntentService;
import com.evroro.kpp.sessions.Sessions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the navigation drawer's item listener in onCreate, so onNavigationItemSelected
 * receives every drawer tap. The receiver, the preference snapshot and the count views are
 * per-instance state shared by the lifecycle methods and the sync methods below.
 */
public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Request code passed with the Play Services error dialog that checkPlayServices shows for a
	 * user-resolvable result.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Guards registerReceiver against adding the same receiver twice. onCreate and onResume both
	 * call it, so on a fresh start the onResume call finds this already true. onPause clears it
	 * after unregistering.
	 */
	private boolean isReceiverRegistered;
	/**
	 * Filled by getSharedPreferences, and empty strings when a key was never stored. depotid is
	 * sent with every template and registration request, and vtemplatv and vtemplatt are the
	 * versions each downloaded template is compared against.
	 */
	String depotid,vtemplatv,vtemplatt;
	/**
	 * Points at the ShaPreferences file once getSharedPreferences has run; the template downloads
	 * and logout write through it.
	 */
	SharedPreferences sharedPreferences;
	private ConnectionDetector cd;
	/**
	 * Bound again on every ShowSyncData call; they show the number of finished jobs and rescans
	 * still waiting to be sent.
	 */
	TextView nums,numsrescan;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = findViewById(R.id.toolbar);

		// Must come first. DownloadTemplate, DownloadTemplateTrailer and RegCheck read depotid and
		// the template versions from the fields it fills, and the download callbacks edit through
		// sharedPreferences, which stays null until this runs.
		getSharedPreferences();
		cd=new ConnectionDetector(getApplicationContext());

		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both uploads only queue their requests and return, so ShowSyncData runs before
				// any server reply arrives. The counts it shows still include rows that a reply
				// deletes later, until the next refresh.
				UpdateCompletedJobs();
				UpdateCompletedJobsrescan();
				ShowSyncData();
			}
		});

		DrawerLayout drawer = findViewById(R.id.drawer_layout);

		// Links the drawer to the toolbar so the toolbar's navigation button opens and closes it.
		// syncState sets that button to match the drawer's current state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		TextView jobsTextView = findViewById(R.id.jobs);
		TextView createJobTextView = findViewById(R.id.createjob);
		TextView jobStatusTextView = findViewById(R.id.jobstatus);
		TextView history = findViewById(R.id.history);
		TextView rescan = findViewById(R.id.rescan);
		TextView stock = findViewById(R.id.stock);
		TextView driver = findViewById(R.id.driver);
		TextView works = findViewById(R.id.works);
		TextView production = findViewById(R.id.production);


		// Each text link starts its screen on top of this one without finishing it. The drawer
		// items in onNavigationItemSelected differ: they finish this activity first.
		jobsTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getApplicationContext(),jobs.class);
				startActivity(myintent);
			}
		});

		createJobTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getApplicationContext(),CreateJob.class);
				startActivity(myintent);
			}
		});

		rescan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getApplicationContext(),Rescan.class);
				startActivity(myintent);
			}
		});


		jobStatusTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getApplicationContext(),JobStatus.class);
				startActivity(myintent);
			}
		});

		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getApplicationContext(),TagHistory.class);
				startActivity(myintent);
			}
		});


		works.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getApplicationContext(),WorkDone.class);
				startActivity(myintent);
			}
		});

		production.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getApplicationContext(),Production.class);
				startActivity(myintent);
			}
		});

		stock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getApplicationContext(),CheckStock.class);
				startActivity(myintent);
			}
		});

		driver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(getApplicationContext(),vehicle.class);
				startActivity(myintent);
			}
		});



		// Lookup tables are refreshed only when there is a connection. Offline, the toast is the
		// only feedback, and the job upload that loadtables chains after its refresh is skipped as
		// well. RegCheck below issues its request in either case.
		if (cd.isConnectedToInternet()) {
			loadtables();
		}
		else {
			String validate=getResources().getString(R.string.internet_lost);
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(getApplicationContext(), validate, duration);
			toast.show();
		}

		// Registration Complete receiver
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Getting shared prefences
				SharedPreferences sharedPreferences =
						PreferenceManager.getDefaultSharedPreferences(context);

				// Reads whether the token was sent to the server
				boolean sentToken = sharedPreferences
						.getBoolean("sentTokenToServer", false);
			}
		};

		// Registering BroadcastReceiver
		registerReceiver();

		// checkPlayServices returns false both when it shows a resolution dialog and when it
		// finishes the activity, so the registration service starts only when Play Services
		// reports success.
		if (checkPlayServices()) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}
		// A permission request returns before the user answers, so a first run goes on into the
		// folder creation below without waiting. The same check runs again after the folders.
		AndroidPermissions permissions = new AndroidPermissions(this);

		// request external storage permission if not granted on Android 6.0 or above
		if ((!permissions.checkPermissionForExternalStorage()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
			permissions.requestPermissionForExternalStorage();
		}

		// Runs before loadDataSetup and RegCheck, so the counts reflect the local tables as they
		// stand at startup.
		ShowSyncData();

		// loadDataSetup works synchronously on the local database and starts template downloads
		// that finish later. RegCheck then starts its own request, so the three network replies
		// can arrive in any order.
		loadDataSetup();
		RegCheck();

		try {
			// mkdir creates a single level and reports failure only by returning false, so this
			// parent block has to run before the two subfolder blocks below. Each block has its
			// own try, so an exception in one does not stop the next.
			File mFolder = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "ADriverChecklist");
			if (!mFolder.exists()) {
				AppLog.Log("photo","mFolder does not exist ");
				mFolder.mkdir();
			}
		} catch (Exception e) {
			AppLog.Log("photo","mFolder err" + e);
		}

		try {
			File mFolderTMM = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "ADriverChecklist/TMMFOLDER");
			if (!mFolderTMM.exists()) {
				AppLog.Log("photo","mFolder does not exist ");
				mFolderTMM.mkdir();
			}
		} catch (Exception e) {
			AppLog.Log("photo","mFolder err" + e);
		}
		try {
			File mFolderTMM = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "ADriverChecklist/ImageDefects");
			if (!mFolderTMM.exists()) {
				AppLog.Log("photo","mFolder does not exist ");
				mFolderTMM.mkdir();
			}
		} catch (Exception e) {
			AppLog.Log("photo","mFolder err" + e);
		}

		if ((!permissions.checkPermissionForExternalStorage()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
			permissions.requestPermissionForExternalStorage();
		}



	}

	/**
	 * Decides at startup which templates need loading. Each checkfor query is read to its last
	 * row, and column 0 of that row is kept. A value of "0" triggers loading, while an empty
	 * cursor leaves the string empty and loads nothing. For example, rows "1" then "0" give "0",
	 * so LoadTables runs.
	 */
	public void loadDataSetup(){
		cd=new ConnectionDetector(getApplicationContext());
		DatabaseOperations dop = new DatabaseOperations(MainActivity.this);
		String initialloaded="";
		String liveloaded="";
		Cursor CR = dop.checkforInitialdata(dop);
		CR.moveToFirst();

		while (!CR.isAfterLast()) {
			initialloaded = CR.getString(0);
			CR.moveToNext();
		}

		if(initialloaded.equals("0")){
			dop.LoadTables(dop);
		}
		CR.close();
		CR = dop.checkforlivedata(dop);
		CR.moveToFirst();

		while (!CR.isAfterLast()) {
			liveloaded = CR.getString(0);
			CR.moveToNext();
		}
		if(liveloaded.equals("0")){
			AppLog.Log("Database operations", "Check for live data non found");
			// DownloadTemplate is asynchronous and calls LoadTempResults in its callback, so on the
			// online path that happens after this method has returned. Offline, LoadTempResults runs
			// here directly.
			if(cd.isConnectedToInternet()){
				DownloadTemplate();
			}
			else{
				dop.LoadTempResults(dop);
			}
		}
		else{
			AppLog.Log("Database operations", "Live Test Found, continue");
		}



		// Reset so that the trailer checks start empty. Without it, a trailer cursor with no rows
		// would reuse the earlier "0" and trigger a load.
		initialloaded="";
		liveloaded="";

		AppLog.Log("Database operations", "SetupTrailerTest");
		CR.close();
		CR = dop.checkforInitialdataTrailer(dop);
		CR.moveToFirst();

		while (!CR.isAfterLast()) {
			initialloaded = CR.getString(0);
			CR.moveToNext();
		}
		if(initialloaded.equals("0")){
			dop.LoadTablesTrailer(dop);
		}

		CR.close();
		// The trailer download is gated on the same checkforlivedata query used for the main
		// template, re-run after the work above. Unlike the main branch, nothing runs here when
		// offline.
		CR = dop.checkforlivedata(dop);
		CR.moveToFirst();

		while (!CR.isAfterLast()) {
			liveloaded = CR.getString(0);
			CR.moveToNext();
		}
		CR.close();
		if(liveloaded.equals("0")){
			AppLog.Log("Database operations", "Check for live data non found");
			if(cd.isConnectedToInternet()){
				DownloadTemplateTrailer();
			}

		}
		else{
			AppLog.Log("Database operations", "Live Test Found, continue");
		}

		// Runs after all the synchronous work. The downloads started above create their own
		// DatabaseOperations, so closing dop here does not touch the instances their callbacks
		// use.
		dop.dbSyncCount();
		dop.close();

	}

	/**
	 * Fetches the main checklist template for this depot and rebuilds drivercheck_checklist from
	 * it when the version differs from vtemplatv. The request carries a single usersJSON parameter
	 * holding a one-element JSON array; with depotid "12" it is [{"depotid":"12"}].
	 */
	public void DownloadTemplate() {
		DatabaseOperations DBQ = new DatabaseOperations(MainActivity.this);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		ArrayList<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> queryValues = new HashMap<String, String>();

		queryValues.put("depotid", depotid);
		paramsList.add(queryValues);

		Gson gson = new GsonBuilder().create();
		//Convert java object to JSON format,
		//and returned as JSON formatted string
		String json = gson.toJson(paramsList);
		params.put("usersJSON", json);
		AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplate step params... " + params);
		// The callbacks run after this method has returned and share DBQ, which onFailure closes
		// and which a completed parse closes.
		client.get("https://office.fleetcheck.example/MobileApp/D_gettemplate.php", params, new JsonHttpResponseHandler() {

			//if the response is JSONArray instead of expected JSONObject
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplate statusCode " + statusCode);

				String responseBody = response.toString();
				AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB responseBody " + responseBody);
				try {

					// Rebuilt from its own text, so this parse sees the same elements as response.
					// Each element is expected to be an object with versionnumber, totalchecks and
					// line1.linedata.
					JSONArray arr = new JSONArray(responseBody);
					AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB arr.length  " + arr.length());
					// Declared outside the loop, so each slot keeps the last value parsed. Every
					// fully parsed entry overwrites all 44 slots before any insert uses them.
					JSONObject jxdata = null;
					String descriptionx1="";
					String stagex1="";
					String descriptionx2 = "";
					String stagex2 = "";
					String descriptionx3= "";
					String stagex3= "";
					String descriptionx4 = "";
					String stagex4 = "";
					String descriptionx5 = "";
					String stagex5 = "";
					String descriptionx6 = "";
					String stagex6 = "";
					String descriptionx7 = "";
					String stagex7 = "";
					String descriptionx8 = "";
					String stagex8 = "";
					String descriptionx9 = "";
					String stagex9 = "";
					String descriptionx10 = "";
					String stagex10 = "";
					String descriptionx11 = "";
					String stagex11 = "";
					String descriptionx12 = "";
					String stagex12 = "";
					String descriptionx13 = "";
					String stagex13 = "";
					String descriptionx14 = "";
					String stagex14 = "";
					String descriptionx15 = "";
					String stagex15 = "";
					String descriptionx16 = "";
					String stagex16 = "";
					String descriptionx17 = "";
					String stagex17 = "";
					String descriptionx18 = "";
					String stagex18 = "";
					String descriptionx19 = "";
					String stagex19 = "";
					String descriptionx20 = "";
					String stagex20 = "";
					String descriptionx21 = "";
					String stagex21 = "";
					String descriptionx22 = "";
					String stagex22 = "";


					String versionnumber="";
					String totalchecks="";

					for(int i=0;i<arr.length();i++){
						JSONObject jsonobject = (JSONObject)arr.get(i);
						AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB jsonarray " + i);
						//Retrive the values
						try {
							// Both keys are read as strings, whatever their JSON type. A missing
							// key throws, and the outer catch skips the whole entry before any
							// table change.
							versionnumber = jsonobject.get("versionnumber").toString();
							totalchecks = jsonobject.get("totalchecks").toString();


							AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB VERSION  " + versionnumber +" totalchecks..  "+totalchecks);

							String loadedversion = vtemplatv;
							AppLog.Log("Database syncSQLiteMySQLDB", "loadedversion  " + loadedversion);

							// vtemplatv is read from preferences with an empty default, so it is
							// never null here. It is a snapshot: several entries carrying the same
							// new version all pass this test, because the commit below does not
							// update the field.
							if(loadedversion!=null&&loadedversion.equals(versionnumber)){
								AppLog.Log("Database syncSQLiteMySQLDB", "VERSIONS ARE THE SAME no need to update ");
							}
							else{
								// Reached on any version mismatch, including when no version was
								// stored yet. The delete and the preference commit wait until all
								// line data has been read, so an entry that fails to parse leaves
								// the stored checklist and version as they were.
								AppLog.Log("Database syncSQLiteMySQLDB", "Save sessions");
								SQLiteDatabase db = DBQ.getWritableDatabase();



								AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB VERSION  " + versionnumber +" totalchecks..  "+totalchecks);

								// Key pairs map to check numbers. x(2n-1) is the stage and x(2n)
								// the description of check n, so check 5 takes x9 and x10 and
								// check 22 takes x43 and x44. replaceFirst strips trailing
								// whitespace only, so "Lights  " becomes "Lights" while leading
								// spaces stay. A missing key among x1 to x8 goes to the outer
								// catch.
								jxdata = jsonobject.getJSONObject("line1").getJSONObject("linedata");
								AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB jxdata .. " + jxdata);

								stagex1 = jxdata.getString("x1").replaceFirst("\\s+$", "");
								descriptionx1 = jxdata.getString("x2").replaceFirst("\\s+$", "");
								stagex2 = jxdata.getString("x3").replaceFirst("\\s+$", "");
								descriptionx2 = jxdata.getString("x4").replaceFirst("\\s+$", "");
								stagex3 = jxdata.getString("x5").replaceFirst("\\s+$", "");
								descriptionx3 = jxdata.getString("x6").replaceFirst("\\s+$", "");
								stagex4 = jxdata.getString("x7").replaceFirst("\\s+$", "");
								descriptionx4 = jxdata.getString("x8").replaceFirst("\\s+$", "");
								// Every key from x9 to x44 must be present. The first missing key
								// jumps to the catch, which skips this entry. Slots already filled
								// keep their new values until the next entry overwrites them.
								try{
									stagex5 = jxdata.getString("x9").replaceFirst("\\s+$", "");
									descriptionx5 = jxdata.getString("x10").replaceFirst("\\s+$", "");
									stagex6 = jxdata.getString("x11").replaceFirst("\\s+$", "");
									descriptionx6 = jxdata.getString("x12").replaceFirst("\\s+$", "");
									stagex7 = jxdata.getString("x13").replaceFirst("\\s+$", "");
									descriptionx7 = jxdata.getString("x14").replaceFirst("\\s+$", "");
									stagex8 = jxdata.getString("x15").replaceFirst("\\s+$", "");
									descriptionx8 = jxdata.getString("x16").replaceFirst("\\s+$", "");
									stagex9 = jxdata.getString("x17").replaceFirst("\\s+$", "");
									descriptionx9 = jxdata.getString("x18").replaceFirst("\\s+$", "");
									stagex10= jxdata.getString("x19").replaceFirst("\\s+$", "");
									descriptionx10 = jxdata.getString("x20").replaceFirst("\\s+$", "");
									stagex11 = jxdata.getString("x21").replaceFirst("\\s+$", "");
									descriptionx11 = jxdata.getString("x22").replaceFirst("\\s+$", "");
									stagex12 = jxdata.getString("x23").replaceFirst("\\s+$", "");
									descriptionx12= jxdata.getString("x24").replaceFirst("\\s+$", "");
									stagex13 = jxdata.getString("x25").replaceFirst("\\s+$", "");
									descriptionx13= jxdata.getString("x26").replaceFirst("\\s+$", "");
									stagex14 = jxdata.getString("x27").replaceFirst("\\s+$", "");
									descriptionx14 = jxdata.getString("x28").replaceFirst("\\s+$", "");
									stagex15 = jxdata.getString("x29").replaceFirst("\\s+$", "");
									descriptionx15 = jxdata.getString("x30").replaceFirst("\\s+$", "");
									stagex16= jxdata.getString("x31").replaceFirst("\\s+$", "");
									descriptionx16= jxdata.getString("x32").replaceFirst("\\s+$", "");
									stagex17= jxdata.getString("x33").replaceFirst("\\s+$", "");
									descriptionx17= jxdata.getString("x34").replaceFirst("\\s+$", "");
									stagex18= jxdata.getString("x35").replaceFirst("\\s+$", "");
									descriptionx18 = jxdata.getString("x36").replaceFirst("\\s+$", "");
									stagex19= jxdata.getString("x37").replaceFirst("\\s+$", "");
									descriptionx19= jxdata.getString("x38").replaceFirst("\\s+$", "");
									stagex20 = jxdata.getString("x39").replaceFirst("\\s+$", "");
									descriptionx20 = jxdata.getString("x40").replaceFirst("\\s+$", "");
									stagex21 = jxdata.getString("x41").replaceFirst("\\s+$", "");
									descriptionx21 = jxdata.getString("x42").replaceFirst("\\s+$", "");
									stagex22 = jxdata.getString("x43").replaceFirst("\\s+$", "");
									descriptionx22 = jxdata.getString("x44").replaceFirst("\\s+$", "");


								}
								catch(Exception er){
									// an incomplete template is skipped
									AppLog.Log("Database syncSQLiteMySQLDB", "Error in version  " + er);
									continue;
								}

								// Each entry that parses fully empties the table again, so with
								// several entries in the response only the rows of the last one
								// remain.
								db.execSQL("delete from drivercheck_checklist");
								// commit writes synchronously, so the new version and check count
								// are on disk before the inserts, while the vtemplatv field still
								// holds the old value.
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("totalchecks", totalchecks);
								editor.putString("vtemplatv", versionnumber);
								editor.commit();


								// A check is stored only when its description is non-empty after
								// trimming; a description of only spaces trims to empty and is
								// skipped, and a blank stage alone does not stop the row. Rows are
								// numbered by slot, not by position, so skipping check 3 leaves
								// nums 1, 2, 4 and onward. Every new row starts with phototype '0'
								// and checkresult '2'.
								if(!descriptionx1.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('1',?,?,'0','2')", new Object[]{descriptionx1, stagex1});
								}
								if(!descriptionx2.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('2',?,?,'0','2')", new Object[]{descriptionx2, stagex2});
								}
								if(!descriptionx3.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('3',?,?,'0','2')", new Object[]{descriptionx3, stagex3});
								}
								if(!descriptionx4.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('4',?,?,'0','2')", new Object[]{descriptionx4, stagex4});
								}
								if(!descriptionx5.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('5',?,?,'0','2')", new Object[]{descriptionx5, stagex5});
								}
								if(!descriptionx6.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('6',?,?,'0','2')", new Object[]{descriptionx6, stagex6});
								}
								if(!descriptionx7.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('7',?,?,'0','2')", new Object[]{descriptionx7, stagex7});
								}
								if(!descriptionx8.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('8',?,?,'0','2')", new Object[]{descriptionx8, stagex8});
								}
								if(!descriptionx9.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('9',?,?,'0','2')", new Object[]{descriptionx9, stagex9});
								}
								if(!descriptionx10.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('10',?,?,'0','2')", new Object[]{descriptionx10, stagex10});
								}
								if(!descriptionx11.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('11',?,?,'0','2')", new Object[]{descriptionx11, stagex11});
								}
								if(!descriptionx12.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('12',?,?,'0','2')", new Object[]{descriptionx12, stagex12});
								}
								if(!descriptionx13.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('13',?,?,'0','2')", new Object[]{descriptionx13, stagex13});
								}
								if(!descriptionx14.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('14',?,?,'0','2')", new Object[]{descriptionx14, stagex14});
								}
								if(!descriptionx15.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('15',?,?,'0','2')", new Object[]{descriptionx15, stagex15});
								}
								if(!descriptionx16.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('16',?,?,'0','2')", new Object[]{descriptionx16, stagex16});
								}
								if(!descriptionx17.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('17',?,?,'0','2')", new Object[]{descriptionx17, stagex17});
								}
								if(!descriptionx18.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('18',?,?,'0','2')", new Object[]{descriptionx18, stagex18});
								}
								if(!descriptionx19.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('19',?,?,'0','2')", new Object[]{descriptionx19, stagex19});
								}
								if(!descriptionx20.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('20',?,?,'0','2')", new Object[]{descriptionx20, stagex20});
								}
								if(!descriptionx21.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('21',?,?,'0','2')", new Object[]{descriptionx21, stagex21});
								}

								if(!descriptionx22.equals("")){
									db.execSQL("INSERT INTO drivercheck_checklist (num,description,stage,phototype,checkresult) VALUES  ('22',?,?,'0','2')", new Object[]{descriptionx22, stagex22});
								}
							}


						}
						catch(Exception er){
							// Reached when versionnumber, totalchecks, line1, linedata or any key
							// from x1 to x8 is missing. The entry is logged and skipped, and the
							// loop moves to the next one.
							AppLog.Log("Database syncSQLiteMySQLDB", "Error in version  " + er);
						}
					}

					// Runs once after all entries, whether or not anything was inserted; onFailure
					// does the same, so LoadTempResults follows every finished request except when a
					// JSONException ends the parse.
					DBQ.LoadTempResults(DBQ);
					DBQ.close();

				} catch (JSONException e) {
					AppLog.Log("Database syncSQLiteMySQLDB", "Error in script  " + e);
					Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				DBQ.LoadTempResults(DBQ);
				DBQ.close();
			}

		});
	}

	/**
	 * Same request and parsing as DownloadTemplate, sent to the trailer endpoint with an extra
	 * fstatus value from Sessions.getStatus, so usersJSON holds [{"depotid":..., "fstatus":...}].
	 * Results go to drivercheck_checklist_trailer, and the version and check count are stored
	 * under vtemplatt and totalchecksT.
	 */
	public void DownloadTemplateTrailer() {
		DatabaseOperations DBQ = new DatabaseOperations(MainActivity.this);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer step 1... ");
		ArrayList<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> queryValues = new HashMap<String, String>();
		String status = Sessions.getStatus(MainActivity.this);
		queryValues.put("depotid", depotid);
		queryValues.put("fstatus", status);
		AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer step status... " + status);
		paramsList.add(queryValues);

		Gson gson = new GsonBuilder().create();
		//Convert java object to JSON format,
		//and returned as JSON formatted string
		String json = gson.toJson(paramsList);
		params.put("usersJSON", json);
		AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer step params... " + params);
		client.get("https://office.fleetcheck.example/MobileApp/D_gettemplateT.php", params, new JsonHttpResponseHandler() {

			//if the response is JSONArray instead of expected JSONObject
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer statusCode " + statusCode);

				String responseBody = response.toString();
				AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer responseBody " + responseBody);
				try {

					JSONArray arr = new JSONArray(responseBody);
					AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer arr.length  " + arr.length());
					JSONObject jxdata = null;
					String descriptionx1="";
					String stagex1="";
					String descriptionx2 = "";
					String stagex2 = "";
					String descriptionx3= "";
					String stagex3= "";
					String descriptionx4 = "";
					String stagex4 = "";
					String descriptionx5 = "";
					String stagex5 = "";
					String descriptionx6 = "";
					String stagex6 = "";
					String descriptionx7 = "";
					String stagex7 = "";
					String descriptionx8 = "";
					String stagex8 = "";
					String descriptionx9 = "";
					String stagex9 = "";
					String descriptionx10 = "";
					String stagex10 = "";
					String descriptionx11 = "";
					String stagex11 = "";
					String descriptionx12 = "";
					String stagex12 = "";
					String descriptionx13 = "";
					String stagex13 = "";
					String descriptionx14 = "";
					String stagex14 = "";
					String descriptionx15 = "";
					String stagex15 = "";
					String descriptionx16 = "";
					String stagex16 = "";
					String descriptionx17 = "";
					String stagex17 = "";
					String descriptionx18 = "";
					String stagex18 = "";
					String descriptionx19 = "";
					String stagex19 = "";
					String descriptionx20 = "";
					String stagex20 = "";
					String descriptionx21 = "";
					String stagex21 = "";
					String descriptionx22 = "";
					String stagex22 = "";



					String versionnumber="";
					String totalchecks="";

					for(int i=0;i<arr.length();i++){
						JSONObject jsonobject = (JSONObject)arr.get(i);
						AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer jsonarray " + i);
						//Retrive the values
						try {
							versionnumber = jsonobject.get("versionnumber").toString();
							totalchecks = jsonobject.get("totalchecks").toString();
							AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer VERSION  " + versionnumber +" totalchecks..  "+totalchecks);

							String loadedversion = vtemplatt;
							AppLog.Log("Database syncSQLiteMySQLDB", "loadedversion  " + loadedversion);

							// A matching version is only logged; unlike DownloadTemplate, the
							// trailer table is always cleared and refilled for every entry that
							// parses fully.
							if(loadedversion!=null&&loadedversion.equals(versionnumber)){
								AppLog.Log("Database DownloadTemplateTrailer", "DownloadTemplateTrailer loadedversion  " + loadedversion);

							}
							AppLog.Log("Database syncSQLiteMySQLDB", "Save sessions");
							SQLiteDatabase db = DBQ.getWritableDatabase();



							AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer syncSQLiteMySQLDB VERSION  " + versionnumber +" totalchecks..  "+totalchecks);
							jxdata = jsonobject.getJSONObject("line1").getJSONObject("linedata");
							AppLog.Log("Database syncSQLiteMySQLDB", "DownloadTemplateTrailer syncSQLiteMySQLDB jxdata .. " + jxdata);


							stagex1 = jxdata.getString("x1").replaceFirst("\\s+$", "");
							descriptionx1 = jxdata.getString("x2").replaceFirst("\\s+$", "");
							stagex2 = jxdata.getString("x3").replaceFirst("\\s+$", "");
							descriptionx2 = jxdata.getString("x4").replaceFirst("\\s+$", "");
							stagex3 = jxdata.getString("x5").replaceFirst("\\s+$", "");
							descriptionx3 = jxdata.getString("x6").replaceFirst("\\s+$", "");
							stagex4 = jxdata.getString("x7").replaceFirst("\\s+$", "");
							descriptionx4 = jxdata.getString("x8").replaceFirst("\\s+$", "");
							// Same rule as the other template: x1 to x8 are required, and x9 to
							// x44 must all be present or the entry is skipped, before the delete
							// below.
							try{
								stagex5 = jxdata.getString("x9").replaceFirst("\\s+$", "");
								descriptionx5 = jxdata.getString("x10").replaceFirst("\\s+$", "");
								stagex6 = jxdata.getString("x11").replaceFirst("\\s+$", "");
								descriptionx6 = jxdata.getString("x12").replaceFirst("\\s+$", "");
								stagex7 = jxdata.getString("x13").replaceFirst("\\s+$", "");
								descriptionx7 = jxdata.getString("x14").replaceFirst("\\s+$", "");
								stagex8 = jxdata.getString("x15").replaceFirst("\\s+$", "");
								descriptionx8 = jxdata.getString("x16").replaceFirst("\\s+$", "");
								stagex9 = jxdata.getString("x17").replaceFirst("\\s+$", "");
								descriptionx9 = jxdata.getString("x18").replaceFirst("\\s+$", "");
								stagex10= jxdata.getString("x19").replaceFirst("\\s+$", "");
								descriptionx10 = jxdata.getString("x20").replaceFirst("\\s+$", "");
								stagex11 = jxdata.getString("x21").replaceFirst("\\s+$", "");
								descriptionx11 = jxdata.getString("x22").replaceFirst("\\s+$", "");
								stagex12 = jxdata.getString("x23").replaceFirst("\\s+$", "");
								descriptionx12= jxdata.getString("x24").replaceFirst("\\s+$", "");
								stagex13 = jxdata.getString("x25").replaceFirst("\\s+$", "");
								descriptionx13= jxdata.getString("x26").replaceFirst("\\s+$", "");
								stagex14 = jxdata.getString("x27").replaceFirst("\\s+$", "");
								descriptionx14 = jxdata.getString("x28").replaceFirst("\\s+$", "");
								stagex15 = jxdata.getString("x29").replaceFirst("\\s+$", "");
								descriptionx15 = jxdata.getString("x30").replaceFirst("\\s+$", "");
								stagex16= jxdata.getString("x31").replaceFirst("\\s+$", "");
								descriptionx16= jxdata.getString("x32").replaceFirst("\\s+$", "");
								stagex17= jxdata.getString("x33").replaceFirst("\\s+$", "");
								descriptionx17= jxdata.getString("x34").replaceFirst("\\s+$", "");
								stagex18= jxdata.getString("x35").replaceFirst("\\s+$", "");
								descriptionx18 = jxdata.getString("x36").replaceFirst("\\s+$", "");
								stagex19= jxdata.getString("x37").replaceFirst("\\s+$", "");
								descriptionx19= jxdata.getString("x38").replaceFirst("\\s+$", "");
								stagex20 = jxdata.getString("x39").replaceFirst("\\s+$", "");
								descriptionx20 = jxdata.getString("x40").replaceFirst("\\s+$", "");
								stagex21 = jxdata.getString("x41").replaceFirst("\\s+$", "");
								descriptionx21 = jxdata.getString("x42").replaceFirst("\\s+$", "");
								stagex22 = jxdata.getString("x43").replaceFirst("\\s+$", "");
								descriptionx22 = jxdata.getString("x44").replaceFirst("\\s+$", "");
							}
							catch(Exception er){
								// an incomplete template is skipped
								AppLog.Log("Database syncSQLiteMySQLDB", "Error in version  " + er);
								continue;
							}

							// As in DownloadTemplate, each entry that parses fully clears the table
							// again, so only the last one keeps its rows.
							db.execSQL("delete from drivercheck_checklist_trailer");
							// Only fully parsed entries get this far, so the vtemplatt and
							// totalchecksT written here match the rows inserted just after. The
							// vtemplatt field keeps its old value until getSharedPreferences runs
							// again.
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("totalchecksT", totalchecks);
							editor.putString("vtemplatt", versionnumber);
							editor.commit();

							// Same insert rule as the main template: a row only for a non-empty
							// description, numbered by slot, starting with phototype '0' and
							// checkresult '2'.
							if(!descriptionx1.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('1',?,?,'0','2')", new Object[]{descriptionx1, stagex1});
							}
							if(!descriptionx2.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('2',?,?,'0','2')", new Object[]{descriptionx2, stagex2});
							}
							if(!descriptionx3.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('3',?,?,'0','2')", new Object[]{descriptionx3, stagex3});
							}
							if(!descriptionx4.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('4',?,?,'0','2')", new Object[]{descriptionx4, stagex4});
							}
							if(!descriptionx5.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('5',?,?,'0','2')", new Object[]{descriptionx5, stagex5});
							}
							if(!descriptionx6.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('6',?,?,'0','2')", new Object[]{descriptionx6, stagex6});
							}
							if(!descriptionx7.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('7',?,?,'0','2')", new Object[]{descriptionx7, stagex7});
							}
							if(!descriptionx8.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('8',?,?,'0','2')", new Object[]{descriptionx8, stagex8});
							}
							if(!descriptionx9.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('9',?,?,'0','2')", new Object[]{descriptionx9, stagex9});
							}
							if(!descriptionx10.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('10',?,?,'0','2')", new Object[]{descriptionx10, stagex10});
							}
							if(!descriptionx11.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('11',?,?,'0','2')", new Object[]{descriptionx11, stagex11});
							}
							if(!descriptionx12.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('12',?,?,'0','2')", new Object[]{descriptionx12, stagex12});
							}
							if(!descriptionx13.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('13',?,?,'0','2')", new Object[]{descriptionx13, stagex13});
							}
							if(!descriptionx14.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('14',?,?,'0','2')", new Object[]{descriptionx14, stagex14});
							}
							if(!descriptionx15.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('15',?,?,'0','2')", new Object[]{descriptionx15, stagex15});
							}
							if(!descriptionx16.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('16',?,?,'0','2')", new Object[]{descriptionx16, stagex16});
							}
							if(!descriptionx17.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('17',?,?,'0','2')", new Object[]{descriptionx17, stagex17});
							}
							if(!descriptionx18.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('18',?,?,'0','2')", new Object[]{descriptionx18, stagex18});
							}
							if(!descriptionx19.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('19',?,?,'0','2')", new Object[]{descriptionx19, stagex19});
							}
							if(!descriptionx20.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('20',?,?,'0','2')", new Object[]{descriptionx20, stagex20});
							}
							if(!descriptionx21.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('21',?,?,'0','2')", new Object[]{descriptionx21, stagex21});
							}

							if(!descriptionx22.equals("")){
								db.execSQL("INSERT INTO drivercheck_checklist_trailer (num,description,stage,phototype,checkresult) VALUES  ('22',?,?,'0','2')", new Object[]{descriptionx22, stagex22});
							}


						}
						catch(Exception er){
							AppLog.Log("Database syncSQLiteMySQLDB", "Error in version  " + er);
						}
					}

					// No LoadTempResults call follows the trailer download, on success or on failure.
					DBQ.close();

				} catch (JSONException e) {
					AppLog.Log("Database syncSQLiteMySQLDB", "Error in script  " + e);
					Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			// Only the status code picks the message. 404 and 500 get their own text, and every
			// other code falls to the last branch. The trailer table and vtemplatt are left as
			// they were.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// When Http response code is '404'
				if(statusCode == 404){
					Toast.makeText(getApplicationContext(),"Requested resource not found",Toast.LENGTH_LONG).show();
				}
				// When Http response code is '500'
				else if(statusCode == 500){
					Toast.makeText(getApplicationContext(),"Something went wrong at server end",Toast.LENGTH_LONG).show();
				}
				// When Http response code other than 404, 500
				else{
					Toast.makeText(getApplicationContext(),"Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",Toast.LENGTH_LONG).show();
				}
				DBQ.close();
			}

		});

	}

	/**
	 * Replaces the local registration list with the depot's vehicles. The request uses the same
	 * one-element usersJSON array as DownloadTemplate, and each reply element adds one row with
	 * its registration and vtype.
	 */
	public void RegCheck() {
		DatabaseOperations DBQ = new DatabaseOperations(MainActivity.this);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		ArrayList<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> queryValues = new HashMap<String, String>();

		queryValues.put("depotid", depotid);
		paramsList.add(queryValues);

		Gson gson = new GsonBuilder().create();
		//Convert java object to JSON format,
		//and returned as JSON formatted string
		String json = gson.toJson(paramsList);
		params.put("usersJSON", json);
		AppLog.Log("Database syncSQLiteMySQLDB", "RegCheck step params... " + params);
		client.get("https://office.fleetcheck.example/MobileApp/D_getvehicles.php", params, new JsonHttpResponseHandler() {

			//if the response is JSONArray instead of expected JSONObject
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				AppLog.Log("Database syncSQLiteMySQLDB", "RegCheck statusCode " + statusCode);

				String responseBody = response.toString();
				AppLog.Log("Database syncSQLiteMySQLDB", "RegCheck responseBody " + responseBody);
				try {

					JSONArray arr = new JSONArray(responseBody);
					AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB arr.length  " + arr.length());

					AppLog.Log("Database syncSQLiteMySQLDB", "Save sessions");
					SQLiteDatabase db = DBQ.getWritableDatabase();
					// Emptied before the loop, so an empty reply array leaves the table empty. A
					// failed request never gets here and keeps the previous list.
					db.execSQL("delete from drivercheck_registrations");

					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonobject = (JSONObject) arr.get(i);
						AppLog.Log("Database syncSQLiteMySQLDB", "RegCheck syncSQLiteMySQLDB jsonarray " + i);
						//Retrive the values
						try {

							String registration = jsonobject.get("registration").toString();
							String  vtype = jsonobject.get("vtype").toString();
							AppLog.Log("Database syncSQLiteMySQLDB", "RegCheck syncSQLiteMySQLDB registration  " + registration);
							db.execSQL("INSERT INTO drivercheck_registrations(reg,vtype) VALUES  (?,?)", new Object[]{registration, vtype});

						} catch (Exception er) {

						}
					}

					DBQ.close();

				} catch (JSONException e) {
					AppLog.Log("Database syncSQLiteMySQLDB", "Error in script  " + e);
					Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				DBQ.close();
			}

		});
	}

	/**
	 * Counts rows by stepping each cursor to its end, one increment per row, and writes the totals
	 * into the two text views. Three finished jobs and no rescans show "Jobs to be Synched 3" and
	 * "Rescans to be Synched 0".
	 */
	protected void ShowSyncData(){



		DatabaseOperations DOP = new DatabaseOperations(MainActivity.this);

		nums =findViewById(R.id.numbersscanned);
		numsrescan =findViewById(R.id.numbersrescanned);



		Cursor CR = DOP.GetAllfinishedJobs(DOP);
		CR.moveToFirst();

		String displayString = "";
		int jobCount=0;
		while (!CR.isAfterLast()) {

			CR.moveToNext();
			jobCount=jobCount+1;



		}

		CR.close();
		displayString = "Jobs to be Synched "+jobCount;

		nums.setText(displayString);

		displayString = "";
		int rescanCount=0;
		Cursor CO = DOP.GetAllfinisedRescan(DOP);
		CO.moveToFirst();
		while (!CO.isAfterLast()) {

			CO.moveToNext();
			rescanCount=rescanCount+1;



		}
		CO.close();
		displayString = "Rescans to be Synched " + rescanCount;
		numsrescan.setText(displayString);

		DOP.close();



	}


	@Override
	protected void onResume() {
		// Re-registers the receiver after onPause removed it. The flag makes this a no-op on the
		// first resume after onCreate.
		super.onResume();
		registerReceiver();
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so broadcasts sent while the screen is in the
		// background are not delivered to this receiver.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mRegistrationBroadcastReceiver);
		isReceiverRegistered = false;
		super.onPause();
	}

	/**
	 * Walks GetAllPDFS and keeps column 1 of the last row, or an empty string when there are no
	 * rows, then logs that value.
	 */
	public void uploadcompletedpdf(){

		String actulajobnumber ="";
		DatabaseOperations DOP = new DatabaseOperations(MainActivity.this);

		Cursor CR = DOP.GetAllPDFS(DOP);
		CR.moveToFirst();
		while (!CR.isAfterLast()) {

		actulajobnumber = CR.getString(1);

			CR.moveToNext();
		}
		CR.close();
		DOP.close();

		AppLog.Log("Update syncSQLiteMySQLDB", "uploadcompletedpdf actulajobnumber step 1." + actulajobnumber);


	}

	/**
	 * Sends each completed job as its own POST. With two rows, two requests go out before this
	 * method returns, and their replies can arrive in any order. Each request's usersJSON holds a
	 * one-element array of the job's fields, using gwi, gwo and ftemp as the keys for the gwii,
	 * gwoo and temp columns.
	 */
	public void UpdateCompletedJobs() {
		DatabaseOperations DBQ = new DatabaseOperations(MainActivity.this);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		AppLog.Log("Update syncSQLiteMySQLDB", "Update UpdateCompletedJobs step 1... ");

		Cursor CR = DBQ.GetAllCompletedJobs(DBQ);
		CR.moveToFirst();


		while (!CR.isAfterLast()) {

			String actulajobnumber, lon,lat,systemnotes,tagnumber,  servicecode1,servicecode2,servicecode3,imagepath,temp,mileage,ltime,ttime,gwii,gwoo,gtype,fcond;

			// Column positions must match the query in GetAllCompletedJobs. Shifting its columns
			// sends the wrong fields without any error.
			actulajobnumber = CR.getString(1);
			String servicedate = CR.getString(9);
			String timeallocated = CR.getString(10);
			String agent = CR.getString(11);
			String customername = CR.getString(12);
			String address = CR.getString(13);
			lat = CR.getString(22);
			lon = CR.getString(23);
			String firstname = CR.getString(26);
			imagepath = CR.getString(28);
			systemnotes = CR.getString(29);
			tagnumber = CR.getString(30);
			servicecode1 = CR.getString(31);
			servicecode2 = CR.getString(32);
			servicecode3 = CR.getString(33);
			gwii = CR.getString(34);
			gwoo = CR.getString(35);
			gtype = CR.getString(36);
			temp = CR.getString(37);
			fcond = CR.getString(38);
			mileage = CR.getString(39);
			ttime= CR.getString(40);
			ltime= CR.getString(41);


			ArrayList<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> queryValues = new HashMap<String, String>();
			queryValues.put("jobnumber", actulajobnumber);
			queryValues.put("systemnotes", systemnotes);
			queryValues.put("tagnumber", tagnumber);
			queryValues.put("imagepath", imagepath);
			queryValues.put("lat", lat);
			queryValues.put("lon", lon);
			queryValues.put("servicecode1", servicecode1);
			queryValues.put("servicecode2", servicecode2);
			queryValues.put("servicecode3", servicecode3);
			queryValues.put("gwi", gwii);
			queryValues.put("gwo", gwoo);

			queryValues.put("gtype", gtype);
			queryValues.put("ftemp", temp);
			queryValues.put("fcond", fcond);
			queryValues.put("mileage", mileage);
			queryValues.put("ttime", ttime);
			queryValues.put("ltime", ltime);

			paramsList.add(queryValues);
			Gson gson = new GsonBuilder().create();
			//Use GSON to serialize Array List to JSON
			params.put("usersJSON", gson.toJson(paramsList));
			AppLog.Log("Update syncSQLiteMySQLDB", "Update syncSQLiteMySQLDB step 2 json " + gson.toJson(paramsList));
			// actulajobnumber is a new local for each row and is assigned once, so each callback
			// deletes the row it sent even though the loop has moved on.
			client.post("https://office.fleetcheck.example/MobileApp/updatejobs.php", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray arr) {
					//When Http response code is '200'
					AppLog.Log("Database syncSQLiteMySQLDB", "UpdateCompletedJobs update statusCode " + statusCode);
					//Initialize SQLiteDatabase
					SQLiteDatabase db = DBQ.getWritableDatabase();
					String jbn= "";
					String ern = "";
					String responseBody = arr.toString();
					try {

						JSONArray arr2 = new JSONArray(responseBody);
						System.out.println(arr2.length());
						for (int i = 0; i < arr2.length(); i++) {


							JSONObject jsonobject = (JSONObject) arr2.get(i);

							//Retrive the values
							jbn = jsonobject.get("jbn").toString();

							// Each reply element needs jbn and error keys; jbn is only logged. An
							// empty error deletes the local row by the job number that was sent. A
							// non-empty error is shown as a toast and leaves the row queued, so
							// the next button press sends it again. A missing key ends the loop
							// through the JSONException catch.
							ern = jsonobject.get("error").toString();
							AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB inserting job_number " + jbn+ " actual "+ actulajobnumber );
							if(ern.equals("")){
								Toast.makeText(getApplicationContext(), "Job successfully sent to server", Toast.LENGTH_LONG).show();
								db.execSQL("delete from jobassessments where jobnumber =?", new Object[]{actulajobnumber});
							}
							else{
								AppLog.Log("Database syncSQLiteMySQLDB", "Error code   "+ern );
								Toast.makeText(getApplicationContext(), ern, Toast.LENGTH_LONG).show();
							}


						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					DBQ.close();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// When Http response code is '404'
					if(statusCode == 404){
						Toast.makeText(getApplicationContext(),"Requested resource not found",Toast.LENGTH_LONG).show();
					}
					// When Http response code is '500'
					else if(statusCode == 500){
						Toast.makeText(getApplicationContext(),"Something went wrong at server end",Toast.LENGTH_LONG).show();
					}
					// When Http response code other than 404, 500
					else{
						Toast.makeText(getApplicationContext(),"Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",Toast.LENGTH_LONG).show();
					}
				}
			});
			// Advances as soon as the request is queued, without waiting for its reply.
			CR.moveToNext();
		}
		CR.close();
		DBQ.close();
	}

	/**
	 * Same per-row upload as UpdateCompletedJobs, for GetAllCompletedJobsRescan rows, posted to
	 * the rescan endpoint. It also sends product, address and customername, has no fcond, and
	 * reads tagnumber and systemnotes from other column positions. A reply with an empty error
	 * deletes the row from jobassessmentsrescan.
	 */
	public void UpdateCompletedJobsrescan() {
		DatabaseOperations DBQ = new DatabaseOperations(MainActivity.this);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		AppLog.Log("Update syncSQLiteMySQLDB", "Update syncSQLiteMySQLDB RESCAN step 1... ");

		Cursor CR = DBQ.GetAllCompletedJobsRescan(DBQ);
		CR.moveToFirst();


		while (!CR.isAfterLast()) {

			String actulajobnumber, lon,lat,systemnotes,tagnumber,  servicecode1,servicecode2,servicecode3,imagepath,temp,mileage,ltime,ttime,gwii,gwoo,gtype;

			actulajobnumber = CR.getString(1);
			String address = CR.getString(3);
			String customername = CR.getString(4);
			String operator= CR.getString(11);
			CR.getString(12);
			CR.getString(13);
			String product = CR.getString(15);
			tagnumber = CR.getString(16);
			systemnotes = CR.getString(18);
			lat = CR.getString(22);
			lon = CR.getString(23);
			String firstname = CR.getString(26);
			imagepath = CR.getString(28);
			servicecode1 = CR.getString(31);
			servicecode2 = CR.getString(32);
			servicecode3 = CR.getString(33);
			gwii = CR.getString(34);
			gwoo = CR.getString(35);
			gtype = CR.getString(36);
			temp = CR.getString(37);
			mileage = CR.getString(39);
			ttime= CR.getString(40);
			ltime= CR.getString(41);


			ArrayList<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> queryValues = new HashMap<String, String>();
			queryValues.put("jobnumber", actulajobnumber);
			queryValues.put("systemnotes", systemnotes);
			queryValues.put("tagnumber", tagnumber);
			queryValues.put("imagepath", imagepath);
			queryValues.put("lat", lat);
			queryValues.put("lon", lon);
			queryValues.put("product", product);
			queryValues.put("address", address);
			queryValues.put("customername", customername);
			queryValues.put("servicecode1", servicecode1);
			queryValues.put("servicecode2", servicecode2);
			queryValues.put("servicecode3", servicecode3);
			queryValues.put("gwi", gwii);
			queryValues.put("gwo", gwoo);

			queryValues.put("gtype", gtype);
			queryValues.put("ftemp", temp);
			queryValues.put("mileage", mileage);
			queryValues.put("ttime", ttime);
			queryValues.put("ltime", ltime);

			paramsList.add(queryValues);
			Gson gson = new GsonBuilder().create();
			//Use GSON to serialize Array List to JSON
			params.put("usersJSON", gson.toJson(paramsList));
			AppLog.Log("Update syncSQLiteMySQLDB", "Update syncSQLiteMySQLDB RESCAN step 2 json " + params);
			client.post("https://office.fleetcheck.example/MobileApp/updatejobsrescan.php", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray arr) {
					//When Http response code is '200'
					AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB update statusCode "+statusCode);
					//Initialize SQLiteDatabase
					SQLiteDatabase db = DBQ.getWritableDatabase();
					String jbn= "";
					String ern = "";
					String responseBody = arr.toString();
					try {

						JSONArray arr2 = new JSONArray(responseBody);
						System.out.println(arr2.length());
						for (int i = 0; i < arr2.length(); i++) {


							JSONObject jsonobject = (JSONObject) arr2.get(i);

							//Retrive the values
							jbn = jsonobject.get("jbn").toString();

							ern = jsonobject.get("error").toString();
							AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB inserting job_number " + jbn+ " actual "+ actulajobnumber );
							if(ern.equals("")){
								Toast.makeText(getApplicationContext(), "Rescan successfully sent to server", Toast.LENGTH_LONG).show();
								db.execSQL("delete from jobassessmentsrescan where jobnumber =?", new Object[]{actulajobnumber});
							}
							else{
								AppLog.Log("Database syncSQLiteMySQLDB", "Error code   "+ern );
								Toast.makeText(getApplicationContext(), ern, Toast.LENGTH_LONG).show();
							}


						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					DBQ.close();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// When Http response code is '404'
					if(statusCode == 404){
						Toast.makeText(getApplicationContext(),"Requested resource not found",Toast.LENGTH_LONG).show();
					}
					// When Http response code is '500'
					else if(statusCode == 500){
						Toast.makeText(getApplicationContext(),"Something went wrong at server end",Toast.LENGTH_LONG).show();
					}
					// When Http response code other than 404, 500
					else{
						Toast.makeText(getApplicationContext(),"Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",Toast.LENGTH_LONG).show();
					}
				}
			});
			CR.moveToNext();
		}
		CR.close();
		DBQ.close();
	}


	/**
	 * Pulls the lookup lists with a POST that has no parameters. A successful reply empties
	 * customers, products, agents, county and servicecodes, then refills them from the reply. Once
	 * the loop completes it chains UpdateCompletedJobs, so on a connected start, queued jobs are
	 * sent right after the lookup refresh.
	 */
	public void loadtables() {
		DatabaseOperations DBQ = new DatabaseOperations(MainActivity.this);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.post("https://office.fleetcheck.example/MobileApp/distributer2.php", params, new JsonHttpResponseHandler() {


			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray arr) {
				//When Http response code is '200'
				String responseBody = arr.toString();

				//Initialize SQLiteDatabase
				SQLiteDatabase db = DBQ.getWritableDatabase();
				//Delete all rows from SQLite
				db.execSQL("delete from customers");
				db.execSQL("delete from products");
				db.execSQL("delete from agents");
				db.execSQL("delete from county");
				db.execSQL("delete from servicecodes");
				// Placeholders are added after the deletes, so products and servicecodes each hold
				// a 'None Selected' entry even when the reply carries none. The service code
				// placeholder has an empty code.
				db.execSQL("INSERT INTO servicecodes(code,description) VALUES  ('','None Selected')");
				db.execSQL("INSERT INTO products(modeltype) VALUES   ('None Selected')");
				try {

					JSONArray arr2 = new JSONArray(responseBody);
					System.out.println(arr2.length());
					for (int i = 0; i < arr2.length(); i++) {


						// Any element may carry any mix of keys, and each key present adds one row
						// to its table. For example, {"business":"X","county":"Y"} adds a
						// customers row and a county row only. Each lookup has its own try, so a
						// missing key skips just that insert, and servicecodes needs both code and
						// description.
						JSONObject jsonobject = (JSONObject) arr2.get(i);
						//Retrive the values
						try{
							String business = jsonobject.get("business").toString();
							db.execSQL("INSERT INTO customers(businessname) VALUES  (?)", new Object[]{business});

						}
						catch(Exception er){

						}
						try{
							String itemid = jsonobject.get("itemid").toString();
							AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB item  " + itemid);
							db.execSQL("INSERT INTO products(modeltype) VALUES   (?)", new Object[]{itemid});

						}
						catch(Exception er){

						}
						try{
							String agents= jsonobject.get("agents").toString();
							db.execSQL("INSERT INTO agents(businessname) VALUES   (?)", new Object[]{agents});

						}
						catch(Exception er){

						}

						try{
							String county= jsonobject.get("county").toString();
							db.execSQL("INSERT INTO county(county) VALUES   (?)", new Object[]{county});

						}
						catch(Exception er){

						}

						try{
							String code = jsonobject.get("code").toString();
							String description = jsonobject.get("description").toString();
							db.execSQL("INSERT INTO servicecodes(code,description) VALUES  (?,?)", new Object[]{code, description});

						}
						catch(Exception er){

						}






					}
					AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB   Synched with Server ");
					DBQ.close();
					// Reached only after the loop finishes without a JSONException, so a reply
					// that fails to parse also skips the job upload.
					UpdateCompletedJobs();
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// When Http response code is '404'
				if(statusCode == 404){
					Toast.makeText(getApplicationContext(),"Requested resource not found",Toast.LENGTH_LONG).show();
				}
				// When Http response code is '500'
				else if(statusCode == 500){
					Toast.makeText(getApplicationContext(),"Something went wrong at server end",Toast.LENGTH_LONG).show();
				}
				// When Http response code other than 404, 500
				else{
					Toast.makeText(getApplicationContext(),"Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",Toast.LENGTH_LONG).show();
				}
			}
		});

	}


	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			fullexit();
		}
	}

	private void fullexit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
		builder.setPositiveButton(getResources().getString(R.string.deleteyes),  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});

		// With no listener, the negative button only dismisses the dialog and leaves the activity
		// running.
		builder.setNegativeButton(getResources().getString(R.string.no), null);
		builder.setMessage("Exit");
		builder.setTitle("FleetCheck");
		builder.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu with no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		// Each drawer item finishes this activity before starting its screen, so pressing back on
		// that screen does not return here. nav_share does nothing except close the drawer below.
		if (id == R.id.nav_camera) {
			finish();
			Intent myInt = new Intent(getApplicationContext(),jobs.class);
			startActivity(myInt);
		} else if (id == R.id.nav_gallery) {
			finish();
			Intent myInt = new Intent(getApplicationContext(),CreateJob.class);
			startActivity(myInt);


		} else if (id == R.id.nav_slideshow) {
			finish();
			Intent myInt = new Intent(getApplicationContext(),JobStatus.class);
			startActivity(myInt);

		}  else if (id == R.id.nav_engineer){
			finish();
			Intent myInt = new Intent(getApplicationContext(),WorkDone.class);
			startActivity(myInt);


		} else if (id == R.id.nav_share) {

		} else if (id == R.id.nav_send) {
			// Logout clears the sign-in values in ShaPreferences and sets versioncodelocal to "0".
			// depotid and the stored template versions are not touched, so they carry over into
			// the next login.
			Sessions.logout(getApplicationContext());
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("skipLogin",false);
			editor.putString("localNotification","");
			editor.putString("memberEmail","");
			editor.putString("memberPassword","");
			editor.putString("memberClub","");
			editor.putString("member","");
			editor.putString("validated","");
			editor.putString("versioncodelocal","0");
			editor.commit();
			finish();
			Intent myInt = new Intent(getApplicationContext(),LoginActivityDEPR.class);
			startActivity(myInt);

		}

		// Reached for every item, including those that finished the activity. Returning true marks
		// the tapped item as selected.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	private void registerReceiver() {
		if (!isReceiverRegistered) {
			// Uses LocalBroadcastManager, so only in-process broadcasts with the action
			// registrationComplete reach the receiver.
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
					new IntentFilter("registrationComplete"));
			isReceiverRegistered = true;
		}
	}

	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		// Any result other than SUCCESS returns false. A user-resolvable code shows the Play
		// Services dialog and keeps the activity; any other code is logged and finishes it.
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();
			} else {
				AppLog.Log("Device", "This device is not supported. ");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * The fields are snapshots: both template downloads commit new versions to the file, but
	 * vtemplatv and vtemplatt keep the values read here until this method runs again.
	 */
	public void getSharedPreferences() {
		// Missing keys read as empty strings, so a first run sends depotid as "" and treats any
		// downloaded main template version as new.
		sharedPreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
		depotid = sharedPreferences.getString("depotid", "");
		vtemplatv = sharedPreferences.getString("vtemplatv", "");
		vtemplatt = sharedPreferences.getString("vtemplatt", "");
	}
}
