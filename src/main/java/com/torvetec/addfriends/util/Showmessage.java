/*
 * Shows a new dialog on every call. The OK button has no listener, so pressing it only dismisses
 * the dialog.
 */
package com.torvetec.addfriends.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** A dialog that shows a message from the server, closed with its button. */
public class Showmessage {

    public void show(Activity activity, String text) {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
