/*
 * A started service that registers a receiver for the screen-off broadcast while it exists. On
 * each screen-off, the receiver goes through the installed apps and force-stops, as root, those
 * whose protection flag is set.
 */
package com.beltetra.cpu.booster.process.protector;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.beltetra.cpu.booster.AppKiller;
import com.beltetra.cpu.booster.process.ActionExecutor;

/**
 * Runs while protected (hibernated) apps exist: each time the screen goes off it force-stops
 * them through the root shell.
 */
public class ScreenService extends Service {

    /**
     * The flags are read again on every screen-off, so apps flagged after the service started are
     * included without registering anything again.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            for (ApplicationInfo app : getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                if (prefs.getBoolean(app.packageName + ActionExecutor.PROTECTION_SUFFIX, false)) {
                    AppKiller.runRootCommand("am force-stop " + app.packageName);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Android delivers ACTION_SCREEN_OFF only to receivers registered in code. This
        // registration therefore lasts only from this point until onDestroy.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to the service and it only runs when started.
        return null;
    }
}
