package com.evroro.kpp.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

    //function to display simple Alert Dialog
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
 
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
 
        // Any non-null status, true or false, adds the alert icon; only a null status leaves it
        // out.
        if(status != null){
            // Setting alert dialog icon
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        }

        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                // The listener does nothing, so pressing OK only closes the dialog.
                public void onClick(DialogInterface dialog, int which) {}
        });

        // Showing Alert Message
        alertDialog.show();
    }
}
