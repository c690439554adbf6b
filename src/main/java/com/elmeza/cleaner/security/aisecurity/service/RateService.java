/*
 * Waits for the Google Play store app to reach the foreground and then shows a rate prompt from
 * the service as an overlay window. onStartCommand starts at most one polling thread, which checks
 * the top task every 2 seconds. On a match the thread posts to messageHandler, and the handler
 * shows the dialog on the handler's thread. When the dialog's point animation ends, the shared
 * thread reference is cleared, the service stops and the dialog is dismissed. After 10 checks
 * without a match, the thread clears the reference and stops the service itself.
 */
package com.elmeza.cleaner.security.aisecurity.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

import java.util.List;

/**
 * 检测到 Google Play 处于前台时，弹出评分提示对话框
 * 提示动画结束后，对话框自动消失
 */
public class RateService extends Service
{
	/**
	 * It is static so only one polling thread runs across repeated starts. It is cleared when the
	 * dialog animation ends or when polling gives up, so a later start can poll again.
	 */
	private static Thread rateThread = null;
	
	/**
	 * It is assigned in onStartCommand before the polling thread starts. The thread uses it to get
	 * the ActivityManager, and the dialog uses it for the prompt text.
	 */
	private Context appContext = null;
	
	/**
	 * The handler is built without a Looper, so it binds to the thread that constructs the
	 * service, which is the main thread. showRateDialog therefore runs there and not on the
	 * polling thread.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			showRateDialog();			
		}
	};	

	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// The first Back press (repeat count 0) is consumed so that it cannot close the
			// prompt; together with setCancelable(false), the prompt stays until the animation
			// ends. Every other key passes through.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			{
				return true;
			}
			return false;
		}
	};
	
	private void showRateDialog()
	{
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.RateDialogGoogleplay).create();
		// A system alert window type is used because a service has no activity window to attach
		// the dialog to (from Android 8 only the overlay type is allowed).
		dialog.getWindow().setType(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setOnKeyListener(keyListener);
		dialog.setCancelable(false);
		dialog.show();
		// The layout is set after show() because the dialog installs its own default content when
		// first shown, which would replace a layout set earlier. The views below can be found only
		// after this call.
		dialog.getWindow().setContentView(R.layout.dialog_rate);

		TextView tv = (TextView) dialog.findViewById(R.id.rate_dialog_text);
		String rateText = appContext.getResources().getString(R.string.rate_view_googleplay);
		tv.setText(rateText);
		
		//初始化动画，添加动画监听器
		ImageView image = (ImageView) dialog.findViewById(R.id.rate_dialog_point);
		Animation jump = AnimationUtils.loadAnimation(this, R.anim.rate_jump);
		// A repeat count of 2 plays the jump three times before onAnimationEnd fires.
		jump.setRepeatCount(2);	
		image.startAnimation(jump);
		jump.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation arg0)
			{
				// Clearing the static reference lets a later onStartCommand start a new polling
				// thread.
				rateThread = null;
				stopSelf();
				dialog.dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
			}

			@Override
			public void onAnimationStart(Animation arg0)
			{
			}
		});	
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		
		return null;
	}

	@Override
	public void onCreate()
	{
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            startForeground(1, NotificationChannels.foreground(this));

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		appContext = this;
		
		// While a thread is already polling, a repeated start only refreshes appContext.
		if (rateThread == null)
		{
			rateThread = new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					// 轮询前台应用，等待 Google Play 出现
					try
					{
						Context context = appContext;
						context = appContext;
						ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						
						int detectedCount = 0;
						
						final int waitInteval = 2000;
						
						final int waitTimes = 10;
						
						while (true)
						{
							Thread.sleep(waitInteval);
							
							// Asks for at most the top task. The package of that task's top
							// activity is compared with the Play store package name.
							List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
							if (runningTaskInfos != null) 
							{
								ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
								if (componentInfo.getPackageName().equals("com.android.vending") )
								{
									messageHandler.sendEmptyMessage(1);
									break;
								}
							}
							
							detectedCount++;
							
							// With 10 checks 2000 ms apart, polling gives up after about 20 s
							// without a match.
							if(waitTimes <= detectedCount)
							{
								rateThread = null;
								stopSelf();
								break;
							}
						}
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});		
			rateThread.start();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
