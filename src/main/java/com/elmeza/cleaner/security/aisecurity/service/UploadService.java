/*
 * Drains the shared uploadList queue, which ScanService fills, and posts one batch describing the
 * queued apps to the cloud scan endpoint. Each entry becomes a record of file MD5, package name,
 * signature MD5, version code, file size and two threat levels, with '|' after each record.
 * Entries whose file hash is null, or whose package is no longer installed, are left out of the
 * batch. The request carries a token cookie from TokenStore. If the post returns null, the whole
 * batch is put back in the queue, including the entries that were left out.
 */
package com.elmeza.cleaner.security.aisecurity.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elmeza.cleaner.security.aisecurity.TokenStore;
import com.elmeza.cleaner.security.aisecurity.util.FileCopyUtil;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.NetworkUtils;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按照队列
 * 完成网络数据的上传
 */
public class UploadService extends IntentService
{
	private PackageManager packageManager = null; 			// 包管理器
	/**
	 * This is a synchronized wrapper. Compound steps must lock on the list itself, as the drain
	 * below does.
	 */
	public static List<AppInfo> uploadList = Collections.synchronizedList( new ArrayList<AppInfo>() );

	public UploadService()
	{
		super("UploadService");
	}

	/**
	 * Maps a scan result to a level: "white" is 1, "black" is 2 and anything else is 0. A null
	 * result throws, and the outer catch ends the run.
	 */
	private int toThreatLevel(String typeString)
	{
		if(typeString.equals("white")) return 1;
		if(typeString.equals("black")) return 2;
		
		return 0;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            UploadService.this.startForeground(1, NotificationChannels.foreground(this));
		
		try
		{
            packageManager = getPackageManager();
            
			// 包信息集合
            List<AppInfo> resultList = new ArrayList<AppInfo>();
            if(uploadList.size() > 0) 
            {
	            // The copy and the clear happen under the list's lock, so an entry added between
	            // them is neither lost nor sent twice.
	            synchronized (uploadList)
	            {
	            	resultList.addAll(uploadList);
	            	uploadList.clear();
	            }
                
                StringBuilder sb = new StringBuilder();
                
                for(AppInfo appInfo : resultList)
                {
                	Logger.e(appInfo.listType + "   " + appInfo.scanResult);
                	// Only one column gets the level, chosen by listType: 1 fills white, and any
                	// value other than 0 or 1 fills black. An entry queued by ScanService
                	// (listType 2) with result "black" gives black 2 and white 0, so its record
                	// ends "@2@0|".
                	int black = 0, white = 0;
                	
                	if(appInfo.listType == 0)
                	{
						toThreatLevel(appInfo.scanResult);
                	}
                	else if (appInfo.listType == 1)
                	{
						white = toThreatLevel(appInfo.scanResult);
                	}
                	else
                	{
						black = toThreatLevel(appInfo.scanResult);
                	}
                	
        			appInfo.fileMd5 = PreferenceUtil.getFileMd5(appInfo.path);
        			
        			if(appInfo.fileMd5 == null) continue;

        			// A package that is no longer installed is skipped, and the rest of the
        			// batch is still sent.
        			PackageInfo packageInfo = null;
        			try
        			{
        				packageInfo = packageManager.getPackageInfo(appInfo.packageName, 0);
        			}
        			catch (PackageManager.NameNotFoundException e)
        			{
        				continue;
        			}
        			if (packageInfo != null) 
        			{
        				String clientVersion = "" + packageInfo.versionCode;
        				// For example, hash h, package p, signature s, version 12 and size 2048
        				// with levels 2 and 0 give "h@p@s@12@2048@2@0|".
        				String format = "%s@%s@%s@%s@%s@%s@%s|";
        				sb.append(String.format(format, appInfo.fileMd5, appInfo.packageName, appInfo.signatureMd5, clientVersion, FileCopyUtil.getFileSize(appInfo.path), black, white));
        			}
                }
                
        		Map<String, String> header = new HashMap<String, String>();
        		Map<String, String> param = new HashMap<String, String>();
        		header.put("cookie", "token="+TokenStore.getToken());
        		param.put("list", sb.toString());
        		Logger.e(sb.toString());
            	// The post is sent even when every entry was skipped, in which case the list
            	// parameter is empty.
            	String response = NetworkUtils.httpPost("https://api.scanhost.example/cloud/scan", header, param);
            	Logger.e( response );
            	// A failed post puts the batch back in the queue for the next run.
            	if (response == null) uploadList.addAll(resultList);
            }	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
