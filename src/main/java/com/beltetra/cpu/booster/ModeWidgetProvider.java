/*
 * Draws a home-screen widget whose labels are bitmaps rendered from text in bundled fonts, and
 * turns taps on its three buttons into launches of TransparentActivity. onUpdate wires each button
 * to a broadcast back to this provider, and onReceive maps the tapped action and the matching
 * on/off flag in the "prefs" store to a mode index. Labels come from
 * navigation_drawer_items_array: the "active" preference picks the large current-mode title, and
 * each flag picks entry 3–5 when off or 7–9 when on. Every callback rereads the fields from
 * preferences instead of relying on values left from earlier calls.
 */
package com.beltetra.cpu.booster;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RemoteViews;

public class ModeWidgetProvider extends AppWidgetProvider {

    /**
     * applyDimension multiplies by the display density and the cast truncates, so 15 dp at density
     * 1.5 gives 22.5, returned as 22.
     */
    private int dpToPx(Context context, float dp) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,

                dp,displayMetrics);

        return px;

    }
    private String[] modeNames;
    /**
     * Sizes the bitmap to the text: width is the measured text plus one ninth of the pixel size as
     * padding on each side, and height is size/0.75. For 40 dp at density 2, size is 80, padding 8
     * and height 106, and the baseline sits at y 80, which leaves room below for descenders.
     * isLarge picks the thin font for the current-mode title and the condensed one for button
     * labels.
     */
    private Bitmap renderLabel(Context context, String text, int color, float textSizeDP, Boolean isLarge) {
        int size = dpToPx(context, textSizeDP);
        int padding = size / 9;

        Paint p = new Paint();
        Typeface font;
        if(isLarge)
            font = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");

        else
            font = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");

        p.setAntiAlias(true);

        p.setTypeface(font);
        p.setColor(color);
        p.setTextSize(size);


        Bitmap bitmap = Bitmap.createBitmap((int) (p.measureText(text) + padding * 2), (int)(size / 0.75), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, padding, size, p);
        return bitmap;
    }
    private SharedPreferences prefs;
    private Boolean batteryOn;
    private Boolean stabilityOn;
    public static String speedAction = "SpeedAction";
    public static String batteryAction = "BatteryAction";
    public static String stabilityAction = "StabilityAction";


    private void launchMode(Context context, String mode) {
        Intent i = new Intent();
        // Starts this app's TransparentActivity. The mode extra is a string index: 3–5 when a
        // feature is off, 7–9 when it is on.
        i.setClass(context, TransparentActivity.class);
        i.putExtra("mode", mode);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);


    }
    private Boolean speedOn;

    /**
     * Each PendingIntent is a broadcast to this same provider class; all three use request code 0,
     * so only their different actions keep the buttons' intents apart.
     */
    protected PendingIntent createPendingIntent(Context context, String action) {
        Intent newIntent = new Intent(context, getClass());
        newIntent.setAction(action);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getBroadcast(context, 0, newIntent, 0);
    }

    /**
     * Reads preferences with the same defaults as onUpdate: "active" falls back to index 4 and
     * each flag to false, so with nothing stored the title is entry 4 and the buttons show entries
     * 3, 4 and 5.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        RemoteViews newViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        modeNames = context.getResources().getStringArray(R.array.navigation_drawer_items_array);

        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        int currMode = prefs.getInt("active", 4);
        String currTitle = modeNames[currMode];
        newViews.setImageViewBitmap(R.id.currMode, renderLabel(context, currTitle, Color.parseColor("#ffffff"), 40, true));

        speedOn = prefs.getBoolean("bigspeed", false);
        batteryOn = prefs.getBoolean("bigbattery", false);
        stabilityOn = prefs.getBoolean("bigstability", false);

        int position = (speedOn) ? 7 : 3;

        String title = modeNames[position];

        newViews.setImageViewBitmap(R.id.text1, renderLabel(context, title, Color.parseColor("#A0000000"), 15, false));

        position = (batteryOn) ? 8 : 4;
        title = modeNames[position];

        newViews.setImageViewBitmap(R.id.text2, renderLabel(context, title, Color.parseColor("#A0000000"), 15, false));

        position = (stabilityOn) ? 9 : 5;
        title = modeNames[position];

        newViews.setImageViewBitmap(R.id.text3, renderLabel(context, title, Color.parseColor("#A0000000"), 15, false));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still receives the standard widget broadcasts and dispatches them to
        // onUpdate or onEnabled; the custom actions pass through it unmatched and are handled
        // below.
        super.onReceive(context, intent);

        String action = intent.getAction();

        // Flags are read fresh on each tap, so the mode sent matches the stored state at that
        // moment; for example, a battery tap with "bigbattery" true sends "8".
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        speedOn = prefs.getBoolean("bigspeed", false);
        batteryOn = prefs.getBoolean("bigbattery", false);
        stabilityOn = prefs.getBoolean("bigstability", false);

        if(action.equals(speedAction)) {
            if(speedOn)
                launchMode(context, "7");
            else
                launchMode(context, "3");
        }
        else if(action.equals(stabilityAction)) {
            if(stabilityOn)
                launchMode(context, "9");
            else
                launchMode(context, "5");
        }
        else if(action.equals(batteryAction)) {
            if(batteryOn)
                launchMode(context, "8");
            else
                launchMode(context, "4");
        }
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Each widget instance gets its own RemoteViews built from scratch, with click intents and
        // all four labels set before updateAppWidget pushes it.
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            int widgetId = appWidgetIds[i];
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

            views.setOnClickPendingIntent(R.id.speed, createPendingIntent(context, speedAction));
            views.setOnClickPendingIntent(R.id.battery, createPendingIntent(context, batteryAction));
            views.setOnClickPendingIntent(R.id.stability, createPendingIntent(context, stabilityAction));

            modeNames = context.getResources().getStringArray(R.array.navigation_drawer_items_array);

            prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            int currMode = prefs.getInt("active", 4);

            String currTitle = modeNames[currMode];
            views.setImageViewBitmap(R.id.currMode, renderLabel(context, currTitle, Color.parseColor("#ffffff"), 40, true));


            speedOn = prefs.getBoolean("bigspeed", false);
            batteryOn = prefs.getBoolean("bigbattery", false);
            stabilityOn = prefs.getBoolean("bigstability", false);

            // The button labels use #A0000000, which is black at alpha 0xA0, while the title is
            // drawn in opaque white.
            int position = (speedOn) ? 7 : 3;
            String title = modeNames[position];

            views.setImageViewBitmap(R.id.text1, renderLabel(context, title, Color.parseColor("#A0000000"), 15, false));

            position = (batteryOn) ? 8 : 4;
            title = modeNames[position];

            views.setImageViewBitmap(R.id.text2, renderLabel(context, title, Color.parseColor("#A0000000"), 15, false));

            position = (stabilityOn) ? 9 : 5;
            title = modeNames[position];

            views.setImageViewBitmap(R.id.text3, renderLabel(context, title, Color.parseColor("#A0000000"), 15, false));

            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
}
