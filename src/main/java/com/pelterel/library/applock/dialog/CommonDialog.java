package com.pelterel.library.applock.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelterel.library.R;

/**
 * A yes/no question; only "yes" calls back.
 */
public class CommonDialog {

    private Context context;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public void show(int messageRes, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(R.string.applock_app_dialog_yes, onYes)
                .setNegativeButton(R.string.applock_app_dialog_no, null)
                .show();
    }
}
