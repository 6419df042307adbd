/*
 * Stand-in for a material-style dialog library's button names (see MaterialDialog).
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;

public enum DialogAction {
    POSITIVE(AlertDialog.BUTTON_POSITIVE);

    final int button;

    DialogAction(int button) {
        this.button = button;
    }
}
