/*
 * Runs a one-shot memory boost on the worker thread. It reads the available memory and derives a
 * target in megabytes. It then runs the external boost command with that target and measures how
 * much the available memory rose. If it rose, it posts a notification that opens BoostActivity
 * with the freed size, keeps it for 30 seconds and then cancels it. freedMemoryText carries the
 * formatted size from the measurement into both the notification text and the intent extras.
 */
package com.elmeza.cleaner.security.aisecurity.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.MyApplication;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;

/**
 * 
 * 启动加速进程，回收应用内存，并通知释放的内存大小。
 * 回收量最多为可用内存的80%，且不超过900M。
 *
 */
public class HomeService extends IntentService
{
	private String freedMemoryText = "0M";
	
	public HomeService()
	{
		super("HomeService");
	}
	
	/**
	 * Returns ActivityManager.MemoryInfo.availMem in bytes. It is called once to size the target
	 * and twice around the command to measure the gain.
	 */
	private long queryAvailableMemory()
	{
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		
		return outInfo.availMem;
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            HomeService.this.startForeground(1, NotificationChannels.foreground(this));
		}
		
		long currentSize = queryAvailableMemory();
		
		// The target is 80% of available memory, capped at 900 MB and converted to whole
		// megabytes. With 2000 MB available, 80% gives 1600, which is capped to 900; with 500 MB
		// available the target is 400. The cap, 943,718,400 bytes, still fits in an int.
		currentSize = (long)(0.8 * currentSize);
		
		if(currentSize > 900 * 1024 * 1024)
			currentSize = 900 * 1024 * 1024;
		
		currentSize /= (1024 * 1024);
		
		Logger.e("boostdev", "availMem:" + currentSize);
		
		// This baseline is taken after the target is computed and just before the command, so the
		// difference below covers only the boost run.
		long availMem = queryAvailableMemory();
		
		try
		{
			// The target in MB is the command's single argument. waitFor blocks this worker until
			// the process exits, so the after-reading is taken only once the command is done; a
			// failure to run it is logged and the measurement still happens.
			Process process = Runtime.getRuntime().exec(MyApplication.sBoostExecutable + " " + currentSize);
			process.waitFor();
			process.destroy();
		}
		catch (Exception e)
		{
			Logger.e("antivirus", "boost", e);
		}
		
		Logger.e("boostdev", "Boost finished");
		
		availMem = queryAvailableMemory() - availMem;
		
		// A drop in available memory counts as zero gain, and then no notification is posted.
		if(availMem < 0)
			availMem = 0;
		
		if(availMem == 0) return;
		
		freedMemoryText = SizeFormatter.makeSizeToString(availMem);
		Logger.e("boostdev", freedMemoryText);

		NotificationManager notify = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE    );
		String ticker = String.format(getResources().getString(R.string.boost_free_memory_nocolor)
				, freedMemoryText);
		
    	String from = getResources().getString(R.string.title_boost);
    	String message = String.format(getResources().getString(R.string.boost_free_memory_nocolor)
    			, freedMemoryText);
    	
    	long when = java.lang.System.currentTimeMillis();
    	
        Intent noteIntent = new Intent(this, BoostActivity.class);     
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("num", freedMemoryText);
        noteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        noteIntent.putExtras(notificationBundle);
        // A timestamp action makes this intent differ from earlier ones, so it does not match a
        // PendingIntent created for an earlier boost.
        noteIntent.setAction(String.valueOf(System.currentTimeMillis()));
        PendingIntent pi = PendingIntent.getActivity(this, 0, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
        
        Notification.Builder builder = new Notification.Builder(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) builder.setChannelId(NotificationChannels.getChannelId(this));
        builder.setContentText(message);
        builder.setContentTitle(from);
        builder.setSmallIcon(R.drawable.ic_launcher);        
        builder.setTicker(ticker);
        builder.setAutoCancel(true);
        builder.setWhen(when);
        builder.setContentIntent(pi);
        Notification note = builder.build();

        try
        {
        	notify.notify(10, note);
        	// The worker holds the notification (id 10) for 30 s and then removes it. An interrupt
        	// skips the cancel, which leaves the notification until the user taps it, since it
        	// auto-cancels.
        	Thread.sleep(30000);
        	notify.cancel(10);
        }
        catch (InterruptedException e)
        {
        	e.printStackTrace();
        }
		
	}

}
