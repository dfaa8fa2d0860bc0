/*
 * Menu screen offering three choices: start a driver check, start a trailer check, or view earlier
 * results. Each button opens its activity and closes this menu, so Back from the new screen skips
 * past it. The up arrow also closes it.
 */
package com.evroro.kpp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class vehicle extends AppCompatActivity {

    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle);

        final ActionBar ab = getSupportActionBar();
        ab.setTitle("Select Driver Test");
        ab.setDisplayHomeAsUpEnabled(true);  //This adds a way to go home with an arrow
        ab.setHomeButtonEnabled(true);

        // The same top-only inset padding as the job list: the system bar height becomes the top
        // padding, and the other sides are set to zero.
        final View rootLayout = findViewById(R.id.rootLayout);
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, 0);
            return insets;
        });


        Button startdriver = findViewById(R.id.buttonaddvtest);
        Button starttrailer = findViewById(R.id.buttonaddttest);
        Button viewresults = findViewById(R.id.buttonprevioustests);

        // finish is called before startActivity in all three handlers; the new screen still opens,
        // but this menu is no longer on the back stack.
        startdriver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();               // close this activity when start test button is pressed.
                Intent actcheck = new Intent(getApplicationContext(), DriverCheck.class);
                startActivity(actcheck);
            }
        });

        starttrailer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();               // close this activity when start test button is pressed.
                Intent actcheck = new Intent(getApplicationContext(), DriverTrailerCheck.class);
                startActivity(actcheck);
            }
        });

        viewresults.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();               // close this activity when start test button is pressed.
                Intent inspectionresults = new Intent(getApplicationContext(), Dresults.class);
                startActivity(inspectionresults);
            }
        });

    }


    /**
     * The home arrow closes the screen. Unlike the job list, the method still returns super's
     * result for that item rather than true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
