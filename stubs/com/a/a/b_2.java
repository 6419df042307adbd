/*
 * Stand-in for a material-style dialog library's button names (see e).
 */
package com.a.a;

import android.app.AlertDialog;

public enum b_2 {
    POSITIVE(AlertDialog.BUTTON_POSITIVE);

    final int button;

    b_2(int button) {
        this.button = button;
    }
}
