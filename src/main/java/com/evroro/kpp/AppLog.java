package com.evroro.kpp;

import android.util.Log;

/** The app's debug log. */
public class AppLog {

    public static void Log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
