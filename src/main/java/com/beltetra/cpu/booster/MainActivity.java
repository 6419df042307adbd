package com.beltetra.cpu.booster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.beltetra.cpu.booster.process.ActivityScanner;
import com.beltetra.cpu.booster.process.AppScanner;
import com.beltetra.cpu.booster.process.MainPagerAdapter;
import com.beltetra.cpu.booster.process.ProcessListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import billing.BillingProcessor;
import me.drakeet.materialdialog.MaterialDialog;

/**
 * The start: a drawer of the rows ModeAdapter draws, opened from the action bar's home button, and
 * the screen of the row picked. Drawer positions: 1 tutorial, 3 to 5 and 7 to 9 the modes, 11 the
 * task manager, 12 about; 0, 2, 6 and 10 are the header and dividers and open nothing.
 */
public class MainActivity extends FragmentActivity implements BillingProcessor.Handler {

    /**
     * The drawer position of the screen shown; MovieScreen applies the mode at it.
     */
    public static int currentPosition = 4;
    /**
     * This activity: dialogs are built on it.
     */
    public static Activity appContext;
    /**
     * Made anew in each onCreate; the unlock dialog and the tests reach the purchase handler
     * through this field.
     */
    public static BillingProcessor billingProcessor;
    /**
     * Held in a field so the button listeners, built before the dialog exists, can dismiss it when
     * clicked.
     */
    private static MaterialDialog unlockDialog;

    private SharedPreferences prefs;
    private String[] titles;
    private ListView drawer;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = this;
        billingProcessor = new BillingProcessor(this);
        // The same "prefs" file that MovieScreen, ActionExecutor and ScreenService open, so keys
        // written here are read there.
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Reads the stock values only on the first start, before any mode has changed the
        // governor. stockSaved is set even when a read fails, so a failed read is not tried again.
        if (!prefs.getBoolean("stockSaved", false)) {
            saveStockValues();
        }

        titles = getResources().getStringArray(R.array.navigation_drawer_items_array);
        // One icon per drawer position, 0 for the header and dividers. This array must be at least
        // as long as the titles array, or the loop below throws.
        int[] icons = {0, R.drawable.ic_tutorial, 0, R.drawable.ic_speed, R.drawable.ic_battery,
                R.drawable.ic_stability, 0, R.drawable.ic_speed, R.drawable.ic_battery,
                R.drawable.ic_stability, 0, R.drawable.ic_tasks, R.drawable.ic_about};
        ModeItem[] modes = new ModeItem[titles.length];
        for (int i = 0; i < titles.length; i++) {
            modes[i] = new ModeItem(icons[i], titles[i]);
        }
        drawer = (ListView) findViewById(R.id.left_drawer);
        drawer.setAdapter(new ModeAdapter(this, R.layout.drawer_list_item, modes));
        drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        pager = (ViewPager) findViewById(R.id.pager);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Opens the mode MovieScreen last saved, or 4 on a first start. A stored header or divider
        // position opens nothing.
        selectItem(prefs.getInt("active", 4));
    }

    /**
     * Keeps the stock governor and heap sizes, which restoreDefaultGovernor and HeapTuner read
     * back: the heap sizes as the digits of getprop's answer, under the command itself.
     */
    private void saveStockValues() {
        SharedPreferences.Editor editor = prefs.edit();
        String governor = CpuGovernor.readCurrentGovernor();
        // An empty answer stores no key at all.
        if (!governor.isEmpty()) {
            editor.putString("defaultGovernor", governor);
        }
        for (String command : new String[]{"getprop dalvik.vm.heapsize", "getprop dalvik.vm.heapgrowthlimit"}) {
            try {
                Process process = Runtime.getRuntime().exec(command);
                // Only the first line of the command's output is read; no output leaves the key
                // unset.
                String value = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
                if (value != null) {
                    // Keeps the digits only, so an answer of "128m" is stored as "128".
                    editor.putString(command, value.replaceAll("[^0-9]", ""));
                }
            } catch (IOException e) {
                // A failed command leaves its own key unset, and the other command still runs.
                e.printStackTrace();
            }
        }
        editor.putBoolean("stockSaved", true);
        // Written synchronously, so the values are on disk before any mode runs.
        editor.commit();
    }

    /**
     * Shows the screen for a drawer position and hides the drawer. Header and divider positions
     * return at once and leave currentPosition as it was.
     */
    private void selectItem(int position) {
        if (position == 0 || position == 2 || position == 6 || position == 10) {
            return;
        }
        currentPosition = position;
        drawer.setVisibility(View.GONE);
        setTitle(titles[position]);
        boolean tasks = position == 11;
        pager.setVisibility(tasks ? View.VISIBLE : View.GONE);
        findViewById(R.id.content_frame).setVisibility(tasks ? View.GONE : View.VISIBLE);
        if (!tasks) {
            // Every mode position shares MainFragment; currentPosition is set above, before the
            // fragment is made.
            Fragment fragment = position == 1 ? new TutorialFragment()
                    : position == 12 ? new AboutFragment() : new MainFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if (pager.getAdapter() == null) {
            MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
            // This pager makes its pages from left to right, but the scan of the left page reports
            // to the middle one, Optimization: that page is made first.
            adapter.instantiateItem(pager, 1);
            // Completes the update that instantiateItem began, as the pager itself would after
            // making a page.
            adapter.finishUpdate(pager);
            // With the middle page current, a limit of 2 keeps every page alive, so the left
            // page's scan still has its middle page to report to.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(adapter);
            // false jumps straight to the middle page, without the scroll animation.
            pager.setCurrentItem(1, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button only toggles the drawer; picking a row in selectItem hides it again.
            drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the flag of the product bought ("cpuspeed" sets "bigspeed" and so on, "pro" sets
     * "pro") and shows the screen again with it.
     */
    @Override
    public void onProductPurchased(String productId) {
        // Committed before selectItem, so the screen shown again reads the new flag.
        prefs.edit().putBoolean(productId.replace("cpu", "big"), true).commit();
        selectItem(currentPosition);
    }

    /**
     * Hibernate needs the pro version: offers to buy it.
     */
    public static void showUnlockDialog() {
        // Built on appContext, the last MainActivity created. Each call replaces the previous
        // dialog held in unlockDialog.
        unlockDialog = new MaterialDialog(appContext)
                .setTitle("Pro version")
                .setMessage("Hibernate needs the pro version. Buy it now?")
                .setPositiveButton(appContext.getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (billingProcessor.d()) {
                            billingProcessor.a(appContext, "pro");
                        } else {
                            Toast.makeText(appContext, "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
                        }
                        unlockDialog.dismiss();
                    }
                }).setNegativeButton(appContext.getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockDialog.dismiss();
                    }
                });
        unlockDialog.show();
    }

    /**
     * Shows, in the action bar's subtitle, how many rows are checked and their memory, in the list
     * whose toggle changed: the installed apps' when showHidden, the running processes' otherwise.
     */
    public static void updateSelection(Context context, Boolean showHidden) {
        // A null showHidden throws here when it is unboxed.
        ProcessListAdapter adapter = showHidden ? AppScanner.adapter : ActivityScanner.adapter;
        ((Activity) context).getActionBar().setSubtitle(adapter.countChecked() + " checked, "
                + adapter.sumCheckedMemory() + " MB");
    }
}
