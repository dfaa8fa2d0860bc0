/*
 * Wraps one Activity to check and request runtime permissions for external storage, phone calls,
 * camera, and fine and coarse location. Each check method returns true outright below API 23,
 * where permissions are granted at install, and otherwise asks ContextCompat. Each request method
 * either shows a long Toast when the system reports that a rationale should be shown, or calls
 * ActivityCompat.requestPermissions with a request code for that permission. The outcome arrives
 * later in the Activity's permission-result callback, where these codes tell the requests apart,
 * so the usual order is check first and request only on false.
 */
package com.evroro.kpp.Utility;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

// check if Marshmallow or greater and request permission as needed
public class AndroidPermissions {
    /**
     * Request codes echoed back to the Activity's result callback; each request method uses its
     * own value so a result can be matched to the permission asked for.
     */
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    /**
     * Used by requestPermissionForFineLocation, so a result carrying code 4 belongs to
     * ACCESS_FINE_LOCATION.
     */
    public static final int NETWORK_ACCESS_REQUEST_CODE = 4;
    public static final int NETWORK_ACCESS_COARSE_LOCATION = 5;
    public static final int PHONE_PERMISSION_REQUEST_CODE = 6;

    /**
     * Serves both as the Context for checks and Toasts and as the Activity that receives request
     * results; set once in the constructor.
     */
    Activity activity;

    public AndroidPermissions(Activity activity) {
        this.activity = activity;
    }

    //    check methods
    public boolean checkPermissionForExternalStorage() {
        // Below API 23 permissions are granted at install time, so the check returns true without
        // querying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * Same pattern as the storage check, for CALL_PHONE; pairs with requestPermissionForPhoneCall
     * and code 6.
     */
    public boolean checkPermissionForPhoneCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity, CALL_PHONE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * Same pattern for CAMERA; pairs with requestPermissionForCamera and code 3.
     */
    public boolean checkPermissionForCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity, CAMERA);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * Fine and coarse location are checked separately, so a grant of one does not make the other
     * method return true.
     */
    public boolean checkPermissionForACCESS_FINE_LOCATION() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
    public boolean checkPermissionForACCESS_COARSE_LOCATION() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity, ACCESS_COARSE_LOCATION);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

//        request methods
    public void requestPermissionForExternalStorage() {
        // When a rationale is due, only the Toast is shown and no request is made, so no result
        // callback follows from this call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            // Asks for a single permission; the answer comes back asynchronously under code 2, not
            // as a return value.
            ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForPhoneCall() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CALL_PHONE)) {
            Toast.makeText(activity, "Phone permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{CALL_PHONE}, PHONE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Fine location reports back under NETWORK_ACCESS_REQUEST_CODE (4), not a location-named code.
     */
    public void requestPermissionForFineLocation() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) {
            Toast.makeText(activity, "Location permission needed. Please allow in App Settings for correct functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION}, NETWORK_ACCESS_REQUEST_CODE);
        }
    }

    public void requestPermissionForCoarseLocation() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_COARSE_LOCATION)) {
            Toast.makeText(activity, "Location permission needed. Please allow in App Settings for correct functionality.", Toast.LENGTH_LONG).show();
        } else {
            // Coarse location reports back under its own code, NETWORK_ACCESS_COARSE_LOCATION (5).
            ActivityCompat.requestPermissions(activity, new String[]{ACCESS_COARSE_LOCATION}, NETWORK_ACCESS_COARSE_LOCATION);
        }
    }

}
