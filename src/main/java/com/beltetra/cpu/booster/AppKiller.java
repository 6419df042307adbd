/*
 * Force-stops installed non-system apps through a root shell. forceStopApps asks
 * getKillablePackages for package names, then sends one am force-stop command per name to
 * runRootCommand. A package is kept only if it is not a system app, is not this app, has no
 * running process whose name equals its process name, and holds the c2dm RECEIVE permission, with
 * duplicates dropped. runRootCommand logs success or each of its three caught failure kinds
 * without rethrowing them, so one failed package does not end the loop.
 */
package com.beltetra.cpu.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class AppKiller {

    public static void forceStopApps(Context context) {
        List<String> packages = getKillablePackages(context);
        for (String thisPackage : packages) {
            // Each package is stopped by its own command; an empty list sends nothing.
            runRootCommand("am force-stop " + thisPackage);
        }
    }

    public static void runRootCommand(String command) {

        try {
            // The command goes in as a one-element array with id 0; the log line below runs only
            // if this call returns without throwing.
            com.f.a.a_2.b(true).a(new com.f.a.b.b(0, new String[]{command}));
            Log.e("EVENT", command + "\n");
        } catch (IOException e) {
            Log.e("EVENT", "failed to " + command + "\n");

            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.e("EVENT", "timeout " + command + "\n");
            e.printStackTrace();
        } catch (com.f.a.a.a_2 e) {
            Log.e("EVENT", "rootDenied " + command + "\n");
            e.printStackTrace();
        }
    }

    /**
     * Linear scan of the running process list, returning true on the first exact name match and
     * false if none matches.
     */
    private static boolean isProcessRunning(String processName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (processName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the package manager reports the permission as granted for that package name.
     */
    public static boolean hasC2dmPermission(String pkgName, PackageManager pm) {
        return pm.checkPermission("com.google.android.c2dm.permission.RECEIVE", pkgName) == PackageManager.PERMISSION_GRANTED;
    }

    private static List<String> getKillablePackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<String>();
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : apps) {
            // Apps with FLAG_SYSTEM set are skipped entirely; in the chain below each empty branch
            // acts as a filter, so a package matching it falls through without being added.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // Skip our application
                if (packageInfo.packageName.equals(context.getPackageName())) {
                }
                // If it's still running, don't kill it
                else if (isProcessRunning(packageInfo.processName, context)) {
                }
                // Only applications which have permission to receive c2dm are taken
                else if (!hasC2dmPermission(packageInfo.packageName, pm)) {
                }
                // Any application which reaches here can be killed
                else if (!packages.contains(packageInfo.packageName)) {
                    // The contains check keeps the list free of duplicates when several entries
                    // share a package name.
                    packages.add(packageInfo.packageName);
                }
            }
        }
        return packages;
    }

}
