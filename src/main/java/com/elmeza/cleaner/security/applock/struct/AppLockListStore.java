package com.elmeza.cleaner.security.applock.struct;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elmeza.cleaner.security.R;
import com.pelterel.library.applock.data.AppRecommendStore;
import com.pelterel.library.applock.model.AppLockInfo;

import java.util.ArrayList;
import java.util.List;

public class AppLockListStore {

	private Context context;
	
	private final int maxRecommend = 5; // maximum 5 recommend apps to display
	
	private ArrayList<AppLockInfo> recommendedApps = null;

	// packages of all loaded launcher apps, in list order
	private ArrayList<String> lockedPackages = new ArrayList<String>();

	public AppLockListStore(Context context) {

		this.context = context;

	}

	/* Load launcher apps */
	private ArrayList<AppLockInfo> loadLauncherApps() {

		// Apps from these packages are never offered for locking.
		ArrayList<String> excludedPackages = getExcludedPackages();

		/* Intent to filter out all the apps with the launcher category */
		Intent intent  = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		final PackageManager pm = context.getPackageManager();
		// One entry per launcher activity, so a package with several launcher activities is added
		// several times below.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

		final int count = resolveInfos.size();

		// initialize array to store user apps 
		ArrayList<AppLockInfo> lockedApps = new ArrayList<AppLockInfo>();

		// set default lock type
		final String defaultType = getDefaultType();

		// loop through all the apps with the launcher category 
		for(int i = 0 ; i < count ; ++i) {
			final ResolveInfo resolveInfo = resolveInfos.get(i);
			final String packageName = resolveInfo.activityInfo.packageName;

			// skip excluded packages
			if(!excludedPackages.contains(packageName)) {

				final String appName = resolveInfo.loadLabel(pm).toString();
				final AppLockInfo lockedApp = new AppLockInfo();

				lockedApp.setAppName(appName);
				lockedApp.setPackageName(packageName);
				lockedApp.unlock();
				lockedApp.setType(defaultType);
				
				// Filled in step with lockedApps, so an index here is the position of the same app
				// in the returned list. getAppList relies on this.
				lockedPackages.add(packageName);
				lockedApps.add(lockedApp);
				
			}
		}

		return lockedApps;

	}

	/* Get lock type */
	private String getDefaultType() {
		return context.getResources().getString(R.string.applock_app_list_default_type);
	}

	/* Get packages that would not be returned */
	private ArrayList<String> getExcludedPackages() {

		ArrayList<String> packages = new ArrayList<String>();

		packages.add(context.getPackageName());
		packages.add("com.google.android.googlequicksearchbox");

		return packages;

	}
	
	/* Get lock records */
	public ArrayList<AppLockInfo> getAppList() {

		// initialize a list 
		ArrayList<AppLockInfo> appList = new ArrayList<AppLockInfo>();
		
		ArrayList<AppLockInfo> launcherApps = loadLauncherApps();
		ArrayList<AppLockInfo> tmpApps =  new ArrayList<AppLockInfo>();
		tmpApps.addAll(launcherApps);
		
		recommendedApps = new ArrayList<AppLockInfo>();
		
		AppRecommendStore appStore = new AppRecommendStore(this.context);
		// fetch recommended packages from records, keep up to 5 installed ones
		ArrayList<String> mostUsedApp = appStore.getRecommendedPackages();
		// i walks the recommended records and j counts matches, so the loop stops at maxRecommend
		// hits or at the end of the records.
		for (int i = 0, j = 0; i < mostUsedApp.size() && j < this.maxRecommend; ++i) {
			if(this.lockedPackages.contains(mostUsedApp.get(i))) {
				int position = this.lockedPackages.indexOf(mostUsedApp.get(i));
				recommendedApps.add(launcherApps.get(position));
				// Takes the app out of the remaining list so it is listed only once, in the
				// recommended section.
				tmpApps.remove(launcherApps.get(position));
				++j;
			}
		}
		int rlen = recommendedApps.size();
		for (int i = 0; i < rlen; ++i) {
			AppLockInfo currentApp = recommendedApps.get(i);
			// Recommended apps start locked, so they show up preselected.
			currentApp.setType("");
			currentApp.lock();
			appList.add(currentApp);
		}
		int tmplen = tmpApps.size();
		for (int i = 0; i < tmplen; ++i) {
			AppLockInfo currentApp = tmpApps.get(i);
			appList.add(currentApp);
		}
		
		// assign type to the first item to mark the position of title
		appList.get(0).setType("head");   
		
		return appList;

	}
	/**
	 * Only valid after getAppList; before that recommendedApps is null.
	 */
	public int getRecommendedCount() {
		return recommendedApps.size();
	}

}
