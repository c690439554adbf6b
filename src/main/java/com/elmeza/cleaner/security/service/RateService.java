/*
 * Watches for the Play Store to come to the foreground and then shows a rating hint over it.
 * onStartCommand starts one polling thread, guarded by the static rateThread, which checks the top
 * task every 2 seconds, up to 10 times. A match sends a message to handler, which shows a
 * non-cancelable system alert dialog with a bouncing pointer. The dialog closes when that
 * animation ends. With no match after about 20 seconds, the thread clears rateThread and stops the
 * service.
 */
package com.elmeza.cleaner.security.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

import java.util.List;

public class RateService extends Service {

	/**
	 * Static, so at most one polling thread exists across service starts; it is cleared when
	 * polling times out or when the dialog's animation ends.
	 */
	private static Thread		rateThread	= null;
	private Context				context		= null;
	/**
	 * Created during field initialization without a Looper argument, so it is bound to the thread
	 * constructing the service, and showRateDialog runs there rather than on the polling thread.
	 */
	private Handler				handler		= new Handler() {
													@Override
													public void handleMessage(Message msg) {
														super
																.handleMessage(msg);
														showRateDialog();
													}
												};

	private DialogInterface.OnKeyListener		keyListener	= new DialogInterface.OnKeyListener() {
												public boolean onKey(
														DialogInterface dialog,
														int keyCode,
														KeyEvent event) {

													// Only the first back press is consumed; other keys
													// and repeated back events fall through.
													if (keyCode == KeyEvent.KEYCODE_BACK
															&& event
																	.getRepeatCount() == 0) {
														return true;
													}
													return false;
												}
											};

	private void showRateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.RateDialogGoogleplay)
				.create();
		// The system alert window type lets a service, which has no activity window, show the
		// dialog above whatever app is in front.
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setOnKeyListener(keyListener);
		dialog.setCancelable(false);
		dialog.show();
		// Content is replaced after show, once AlertDialog has installed its own layout, so the
		// views looked up below come from dialog_rate.
		dialog.getWindow().setContentView(R.layout.dialog_rate);
		TextView text = (TextView) dialog
				.findViewById(R.id.rate_dialog_text);
		text.setText(context.getResources().getString(
				R.string.rate_view_googleplay));
		ImageView point = (ImageView) dialog
				.findViewById(R.id.rate_dialog_point);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rate_jump);
		// A repeat count of 2 plays the jump three times before onAnimationEnd closes the dialog.
		anim.setRepeatCount(2);
		point.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				rateThread = null;
				onDestroy();
				dialog.dismiss();
			}
		});
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("MyService", "onDestroy executed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = RateService.this;
		Log.e("MyService", "onStartCommand executed");
		// A thread from an earlier start is still polling or its dialog is still up, so this start
		// adds nothing.
		if (rateThread != null) {
			return super.onStartCommand(intent, flags, startId);
		} else {
			rateThread = new Thread(new Runnable() {
				@Override
				public void run() {
					int looptime = 0;
					try {
						final ActivityManager activityManager = (ActivityManager) context
								.getSystemService(Context.ACTIVITY_SERVICE);
						String RunningActivity;

						while (looptime < 10) {
							Thread.sleep(2000);
							// get the info from the currently running
							// task
							List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
									.getRunningTasks(1);
							if (taskInfo != null) {
								// Only the top task is requested; the package of its top activity
								// is compared with the Play Store package name.
								RunningActivity = (taskInfo.get(0).topActivity)
										.getPackageName();
								Log.e("MyService", RunningActivity);
								if (RunningActivity
										.equals("com.android.vending")) {
									handler.sendEmptyMessage(1);
									// After a match the loop ends with looptime under 10, so the
									// service is not stopped here; rateThread stays set until the
									// dialog's animation ends.
									break;
								}
							}
							++looptime;
						}
						if (looptime >= 10) {
							rateThread = null;
							stopSelf();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			rateThread.start();
			return super.onStartCommand(intent, flags, startId);
		}
	}

}
