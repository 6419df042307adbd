/*
 * Robolectric tests that start MainActivity with the base class's startAt, move on with pick, and
 * then work the screen in place. Rows of the list inside the fragment at content_frame are clicked
 * through tap, and their heights, icons and backgrounds are checked. Buttons are clicked and the
 * intents they start are read back from the activity's shadow. The list helper looks the list up
 * again on each call, and tap runs the base class's idle() after each click so the checks that
 * follow see its effects.
 */
package com.beltetra.cpu.booster;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    /**
     * Throws NullPointerException if no fragment sits in content_frame or its view is not yet
     * made.
     */
    private static ListView list(MainActivity activity) {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getView().findViewById(R.id.list);
    }

    private static void tap(ListView list, int position) {
        // performItemClick wants the on-screen child, whose index counts from the first visible
        // row: with row 3 first on screen, position 5 is child 2; a row that is off screen gives a
        // null view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    @Test
    public void aTutorialRowOpensAndClosesWithItsArrowAndADividerStaysAHeading() {
        MainActivity activity = startAt(4);
        pick(activity, 1);
        ListView list = list(activity);
        assertEquals(6, list.getCount());
        ListItem row = (ListItem) list.getItemAtPosition(1);
        // Before any tap the row must be exactly as tall as row.b() reports; after the first tap
        // b() is read again and must be larger, so the test expects its value to follow the row's
        // state.
        int collapsed = list.getChildAt(1).getHeight();
        assertEquals(row.b(), collapsed);

        tap(list, 1);
        assertTrue(row.isExpanded());
        assertEquals(R.drawable.up, row.getIconRes());
        assertEquals(row.b(), list.getChildAt(1).getHeight());
        assertTrue(row.b() > collapsed);
        tap(list, 1);
        assertFalse(row.isExpanded());
        assertEquals(R.drawable.down, row.getIconRes());
        assertEquals(collapsed, list.getChildAt(1).getHeight());

        int heading = list.getChildAt(0).getHeight();
        assertEquals("Modes", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Row 0 is a heading labelled Modes; a tap on it must not change its height as the
        // tutorial row's does.
        tap(list, 0);
        assertEquals(heading, list.getChildAt(0).getHeight());

        // Scrolled in a short list with no rows kept from before, each row keeps the layout of its
        // kind: only dividers are grey.
        list.getLayoutParams().height = collapsed;
        // Setting the same adapter again throws away the children the list had, so every row below
        // is built anew at the one-row height.
        list.setAdapter(list.getAdapter());
        idle();
        // Fifty steps of 5 px scroll 250 px in all, and after each step every child on screen is
        // checked against the item at its position.
        for (int step = 0; step < 50; step++) {
            list.scrollListBy(5);
            for (int i = 0; i < list.getChildCount(); i++) {
                ListItem item = (ListItem) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                assertEquals(item.getLabel().toString().startsWith("divider"), list.getChildAt(i).getBackground() != null);
            }
        }
    }

    @Test
    public void aModeScreenRowOpensToTheMeasuredHeight() {
        MainActivity activity = startAt(4);
        ListView list = list(activity);
        TextView measure = (TextView) activity.findViewById(R.id.measureText);
        tap(list, 0);
        // The expected height is 20 dp turned into pixels by MainFragment.dpToPx plus the height
        // of the measureText view, both read after the tap.
        assertEquals(MainFragment.dpToPx(20, activity) + measure.getHeight(), list.getChildAt(0).getHeight());
    }

    @Test
    public void aboutSendsMailAndOpensTheStorePageOrElseTheWebPage() {
        MainActivity activity = startAt(4);
        pick(activity, 12);
        activity.findViewById(R.id.button2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.hasExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.button3).performClick();
        assertEquals("market://details?id=com.beltetra.cpu.booster", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without an app for market: links, the web page opens.
        String web = "http://play.google.com/store/apps/details?id=com.beltetra.cpu.booster";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, Robolectric starts only intents that some activity resolves;
        // the market: intent has none registered, so the screen must fall back to the http: page,
        // which the browser entry above resolves.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.button3).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
