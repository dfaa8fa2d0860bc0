/*
 * Shows one photo from the app's pictures folder full screen and lets the user delete it. onCreate
 * reads the "id" extra as an index into the file list rebuilt by GridViewAdapter, keeps that
 * file's full path in imagepath and loads it with Picasso. The delete button opens a confirmation
 * dialog. Confirming sends only the file name, as JSON, to the server in a GET request. The local
 * file is removed and the activity closed only when the server's JSON array holds an entry whose
 * status is "yes".
 */
package com.evroro.kpp.Utility;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.GsonBuilder;
import com.evroro.kpp.AppLog;
import com.evroro.kpp.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullImageActivity extends AppCompatActivity {

    public static final int D_REQUEST_CODE = 1;
    /**
     * Full path of the shown file, set in onCreate and read later by the delete steps and the
     * response handler.
     */
    public String imagepath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);

        getSupportActionBar().setTitle("Defect Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The launching intent must carry an int extra "id"; it is a position in URLS, not a
        // record key.
        int position = getIntent().getExtras().getInt("id");
        // With an empty filter every file name contains "", so URLS gets one non-null path per
        // file in the order listFiles returned. That keeps "id" lined up with the same listing the
        // grid was built from.
        GridViewAdapter imageAdapter = new GridViewAdapter(this,"");

        ImageView imageView = findViewById(R.id.full_image_view);
        AppLog.Log("photo","FullImageActivity FileName " + imageAdapter.URLS[position]);
        Button btnimagedelete = findViewById(R.id.deletebuttonimage);

        imagepath = imageAdapter.URLS[position];

        // Picasso loads and decodes the file off the main thread and sets it into the view when
        // ready.
        Picasso.get().load(new File(imageAdapter.URLS[position])).into(imageView);

        btnimagedelete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                CheckDeleteImage();

            }
        });
    }

    private void CheckDeleteImage() {

        AlertDialog.Builder alertBox = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_DARK);

        alertBox.setPositiveButton(getResources().getString(R.string.deleteyes),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {

                                DeleteImageOK();

                    }
                });

        // A null listener means "No" only dismisses the dialog.
        alertBox.setNegativeButton(getResources().getString(R.string.deleteno), null);

        alertBox.setMessage(getResources().getString(R.string.deleteimage));
        alertBox.setTitle("Delete Image");
        alertBox.show();

    }

    private void DeleteImageOK() {

        //Delete the image from the phone and from the server.

        AppLog.Log("photo","FullImageActivity DeleteImageOK " + imagepath);

        File f = new File(imagepath);

        // Only the last path segment is sent; for example ".../TMMFOLDER/123_a.jpg" becomes
        // "123_a.jpg", so the server matches images by name alone.
        String filename = f.getName();

        AppLog.Log("photo","FullImageActivity DeleteImage Name " + filename);

        DeleteImageFromServer(filename);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow enabled in onCreate, behaves like Back.
        onBackPressed();
        return true;
    }

    public void DeleteImageFromServer(String imagename)
    {

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        ArrayList<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imagename", imagename);
        paramsList.add(map);
        // The server expects a JSON array with one object, for example
        // usersJSON=[{"imagename":"123_a.jpg"}].
        params.put("usersJSON", new GsonBuilder().create().toJson(paramsList));
        AppLog.Log("photo","FullImageActivity delete params... " + params);

        // The call returns at once; whether the file is deleted is decided later in the handler's
        // callbacks.
        httpClient.get("http://office.example/mobileapp/deleteimage.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                AppLog.Log("Database syncSQLiteMySQLDB","FullImageActivity statusCode " + statusCode);

                String responseBody = response.toString();

                AppLog.Log("Database syncSQLiteMySQLDB","FullImageActivity responseBody " + responseBody);

                try {

                    JSONArray arr = new JSONArray(responseBody);
                    AppLog.Log("Database syncSQLiteMySQLDB","syncSQLiteMySQLDB arr.length  " + arr.length());

                    AppLog.Log("Database syncSQLiteMySQLDB","Save sessions");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = (JSONObject) arr.get(i);
                        AppLog.Log("Database syncSQLiteMySQLDB","syncSQLiteMySQLDB jsonarray " + i);

                        try {

                            // For a reply of [{"status":"yes"}] the file is deleted and the
                            // activity closes. Any other status, or a missing "status" key, leaves
                            // the file in place. The empty catch means a bad entry does not stop
                            // the loop.
                            if (obj.get("status").toString().equals("yes"))
                            {
                                new File(imagepath).delete();

                                finish();

                            }
                        }catch (Exception e){

                        }

                    }
                } catch (JSONException e) {
                    // Reached when the text of the array cannot be parsed again, or when an
                    // element cannot be read at its index.
                    Toast.makeText(
                            getApplicationContext(),
                            "Error Occured [Server's JSON response might be invalid]! error "
                                    + e, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {

                // This general message always appears first; one of the messages below then
                // follows, chosen by status code. A request that never reached the server usually
                // has status 0 and ends in the last branch.
                Toast.makeText(
                        getApplicationContext(),
                        "Error Occured [Server's JSON response might be invalid]! error "
                                , Toast.LENGTH_LONG).show();

                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(),
                            "Requested resource not found", Toast.LENGTH_LONG)
                            .show();
                }

                else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(),
                            "Something went wrong at server end",
                            Toast.LENGTH_LONG).show();
                }

                else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }
}
