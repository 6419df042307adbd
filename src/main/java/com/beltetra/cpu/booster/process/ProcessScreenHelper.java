/*
 * Keeps static UI state for the process screen: the list view and its adapter, the feedback
 * buttons and a password setup dialog. bindButtons must run first, because it stores the "prefs"
 * file and the ListView that showPasswordSetup and setProcessList use. The password dialog keeps
 * two flags, one for the current-password check and one for matching new entries. Its text
 * watchers update these flags, and updateSubmitState turns them into the enabled state of the OK
 * button. Passwords are stored as a salt and a PBKDF2 hash joined by a colon.
 */
package com.beltetra.cpu.booster.process;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltetra.cpu.booster.R;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ProcessScreenHelper {
    /**
     * Public, and replaced on every setProcessList call.
     */
    public static ProcessListAdapter listAdapter;
    private static ListView listView;

    private static Button setupButton;
    private static Button likeButton;
    private static Button dislikeButton;
    /**
     * Both flags and the dialog views below are reset or replaced each time showPasswordSetup
     * opens a dialog, so only the latest dialog is tracked.
     */
    private static Boolean oldPasswordOk;
    private static Boolean passwordsMatch;
    private static TextView matchInfo;
    private static View okButton;
    private static EditText newPasswordField;
    private static EditText confirmPasswordField;
    private static EditText oldPasswordField;
    private static TextView oldPasswordInfo;
    private static SharedPreferences prefs;

    // init all things, bind listeners etc
    public static void bindButtons(final Activity activity, View rootView) {

        prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        listView = (ListView) rootView.findViewById(R.id.list);
        // A one-line text view of size 5 is added as a footer, leaving a small gap after the last
        // row.
        TextView footer = new TextView(activity);
        footer.setLines(1);
        footer.setTextSize(5f);
        listView.addFooterView(footer, null, true);

        setupButton = (Button) rootView.findViewById(R.id.pwSetup);
        likeButton = (Button) rootView.findViewById(R.id.like);
        dislikeButton = (Button) rootView.findViewById(R.id.dislike);

        setupButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showPasswordSetup(activity);
            }

        });
        likeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String packageName = activity.getPackageName();
                try {
                    // Opens the store page for this package, falling back to the web page when no
                    // activity handles the market URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
				
            }

        });
        dislikeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opens a chooser for an email with a fixed subject to the support address.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@app.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "King of Root PROBLEM (ENGLISH)");
                activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }

        });
    }

    public static void showPasswordSetup(final Context context) {
        // Both flags start false so that OK stays disabled until the watchers validate the input.
        oldPasswordOk = false;
        passwordsMatch = false;
        MaterialDialog dialog = new MaterialDialog.Builder(context).title("Password setup")
                .customView(R.layout.pw_setup, true)
                .positiveText("OK")
                .negativeText("Cancel")
                .callback(new MaterialDialog.ButtonCallback() {

                    public void onNegative(MaterialDialog dialog) {
                    }

                    // Saves the new password under "myPassword" as a random salt and its hash.
                    public void onPositive(MaterialDialog dialog) {
                        // A new 64-bit random salt in hex, up to 16 digits, is drawn on every
                        // save, so the stored value changes even when the password is the same.
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("myPassword", hashPassword(newPasswordField.getText().toString(),
                                new BigInteger(64, new SecureRandom()).toString(16)));
                        edit.commit();
                        Toast.makeText(context, "Password successfully created", Toast.LENGTH_LONG).show();
                    }

                })
                .build();

        // With no stored password, the current-password row is hidden and treated as already
        // correct.
        if (prefs.getString("myPassword", "").equals("")) {
            oldPasswordOk = true;
            dialog.getCustomView().findViewById(R.id.pwText0).setVisibility(View.GONE);
            dialog.getCustomView().findViewById(R.id.password0).setVisibility(View.GONE);
        }
        oldPasswordInfo = (TextView) dialog.getCustomView().findViewById(R.id.pwInfo0);
        oldPasswordField = (EditText) dialog.getCustomView().findViewById(R.id.password0);
        oldPasswordField.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hashes the typed text again with the salt before the colon in the stored value
                // and compares the whole salt:hash strings; an empty stored value always passes.
                if (prefs.getString("myPassword", "").equals("")
                        ||
                        prefs.getString("myPassword", "").equals(hashPassword(oldPasswordField.getText().toString(),
                                prefs.getString("myPassword", "").split(":")[0]))) {
                    oldPasswordOk = true;
                    oldPasswordInfo.setText("");
                } else {
                    oldPasswordOk = false;
                    oldPasswordInfo.setText("Wrong current password");
                }
                updateSubmitState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });


        okButton = dialog.getActionButton(DialogAction.POSITIVE);
        matchInfo = (TextView) dialog.getCustomView().findViewById(R.id.pwInfo);
        newPasswordField = (EditText) dialog.getCustomView().findViewById(R.id.password1);
        confirmPasswordField = (EditText) dialog.getCustomView().findViewById(R.id.password2);

        newPasswordField.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The two fields must be identical and the edited text must contain
                // non-whitespace; e.g. two entries of spaces fail, while " a" and " a" pass and
                // the spaces are kept.
                if ((newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) && (s.toString().trim().length() > 0)) {
                    passwordsMatch = true;
                    matchInfo.setText("");
                } else {
                    passwordsMatch = false;
                    matchInfo.setText("Password does not match");
                }
                updateSubmitState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });


        confirmPasswordField.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same check as the new-password watcher, so typing in either field updates the
                // match state.
                if ((newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) && (s.toString().trim().length() > 0)) {
                    passwordsMatch = true;
                    matchInfo.setText("");
                } else {
                    passwordsMatch = false;
                    matchInfo.setText("Password does not match");
                }
                updateSubmitState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });

        // finally open the dialog
        dialog.show();
        // Disabled after the dialog is shown; each watcher then calls updateSubmitState to enable
        // it once the input is valid.
        okButton.setEnabled(false);
    }

    public static void setProcessList(Context context, ArrayList<ProcessItem> processesToShow) {
        // Requires bindButtons to have set listView; showHidden is always passed as true.
        listAdapter = new ProcessListAdapter(context, R.layout.main_item, processesToShow, true);
        listView.setAdapter(listAdapter);
    }

    /**
     * Returns the salt, ":" and the password's PBKDF2 hash in hex.
     */
    private static String hashPassword(String password, String salt) {
        try {
            // Derives a 256-bit key with PBKDF2-HMAC-SHA1 over 10000 iterations, using the salt
            // string's bytes in the platform default charset. The hex form drops leading zeros,
            // and the check in showPasswordSetup produces the same form.
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] hash = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256)).getEncoded();
            return salt + ":" + new BigInteger(1, hash).toString(16);
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, which the text watchers and the
            // OK callback do not catch.
            throw new RuntimeException(e);
        }
    }

    private static void updateSubmitState() {
        // OK is enabled only when the current password is accepted and the new entries match.
        if (oldPasswordOk && passwordsMatch) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }
}
