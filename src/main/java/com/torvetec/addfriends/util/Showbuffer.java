/*
 * Keeps the dialog it shows so the same object can close it later. closedialog must follow
 * showdialog on that object.
 */
package com.torvetec.addfriends.util;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/** A waiting dialog: showdialog shows it and returns this, closedialog closes it. */
public class Showbuffer {

    private AlertDialog dialog;

    public Showbuffer showdialog(Context context) {
        dialog = new AlertDialog.Builder(context).setView(new ProgressBar(context)).show();
        return this;
    }

    public void closedialog() {
        dialog.dismiss();
    }
}
