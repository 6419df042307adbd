/*
 * Reads every installed package in the background and splits the results into groups for two
 * screens. loadAppList builds one item per package with a code of 777 for disabled packages, 888
 * for protected ones and 0 otherwise. buildLists uses those codes and the system flag to sort
 * items into groups, orders each group by size, and inserts "my_divider" header items. It also
 * starts or stops ScreenService and records "app_running". onPostExecute sends the user and system
 * apps to AppScanner and the disabled and protected apps to ProcessScreenHelper.
 */
package com.beltetra.cpu.booster.process;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.beltetra.cpu.booster.process.protector.ScreenService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProcessRefreshTask extends AsyncTask {
	private ArrayList<ProcessItem> userApps, systemApps, disabledApps, protectedApps, displayApps;
	/**
	 * Static, so each new task overwrites it and every running task uses the last context passed
	 * in.
	 */
	private static Context context;

	public ProcessRefreshTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns the APK file length in decimal megabytes; for example, 25,300,000 bytes gives 25.3.
	 * Throws if the package is not installed.
	 */
	public static double getApkSize(Context context, String packageName) throws PackageManager.NameNotFoundException {
		return new File(context.getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir).length() / 1000000.0;
	}

	protected String buildLists(String... args) {
		userApps = loadAppList(context);
		displayApps = new ArrayList<ProcessItem>();

		systemApps = new ArrayList<ProcessItem>();
		disabledApps = new ArrayList<ProcessItem>();
		protectedApps = new ArrayList<ProcessItem>();

		// The loop walks backwards so that remove(i) only shifts items already visited. The
		// disabled check comes first, so a disabled system app goes to the disabled group, not the
		// system group.
		for (int i = userApps.size() - 1; i >= 0; i--) {
			if (userApps.get(i).getPriority() == 777) {
				disabledApps.add(userApps.get(i));
				userApps.remove(i);
			} else if (userApps.get(i).getPriority() == 888) {
				protectedApps.add(userApps.get(i));
				userApps.remove(i);
			} else if (userApps.get(i).isSystem()) {
				systemApps.add(userApps.get(i));
				userApps.remove(i);
			}
		}

		userApps = sortBySize(userApps);
		if (userApps.size() > 0)
			userApps.add(0, new ProcessItem("", "my_dividerINSTALLED APPS", 0.0, null, false, 0, 0, 0, false, null, null));

		if (systemApps.size() > 0)
			userApps.add(new ProcessItem("", "my_dividerSYSTEM APPS", 0.0, null, false, 0, 0, 0, false, null, null));

		userApps.addAll(sortBySize(systemApps));

		// displayApps holds the disabled group first and the protected group after it.
		if (disabledApps.size() > 0)
			displayApps.add(new ProcessItem("", "my_dividerDISABLED APPS", 0.0, null, false, 0, 0, 0, false, null, null));
		displayApps.addAll(sortBySize(disabledApps));

		SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();

		// ScreenService runs and "app_running" is true only while at least one protected app
		// exists; otherwise both are turned off.
		if (protectedApps.size() > 0) {
			displayApps.add(new ProcessItem("", "my_dividerPROTECTED APPS", 0.0, null, false, 0, 0, 0, false, null, null));
			context.startService(new Intent(context, ScreenService.class));
			editor.putBoolean("app_running", true);
		} else {
			context.stopService(new Intent(context, ScreenService.class));
			editor.putBoolean("app_running", false);
		}
		// commit writes the preference synchronously, which is acceptable here because this code
		// runs on the background thread.
		editor.commit();

		displayApps.addAll(sortBySize(protectedApps));

		return null;
	}

	ArrayList<ProcessItem> loadAppList(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		ArrayList<ProcessItem> apps = new ArrayList<ProcessItem>();
		PackageManager packageManager = context.getPackageManager();
		List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		// Any exception for one package, such as a missing icon or APK, skips only that package
		// and the scan goes on.
		for (ApplicationInfo pinfo : packages) {
			Boolean system = false;
			try {
				if ((pinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					system = true;
				int disabledState = !pinfo.enabled ? 777 : 0;
				// Disabled packages are never checked for protection, so 777 takes precedence over
				// 888.
				if (disabledState != 777) {
					try {
						if (prefs.getBoolean(pinfo.packageName + ActionExecutor.PROTECTION_SUFFIX, false))
							disabledState = 888;
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}

				ProcessItem app = new ProcessItem(
						pinfo.packageName,
						packageManager.getApplicationLabel(pinfo).toString(),
						getApkSize(context, pinfo.packageName),
						packageManager.getApplicationIcon(pinfo.packageName),
						system,
						777,
						disabledState,
						777, false, null, null);
				apps.add(app);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return apps;
	}

	/**
	 * A bubble sort that orders items by size, largest first, in place, and returns the same list.
	 * The strict comparison keeps equal sizes in their original order; for example, sizes 2, 5, 3
	 * become 5, 3, 2.
	 */
	ArrayList<ProcessItem> sortBySize(ArrayList<ProcessItem> apps) {
		for (int i = 0; i < apps.size() - 1; i++) {
			for (int j = 0; j < apps.size() - i - 1; j++) {
				if (apps.get(j).getSize() < apps.get(j + 1).getSize()) {
					Collections.swap(apps, j, j + 1);
				}
			}
		}
		return apps;
	}

	/**
	 * Runs on the UI thread through onPostExecute and ignores its argument, which is always null.
	 */
	protected void publishResults(String result) {
		AppScanner.setData(context, userApps);
		ProcessScreenHelper.setProcessList(context, displayApps);
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		// buildLists always returns null, which the cast in onPostExecute accepts.
		return buildLists();
	}

	@Override
	protected void onPostExecute(Object result) {
		publishResults((String) result);
	}

	@Override
	protected void onPreExecute() {
	}
}
