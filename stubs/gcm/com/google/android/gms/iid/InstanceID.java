// Stand-in for GCM's InstanceID (play-services-gcm, which is not served; see stubs/gcm/README.md):
// issues one registration token per install, made randomly on first use and kept in the app's
// private preferences file "InstanceID", so every later call returns the same token.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getApplicationContext().getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** Declares IOException as callers of GCM expect; the stand-in's token is local, so none is thrown. */
    public String getToken(String senderId, String scope, Bundle extras) throws IOException {
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).commit();
        }
        return token;
    }
}
