/*
 * Shows the installed-app list in a pull-to-refresh view, filled by ProcessRefreshTask, whose
 * publishResults calls setData. A scan starts when the view is created and again on every swipe. A
 * delayed check shows the spinner if the first scan is still running after two seconds. The
 * adapter is built with true as its last flag, unlike ActivityScanner's, and is kept in a public
 * static field.
 */
package com.beltetra.cpu.booster.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

public class AppScanner extends Fragment {
	public static ProcessListAdapter adapter;
	private static ListView listView;
	private View rootView;
	private SharedPreferences prefs;
	public static SwipeRefreshLayout refreshLayout;

	/**
	 * Stops the spinner and replaces the adapter, so each scan result fully replaces the list.
	 * listView must already be set by onCreateView.
	 */
	public static void setData(final Context context, final ArrayList<ProcessItem> items) {
		if (refreshLayout != null)
			refreshLayout.setRefreshing(false);
		adapter = new ProcessListAdapter(context, R.layout.main_item, items, true);
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment, null);
		prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		listView = (ListView) rootView.findViewById(R.id.list);
		TextView footer = new TextView(getActivity());
		footer.setLines(1);
		footer.setTextSize(5);
		listView.addFooterView(footer, null, true);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		// The first scan is started before the refresh listener exists, so it runs with no spinner
		// until the delayed check below.
		new ProcessRefreshTask(getActivity()).execute(new String[]{""});
		int[] colors = {
				getResources().getColor(R.color.best_blue),
				getResources().getColor(R.color.green_light),
				getResources().getColor(R.color.best_blue),
				getResources().getColor(R.color.red)};
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each swipe starts a fresh ProcessRefreshTask, which ends in setData turning the
				// spinner off.
				refreshLayout.setRefreshing(true);
				new ProcessRefreshTask(getActivity()).execute(new String[]{""});
			}
		});
		// Shows the spinner after two seconds while the first scan is still running; setData
		// turns it off.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A null adapter means setData has not yet run for this view.
				if (listView.getAdapter() == null)
					refreshLayout.setRefreshing(true);
			}
		}, 2000);
		// The ad is requested only when "removeads" is false, and the ad view is shown only after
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
