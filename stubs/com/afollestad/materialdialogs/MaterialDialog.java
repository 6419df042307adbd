/*
 * Stand-in for a material-style dialog library's dialog with a custom view, built on
 * android.app.AlertDialog. The Builder: title, customView(layout, wrapInScrollView), positiveText,
 * negativeText, callback, build. The dialog: getCustomView, getActionButton, show. The
 * ButtonCallback: onPositive and onNegative.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

public class MaterialDialog {

    private final AlertDialog dialog;
    private final View customView;

    MaterialDialog(AlertDialog dialog, View customView) {
        this.dialog = dialog;
        this.customView = customView;
    }

    public View getCustomView() {
        return customView;
    }

    public View getActionButton(DialogAction which) {
        return dialog.getButton(which.button);
    }

    public void show() {
        dialog.show();
    }

    public abstract static class ButtonCallback {
        public void onNegative(MaterialDialog dialog) {
        }

        public void onPositive(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private View customView;
        private ButtonCallback callback;
        private MaterialDialog built;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder customView(int layout, boolean wrapInScrollView) {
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

        public Builder positiveText(String text) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This stub calls the callback unguarded, so pressing a button with no
                    // callback set throws NullPointerException, unlike the library, which skips a
                    // missing callback.
                    callback.onPositive(built);
                }
            });
            return this;
        }

        public Builder negativeText(String text) {
            builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNegative(built);
                }
            });
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            AlertDialog dialog = builder.create();
            // Creates the buttons now, so getActionButton finds them before show().
            dialog.create();
            built = new MaterialDialog(dialog, customView);
            return built;
        }
    }
}
