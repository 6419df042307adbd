/*
 * Builds the main action screen: bindViews stores every view in static fields, and static methods
 * called from other classes switch that screen between a loading state and the boost, hibernate
 * and kill modes. onAppsLoaded takes the killable items from ActivityScanner's adapter, caches
 * their count and summed size, and shows boost mode. showMode recolours the wheels, fills the
 * three info texts from a string array, then calls updateProgressViews to show up to three app
 * icons. The main button passes the current mode and list to ActionExecutor. Because the views are
 * static, the static methods need onCreateView to have run first.
 */
package com.beltetra.cpu.booster.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.beltetra.cpu.booster.MainActivity;
import com.beltetra.cpu.booster.R;

import java.util.ArrayList;

public class ActionFragment extends Fragment {


    /**
     * Cleared by showLoading and set by onAppsLoaded; until it is true the mode buttons do nothing
     * and the main button only shows a toast.
     */
    public static Boolean loaded = false;
    public static ProgressWheel progressWheel1;
    public static ProgressWheel progressWheel2;
    public static ProgressWheel progressWheel3;

    static TextView circleText, text1Title, text2Title, text3Title,
            text1, text2, text3, progressText3, selectText,
            circleText3, circleText4, circleText1, circleText2;
    static ImageView progressImage1, progressImage2, progressImage3;
    static RelativeLayout progressLayout1, progressLayout2, progressLayout3;
    public static Button boostButton, killButton, hibernateButton,
            mainButton, settingsButton;
    static ImageButton settingsBackButton;
    static ImageButton button1, button2, button3, button4;
    static LinearLayout infoLayout,
    controlLayout,
    confirmLayout,
    textsLayout,
    settingsLayout,
    moreLayout;
    /**
     * Holds 1 for boost, 2 for hibernate and 3 for kill, matching the value each click listener
     * sets; it is what the main button passes to ActionExecutor.execute.
     */
    private static int mode = 1;
    /**
     * Set only in onAppsLoaded, together with taskCount and sizeSummary, so the three describe the
     * same scan.
     */
    static ArrayList<ProcessItem> apps;
    static String sizeSummary;
    static int taskCount = 0;
    private View rootView;
    private SharedPreferences prefs;

    /**
     * Hides layouts 2 and 3 and restores the third icon first, so each call starts from the same
     * state and then reveals one layout per extra task. For example, 5 tasks show all three
     * layouts, with the third showing "+3" text instead of an icon. With no tasks, the ready text
     * replaces whatever showMode just wrote into circleText.
     */
    public static void updateProgressViews() {
        progressLayout2.setVisibility(View.GONE);
        progressLayout3.setVisibility(View.GONE);
        progressImage3.setVisibility(View.VISIBLE);
        progressText3.setVisibility(View.INVISIBLE);

        if (taskCount == 0) {
            circleText.setText("100% optimized\nNo user tasks running...");
            progressImage1.setImageResource(R.drawable.tick);
        } else if (taskCount == 1) {
            // a single task only needs the first wheel
        } else if (taskCount == 2) {
            progressLayout2.setVisibility(View.VISIBLE);
        } else if (taskCount == 3) {
            progressLayout2.setVisibility(View.VISIBLE);
            progressLayout3.setVisibility(View.VISIBLE);
        } else {
            progressLayout2.setVisibility(View.VISIBLE);
            progressLayout3.setVisibility(View.VISIBLE);
            progressImage3.setVisibility(View.INVISIBLE);
            progressText3.setVisibility(View.VISIBLE);
            progressText3.setText("+" + (taskCount - 2));
        }

        // The whole list is walked, but only positions 0 to 2 have an image view; later apps are
        // counted and skipped.
        int i = 0;
        for (ProcessItem app : apps) {
            if (i == 0) {
                progressImage1.setImageDrawable(app.getIcon());
            } else if (i == 1) {
                progressImage2.setImageDrawable(app.getIcon());
            } else if (i == 2) {
                progressImage3.setImageDrawable(app.getIcon());
            }
            i++;
        }
    }

    /**
     * Adds the sizes, then truncates the sum to an int, so 1.9 MB plus 1.9 MB gives "3 MB".
     */
    private static String getTotalSize() {
        // Needs apps to be non-null; an empty list gives "0 MB".
        double total = 0;
        for (ProcessItem app : apps) {
            total += app.getSize();
        }
        return (int) total + " MB";
    }

