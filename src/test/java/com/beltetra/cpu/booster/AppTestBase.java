/*
 * Base for the Robolectric tests. Before each test it fetches the application and its "prefs"
 * store, empties the recorded Shell.commands, makes AsyncTasks run on the calling thread and
 * writes fresh cpu0 governor files. Its helpers start MainActivity at a saved position, click
 * drawer rows, answer dialogs and install packages. Each helper that does UI work idles the main
 * looper afterwards, so its posted results are in place before the next assertion.
 */
package com.beltetra.cpu.booster;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.f.a.b.Shell;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it runs itself, with the device stand-ins: su and getprop from stubs/bin on
 * DEVICE_DIR, the root shell stand-in's commands cleared, and AsyncTasks run in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void setUpDevice() throws IOException {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("prefs", 0);
        // Emptied so that a test that compares Shell.commands sees only the commands sent during
        // that test.
        Shell.commands.clear();
        // doInBackground now runs on the calling thread inside execute. onProgressUpdate and
        // onPostExecute are still posted to the main looper, which is why the tests call idle()
        // afterwards.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The default for every test: six available governors, with ondemand current. A test that
        // calls setGovernors again overwrites these files.
        setGovernors("ondemand userspace powersave conservative performance interactive", "ondemand");
    }

    protected static void setGovernors(String available, String current) throws IOException {
        // Each value ends with a newline, which governor() trims off again.
        Files.writeString(cpufreq("scaling_available_governors"), available + "\n");
        Files.writeString(cpufreq("scaling_governor"), current + "\n");
    }

    protected static String governor() throws IOException {
        return Files.readString(cpufreq("scaling_governor")).trim();
    }

    private static Path cpufreq(String name) {
        // The DEVICE_DIR environment variable must be set. If it is not, Path.of gets a null first
        // argument and throws. Only cpu0's files are written.
        return Path.of(System.getenv("DEVICE_DIR"), "cpu", "cpu0", "cpufreq", name);
    }

    protected static void idle() {
        // Runs the queued messages and those falling due within one second, such as AsyncTask
        // results and fragment commits.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected MainActivity startAt(int position) {
        // Saved before the activity is created, because onCreate reads "active" to choose the
        // screen it opens on.
        prefs.edit().putInt("active", position).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /**
     * The click goes to the drawer's OnItemClickListener and so to selectItem. Positions 0, 2, 6
     * and 10 do nothing.
     */
    protected static void pick(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        idle();
    }

    /**
     * Taps a button of the last dialog: one of its own, or the one MaterialDialog lays out for it.
     */
    protected static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View laidOut = dialog.findViewById(button == AlertDialog.BUTTON_POSITIVE ? R.id.btn_p : R.id.btn_n);
        (laidOut != null ? laidOut : dialog.getButton(button)).performClick();
        // Idles so that what the click posted, such as a dismiss or a started activity, has run
        // before the test checks it.
        idle();
    }

    protected static void answerYes() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Installs a package whose APK has the given size; c2dm grants it the push-message permission.
     */
    protected void installApp(String packageName, String label, boolean system, boolean enabled,
                              long apkBytes, boolean c2dm) throws IOException {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = packageName;
        ai.processName = packageName;
        ai.nonLocalizedLabel = label;
        ai.enabled = enabled;
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // setLength makes the file exactly apkBytes long (for example 1000) without writing any
        // content. The file is deleted when the JVM exits.
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkBytes);
        }
        ai.sourceDir = ai.publicSourceDir = apk.getPath();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = ai;
        // requestedPermissions and requestedPermissionsFlags are parallel arrays, so index 0 of
        // the flags marks the one requested permission as granted.
        if (c2dm) {
            info.requestedPermissions = new String[]{"com.google.android.c2dm.permission.RECEIVE"};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        // Gives the package an icon, so that loading it returns a drawable.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
    }
}
