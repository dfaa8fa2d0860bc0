/*
 * Shows an animated splash screen and then hands control to LoginActivityDEPR. onCreate starts the
 * rotate animation on the logo, passes its own launch intent to onNewIntent, and registers a
 * listener whose end callback plays the exit animations, finishes this activity and starts the
 * login activity. onNewIntent acts only on a VIEW intent that carries data: it keeps the last path
 * segment in articleId and shows the full data string in the splash text.
 */
package com.evroro.kpp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Spins the logo, then moves on to the login screen, which goes straight on to MainActivity when
 * a session exists. It also shows the data of a VIEW intent it was launched with.
 */
public class Splash extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        final ImageView logo = findViewById(R.id.imageView2);
        final Animation rotation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate);
        final Animation fadeOut = AnimationUtils.loadAnimation(getBaseContext(), R.anim.abc_fade_out);
        final TextView splashText = findViewById(R.id.splashtext);
        final Animation slideOut = AnimationUtils.loadAnimation(getBaseContext(), R.anim.abc_slide_out_bottom);
        logo.startAnimation(rotation);

        // Called by hand so the data of the intent that launched the activity is shown as well.
        onNewIntent(getIntent());


        // The listener is added after startAnimation but before the rotation can end, so
        // onAnimationEnd still runs.
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splashText.startAnimation(slideOut);
                logo.startAnimation(fadeOut);
                // finish() comes before the exit animations can play out, so they may not be seen.
                finish();
                Intent i = new Intent(getBaseContext(), LoginActivityDEPR.class);
                startActivity(i);
            }
        });
    }


    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // Keeps the text after the last slash, so ".../items/42" gives "42"; with no slash
            // lastIndexOf is -1 and the whole string is kept.
            articleId = data.substring(data.lastIndexOf("/") + 1);

            TextView splashText = findViewById(R.id.splashtext );
            splashText.setText(data);
        }
    }


    private GoogleApiClient mClient;


    private String articleId;
    private String mTitle;
    private String mDescription;
    private Uri mUrl;


    @Override
    public void onStart() {
        super.onStart();

        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
