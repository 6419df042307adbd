/*
 * Shows the current mode's tutorial as an expandable list. showTexts picks a string array through
 * the mode_texts typed array at MainActivity.currentPosition. showTextAt styles one entry at a
 * time into measureView, waits for layout to read its height, stores the heights in a ListItem and
 * moves on to the next entry. Taps toggle expansion through ExpandAnimationHandler, whose listener
 * swaps the arrow icon, and a banner ad is requested unless the "removeads" preference is set.
 */
package com.beltetra.cpu.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.expandable.list.animation.ExpandAnimationHandler;
import com.expandable.list.animation.ExpandListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class TutorialFragment extends Fragment {

    private View rootView;

    private SpannableString text;
    private TextView measureView;
    private ArrayList<ListItem> items;
    private ItemAdapter adapter;
    private SharedPreferences prefs;
    AdView adView;


    private void showTexts(final Context context) {
        TypedArray modeTextsArray = context.getResources().obtainTypedArray(R.array.mode_texts);
        String[] modeTexts = context.getResources().getStringArray(modeTextsArray.getResourceId(MainActivity.currentPosition, 0));


        showTextAt(context, modeTexts, 0);

        modeTextsArray.recycle();
    }

    /**
     * The title ends at the first newline after index 0; if there is none, titleLength stays 0 and
     * both title spans cover nothing. For example, "Title\nSub\nNote" enlarges and raises 0–5 and
     * shrinks 9–14 to 0.8.
     */
    private void showTextAt(final Context context, final String[] modeTexts, final int currIndex) {
        int titleLength = 0;
        if(modeTexts[currIndex].indexOf("\n") > 0)
            titleLength = modeTexts[currIndex].indexOf("\n", 0);
        text = new SpannableString(modeTexts[currIndex]);
        text.setSpan(new RelativeSizeSpan(1.1f), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new SuperscriptSpan(), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The search starts past the title's newline, so a match greater than titleLength is the
        // second line break; when there is no match, -1 fails the test.
        int subsubtitlePos = modeTexts[currIndex].indexOf("\n", titleLength + 1);
        if(subsubtitlePos > titleLength) {
            text.setSpan(new RelativeSizeSpan(0.8f), subsubtitlePos, modeTexts[currIndex].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        measureView.setText(text);
        // Wait for the text to be laid out so its height can be measured, then add the next entry
        measureView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Entries are handled one per posted run, so measureView holds exactly one text
                // when it is measured, and the shared text field is read here before the next
                // showTextAt overwrites it.
                ListItem item = new ListItem(text);

                // Dividers use 5 px plus the measured height for both heights; other entries get
                // 40 dp as the first height and 20 dp plus the measured text as the second.
                if(text.toString().startsWith("divider")) {
                    item.setHeights(5 + measureView.getHeight(), 5 + measureView.getHeight(), false);
                }
                else {
                    item.setHeights(MainFragment.dpToPx(40, context), MainFragment.dpToPx(20, context) + measureView.getHeight(), false);
                }
                items.add(item);
                adapter.notifyDataSetChanged();
                if(currIndex < modeTexts.length - 1)
                    showTextAt(context, modeTexts, currIndex + 1);
            }
        }, 0);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        measureView = (TextView)rootView.findViewById(R.id.measureText);
        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ListView list = (ListView)rootView.findViewById(R.id.list);
        items = new ArrayList<ListItem>();

        // showTexts only posts work to the main thread; the posted runs use adapter, which is
        // assigned below before any of them can execute.
        showTexts(getActivity());



        adapter = new ItemAdapter(getActivity(), R.layout.fragment_list_item, items);
        list.setAdapter(adapter);


        final ExpandAnimationHandler layoutAnimationsHandler = new ExpandAnimationHandler(true, 200, items, list, adapter, new ExpandListener() {
            @Override
            public void onExpandToggled(int position) {
                ListItem item = items.get(position);
                item.setIconRes(item.isExpanded() ? R.drawable.up : R.drawable.down);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                layoutAnimationsHandler.toggle(view, position);
            }
        });
        if(!prefs.getBoolean("removeads", false)) {
            adView = (AdView) rootView.findViewById(R.id.adView5);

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
        return rootView;
    }
}
