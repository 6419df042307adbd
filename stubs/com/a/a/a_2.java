/*
 * Stand-in for a material-style dialog library's alert builder, on android.app.AlertDialog: a_3's
 * b(String) title, a(CharSequence) message, b(String, listener) positive and a(String, listener)
 * negative button, b() shows it.
 */
package com.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class a_2 {

    public static class a_3 extends AlertDialog.Builder {

        public a_3(Context context) {
            super(context);
        }

        public a_3 b(String title) {
            setTitle(title);
            return this;
        }

        public a_3 a(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a_3 b(String text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public a_3 a(String text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public void b() {
            show();
        }
    }
}
