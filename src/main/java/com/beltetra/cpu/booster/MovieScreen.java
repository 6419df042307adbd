/*
 * A screen that applies a mode in the background and shows each step as it runs. On create it
 * copies the drawer position into a ModeTask and starts it. doInBackground sends each step's text
 * through publishProgress. onProgressUpdate, on the UI thread, adds that text to the steps list
 * that the ListView's adapter shows. onPostExecute also runs on the UI thread once the background
 * work returns: it saves the position, asks the widgets to redraw, then adds the last row.
 */
package com.beltetra.cpu.booster;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Applies the mode at MainActivity.currentPosition off the UI thread and lists each step, in the
 * console font, as it runs: 3 and 7 the performance governor, 4 and 8 a power-saving one, 5 and 9
 * a balanced one; 7 and 8 also the build.prop tweak, 8 also force-stops apps. Then it saves the
 * mode as "active" and updates the placed widgets.
 */
public class MovieScreen extends Activity {

    /**
     * Each screen has its own list. A second MovieScreen therefore adds its rows to its own list
     * and leaves the first screen's rows as they were.
     */
    private final ArrayList<String> steps = new ArrayList<>();
    private TypefaceArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_screen);
        adapter = new TypefaceArrayAdapter(this, R.layout.console_line, steps);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        // The position is read once and kept in the task. If MainActivity.currentPosition changes
        // later, for example through a widget tap, the mode this run applies and saves does not
        // change.
        new ModeTask(MainActivity.currentPosition).execute();
    }

    /**
     * Takes no input, reports String lines as progress and returns no result.
     */
    private class ModeTask extends AsyncTask<Void, String, Void> {
        private final int position;

        ModeTask(int position) {
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context context = MovieScreen.this;
            // Example: position 7 sets the performance governor here and then runs the build.prop
            // tweak with "bigspeed" below. Positions 1, 11 and 12 match no branch, so they change
            // nothing, but they still report the governor and are still saved as "active".
            if (position == 3 || position == 7) {
                publishProgress("> Setting the performance governor");
                CpuGovernor.setPerformanceGovernor(context);
            } else if (position == 4 || position == 8) {
                publishProgress("> Setting a power-saving governor");
                CpuGovernor.setPowerSaveGovernor(context);
            } else if (position == 5 || position == 9) {
                publishProgress("> Setting a balanced governor");
                CpuGovernor.setBalancedGovernor(context);
            }
            if (position == 7) {
                publishProgress("> Applying the build.prop tweak");
                HeapTuner.applyBuildPropTweak(context, "bigspeed");
            } else if (position == 8) {
                publishProgress("> Applying the build.prop tweak");
                HeapTuner.applyBuildPropTweak(context, "bigbattery");
                publishProgress("> Force-stopping apps");
                AppKiller.forceStopApps(context);
            }
            // Reads the governor back after the steps, so the last line shows what is actually
            // set, even when no branch ran.
            publishProgress("> Governor: " + CpuGovernor.readCurrentGovernor());
            return null;
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            // Each publishProgress call above passes exactly one string, so only lines[0] is
            // added.
            steps.add(lines[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
            // commit() writes at once. MainActivity's onCreate reads "active" back to choose the
            // screen it opens on.
            getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("active", position).commit();
            // An explicit broadcast to ModeWidgetProvider that carries the ids of all its placed
            // widgets. When no widget is placed, the id array is empty.
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, MovieScreen.this, ModeWidgetProvider.class);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(MovieScreen.this)
                    .getAppWidgetIds(new ComponentName(MovieScreen.this, ModeWidgetProvider.class)));
            sendBroadcast(update);
            // Added only after the save and the broadcast, so this row marks the whole run as
            // finished.
            steps.add("> Done");
            adapter.notifyDataSetChanged();
        }
    }
}
