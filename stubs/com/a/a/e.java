/*
 * Stand-in for a material-style dialog library's dialog with a custom view, built on
 * android.app.AlertDialog. The builder a_2: d(String) title, a(layout, wrapInScrollView) custom
 * view, c(String) positive and b(String) negative text, a(b) callback, a() builds. The dialog: b()
 * its custom view, a(b_2) a button, show(). The callback b: c(dialog) on positive, a(dialog) on
 * negative.
 */
package com.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

public class e {

    private final AlertDialog dialog;
    private final View customView;

    e(AlertDialog dialog, View customView) {
        this.dialog = dialog;
        this.customView = customView;
    }

    public View b() {
        return customView;
    }

    public View a(b_2 which) {
        return dialog.getButton(which.button);
    }

    public void show() {
        dialog.show();
    }

    public abstract static class b {
        public void a(e dialog) {
        }

        public void c(e dialog) {
        }
    }

    public static class a_2 {
        private final Context context;
        private final AlertDialog.Builder builder;
        private View customView;
        private b callback;
        private e built;

        public a_2(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public a_2 d(String title) {
            builder.setTitle(title);
            return this;
        }

        public a_2 a(int layout, boolean wrapInScrollView) {
            customView = LayoutInflater.from(context).inflate(layout, null);
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(customView);
                builder.setView(scrollView);
            } else {
                builder.setView(customView);
            }
            return this;
        }

        public a_2 c(String text) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.c(built);
                }
            });
            return this;
        }

        public a_2 b(String text) {
            builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.a(built);
                }
            });
            return this;
        }

        public a_2 a(b callback) {
            this.callback = callback;
            return this;
        }

        public e a() {
            AlertDialog dialog = builder.create();
            // Creates the buttons now, so a(b_2) finds them before show().
            dialog.create();
            built = new e(dialog, customView);
            return built;
        }
    }
}
