/*
 * A plain AlertDialog whose title, message and both buttons are all set in the constructor, so a
 * caller only creates and shows it.
 */
package com.syravik.android.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app: Rate opens the app's store page, Later closes the dialog.
 */
public class RateDialog extends AlertDialog {

    public RateDialog(final Context context) {
        super(context);
        setTitle("Rate this app");
        setMessage("If you enjoy making collages, please take a moment to rate the app.");
        setButton(BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            }
        });
        // The cast picks the listener overload of setButton over the Message one; with a null
        // listener the Later button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, "Later", (DialogInterface.OnClickListener) null);
    }
}
