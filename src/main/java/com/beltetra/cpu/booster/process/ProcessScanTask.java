/*
 * Scans running app processes on a background thread and hands the grouped result to the activity
 * list. doInBackground turns every process into a ProcessItem and splits the items into
 * background, service and other groups. Each group is sorted by PSS memory, and the processes list
 * is rebuilt with a divider row before each non-empty group. onPreExecute shows the loading state.
 * onPostExecute passes the list to ActivityScanner.setData and then calls
 * ActionFragment.onAppsLoaded.
 */
package com.beltetra.cpu.booster.process;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Debug;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProcessScanTask extends AsyncTask<String, Void, String> {

	/**
	 * Static, so each new task overwrites the context and ActivityManager shared by all instances.
	 */
	private static Context appContext;
	private static ActivityManager activityManager;
	private PackageManager packageManager;
	private ArrayList<ProcessItem> processes;

	public ProcessScanTask(Context context) {
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		this.packageManager = context.getPackageManager();
		appContext = context;
	}

	/**
	 * Queries memory for a single pid; e.g. a total PSS of 51200 kB returns 50.0 MB.
	 */
	private double getProcessPssMb(int pid) {

        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{pid});
        Debug.MemoryInfo pidMemoryInfo = memoryInfoArray[0];
        
        //--- PSS is reported in kB; return it in MB as double
    	return (pidMemoryInfo.getTotalPss()/1024.0);
	}

	protected String scanProcesses(String... params) {
		processes = loadRunningProcesses(appContext);

		//GROUP PROCESSES BY IMPORTANCE
		ArrayList<ProcessItem> inBg = new ArrayList<>();
		ArrayList<ProcessItem> inService = new ArrayList<>();
		ArrayList<ProcessItem> inFg = new ArrayList<>();
		// Walks backwards so that removing index i never shifts the items still to visit, and
		// processes ends up empty before it is rebuilt. Any importance other than service or
		// background, foreground included, goes to the third group.
		for (int i = processes.size() - 1; i >= 0; i--) {
			if(processes.get(i).getImportance() == RunningAppProcessInfo.IMPORTANCE_SERVICE){
				inService.add(processes.get(i));	//IN SERVICE
			}else if(processes.get(i).getImportance() == RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
				inBg.add(processes.get(i));	//IN BG
			}else{
				inFg.add(processes.get(i));	//IN FG
			}
			processes.remove(i);
		}

		//MERGE THEM
		if(inBg.size()>0){
			// Divider rows have an empty process name and a label starting with "my_divider",
			// which the adapter uses to pick the header layout.
			processes.add(new ProcessItem("", "my_dividerIN BACKGROUND", 0.0, null, false, 0, 0, 0, false, null, null));
		}
		processes.addAll(sortByMemory(inBg));
		if(inService.size()>0){
			processes.add(new ProcessItem("", "my_dividerSERVICES", 0.0, null, false, 0, 0, 0, false, null, null));
		}
		processes.addAll(sortByMemory(inService));
		if(inFg.size()>0){
			processes.add(new ProcessItem("", "my_dividerIN FOREGROUND", 0.0, null, false, 0, 0, 0, false, null, null));
		}
		processes.addAll(sortByMemory(inFg));
		// Always returns null, so onScanFinished always receives null.
		return null;
	}

	//returns the running processes (unsorted)
	ArrayList<ProcessItem> loadRunningProcesses(Context appContext) {
		
		SharedPreferences prefs = appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		ArrayList<ProcessItem> loadedRunningProcesses = new ArrayList<ProcessItem>(); 
		List<RunningAppProcessInfo> runningAndroidProcesses = activityManager.getRunningAppProcesses();	//getting all running android processes
		for (RunningAppProcessInfo appList : runningAndroidProcesses) {

			Boolean isItSystem = false;
			ApplicationInfo ai = null;
			// If the lookup fails, isItSystem stays false and ai stays null.
			try{
				//got AI from runningAndroidProcesses array
				ai = 	packageManager.getApplicationInfo(appList.processName, 0);//get Application Info from process Name
				isItSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			}catch(NameNotFoundException e){	
				Log.i("HLAVNI", "notFOUND" + appList.processName + "\n");
			}

			try{
				Boolean isBoosted = false;
				
				// The boost timestamp is keyed by the process name followed by the pid, e.g.
				// "app.one" with pid 1234 gives "app.one1234"; a process with a new pid finds no
				// stored value and reads 0.
				long lastBoost = 
							prefs.getLong(appList.processName+(appList.pid), 0);
				
					if(lastBoost == 0){
						isBoosted = false;
					} else{
						long current = System.currentTimeMillis();	//current tiem milis
						try{
						long difference = current-lastBoost;
						// Whole hours come from integer division: 23.9 hours gives 23 and counts
						// as boosted, while exactly 24 hours gives 24 and does not.
						long hours = difference / (1000*60*60);
						
							if(hours>=24){	//boosted more than a day ago
								isBoosted = false;
							}else{
								isBoosted = true;
							}
						}catch(Exception e){}
						
					}
				
				// Any exception while building the item, from the label, memory or icon lookups,
				// drops only this process from the list.
				loadedRunningProcesses.add(new ProcessItem(appList.processName, 
																				packageManager.getApplicationLabel(ai).toString(),
																				getProcessPssMb(appList.pid),	//memory 
																				packageManager.getApplicationIcon(appList.processName),
																				isItSystem, 
																				appList.importance,
																				android.os.Process.getThreadPriority(appList.pid),
																				appList.pid,
																				isBoosted, null, null));
			}catch(Exception exc){}
		}
		return loadedRunningProcesses;
		
	};
	
	//	sorts items by memory, largest first
	ArrayList<ProcessItem> sortByMemory(ArrayList<ProcessItem> items) {
		// Bubble sort in place by size, largest first, returning the same list. Only a smaller
		// item before a larger one swaps, so equal sizes keep their order; e.g. 10, 30, 20 becomes
		// 30, 20, 10.
		for (int i = 0; i < items.size() - 1; i++)
			for (int j = 0; j < items.size() - i - 1; j++)
				if (items.get(j ).getSize() < (items.get(j + 1).getSize()) ) //compare two adjacent elements
				{
					//swap elements
					ProcessItem temp = items.get(j);
					items.set(j, items.get(j + 1));
					items.set(j + 1, temp);
				}

		return items;
	}

	/**
	 * Called from onPostExecute on the UI thread, after processes has been rebuilt.
	 */
	protected void onScanFinished(String errorCode) {

		//SET LISTVIEW DATA
		ActivityScanner.setData(appContext, processes);
		//ENABLE APP BOOST BUTTON
		ActionFragment.onAppsLoaded(appContext);
	}

	@Override
	protected String doInBackground(String... params) {
		return scanProcesses(params);
	}

	@Override
	protected void onPostExecute(String response) {
		onScanFinished(response);
	}

	@Override
	protected void onPreExecute() {
		ActionFragment.showLoading();
	}
}
