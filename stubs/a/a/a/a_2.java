/*
 * Stand-in for a material-style dialog library's simple dialog, built on android.app.AlertDialog:
 * a(String) title, b(String) message, a(...) and b(...) with a listener the positive and negative
 * buttons, a() shows it, b() dismisses it.
 */
package a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class a_2 {

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public a_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public a_2 a(String title) {
        builder.setTitle(title);
        return this;
    }

    public a_2 b(String message) {
        builder.setMessage(message);
        return this;
    }

    public a_2 a(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    public a_2 b(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    public void a() {
        dialog = builder.show();
    }

    public void b() {
        dialog.dismiss();
    }

    private DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onClick(dialog.getButton(which));
            }
        };
    }
}