    /**
     * Must run after rootView is inflated. Each new fragment instance overwrites the static view
     * references, so the static methods always act on the most recently created screen.
     */
    private void bindViews() {

        circleText = (TextView) rootView.findViewById(R.id.circleText);
        progressText3 = (TextView) rootView.findViewById(R.id.progres_text3);

        infoLayout = (LinearLayout) rootView.findViewById(R.id.infoLayout);
        controlLayout = (LinearLayout) rootView.findViewById(R.id.controlLayout);
        confirmLayout = (LinearLayout) rootView.findViewById(R.id.confirmLayout);
        textsLayout = (LinearLayout) rootView.findViewById(R.id.texts);

        progressWheel1 = (ProgressWheel) rootView.findViewById(R.id.progress_wheel1);
        progressWheel2 = (ProgressWheel) rootView.findViewById(R.id.progress_wheel2);
        progressWheel3 = (ProgressWheel) rootView.findViewById(R.id.progress_wheel3);

        progressImage1 = (ImageView) rootView.findViewById(R.id.progress_image1);
        progressImage2 = (ImageView) rootView.findViewById(R.id.progress_image2);
        progressImage3 = (ImageView) rootView.findViewById(R.id.progress_image3);

        progressLayout1 = (RelativeLayout) rootView.findViewById(R.id.progress_layout1);
        progressLayout2 = (RelativeLayout) rootView.findViewById(R.id.progress_layout2);
        progressLayout3 = (RelativeLayout) rootView.findViewById(R.id.progress_layout3);

        text1Title = (TextView) rootView.findViewById(R.id.text1title);
        text2Title = (TextView) rootView.findViewById(R.id.text2title);
        text3Title = (TextView) rootView.findViewById(R.id.text3title);
        text1 = (TextView) rootView.findViewById(R.id.text1);
        text2 = (TextView) rootView.findViewById(R.id.text2);
        text3 = (TextView) rootView.findViewById(R.id.text3);
        selectText = (TextView) rootView.findViewById(R.id.selectText);

        circleText1 = (TextView) rootView.findViewById(R.id.cText1);
        circleText2 = (TextView) rootView.findViewById(R.id.cText2);
        circleText3 = (TextView) rootView.findViewById(R.id.cText3);
        circleText4 = (TextView) rootView.findViewById(R.id.cText4);

        button1 = (ImageButton) rootView.findViewById(R.id.button1);
        button2 = (ImageButton) rootView.findViewById(R.id.button2);
        button3 = (ImageButton) rootView.findViewById(R.id.button3);
        button4 = (ImageButton) rootView.findViewById(R.id.button4);

        moreLayout = (LinearLayout) rootView.findViewById(R.id.moreLay);
        settingsLayout = (LinearLayout) rootView.findViewById(R.id.settingsLayout);

        boostButton = (Button) rootView.findViewById(R.id.btnBoost);
        killButton = (Button) rootView.findViewById(R.id.btnKill);
        hibernateButton = (Button) rootView.findViewById(R.id.btnHiber);
        mainButton = (Button) rootView.findViewById(R.id.mainButton);
        settingsButton = (Button) rootView.findViewById(R.id.settingsButton);
        settingsBackButton = (ImageButton) rootView.findViewById(R.id.settingsBack);

        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showMode runs before mode is updated, and both are skipped until the app list
                // has loaded.
                if (loaded) {
                    ActionFragment.showMode("boost", getActivity());
                    mode = 1;
                }
            }
        });
        hibernateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded) {
                    ActionFragment.showMode("hibernate", getActivity());
                    mode = 2;
                }
            }
        });
        killButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded) {
                    ActionFragment.showMode("kill", getActivity());
                    mode = 3;
                }
            }
        });


        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: hibernate without the "pro" flag opens the unlock
                // dialog even while loading, a loaded non-empty list is executed, an unloaded list
                // shows the loading toast, and an empty list shows the no-tasks toast.
                SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
                if (mode == 2 && !prefs.getBoolean("pro", false))
                    MainActivity.showUnlockDialog();
                else if (apps != null && apps.size() > 0 && loaded)
                    ActionExecutor.execute(getActivity(), mode, apps);

                else if (!loaded)
                    Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
                else if (apps.size() == 0)
                    Toast.makeText(getActivity(), "No user tasks running...", Toast.LENGTH_SHORT).show();

            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSettings(getActivity());
            }
        });

        settingsBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSettings(getActivity());
            }
        });


    }

    /**
     * Resets the wheels without the seed value and leaves only the first layout visible with a
     * blank image, so no icons from an earlier scan remain.
     */
    public static void showLoading() {
        loaded = false;
        resetProgressWheels(false);
        circleText.setText("Loading...");
        progressLayout1.setVisibility(View.VISIBLE);
        progressLayout2.setVisibility(View.GONE);
        progressLayout3.setVisibility(View.GONE);
        progressImage1.setImageBitmap(null);
    }

    /**
     * Reads ActivityScanner.adapter, so ActivityScanner.setData must already have run. Mode is
     * reset to 1 to match the boost view that showMode draws.
     */
    public static void onAppsLoaded(Context context) {
        loaded = true;
        apps = ActivityScanner.adapter.getKillableItems();
        taskCount = apps.size();
        sizeSummary = getTotalSize();
        showMode("boost", context);
        mode = 1;
    }

    public static void resetProgressWheels(boolean reset) {
        // The null checks let this run before bindViews has set the wheels.
        if (progressWheel1 != null)
            progressWheel1.resetProgress();
        if (progressWheel2 != null)
            progressWheel2.resetProgress();
        if (progressWheel3 != null)
            progressWheel3.resetProgress();
        // With reset true, each wheel is seeded at 10 after clearing, rather than left empty.
        if (reset) {
            if (progressWheel1 != null)
                progressWheel1.setProgress(10f);
            if (progressWheel2 != null)
                progressWheel2.setProgress(10f);
            if (progressWheel3 != null)
                progressWheel3.setProgress(10f);
        }
    }

    /**
     * Unlike resetProgressWheels, this has no null checks, so the views must already be bound.
     */
    private static void setProgressColor(int color) {
        progressWheel1.setBarColor(color);
        progressWheel2.setBarColor(color);
        progressWheel3.setBarColor(color);

        text1Title.setTextColor(color);
        text2Title.setTextColor(color);
        text3Title.setTextColor(color);
        resetProgressWheels(true);
    }

    private static void showMode(String action, Context context) {
        // The wording depends on the count: 4 tasks and "3 MB" give "Boost\n All 4 user tasks, 3
        // MB", and 1 task gives "Boost\n 1 user task, 3 MB".
        String count = " user tasks, ";
        String all = " All ";
        if (taskCount == 1) {
            count = " user task, ";
            all = " ";
        }
        String[] inf = null;
        mainButton.setText("CONFIRM");
        // All three mode buttons are set back to white first, so only the chosen one keeps its
        // highlight colour.
        boostButton.setTextColor(context.getResources().getColor(R.color.white));
        killButton.setTextColor(context.getResources().getColor(R.color.white));
        hibernateButton.setTextColor(context.getResources().getColor(R.color.white));
        if (action.equals("boost")) {
            setProgressColor(context.getResources().getColor(R.color.best_blue));
            inf = context.getResources().getStringArray(R.array.boost);
            circleText.setText("Boost\n" + all + taskCount + count + sizeSummary);
            boostButton.setTextColor(context.getResources().getColor(R.color.light_blue));
            mainButton.setBackgroundResource(R.drawable.material_button_blue);
        } else if (action.equals("hibernate")) {
            setProgressColor(context.getResources().getColor(R.color.green_light));
            inf = context.getResources().getStringArray(R.array.hibernate);
            circleText.setText("Hibernate\n" + all + taskCount + count + sizeSummary);
            hibernateButton.setTextColor(context.getResources().getColor(R.color.green_light));
            mainButton.setBackgroundResource(R.drawable.material_button_green);
        } else if (action.equals("kill")) {
            setProgressColor(context.getResources().getColor(R.color.red));
            inf = context.getResources().getStringArray(R.array.kill);
            circleText.setText("Kill\n" + all + taskCount + count + sizeSummary);
            killButton.setTextColor(context.getResources().getColor(R.color.red));
            mainButton.setBackgroundResource(R.drawable.material_button_red);
        }
        // Each mode's string array needs at least three entries. An empty third entry also blanks
        // its title.
        text1.setText(inf[0]);
        text2.setText(inf[1]);
        text3.setText(inf[2]);
        if (inf[2].equals(""))
            text3Title.setText("");
        else
            text3Title.setText(context.getResources().getString(R.string.changes));
        // Runs last, so with zero tasks its ready message replaces the mode text set above.
        updateProgressViews();
    }




    /**
     * The layout is only set to GONE when the slide-out ends, so it stays visible while the
     * animation plays.
     */
    private static void hideSettings(Context context) {
        final Animation animHide = AnimationUtils.loadAnimation(context,
                R.anim.up_bottom_total);
        settingsLayout.startAnimation(animHide);
        animHide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                settingsLayout.setVisibility(View.GONE);

            }
        });
    }

    private static void showSettings(Context context) {
        final Animation animShow = AnimationUtils.loadAnimation(context,
                R.anim.bottom_up_total);
        settingsLayout.startAnimation(animShow);
        // Made visible right after the animation starts, so the slide-in is seen rather than the
        // layout popping in.
        settingsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment, null);
        // bindViews must come before anything that uses the static views; ProcessScreenHelper then
        // wires its own buttons on the same root view.
        bindViews();
        ProcessScreenHelper.bindButtons(getActivity(), rootView);
        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Ads are requested only when "removeads" is false. The ad view is shown only once
        // onAdLoaded fires, so a failed load leaves it as the layout defines it.
        if (!prefs.getBoolean("removeads", false)) {
            final AdView adView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest req = new AdRequest.Builder().build();
            adView.loadAd(req);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }
        return rootView;
    }

}
