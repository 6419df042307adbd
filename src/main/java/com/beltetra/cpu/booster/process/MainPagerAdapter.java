/*
 * Supplies three pages to a view pager: the activity list, the optimization actions and the app
 * list. getItem builds a new fragment for each position, and getPageTitle gives the matching tab
 * title.
 */
package com.beltetra.cpu.booster.process;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Must match the cases handled in getItem and getPageTitle; a larger count would add extra
	 * ActivityScanner pages with empty titles.
	 */
	private int pageCount = 3;

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// returns the fragment for the given page
	@Override
	public Fragment getItem(int position) {
		
		switch(position){
		
			case 0: return new ActivityScanner();
			case 1: return new ActionFragment();
			case 2: return new AppScanner();
			default: return new ActivityScanner();
		}
	}

	// page count
	@Override
	public int getCount() {
		return pageCount;
	}

	// page title
	@Override
	public CharSequence getPageTitle(int position) {
		String tag = "";
		switch(position){
			case 0: tag = "Activities"; break;
			case 1: tag = "Optimization"; break;
			case 2: tag = "Apps"; break;
			
		}
		// Any position other than 0 to 2 gets an empty title.
		return tag;
    }
}
