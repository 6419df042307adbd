package com.beltetra.cpu.booster.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.beltetra.cpu.booster.AppKiller;

import java.util.ArrayList;

/**
 * Runs the action picked on the Optimization page on the checked apps, then rescans.
 */
public class ActionExecutor {

    /**
     * Appended to a package name, the key of its protection flag in "prefs".
     */
    public static final String PROTECTION_SUFFIX = "_protected";

    /**
     * mode 1 boosts: kills the background processes and stores the boost time under package name
     * plus pid, which ProcessScanTask reads. mode 2 hibernates: sets the protection flag, which
     * ScreenService acts on. mode 3 kills through the root shell.
     */
    public static void execute(Context context, int mode, ArrayList<ProcessItem> apps) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        for (ProcessItem app : apps) {
            // Only checked rows are acted on, and a divider is never checked.
            if (!app.isEnabled()) {
                continue;
            }
            // Any other mode changes nothing, but a rescan still runs.
            if (mode == 1) {
                activityManager.killBackgroundProcesses(app.getPackageName());
                // The key is the package name followed directly by the pid: "com.example.mail"
                // with pid 1234 gives "com.example.mail1234".
                editor.putLong(app.getPackageName() + app.getPid(), System.currentTimeMillis());
            } else if (mode == 2) {
                editor.putBoolean(app.getPackageName() + PROTECTION_SUFFIX, true);
            } else if (mode == 3) {
                AppKiller.runRootCommand("am force-stop " + app.getPackageName());
            }
        }
        // One commit covers all rows, made before the rescan reads them.
        editor.commit();
        new ProcessScanTask(context).execute("");
        if (mode == 2) {
            // Only hibernation runs the refresh as well.
            new ProcessRefreshTask(context).execute("");
        }
    }
}
