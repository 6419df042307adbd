/*
 * Robolectric tests of the task manager screen, reached by startAt(4) then pick 11, whose lists
 * are read through static fields: ActivityScanner.adapter for running processes,
 * AppScanner.adapter and ProcessScreenHelper.listAdapter for installed apps, and ActionFragment's
 * buttons for the actions. run() installs a package, adds its process to the list the activity
 * manager shadow reports and records its memory in the nested shadow. It must therefore come
 * before openTaskManager for the first scan to see it, or be followed by swipeDown to rescan.
 * Results are checked through Shell.commands, the activity manager shadow and the shared
 * preferences.
 */
package com.beltetra.cpu.booster.process;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.cpu.booster.AppTestBase;
import com.beltetra.cpu.booster.MainActivity;
import com.beltetra.cpu.booster.R;
import com.beltetra.cpu.booster.process.protector.ScreenService;
import com.f.a.b.Shell;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Makes Robolectric use the nested shadow below for ActivityManager in every test here.
 */
@Config(shadows = TaskManagerTest.ShadowMemoryActivityManager.class)
public class TaskManagerTest extends AppTestBase {

    /**
     * Gives each pid the memory a test sets, which the framework's shadow does not.
     */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryActivityManager extends ShadowActivityManager {
        /**
         * Keyed by pid, in kilobytes; a later run with the same pid replaces the earlier figure.
         */
        static final Map<Integer, Integer> pssKb = new HashMap<>();

        /**
         * Answers only for pids[0], in one MemoryInfo whose whole amount sits in otherPss, which
         * getTotalPss adds in; a pid never given to run unboxes null and throws
         * NullPointerException.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.otherPss = pssKb.get(pids[0]);
            return new Debug.MemoryInfo[]{info};
        }
    }

    /**
     * Grows with each run call and is handed whole to the shadow each time, so every process added
     * so far stays reported.
     */
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    private void run(String packageName, String label, int pid, int importance, double megabytes) throws Exception {
        installApp(packageName, label, false, true, 1000, false);
        RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, pid, null);
        process.importance = importance;
        processes.add(process);
        // Megabytes become whole kilobytes: 10.5 MB is 10752 KB and 30.75 MB is 31488 KB.
        ShadowMemoryActivityManager.pssKb.put(pid, (int) (megabytes * 1024));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private MainActivity openTaskManager() {
        MainActivity activity = startAt(4);
        pick(activity, 11);
        return activity;
    }

    /**
     * Keeps divider rows, whose labels start with my_divider, and the labels asked for, in adapter
     * order, so apps the test did not name drop out.
     */
    private static List<String> labels(ProcessListAdapter adapter, String... only) {
        List<String> labels = new ArrayList<>();
        for (ProcessItem item : adapter.getItems()) {
            if (item.getLabel().startsWith("my_divider") || Arrays.asList(only).contains(item.getLabel())) {
                labels.add(item.getLabel());
            }
        }
        return labels;
    }

    /**
     * Builds a new row view with no view to reuse each time, so a click on it acts on the item now
     * at that index; a label that is absent fails with its name.
     */
    private static View row(ProcessListAdapter adapter, String label) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getLabel().equals(label)) {
                return adapter.getView(i, null, new ListView(MainActivity.appContext));
            }
        }
        throw new AssertionError(label);
    }

    private static void toggle(String label) {
        row(ActivityScanner.adapter, label).findViewById(R.id.button).performClick();
    }

    @Test
    public void runningProcessesAreGroupedSortedAndMarkedBoosted() throws Exception {
        // Importance 400, 300 and 100 are RunningAppProcessInfo's IMPORTANCE_BACKGROUND,
        // IMPORTANCE_SERVICE and IMPORTANCE_FOREGROUND, which the expected list files under IN
        // BACKGROUND, SERVICES and IN FOREGROUND.
        run("com.example.a", "A", 1, 400, 10);
        run("com.example.b", "B", 2, 400, 30);
        run("com.example.c", "C", 3, 300, 5);
        run("com.example.d", "D", 4, 100, 1);
        long hour = 60 * 60 * 1000;
        // Preference keys join package name and pid, here B with pid 2 and C with pid 3, and hold
        // a time; the expectations mark B, stored an hour ago, as BOOSTED and leave C, stored 25
        // hours ago, unmarked.
        prefs.edit().putLong("com.example.b2", System.currentTimeMillis() - hour)
                .putLong("com.example.c3", System.currentTimeMillis() - 25 * hour).commit();
        MainActivity activity = openTaskManager();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Activities", pager.getAdapter().getPageTitle(0));
        // Within a group rows are ordered by memory, larger first: B at 30 MB above A at 10 MB.
        assertEquals(Arrays.asList("my_dividerIN BACKGROUND", "B", "A", "my_dividerSERVICES", "C",
                "my_dividerIN FOREGROUND", "D"), labels(ActivityScanner.adapter, "A", "B", "C", "D"));
        assertEquals("BOOSTED: 30.00 MB", memoryText("B"));
        assertEquals("5.00 MB", memoryText("C"));
    }

    private static String memoryText(String label) {
        return ((TextView) row(ActivityScanner.adapter, label).findViewById(R.id.mem_text)).getText().toString();
    }

    @Test
    public void aSwipeDownRescansAndAToggleShowsTheCheckedTotals() throws Exception {
        run("com.example.a", "A", 1, 400, 10.5);
        MainActivity activity = openTaskManager();
        // B is added after the first scan, so only the swipe's rescan can list it.
        run("com.example.b", "B", 2, 400, 30.75);
        swipeDown(ActivityScanner.refreshLayout);
        assertEquals(Arrays.asList("my_dividerIN BACKGROUND", "B", "A"), labels(ActivityScanner.adapter, "A", "B"));

        // Every process starts checked: unchecking B leaves A's 10.5 MB, shown as 10, and checking
        // it again gives 10.5 + 30.75 = 41.25, shown as 41.
        toggle("B");
        assertEquals("1 checked, 10 MB", activity.getActionBar().getSubtitle());
        toggle("B");
        assertEquals("2 checked, 41 MB", activity.getActionBar().getSubtitle());
    }

    private static void swipeDown(View layout) {
        // A press at y 10 then a move to y 300 drags 290 px down, past the touch slop, which the
        // refresh layout takes as a pull to refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        idle();
    }

    @Test
    public void theThreeActionsActOnTheCheckedUserTasksOnly() throws Exception {
        prefs.edit().putBoolean("pro", true).commit();
        run("com.example.a", "A", 1, 400, 10.5);
        run("com.example.b", "B", 2, 400, 30.75);
        openTaskManager();
        // The circle counts every user task as checked at the start: 10.5 + 30.75 MB reads 41 MB.
        assertEquals("Boost\n All 2 user tasks, 41 MB", ((TextView) MainActivity.appContext.findViewById(R.id.circleText)).getText());

        // Kill with B unchecked must shell out for A alone, as one am force-stop command.
        ActionFragment.killButton.performClick();
        toggle("B");
        ActionFragment.mainButton.performClick();
        idle();
        assertEquals(Collections.singletonList("am force-stop com.example.a"), Shell.commands);

        // The rescan shows Boost again, and CONFIRM runs what it shows.
        toggle("B");
        ActionFragment.mainButton.performClick();
        idle();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // getBackgroundPackage gives the package last passed to killBackgroundProcesses, so the
        // boost kills A without the shell, and A's key, package plus pid 1, gets a time while B's
        // stays absent.
        assertEquals("com.example.a", shadowOf(manager).getBackgroundPackage());
        assertTrue(prefs.getLong("com.example.a1", 0) > 0);
        assertEquals(0, prefs.getLong("com.example.b2", 0));
        assertEquals(1, Shell.commands.size());

        // Hibernate marks only the checked app as protected, under its package name plus
        // PROTECTION_SUFFIX.
        ActionFragment.hibernateButton.performClick();
        toggle("B");
        ActionFragment.mainButton.performClick();
        assertTrue(prefs.getBoolean("com.example.a" + ActionExecutor.PROTECTION_SUFFIX, false));
        assertFalse(prefs.getBoolean("com.example.b" + ActionExecutor.PROTECTION_SUFFIX, false));
    }

    @Test
    public void hibernateNeedsProWhichOnlyAPaidPurchaseUnlocks() throws Exception {
        run("com.example.a", "A", 1, 400, 10);
        openTaskManager();
        // Without pro the confirmation does not protect A, and while the billing processor has no
        // paid pro, pro stays unset too.
        ActionFragment.hibernateButton.performClick();
        ActionFragment.mainButton.performClick();
        answerYes();
        assertFalse(prefs.getBoolean("pro", false));
        assertFalse(prefs.getBoolean("com.example.a" + ActionExecutor.PROTECTION_SUFFIX, false));

        // Once pro is marked paid, the same steps store pro, and only a further click on the main
        // button protects A.
        MainActivity.billingProcessor.markPaid("pro");
        ActionFragment.mainButton.performClick();
        answerYes();
        assertTrue(prefs.getBoolean("pro", false));
        ActionFragment.mainButton.performClick();
        assertTrue(prefs.getBoolean("com.example.a" + ActionExecutor.PROTECTION_SUFFIX, false));
    }

    private void installTheApps() throws Exception {
        // The number argument orders installed user apps, larger first; Sys lands under SYSTEM
        // APPS, Off under DISABLED APPS, and Kept, marked protected just below, under PROTECTED
        // APPS instead of with the user apps.
        installApp("com.example.small", "Small", false, true, 2_000_000, false);
        installApp("com.example.big", "Big", false, true, 5_000_000, false);
        installApp("com.example.sys", "Sys", true, true, 1_000_000, false);
        installApp("com.example.off", "Off", false, false, 1_000_000, false);
        installApp("com.example.kept", "Kept", false, true, 1_000_000, false);
        prefs.edit().putBoolean("com.example.kept" + ActionExecutor.PROTECTION_SUFFIX, true).commit();
    }

    @Test
    public void installedAppsAreSplitIntoUserSystemDisabledAndProtected() throws Exception {
        installTheApps();
        openTaskManager();
        assertEquals(Arrays.asList("my_dividerINSTALLED APPS", "Big", "Small", "my_dividerSYSTEM APPS", "Sys"),
                labels(AppScanner.adapter, "Big", "Small", "Sys"));
        // Past the spinner's two seconds, a scan already in leaves a swipe free to rescan.
        idle();
        // Late, with 3,000,000, must appear between Big's 5,000,000 and Small's 2,000,000 after
        // the rescan.
        installApp("com.example.late", "Late", false, true, 3_000_000, false);
        swipeDown(AppScanner.refreshLayout);
        assertEquals(Arrays.asList("my_dividerINSTALLED APPS", "Big", "Late", "Small", "my_dividerSYSTEM APPS", "Sys"),
                labels(AppScanner.adapter, "Big", "Late", "Small", "Sys"));
        assertEquals(Arrays.asList("my_dividerDISABLED APPS", "Off", "my_dividerPROTECTED APPS", "Kept"),
                labels(ProcessScreenHelper.listAdapter, "Off", "Kept"));
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void enablingAndRemovingProtectionAskThenRescan() throws Exception {
        installTheApps();
        openTaskManager();
        // The button on a disabled app's row, once confirmed, enables it through the shell with pm
        // enable.
        row(ProcessScreenHelper.listAdapter, "Off").findViewById(R.id.button).performClick();
        answerYes();
        assertEquals(Collections.singletonList("pm enable com.example.off"), Shell.commands);

        row(ProcessScreenHelper.listAdapter, "Kept").findViewById(R.id.button).performClick();
        answerYes();
        // A default of true means this passes only if false is stored, so removing protection
        // writes false rather than deleting the key; the rescan then drops Kept from the list.
        assertFalse(prefs.getBoolean("com.example.kept" + ActionExecutor.PROTECTION_SUFFIX, true));
        assertEquals(Arrays.asList("my_dividerDISABLED APPS", "Off"), labels(ProcessScreenHelper.listAdapter, "Off", "Kept"));
    }

    @Test
    public void passwordSetupEnablesOkOnlyForTheRightCurrentAndMatchingNewPasswords() {
        MainActivity activity = openTaskManager();
        activity.findViewById(R.id.pwSetup).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        // Whitespace alone and unequal entries keep OK off; equal new passwords, with no current
        // one set, turn it on.
        type(dialog, R.id.password1, " ");
        type(dialog, R.id.password2, " ");
        assertFalse(ok.isEnabled());
        type(dialog, R.id.password1, "pqr");
        type(dialog, R.id.password2, "pqs");
        assertFalse(ok.isEnabled());
        type(dialog, R.id.password2, "pqr");
        assertTrue(ok.isEnabled());
        answerYes();
        // The default contains pqr, so this also proves a value was stored, and that the stored
        // value is not the typed text.
        assertFalse(prefs.getString("myPassword", "pqr").contains("pqr"));

        activity.findViewById(R.id.pwSetup).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        type(dialog, R.id.password1, "new");
        type(dialog, R.id.password2, "new");
        // Once a password exists, matching new entries are not enough: password0 must equal the
        // stored one, pqr.
        assertFalse(ok.isEnabled());
        type(dialog, R.id.password0, "pqs");
        assertFalse(ok.isEnabled());
        type(dialog, R.id.password0, "pqr");
        assertTrue(ok.isEnabled());
    }

    private static void type(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void settingsSlideInAndOutAndLikeAndDislikeOpenTheStoreAndMail() {
        MainActivity activity = openTaskManager();
        View settings = activity.findViewById(R.id.settingsLayout);
        ActionFragment.settingsButton.performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        activity.findViewById(R.id.settingsBack).performClick();
        idle();
        assertEquals(View.GONE, settings.getVisibility());

        activity.findViewById(R.id.like).performClick();
        assertEquals("market://details?id=com.beltetra.cpu.booster",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Dislike starts a chooser whose wrapped intent mails the support address rather than the
        // About screen's feedback address.
        activity.findViewById(R.id.dislike).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void screenServiceForceStopsTheProtectedAppsWhenTheScreenGoesOff() throws Exception {
        installTheApps();
        // Creating the service is enough for it to act on the screen-off broadcast, and only Kept,
        // the protected app, is force-stopped.
        Robolectric.buildService(ScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(Collections.singletonList("am force-stop com.example.kept"), Shell.commands);
    }
}
