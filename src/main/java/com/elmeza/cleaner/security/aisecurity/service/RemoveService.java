/*
 * Handles two kinds of request, told apart by the "INTENT_ACTION" extra. For "UNLOCK" it asks the
 * package manager, through reflection, for the storage size of every non-system app.
 * RemovePackageSizeObserver then writes each positive total to packageSizeTable. For a
 * package-removed request it records the removal time and waits until no removal has been recorded
 * for 5 seconds. It then opens UninstallDialogActivity with the total size and count, and finally
 * deletes the package's size row. A single removed package gets a dialog only if its size was
 * stored by an earlier "UNLOCK" pass or elsewhere.
 */
package com.elmeza.cleaner.security.aisecurity.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.RemoteException;

import com.elmeza.cleaner.security.aisecurity.activity.UninstallDialogActivity;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 卸载监听服务
 */
public class RemoveService extends IntentService 
{
	/**
	 * These are preference keys. The switch is true while a removal batch is being waited out, the
	 * time is the last removal in milliseconds, and the count and size are read to total a batch
	 * of several packages.
	 */
	public static String RemoveSwitch = "RemoveSwitch";				//开关
	public static String RemoveTimeA = "RemoveTimeA";				//最近一次卸载的时间
	public static String RemoveCount = "RemoveCount";				//卸载包的数量
	public static String RemoveSize = "RemoveSize";					//卸载包的容量
	
	/**
	 * These are extra keys for UninstallDialogActivity. The count is always passed as a String, as
	 * is the summed size; in the single-package branch the size is whatever the size table
	 * returns.
	 */
	public static String REMOVE_TOTAL_COUNT = "REMOVE_TOTAL_COUNT";
	public static String REMOVE_TOTAL_SIZE = "REMOVE_TOTAL_SIZE";
	
	/**
	 * It is assigned only in the "UNLOCK" branch, before requestPackageSize reads it there.
	 */
	private PackageManager packageManager = null; 			// 包管理器
	
	public RemoveService() 
	{
		super("RemoveService");
	}

	@SuppressLint("NewApi")
	private void requestPackageSize(String packageName)
	{
		try
		{
		    // getPackageSizeInfo is found by name at runtime and called with a new observer. The
		    // sizes arrive later, on a binder thread, so this method returns before anything is
		    // stored.
		    Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo",  
                new Class[] { String.class, IPackageStatsObserver.class });  
            getPackageSizeInfo.invoke(packageManager, new Object[] { packageName,
                new RemovePackageSizeObserver() }); 
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            RemoveService.this.startForeground(1, NotificationChannels.foreground(this));
		
		try
		{
			Bundle bundle = intent.getExtras();
			// A missing bundle or "INTENT_ACTION" extra throws here. The catch at the end then
			// swallows it, and the request does nothing.
			if(bundle.getString("INTENT_ACTION").equals("UNLOCK"))
			{
				//更新所有非系统应用的大小数据
				 packageManager = getPackageManager();
				
				// 包信息集合
				List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
				
				// 遍历
				for (PackageInfo packageInfo : packageInfoList)
				{
					// 跳过系统应用
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) continue;
					
					// 请求应用大小
					requestPackageSize(packageInfo.packageName);
				}
			}
			else if(bundle.getString("INTENT_ACTION").equals("android.intent.action.PACKAGE_REMOVED"))
			{
				//记录本次卸载时间，等到5秒内没有新的卸载后，再显示卸载界面
				
				//将开关打开
				PreferenceUtil.setPreferences(this, RemoveService.RemoveTimeA, System.currentTimeMillis());
				// Setting the switch and the time marks a batch in progress. The sleep and loop
				// below then wait it out.
				PreferenceUtil.setPreferences(this, RemoveService.RemoveSwitch, true);
				String packageName = bundle.getString("INTENT_PACKAGE_NANE");
				
				Thread.sleep(5000);
				// The wait repeats while the last recorded removal is under 5000 ms old. If the
				// time is written at t=0, the check at t=5000 sees a gap of 5000 and stops. If it
				// is rewritten at t=3000, the check sees 2000, sleeps until t=10000, then sees
				// 7000 and stops.
				while(System.currentTimeMillis() - PreferenceUtil.gettPreferences(this
						, RemoveService.RemoveTimeA, 0L) < 5000)
				{
					Logger.e("continue");
					Thread.sleep(5000);
				}
				
				PreferenceUtil.setPreferences(this, RemoveService.RemoveSwitch, false);
				
				Intent popuIntent = null;
				// With a positive stored count, this package adds one to the count and its stored
				// size to the total. For example, count 2 and size 300000 with this package at
				// 50000 pass "350000" and "3". If this package has no usable stored size, parsing
				// throws, and the catch skips the dialog and the delete.
				if(PreferenceUtil.gettPreferences(this, RemoveService.RemoveCount, 0) > 0)
				{
					//有多个卸载包
					popuIntent = new Intent(this, UninstallDialogActivity.class);
			        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
			        // context.
			        popuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			        popuIntent.putExtra(RemoveService.REMOVE_TOTAL_SIZE, 
			        		"" + (PreferenceUtil.gettPreferences(this, RemoveService.RemoveSize, 0L) 
								   + Long.valueOf(SecurityDatabase.getInstance().packageSizeTable.getSize(packageName))));
			        popuIntent.putExtra(RemoveService.REMOVE_TOTAL_COUNT, 
			        		"" + (PreferenceUtil.gettPreferences(this, RemoveService.RemoveCount, 0) + 1));

			        startActivity(popuIntent);
				}
				else
				{
					// For a single removal the dialog is shown only when a size was recorded for
					// the package; otherwise nothing appears, but the row is still deleted.
					if(SecurityDatabase.getInstance().packageSizeTable.exists(packageName))
					{
						//存在数据库中
						popuIntent = new Intent(this, UninstallDialogActivity.class);
				        popuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				        popuIntent.putExtra(RemoveService.REMOVE_TOTAL_SIZE, 
				        		SecurityDatabase.getInstance().packageSizeTable.getSize(packageName));
				        popuIntent.putExtra(RemoveService.REMOVE_TOTAL_COUNT, "1");
				        
				        startActivity(popuIntent);
					}
				}
				
				//删除数据库中该包的数据
				SecurityDatabase.getInstance().packageSizeTable.delete(packageName);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sums the cache, external cache, code and data sizes for the package the stats name, and
	 * stores the total as a string. It inserts a new row or updates an existing one. A total of
	 * zero or less leaves the table unchanged, and exceptions are printed and swallowed.
	 */
	private class RemovePackageSizeObserver extends IPackageStatsObserver.Stub 
	{
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException 
		{
			if(pStats == null) return;
			
			try
			{
				if(null != pStats)
				{
					// 缓存大小，附加缓存大小，APK文件大小，数据文件大小
					long cacheSize = pStats.cacheSize, externalCacheSize = pStats.externalCacheSize
							, codeSize = pStats.codeSize, datasize = pStats.dataSize;
							
					// 所占存储空间
					long applicationSize = cacheSize + externalCacheSize + codeSize + datasize;
					
					// 转为字符串
					String strSize = String.valueOf(applicationSize);
					
					if(applicationSize > 0)
					{
						if(!SecurityDatabase.getInstance().packageSizeTable.exists(pStats.packageName))
						{
							//存入数据库中
							SecurityDatabase.getInstance().packageSizeTable.insert(pStats.packageName, strSize);
						}
						else
						{
							//更新数据库
							SecurityDatabase.getInstance().packageSizeTable.update(pStats.packageName, strSize);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return;
		}
	}
}
