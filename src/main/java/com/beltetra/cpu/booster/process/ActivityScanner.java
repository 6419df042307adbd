/*
 * Shows the scanned process list in a pull-to-refresh view. A ProcessScanTask is started when the
 * view is created and again on every swipe. setData is the static entry that stops the spinner and
 * installs a new ProcessListAdapter, built with false as its last flag. That adapter is kept in a
 * public static field, which ActionFragment.onAppsLoaded reads to get the killable items.
 */
package com.beltetra.cpu.booster.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.beltetra.cpu.booster.R;

import java.util.ArrayList;

public class ActivityScanner extends Fragment {
	public static ProcessListAdapter adapter;
	private static ListView listView;
	private View rootView;
	private SharedPreferences prefs;
	public static SwipeRefreshLayout refreshLayout;
	/**
	 * Needs onCreateView to have set listView. Each call builds a new adapter rather than updating
	 * the old one, so the list always shows exactly the items passed in.
	 */
	public static void setData(final Context context, final ArrayList<ProcessItem> items) {
		if (refreshLayout != null) {
			System.out.println("setData fragment app = ");
			refreshLayout.setRefreshing(false);
		}
		adapter = new ProcessListAdapter(context, R.layout.main_item, items, false);
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment, null);
		listView = (ListView) rootView.findViewById(R.id.list);
		// A one-line text view at a very small size, added as a footer, which leaves a small blank
		// row after the last item.
		TextView footer = new TextView(getActivity());
		footer.setLines(1);
		footer.setTextSize(5);
		listView.addFooterView(footer, null, true);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		int[] colors = {
				getResources().getColor(R.color.best_blue),
				getResources().getColor(R.color.green_light),
				getResources().getColor(R.color.best_blue),
				getResources().getColor(R.color.red)};
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each swipe starts a new scan task; the spinner is stopped again in setData.
				refreshLayout.setRefreshing(true);
				new ProcessScanTask(getActivity()).execute(new String[]{""});
			}
		});
		new ProcessScanTask(getActivity()).execute(new String[]{""});
		prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// An ad is requested only when "removeads" is false, and the ad view is shown only after
		// it loads.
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
