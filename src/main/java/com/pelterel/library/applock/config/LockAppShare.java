/*
 * Keeps locked apps in the "lock_app" preferences file, one boolean per package name with true
 * meaning locked, and tells AppLockService about changes by starting it with an action code under
 * ACTION_KEY.
 */
package com.pelterel.library.applock.config;

import android.content.Context;
import android.content.Intent;

import com.pelterel.library.applock.service.AppLockService;

import java.util.ArrayList;
import java.util.Map;

public class LockAppShare extends ShareBase {
	
	private static String prefsName = "lock_app";

	public LockAppShare(Context context) {
		super(context, LockAppShare.prefsName);
	}
	
	public ArrayList<String> getLockedApps()
	{
		ArrayList<String> result = new ArrayList<String>();
		
		Map<String, ?> allContents = this.preferences.getAll();
		for (Map.Entry<String, ?> entry : allContents.entrySet()) {
			
			try {
				// 如果为真值，则表示已锁
				String packageName = entry.getKey();
				// Entries whose value is not a Boolean throw in the cast and are skipped by the
				// empty catch.
				if ((Boolean)entry.getValue()) {
					result.add(packageName);
				}
			} catch (Exception e) {
			}
			
		}
		
		return result;
	}
	
	public void lockApps(String[] packageNames)
	{
		// A null array writes nothing and starts no service.
		if (packageNames != null) {
			int length = packageNames.length;
			for (int i = 0; i < length; i++) {
				String packageName = packageNames[i];
				this.putBoolean(packageName, true);
			}
			
			// 通知服务的更新:
			Intent intent = new Intent();
			intent.setClass(this.context, AppLockService.class);
			// Action 6 makes a running service reload the list; a new one loads it on creation.
			intent.putExtra("ACTION_KEY", 6);
			this.context.startService(intent);
		}
	}
	
	public void sendAppAction(String packageName)
	{
		Intent intent = new Intent();
		intent.setClass(context, com.pelterel.library.applock.service.AppLockService.class);
		// Unlike lockApps, nothing is written to preferences here; the package name travels under
		// ACTION_DATA_KEY.
		intent.putExtra("ACTION_KEY", 3);
		intent.putExtra("ACTION_DATA_KEY", packageName);
		context.startService(intent);
	}

}
