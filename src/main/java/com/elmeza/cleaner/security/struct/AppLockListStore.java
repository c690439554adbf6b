/*
 * Builds the app-lock screen's list of launchable apps with up to five recommended apps first.
 * getRecommendedApps calls loadLaunchableApps, which fills the listedPackages field alongside its
 * returned list, then matches AppRecommendStore's package names against that field. Recommended
 * entries are marked locked with an empty type name, the rest stay unlocked under the default type
 * name, and the first row is tagged "head". getRecommendedCount reads recommendedApps, so
 * getRecommendedApps must run first.
 */
package com.elmeza.cleaner.security.struct;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.elmeza.cleaner.security.R;
import com.pelterel.library.applock.model.AppEntry;
import com.pelterel.library.applock.data.AppRecommendStore;

import java.util.ArrayList;
import java.util.List;

public class AppLockListStore {
	
	/**
	 * Created by getRecommendedApps; null until then.
	 */
	private ArrayList<AppEntry> recommendedApps = null;
	/**
	 * Filled by loadLaunchableApps in the same order as its returned list, so an index found here
	 * also picks the matching AppEntry.
	 */
	private ArrayList<String> listedPackages = new ArrayList<String>();
	private final int maxRecommendCount = 5; // 推荐的程序数目
	private Context context = null;
	
	public AppLockListStore(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 获取有桌面图标的所有应用
	 * @return AppEntry list
	 */
	private ArrayList<AppEntry> loadLaunchableApps() 
	{
		ArrayList<String> excludedPackages = this.getExcludedPackages();
		
    	final Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager manager = context.getPackageManager();
		// Flag 0 returns one ResolveInfo per launcher activity, so an app with several launcher
		// activities is listed once per activity.
		List<ResolveInfo> infos = manager.queryIntentActivities(mainIntent, 0);
		
		int count = infos.size();
		
		ArrayList<AppEntry> launchableApps = new ArrayList<AppEntry>();
		
		String defaultType = this.getDefaultType();
		
		for (int i = 0; i < count; i++) {
			ResolveInfo rslInfo = infos.get(i);
			
			String packageName = rslInfo.activityInfo.packageName;
			
			if (!excludedPackages.contains(packageName)) {
			
				String label = rslInfo.loadLabel(manager).toString();
				
				AppEntry appEntry = new AppEntry();
				appEntry.setLabel(label);
				appEntry.setPackageName(packageName);
				appEntry.markUnlocked();
				appEntry.setTypeName(defaultType);
				
				this.listedPackages.add(packageName);
				
				launchableApps.add(appEntry);
			}
		}
		
		return launchableApps;
	}
	
	/**
	 * 获取默认分类名称
	 */
	private String getDefaultType()
	{
		Resources resources = this.context.getResources();
		
		String result = resources.getString(R.string.applock_app_list_default_type);
		
		return result;
	}
	
	/**
	 * 获取被排除的包名
	 */
	private ArrayList<String> getExcludedPackages()
	{
		ArrayList<String> excludedPackages = new ArrayList<String>();
		
		// 排除自身
		excludedPackages.add(this.context.getPackageName());
		
		excludedPackages.add("com.google.android.googlequicksearchbox");
		
		return excludedPackages;
	}
	
	
	/**
	 * 获取所有应用，推荐的应用排在前面
	 * @return AppEntry list
	 */
	public ArrayList<AppEntry> getRecommendedApps()
	{
		// 默认推荐应用		
		ArrayList<AppEntry> result = new ArrayList<AppEntry>();
		
		ArrayList<AppEntry> allApps = this.loadLaunchableApps(); // 所有应用
		ArrayList<AppEntry> aboveApps = new ArrayList<AppEntry>();
		aboveApps.addAll(allApps);
		this.recommendedApps = new ArrayList<AppEntry>();
					
		AppRecommendStore store = new AppRecommendStore(this.context);
		ArrayList<String> packageNames = store.getRecommendedPackages(); // 推荐的应用名称
		
		int index = 0;
		
		for (int i = 0; i < packageNames.size(); i++) {
			
			// Stops at maxRecommendCount matches: with eight recommended names of which six are
			// listed, the first five listed ones in store order are taken and the loop breaks on
			// the next name.
			if (index < maxRecommendCount) {
				if (this.listedPackages.contains(packageNames.get(i))) {
												
					int packageIndex = this.listedPackages.indexOf(packageNames.get(i));
										
					AppEntry entry = allApps.get(packageIndex);
					
					recommendedApps.add(entry);
					
					// Drops the recommended entry from the copy so it is not added again after the
					// recommended block.
					aboveApps.remove(allApps.get(packageIndex));
															
					index++;
				}				
			}else {
				break;
			}			
		}
		
		for (int i = 0; i < this.recommendedApps.size(); i++) {
			AppEntry entry = this.recommendedApps.get(i);
			// Recommended rows carry no type heading of their own and start locked.
			entry.setTypeName("");
			entry.markLocked();
			
			result.add(entry);
		}
		
		for (int i = 0; i < aboveApps.size(); i++) {
			result.add(aboveApps.get(i));
		}
		
		// 头部		
		result.get(0).setTypeName("head");
		
		return result;
	}
	
	public int getRecommendedCount()
	{
		return this.recommendedApps.size();
	}

}
