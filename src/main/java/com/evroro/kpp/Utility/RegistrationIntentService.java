package com.evroro.kpp.Utility;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evroro.kpp.AppLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Started by MainActivity when Play services are available: gets this install's GCM registration
 * token, keeps it under Constant.GCM_ID in the default shared preferences, sets sentTokenToServer
 * and tells MainActivity through the local broadcast "registrationComplete".
 */
public class RegistrationIntentService extends IntentService {
    /**
     * The app's GCM sender id (its project number). The code names none elsewhere.
     */
    private static final String SENDER_ID = "0";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            sharedPreferences.edit().putString(Constant.GCM_ID, token).putBoolean("sentTokenToServer", true).apply();
        } catch (IOException e) {
            AppLog.Log("RegIntentService", "Failed to complete token refresh " + e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
