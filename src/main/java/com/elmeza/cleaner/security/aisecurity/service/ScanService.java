/*
 * Scans the single package named by the "INTENT_PACKAGE_NANE" extra, unless it is ignored or
 * real-time protection is off. It builds an AppInfo from the package manager and requests the
 * app's storage size asynchronously. It then waits up to about 10 seconds for
 * ScanPackageSizeObserver to set totalPackageSize, and stores a positive size in packageSizeTable.
 * Next it runs ScanProgressHelper on that one app, queues it for UploadService when its listType
 * is -1, starts UploadService, and saves the app record with its icon. Finally it opens
 * VirusDialogActivity for a "black" result, or otherwise posts a notification with the size.
 * totalPackageSize is the state shared between the size callback and the waiting worker.
 */
package com.elmeza.cleaner.security.aisecurity.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.ScanProgressHelper;
import com.elmeza.cleaner.security.aisecurity.activity.AppShowActivity;
import com.elmeza.cleaner.security.aisecurity.activity.VirusDialogActivity;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.struct.AppShowRecord;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class ScanService extends IntentService
{
	public static final String INTENT_RECORD_VIRUS_NAME = "INTENT_RECORD_VIRUS_NAME";
	/**
	 * This extra carries the scanned package name to VirusDialogActivity.
	 */
	public static final String INTENT_RECORD_PACKAGENAME = "INTENT_RECORD_PACKAGENAME";
		
	/**
	 * The field is volatile because the binder callback writes it while the worker polls it. It is
	 * reset to 0 before each request, so a size from an earlier scan is not read as this one's.
	 */
	public volatile long totalPackageSize = 0L;						// 总文件大小
	
	public ScanService()
	{
		super("ScanService");
	}

	/**
	 * 通知用户该应用是安全的，以及其占用的大小
	 */
	private void showScanNotification(AppInfo appInfo)
	{
		if(null == appInfo) return ;
		// No notification is posted while the size is still 0, for example when no callback
		// arrived within the wait.
		if(totalPackageSize == 0)
			return;
		
		String detail = String.format(getResources().getString(R.string.notification_use_detail)
				, SizeFormatter.makeSizeToString(totalPackageSize));
		try
		{
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NotificationChannels.getChannelId(this));
			try
			{
				// If the status bar icon cannot be set, the app's own icon from ApplicationInfo is
				// used instead.
				builder.setSmallIcon(R.drawable.icon_statusbar);
			}
			catch (Exception e)
			{
				ApplicationInfo appinfo = getApplicationInfo();
				int iconId = appinfo.icon;
				builder.setSmallIcon(iconId);
			}
			RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_app);
			rv.setImageViewBitmap(R.id.notification_app_icon, ImageUtils.drawableToBitmap(appInfo.icon));
			rv.setTextViewText(R.id.notification_app_name, String.format(getResources().getString(R.string.notification_is_safe), appInfo.label));
			rv.setTextViewText(R.id.notification_app_comment, detail);
			builder.setContent(rv);
			
			Intent activityIntent = new Intent(this, AppShowActivity.class);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// The record for AppShowActivity holds the size, the APK path and the package name.
			AppShowRecord showRecord = new AppShowRecord(totalPackageSize
					, appInfo.path, appInfo.packageName);
			Bundle activityBundle = new Bundle();
			activityBundle.putParcelable("AppShowRecord", showRecord);
			activityIntent.putExtras(activityBundle);
			
			if(activityIntent != null)
			{
				// Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras. The fixed notification id 2 replaces the previous notice, so only
				// the latest scanned app is shown.
				PendingIntent contentIntent = PendingIntent.getActivity(
						getApplicationContext()
						, 2, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(contentIntent);
			}
			builder.setAutoCancel(true);
			
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			manager.notify(2, builder.build());
			
		}	
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void requestPackageSize(String packageName)
	{
		if(packageName == null) return;
		
		try
		{
			PackageManager pm = getApplicationContext().getPackageManager();	
			
		    Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",  
                new Class[] { String.class, IPackageStatsObserver.class });  
            getPackageSizeInfo.invoke(pm, new Object[] { packageName,  
                new ScanPackageSizeObserver(packageName) }); 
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
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private class ScanPackageSizeObserver extends IPackageStatsObserver.Stub 
	{
		private final String packageName;

		ScanPackageSizeObserver(String packageName)
		{
			this.packageName = packageName;
		}

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException 
		{
			// Stats are accepted only for the package this observer was created with. The stored
			// size is the sum of the cache, external cache, code and data bytes.
			if(pStats == null || !packageName.equals(pStats.packageName)) return;
			
			try
			{
				// 缓存大小，附加缓存大小，APK文件大小，数据文件大小
				long cacheSize = pStats.cacheSize, externalCacheSize = pStats.externalCacheSize
						, codeSize = pStats.codeSize, datasize = pStats.dataSize;

				// 所占存储空间
				totalPackageSize = cacheSize + externalCacheSize + codeSize + datasize;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            ScanService.this.startForeground(1, NotificationChannels.foreground(this));
		
		if (null != intent)
		{
			String packageName = intent.getStringExtra("INTENT_PACKAGE_NANE");
			if(packageName == null)
				return;
			
			// Packages marked as ignored in appRecordTable are not scanned at all.
			if(SecurityDatabase.getInstance().appRecordTable.isIgnored(packageName))
				return;
			
			//查询是否打开了实时保护
			boolean isProtection = PreferenceUtil.gettPreferences(this
					, "SETTING_REAL_TIME_PROTECTION", true);
			// Real-time protection counts as on when the preference has never been set.
			if(!isProtection) return ;
			
			PackageManager pm = getPackageManager();
			if(pm == null) return;
			ApplicationInfo applicationInfo = null;
			try
			{
				applicationInfo = pm.getApplicationInfo(packageName, 0);
				
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			// A package that cannot be found, or that reports no data directory, is not scanned.
			if(applicationInfo == null || applicationInfo.dataDir == null) 
				return;
			AppInfo appInfo = new AppInfo();
			appInfo.packageName = applicationInfo.packageName;
			appInfo.path = applicationInfo.sourceDir;
			appInfo.label = pm.getApplicationLabel(applicationInfo).toString();
			try
			{
				// Loading the icon can run out of memory. Any failure falls back to the default
				// drawable, so appInfo.icon is set before it is converted to bytes below.
				appInfo.icon = pm.getApplicationIcon(applicationInfo);
			}
			catch (OutOfMemoryError e)
			{
				appInfo.icon = getResources().getDrawable(R.drawable.ic_default);
			}
			catch (Exception e)
			{
				appInfo.icon = getResources().getDrawable(R.drawable.ic_default);
			}

			try {
				PackageInfo packageInfo = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_SIGNATURES);
				// Only the first signing certificate is hashed. With no signatures, signatureMd5
				// keeps its default.
				if (packageInfo != null && packageInfo.signatures.length > 0) {

					appInfo.signatureMd5 = PreferenceUtil.getByteMd5(packageInfo.signatures[0].toByteArray());
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			//请求应用使用大小
			totalPackageSize = 0L;
			requestPackageSize(appInfo.packageName);
			
			//获得应用大小可能不会很迅速。需要来回检测，如果已大于0则不再检测。
			new Thread(new Runnable(){
				@Override
				public void run()
				{
					// The loop is called with run(), not start(), so it executes on this worker
					// and blocks it for at most 100 × 100 ms = 10 s. It stops early once the
					// callback has set a positive size.
					for(int i = 0; i < 100; i++)
					{
						if(totalPackageSize > 0)
							return;
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}}).run();
			
			// A size of zero or less, including none received within the wait, is not written to
			// packageSizeTable.
			if(totalPackageSize > 0)
			{
				String strSizeValue = String.valueOf(totalPackageSize);
				if(!SecurityDatabase.getInstance().packageSizeTable.exists(appInfo.packageName))
				{
					//存入数据库
					SecurityDatabase.getInstance().packageSizeTable.insert(appInfo.packageName, strSizeValue);
				}
				else
				{
					//更新数据库
					SecurityDatabase.getInstance().packageSizeTable.update(appInfo.packageName, strSizeValue);
				}
			}
			
			List<AppInfo> appInfos = new LinkedList<AppInfo>();
			appInfos.add(appInfo);
			ScanProgressHelper scanProgressHelper = new ScanProgressHelper(
					this, null);
			// The scan takes a one-element list. The listType and scanResult of appInfo are read
			// after this call.
			scanProgressHelper.scan(appInfos, 0, 100);
			
			// A listType of -1 is set to 2 and the app is added to the shared upload queue.
			// UploadService is started in every case, so entries queued earlier are also sent.
			// From Android 8 on, startForegroundService relies on UploadService calling
			// startForeground, which it does first thing.
			if(appInfo.listType == -1)
			{
				appInfo.listType = 2;
				UploadService.uploadList.add(appInfo);
			}
			Intent dataIntent = new Intent(this, UploadService.class);              
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
				startForegroundService(dataIntent);
	        }else{
	        	startService(dataIntent);
	        }	
			
			//加入数据库
			byte [] iconBytes = ImageUtils.drawableToByteArray(appInfo.icon);
			// The icon bytes are set before the insert or update, so the stored record includes
			// the icon.
			appInfo.iconBytes = iconBytes;
			
			if(!SecurityDatabase.getInstance().appRecordTable.exists(appInfo.packageName))
				SecurityDatabase.getInstance().appRecordTable.insert(appInfo);	
			else
				SecurityDatabase.getInstance().appRecordTable.update(appInfo);	
			
			// A "black" result, compared case-insensitively, opens the virus dialog in a new task;
			// any other result gets the notification.
			if(appInfo.scanResult.equalsIgnoreCase("black"))
			{
				Intent popuIntent = new Intent(this, VirusDialogActivity.class);
				popuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				popuIntent.putExtra(INTENT_RECORD_PACKAGENAME, appInfo.packageName);
				
				startActivity(popuIntent);
			}
			else
				showScanNotification(appInfo);
		}
	}
}
