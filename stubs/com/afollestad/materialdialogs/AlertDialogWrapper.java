/*
 * Stand-in for a material-style dialog library's alert builder: android.app.AlertDialog's own
 * builder, whose setTitle, setMessage, setPositiveButton, setNegativeButton and show it calls.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogWrapper {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
