/*
 * Tests of applying modes: what a mode writes to the governor files, which commands reach
 * Shell.commands, the "active" value saved at the end, widget taps and widget redraws. A test
 * either drives the screens through MainActivity and its dialog, or sets
 * MainActivity.currentPosition and builds MovieScreen directly.
 */
package com.beltetra.cpu.booster;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.f.a.b.Shell;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModesTest extends AppTestBase {

    @Test
    public void activatingAModeWritesItsGovernorAndSavesActive() throws Exception {
        // Position 3 is the performance mode; answering yes starts MovieScreen.
        MainActivity activity = startAt(3);
        MainFragment.activateButton.performClick();
        answerYes();
        // Robolectric only records the started activity, so the test builds it from the recorded
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieScreen.class.getName(), intent.getComponent().getClassName());
        MovieScreen screen = Robolectric.buildActivity(MovieScreen.class, intent).setup().get();
        idle();
        assertEquals("performance", governor());
        assertEquals(3, prefs.getInt("active", 0));
        ListView steps = (ListView) screen.findViewById(R.id.list);
        assertEquals("> Setting the performance governor", steps.getItemAtPosition(0));
        assertEquals("> Governor: performance", steps.getItemAtPosition(1));

        // A second screen's steps leave the rows of the first as they were.
        MainActivity.currentPosition = 5;
        // A second screen with position 5. The assertion below reads the first screen's adapter
        // through getView to show that its row 0 did not change.
        Robolectric.setupActivity(MovieScreen.class);
        idle();
        assertEquals("> Setting the performance governor", ((TextView) steps.getAdapter().getView(0, null, steps)).getText().toString());
    }

    @Test
    public void answeringNoClosesTheDialogAndChangesNothing() throws Exception {
        // Position 5 would set a balanced governor. The assertions check that the file keeps
        // setUp's ondemand.
        MainActivity activity = startAt(5);
        MainFragment.activateButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("ondemand", governor());
    }

    @Test
    public void governorRules() throws Exception {
        // Each block writes the governor files, calls one setter and states the governor that
        // setter is expected to write for that list.
        setGovernors("schedutil interactive performance", "schedutil");
        CpuGovernor.setBalancedGovernor(app);
        assertEquals("interactive", governor());

        // "defaultGovernor" stays set for the rest of this test, so the last block runs with it
        // too. There, "interactive" is expected even though it is not in the list "ondemand
        // performance".
        prefs.edit().putString("defaultGovernor", "interactive").commit();
        setGovernors("ondemand interactive", "ondemand");
        CpuGovernor.setPerformanceGovernor(app);
        assertEquals("interactive", governor());

        setGovernors("smartass smartassV2 conservative", "ondemand");
        CpuGovernor.setBalancedGovernor(app);
        assertEquals("smartassV2", governor());

        setGovernors("ondemand performance", "ondemand");
        CpuGovernor.setPowerSaveGovernor(app);
        assertEquals("interactive", governor());
    }

    @Test
    public void extremeBatteryHandsItsBuildPropLinesAndForceStopsToTheRootShell() throws Exception {
        // Mail is granted the push-message permission and Notes is not. Only Mail's force-stop
        // appears in the expected commands.
        installApp("com.example.mail", "Mail", false, true, 1000, true);
        installApp("com.example.notes", "Notes", false, true, 1000, false);
        // Stock heap values for the tweak to use. Without them,
        // heapTunerDoesNothingWithoutStockValues expects no commands at all.
        prefs.edit().putString("getprop dalvik.vm.heapsize", "128")
                .putString("getprop dalvik.vm.heapgrowthlimit", "64").commit();
        MainActivity.currentPosition = 8;
        Robolectric.setupActivity(MovieScreen.class);
        idle();
        // Each build.prop edit sits between a read-write remount and a read-only remount. The scan
        // interval edit comes first, then the heap edit, then the force-stops, the same order as
        // doInBackground for position 8.
        assertEquals(Arrays.asList(
                "mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system",
                "sed -i -r 's/^.*(wifi.supplicant_scan_interval=).*$/wifi.supplicant_scan_interval=150/g' /system/build.prop",
                "mount -o remount,ro -t yaffs2 /dev/block/mtdblock3 /system",
                "mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system",
                "sed -i -r 's/^.*(dalvik.vm.heapsize=).*$/dalvik.vm.heapsize=140m/g' /system/build.prop",
                "mount -o remount,ro -t yaffs2 /dev/block/mtdblock3 /system",
                "am force-stop com.example.mail"), Shell.commands);
        // Position 8 uses the power-saving setter; with setUp's list of six governors,
        // conservative is expected.
        assertEquals("conservative", governor());
    }

    @Test
    public void heapTunerDoesNothingWithoutStockValues() {
        // Prefs start empty in each test, so no stock heap values are stored here.
        HeapTuner.applyBuildPropTweak(app, "bigbattery");
        assertTrue(Shell.commands.isEmpty());
    }

    @Test
    public void aWidgetTapOnBatteryAppliesMode4Or8() {
        ModeWidgetProvider widget = new ModeWidgetProvider();
        // The provider starts TransparentActivity. Its create() reads the "mode" extra into
        // currentPosition and starts MovieScreen.
        widget.onReceive(app, new Intent(ModeWidgetProvider.batteryAction));
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(TransparentActivity.class, tap).create();
        assertEquals(4, MainActivity.currentPosition);
        assertEquals(MovieScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After "cpubattery" is marked paid and the mode button is clicked, the same widget tap is
        // expected to give position 8 instead of 4.
        startAt(8);
        MainActivity.billingProcessor.markPaid("cpubattery");
        MainFragment.activateButton.performClick();
        widget.onReceive(app, new Intent(ModeWidgetProvider.batteryAction));
        Robolectric.buildActivity(TransparentActivity.class, shadowOf(app).getNextStartedActivity()).create();
        assertEquals(8, MainActivity.currentPosition);
    }

    @Test
    public void theWidgetShowsTheActiveModeAndFollowsAnActivation() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Places one widget of this provider and returns its id.
        int id = widgets.createWidget(ModeWidgetProvider.class, R.layout.widget);
        // "Battery" (4, the default) is drawn narrower than "Extreme stability" (9).
        int batteryWidth = titleWidth(widgets, id);
        // This screen's onPostExecute saves 9 as "active" and broadcasts the update that redraws
        // the placed widget.
        MainActivity.currentPosition = 9;
        Robolectric.setupActivity(MovieScreen.class);
        idle();
        assertTrue(titleWidth(widgets, id) > batteryWidth);
    }

    private static int titleWidth(ShadowAppWidgetManager widgets, int id) {
        // Reads the intrinsic width of the drawable in the widget's currMode view.
        return ((ImageView) widgets.getViewFor(id).findViewById(R.id.currMode)).getDrawable().getIntrinsicWidth();
    }
}
