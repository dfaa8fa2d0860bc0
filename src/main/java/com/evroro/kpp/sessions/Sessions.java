/*
 * Keeps the signed-in user's ten profile strings in one private preferences file. save writes all
 * ten in a single commit, logout removes every key, and the getters read single keys back, with ""
 * for a missing key. Being signed in means only that kppId reads as non-empty.
 */
package com.evroro.kpp.sessions;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in engineer, kept in the app's shared preferences until logout. */
public class Sessions {

    private static final String PREFS = "ShaPreferences";
    /**
     * KEYS and the values array in save are paired by index, so both must keep the same order.
     */
    private static final String[] KEYS = {"kppId", "kppRole", "profilePic", "name", "qbUserId", "email", "mobile", "accEnable", "fbId", "rtnId"};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String kppId, String kppRole, String profilePic, String name, String qbUserId,
                            String email, String mobile, String accEnable, String fbId, String rtnId) {
        String[] values = {kppId, kppRole, profilePic, name, qbUserId, email, mobile, accEnable, fbId, rtnId};
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], values[i]);
        }
        // commit writes before returning, so a read straight after sees the new values.
        editor.commit();
    }

    public static boolean isLoggedIn(Context context) {
        // After logout, or before any save, kppId is missing and reads as "", so this returns
        // false.
        return !getUserId(context).isEmpty();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("kppId", "");
    }

    /** The account status saved at sign-in. */
    public static String getStatus(Context context) {
        return prefs(context).getString("accEnable", "");
    }

    public static void logout(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }
}
