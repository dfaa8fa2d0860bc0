package com.evroro.kpp;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * Shows one job of the local job list, chosen by its row id ("jobid"), and stores the work the
 * engineer records on it. Saved at 100 percent the job becomes Completed, which the home screen's
 * sync uploads; any other percentage leaves it In Progress.
 */
public class editjob extends AppCompatActivity {

    /**
     * Name of the preferences file that savejob reads "Latitude" and "Longitude" from.
     */
    public static final String JobPrefs = "JobPrefsscan";
    Spinner line1Spinner, line2Spinner, line3Spinner;
    SeekBar percentageBar;
    long jobid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editjob);
        getSupportActionBar().setTitle("Edit Job");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootLayout), (v, insets) -> {
            v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0);
            return insets;
        });

        jobid = getIntent().getIntExtra("jobid", 0);
        line1Spinner = findViewById(R.id.servicecode1B);
        line2Spinner = findViewById(R.id.servicecode2B);
        line3Spinner = findViewById(R.id.servicecode3B);
        percentageBar = findViewById(R.id.percentageB);
        final TextView percentageText = findViewById(R.id.percentagetext);
        percentageBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percentageText.setText(progress + "% done");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        Button mSaveButton = findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppLog.Log("Edit Job ", "Save job " + jobid);
                savejob();
            }
        });

        showjob(loadservices());
    }

    /**
     * Fills the three service code spinners from the local service codes and returns their labels.
     */
    public List<String> loadservices() {
        DatabaseOperations DBA = new DatabaseOperations(getApplicationContext());
        List<String> categories = DBA.getAllLabels();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        line1Spinner.setAdapter(dataAdapter);
        line2Spinner.setAdapter(dataAdapter);
        line3Spinner.setAdapter(dataAdapter);
        DBA.close();
        return categories;
    }

    /**
     * Shows the job and what was saved on it before. Indexes follow the jobassessments columns: 1
     * jobnumber, 3 customeraddress, 4 customername, 5 contact, 7 percentage, 18 and 19 the field
     * notes, 29 systemnotes, 30 tagnumber, 31 to 33 the service codes, 34 to 41 the readings, 45
     * phone.
     */
    public void showjob(List<String> labels) {
        DatabaseOperations DBA = new DatabaseOperations(this);
        Cursor CR = DBA.getrowIdData(DBA, jobid);
        if (CR.moveToFirst()) {
            int[] views = {R.id.jobnumberB, R.id.addressB, R.id.customerB, R.id.contactB, R.id.fieldnotesaB, R.id.fieldnotesbB,
                    R.id.systemnotesB, R.id.tagnumberB, R.id.gwiB, R.id.gwoB, R.id.gtypeB, R.id.ftempB, R.id.mileageB,
                    R.id.ttimeB, R.id.ltimeB, R.id.phoneB};
            int[] columns = {1, 3, 4, 5, 18, 19, 29, 30, 34, 35, 36, 37, 39, 40, 41, 45};
            for (int i = 0; i < views.length; i++) {
                ((TextView) findViewById(views[i])).setText(CR.getString(columns[i]));
            }
            line1Spinner.setSelection(Math.max(0, labels.indexOf(CR.getString(31))));
            line2Spinner.setSelection(Math.max(0, labels.indexOf(CR.getString(32))));
            line3Spinner.setSelection(Math.max(0, labels.indexOf(CR.getString(33))));
            percentageBar.setProgress(Integer.parseInt(CR.getString(7)));
        }
        CR.close();
        DBA.close();
    }

    /**
     * Writes the form to the job row, with the stored location ("" when none), and closes the
     * screen.
     */
    public void savejob() {
        SharedPreferences editor = getSharedPreferences(JobPrefs, MODE_PRIVATE);
        String lat = editor.getString("Latitude", "");
        String lon = editor.getString("Longitude", "");
        DatabaseOperations DBA = new DatabaseOperations(this);
        DBA.updateSyncStatus(jobid, text(R.id.tagnumberB), text(R.id.systemnotesB), lat, lon,
                line1Spinner.getSelectedItem().toString(), line2Spinner.getSelectedItem().toString(),
                line3Spinner.getSelectedItem().toString(), percentageBar.getProgress());
        DBA.updateJobServices(jobid, text(R.id.gwiB), text(R.id.gwoB), text(R.id.gtypeB), text(R.id.ftempB),
                text(R.id.mileageB), text(R.id.ttimeB), text(R.id.ltimeB));
        DBA.close();
        Toast.makeText(getApplicationContext(), "Job saved", Toast.LENGTH_LONG).show();
        finish();
    }

    private String text(int id) {
        return String.valueOf(((TextView) findViewById(id)).getText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
