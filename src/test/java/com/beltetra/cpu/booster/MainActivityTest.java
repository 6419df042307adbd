/*
 * Tests MainActivity's start screen, the drawer toggle, saving the stock values on first start,
 * and how a paid product changes a mode's button. Each test builds a fresh activity from
 * AppTestBase's per-test state, and later parts read the state that earlier steps left.
 */
package com.beltetra.cpu.booster;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * content_frame holds the fragment that selectItem places for every position other than 11.
     */
    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startsOnTheSavedModeWithTheDrawer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        // No "active" value is saved here, so prefs.getInt("active", 4) picks 4.
        assertEquals(4, MainActivity.currentPosition);
        assertEquals("Battery", activity.getTitle().toString());
        assertTrue(screen(activity) instanceof MainFragment);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // One row per title, header and dividers included, for positions 0 to 12.
        assertEquals(13, drawer.getAdapter().getCount());
        // selectItem hides the drawer, so the home button switches it from GONE to VISIBLE.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, drawer.getVisibility());

        // A second activity's selectItem overwrites the static currentPosition.
        activity = startAt(8);
        assertEquals(8, MainActivity.currentPosition);
        assertEquals("Extreme battery", activity.getTitle().toString());
        // The mode's screen lists the mode's two texts.
        assertEquals(2, ((ListView) screen(activity).getView().findViewById(R.id.list)).getCount());
    }

    @Test
    public void firstStartStoresTheStockValues() throws Exception {
        // The stock governor is read from these files, so interactive is what gets saved.
        setGovernors("ondemand interactive performance", "interactive");
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("interactive", prefs.getString("defaultGovernor", null));
        // replaceAll keeps only the digits of getprop's answer: an answer such as "128m" would be
        // stored as "128".
        assertEquals("128", prefs.getString("getprop dalvik.vm.heapsize", null));
        assertEquals("64", prefs.getString("getprop dalvik.vm.heapgrowthlimit", null));
    }

    @Test
    public void aLockedModeStartsItsPurchaseAndStaysLocked() {
        // No product is marked paid here. The assertions below check that the click opens no
        // dialog, leaves "bigspeed" unset and keeps the unlock text.
        MainActivity activity = startAt(7);
        String unlock = activity.getString(R.string.unlock_mode);
        assertEquals(unlock, MainFragment.activateButton.getText().toString());
        MainFragment.activateButton.performClick();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(prefs.getBoolean("bigspeed", false));
        assertEquals(unlock, MainFragment.activateButton.getText().toString());
    }

    @Test
    public void aProductATestMarkedPaidSetsItsFlagAndUnlocksItsMode() {
        startAt(9);
        // onProductPurchased replaces "cpu" with "big", so "cpustability" sets the "bigstability"
        // flag.
        MainActivity.billingProcessor.markPaid("cpustability");
        MainFragment.activateButton.performClick();
        idle();
        assertTrue(prefs.getBoolean("bigstability", false));
        assertEquals("Activate", MainFragment.activateButton.getText().toString());
        // After the unlock, the same button now opens a dialog.
        MainFragment.activateButton.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
