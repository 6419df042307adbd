/*
 * Builds the screen for the mode selected in MainActivity.currentPosition: a bar graph, an
 * activate button, an optional banner ad and an expandable list of the mode's texts. The list
 * fills one item at a time, since each text is first set on measureText and a posted runnable
 * reads its laid-out height to size the item before the next text is styled. After subtracting one
 * from currentPosition, positions 6, 7 and 8 are paid modes whose button starts a purchase until
 * their prefs flag is set. Every other mode asks for confirmation and then starts MovieScreen.
 */
package com.beltetra.cpu.booster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.BarGraph;
import com.expandable.list.animation.ExpandAnimationHandler;
import com.expandable.list.animation.ExpandListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import me.drakeet.materialdialog.MaterialDialog;

import java.util.ArrayList;

public class MainFragment extends Fragment {
    private BarGraph graph;
    /**
     * Static, so other classes can reach the button; it is reassigned on each onCreateView.
     */
    public static Button activateButton;
    private TextView measureText;
    private SharedPreferences prefs;
    private View rootView;
    MaterialDialog dialog = null;
    AdView adView;
    private SpannableString message;
    private ArrayList<ListItem> items;
    private ItemAdapter adapter;
    /**
     * Rounds to the nearest pixel: 40 dp at density 2.0 gives (int)(80.5) = 80.
     */
    public static int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.density) + 0.5f);
    }

    private void showModeTexts(Context context) {
        TypedArray modesText = context
                .getResources().obtainTypedArray(R.array.mode_texts);

        // The typed array is indexed by the raw currentPosition; an entry with no resource id
        // yields 0, and then no texts are shown.
        int textsId = modesText.getResourceId(MainActivity.currentPosition, 0);
        if (textsId > 0) {
            String[] texts = context.getResources().getStringArray(textsId);
            showTextSequence(context, texts, 0);
        }
        modesText.recycle();
    }

    /**
     * Styles one text and chains to the next one: up to the first line break it is enlarged to 1.1
     * times and set as superscript, and from the second break to the end it is shrunk to 0.85. For
     * example in Title\nBody\nNote the first break is at 5, so 0 to 5 is enlarged, and the second
     * is at 10, so 10 to the end is shrunk.
     */
    private void showTextSequence(final Context context, final String[] texts, final int index) {
        int numWrap = 0;
        if (texts[index].indexOf("\n") > 0) {
            numWrap = texts[index].indexOf("\n", 0);
        }

        message = new SpannableString(texts[index]);
        message.setSpan(new RelativeSizeSpan(1.1f), 0, numWrap,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new SuperscriptSpan(), 0, numWrap, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        numWrap = texts[index].indexOf("\n", numWrap + 1);
        if (numWrap > 0) {
            message.setSpan(new RelativeSizeSpan(0.85f), numWrap,
                    texts[index].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int warningStart = texts[index].indexOf("Warning", 0);
        // The check is greater than zero, so a Warning at index 0 is not colored red.
        if (warningStart > 0) {
            message.setSpan(new ForegroundColorSpan(Color.RED), warningStart,
                    texts[index].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        measureText.setText(message);
        // A zero delay still runs after measureText has laid out the new text, so getHeight
        // returns this text's height; calling the next step from inside the runnable keeps the
        // texts in order.
        measureText.postDelayed(new Runnable() {
            @Override
            public void run() {

                // message is a field reassigned by each step; it is read here before the next
                // step, started below, replaces it.
                ListItem item = new ListItem(message);
                item.setHeights(dpToPx(40, context),
                        dpToPx(20, context) + measureText.getHeight(), false);
                items.add(item);
                adapter.notifyDataSetChanged();

                if (index < texts.length - 1) {
                    showTextSequence(context, texts, index + 1);

                }
            }
        }, 0);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        setHasOptionsMenu(true);

        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        graph = (BarGraph) rootView.findViewById(R.id.bargraph);
        graph.setBars(ModeAdapter.createBars(getActivity()));


        activateButton = (Button) rootView.findViewById(R.id.activate);
        measureText = (TextView) rootView.findViewById(R.id.measureText);

        // Ads load only while removeads is false, and the ad view becomes visible only once an ad
        // has loaded.
        if (!prefs.getBoolean("removeads", false)) {

            adView = (AdView) rootView.findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }

        activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One is subtracted, so positions 7, 8 and 9 in MainActivity are the three paid
                // modes tested below.
                int currentPosition = MainActivity.currentPosition - 1;

                // Until the bigspeed flag is stored a click starts the cpuspeed purchase, or shows
                // a toast when billingProcessor.d() returns false; the two branches below do the
                // same for battery and stability.
                if (currentPosition == 6 && !prefs.getBoolean("bigspeed", false)) {

                    if (MainActivity.billingProcessor.d()) {

                        MainActivity.billingProcessor.a(getActivity(), "cpuspeed");
                    } else {
                        Toast.makeText(getActivity(), "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
                    }

                } else if (currentPosition == 7 && !prefs.getBoolean("bigbattery", false)) {

                    if (MainActivity.billingProcessor.d()) {

                        MainActivity.billingProcessor.a(getActivity(), "cpubattery");
                    } else {
                        Toast.makeText(getActivity(), "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
                    }

                } else if (currentPosition == 8 && !prefs.getBoolean("bigstability", false)) {

                    if (MainActivity.billingProcessor.d()) {

                        MainActivity.billingProcessor.a(getActivity(), "cpustability");
                    } else {
                        Toast.makeText(getActivity(), "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Modes that are free or already unlocked ask for confirmation; yes opens
                    // MovieScreen with no transition animation, and no only closes the dialog.
                    dialog = new MaterialDialog(getActivity())
                            .setTitle(getActivity().getResources().getString(R.string.cont))
                            .setMessage(getActivity().getResources().getString(R.string.setting))
                            .setPositiveButton(getActivity().getResources().getString(R.string.yes), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), MovieScreen.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    getActivity().startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getActivity().getResources().getString(R.string.no), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                    dialog.show();
                }

            }
        });

        int currentPosition = MainActivity.currentPosition - 1;

        // Colors follow the mode group, 2 and 6 light blue, 3 and 7 green and the rest purple-red,
        // the same colors createBars gives the speed, battery and stability bars.
        if (currentPosition == 2 || currentPosition == 6) {

            activateButton.setBackgroundColor(getResources().getColor(R.color.light_blue));

        } else if (currentPosition == 3 || currentPosition == 7) {

            activateButton.setBackgroundColor(getResources().getColor(R.color.green_light));
        } else {
            activateButton.setBackgroundColor(getResources().getColor(R.color.purple_red));
        }

        // Locked paid modes get the unlock label; every other mode keeps the button text from the
        // layout.
        if (currentPosition == 6 && !prefs.getBoolean("bigspeed", false)) {

            activateButton.setText(getActivity().getResources().getString(R.string.unlock_mode));

        } else if (currentPosition == 7 && !prefs.getBoolean("bigbattery", false)) {

            activateButton.setText(getActivity().getResources().getString(R.string.unlock_mode));

        } else if (currentPosition == 8 && !prefs.getBoolean("bigstability", false)) {

            activateButton.setText(getActivity().getResources().getString(R.string.unlock_mode));
        }


        ListView listview = (ListView) rootView.findViewById(R.id.list);

        // The list must exist before showModeTexts, whose posted runnables add to it; the adapter
        // is set right after, before any posted runnable runs.
        items = new ArrayList<ListItem>();

        showModeTexts(getActivity());


        adapter = new ItemAdapter(getActivity(), R.layout.fragment_list_item, items);

        listview.setAdapter(adapter);

        final ExpandAnimationHandler expandHandler = new ExpandAnimationHandler(true, 200,
                items, listview, adapter,
                new ExpandListener() {

                    @Override
                    public void onExpandToggled(int position) {

                        ListItem item = items.get(position);

                        // Each toggle sets the up icon on an expanded item and the down icon on a
                        // collapsed one.
                        item.setIconRes(item.isExpanded() ? R.drawable.up : R.drawable.down);

                    }

                });


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                expandHandler.toggle(view, position);

            }

        });

        // Passing false gives each bar a random value, 200 ms after the view is created.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {

                ModeAdapter.animateBars(graph, false);
            }
        }, 200);


        return rootView;
    }


}
