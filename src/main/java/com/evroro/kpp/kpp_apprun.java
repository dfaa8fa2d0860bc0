package com.evroro.kpp;

/** The app's log tag. */
public class kpp_apprun {

    public static final String TAG = "kpp";
}
