/*
 * Runs a three-step device scan: installed apps go through AiScanner, privacy items through
 * PrivacyScanner, then the size of Android/data on external storage is measured. The screen
 * animates through each step and then hands the results to SafeActivity or DangerActivity.
 * onCreate binds the views and calls startScan, which starts scanTask on a worker thread and
 * progressTicker on the handler created with the activity. The worker posts one UI runnable per
 * step, sleeping 2 s between them, and sets scanFinished at the end; the ticker raises progress to
 * 99 and only reaches 100, and leaves the screen, once that flag is set. Both sides share the
 * volatile counters, the cancelled flag and suspiciousList; stopScan, called from back, the back
 * button and onDestroy, stops them.
 */
package com.elmeza.cleaner.security.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.AiScanner;
import com.elmeza.cleaner.security.AppInfo;
import com.elmeza.cleaner.security.AppLog;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.PrivacyScanner;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.RecordDatabase;
import com.elmeza.cleaner.security.Rotate3dAnimation;
import com.elmeza.cleaner.security.SuspiciousRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

// This is the scan screen
public class ScanActivity extends BaseActivity {

	/**
	 * Extra key for candidateCount in the Intent sent to either result screen.
	 */
	public static String INTENT_SCAN_COUNT="INTENT_MEMORY_SCAN_COUNT";
	/**
	 * Extra key for suspiciousList, which is sent only to DangerActivity, as a parcelable list.
	 */
	public static String INTENT_SUSPICIOUS_LIST="INTENT_SUSPICIOUS_LIST";
		
	// List of controls in this page
	private TextView virusCountView = null;
	private TextView privacyCountView = null;
	private TextView junkSizeView = null;
	private TextView scanningView = null;
	private TextView scanContentView = null;
	private TextView progressView = null;
	private ImageView virusImage = null;
	private ImageView privacyImage = null;
	private ImageView junkImage = null;
	private LinearLayout containerLayout=null;
	
	// Animation used in switching between content being scanned
	private Animation fadeAnimation = null;	
	
	// Information of installed apps
	private List<ApplicationInfo> installedApps = null;
	/**
	 * Used by the worker thread for labels, icons and signatures of the apps in installedApps.
	 */
	private PackageManager packageManager = null;
	
	// Handler for the progress ticks and UI updates
	private Handler handler = new Handler();
	/**
	 * Set on the UI thread and read by the worker, hence volatile; once true the worker returns at
	 * its next check and sizeOfFile yields 0.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Set by the worker after it posts its last UI step; the ticker waits for it before moving
	 * from 99 to 100.
	 */
	private volatile boolean scanFinished = false;
	/**
	 * Milliseconds between ticks: computed in startScan, shortened by the worker before the junk
	 * step, and set to 1000 for the final tick.
	 */
	private volatile int refreshDelay = 0;
	
	// The amount of apps to scan and of suspicious items found
	private volatile int candidateCount = 0;
	/**
	 * Copied from the local count in scanAndRecordApps; it decides the red background and the
	 * figure shown on virusCountView.
	 */
	private volatile int virusCount = 0;
	/**
	 * Accumulated in the privacy step and shown on privacyCountView.
	 */
	private volatile int junkCount = 0;

	// Used in theme transition between aspects
	private Drawable backgroundDrawable=null;
	
	// The next app to be scanned
	private int appIndex = 0;

	// The current phase the scan is in
	private volatile int scanPhase = 0;
	
	// List of suspicious items to be passed to the next activity
	private ArrayList<SuspiciousRecord> suspiciousList =null;
	/**
	 * Bytes counted under Android/data; written by the worker and read by the last UI step and its
	 * animation.
	 */
	private AtomicLong junkBytes=null;
	/**
	 * Displayed percentage, 0 to 100; after startScan resets it, only the ticker changes it.
	 */
	private AtomicInteger progress=null;
	
	// The AI scanner for virus
	private AiScanner scanner=null;

	/**
	 * Resets the screen and the counters, then starts the scan thread and the progress ticker.
	 * The delay between progress ticks grows with the number of apps to scan.
	 */
	private void startScan(){		
		virusCountView.setVisibility(View.GONE);
		privacyCountView.setVisibility(View.GONE);
		junkSizeView.setVisibility(View.GONE);
		scanningView.setText("");
		scanContentView.setText(String.format(getResources().getString(R.string.antivirus_scanning), getResources().getString(R.string.antivirus_virus)));
				
		// Prepare for new scan
		scanPhase=0;
		// Counts the apps that are neither system apps nor ignored; the worker later recounts the
		// same set and overwrites this.
		candidateCount=0;
		appIndex=0;
		for(ApplicationInfo info:installedApps){
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {			
				if(RecordDatabase.getInstance().isIgnored(info.packageName)==false){
					candidateCount++;
				}
			}			
		}
		
		// Example: 40 candidates give (12 + 6) / 100 s = 180 ms per tick, so 99 ticks take about
		// 18 s; with no candidates the delay is 60 ms.
		refreshDelay = (int)(((candidateCount*0.3f+6)/100)*1000);
		AppLog.d("AI",String.format("mRefreshTime:%d",refreshDelay));
		
		// The atomics are created in onCreate, which must run before this method.
		junkBytes.set(0);
		progress.set(0);
		
		cancelled = false;		
		scanFinished = false;
	
		// Start the fade animation used for switching aspects
		fadeAnimation.cancel();
		fadeAnimation.reset();		
		virusImage.startAnimation(fadeAnimation);
				
		// Start the scan operation
		Thread scanThread = new Thread(scanTask);
		scanThread.start();		
		// The first tick runs one delay later, on the handler's thread.
		handler.postDelayed(progressTicker,refreshDelay);
		
	}
	
	/**
	 * Sets cancelled first, so the worker stops at its next check, then drops any pending tick so
	 * no result screen opens, and cancels the scanner. UI runnables the worker has already posted
	 * stay queued.
	 */
	private void stopScan(){
		cancelled = true;
		handler.removeCallbacks(progressTicker);
		scanner.cancel();
	}
	
	/**
	 * Get the number of existing records. Ignored items are not counted.
	 * @return The number of suspicious items
	 */
	private int countPendingSuspicious(){
		// Previously found suspicious apps
		List<AppInfo> recordList = RecordDatabase.getInstance().getRecordsBySafeType("black");
		int existCount=0;
		for(AppInfo item : recordList){					
			if(RecordDatabase.getInstance().isIgnored(item.packageName)==false){
				existCount++;
			}
		}	
		return existCount;		
	}
	
	/**
	 * The starting background color:
	 * 
	 * First scan: Yellow
	 * Not ignored suspicious records exist: Red
	 * The last scan found suspicious items: Yellow
	 * Otherwise: Blue
	 */
	private void updateBackground(){		
		
		// Defaults to true when it was never written; the ticker stores false after a completed
		// scan.
		boolean isFirstScan=AppUtils.gettPreferences(this, "SETTING_IS_FIRST_SCAN", true);
		
		if(isFirstScan==true){
			// backgroundDrawable keeps its own instance as the first layer for later
			// TransitionDrawable fades, while the layout is given a separate one.
			backgroundDrawable=getResources().getDrawable(R.drawable.grad_yellow);
			containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_yellow));
		}
		else{
			// In this class the value is only written as 0, when a scan ends on the safe screen.
			int suspiciousNum=AppUtils.gettPreferences(this, "SUSPICIOUS_COUT", 0);
			int existCount=countPendingSuspicious();
			if(existCount>0){
				backgroundDrawable=getResources().getDrawable(R.drawable.grad_red);
				containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_red));
			}
			else{
				if(suspiciousNum>0){
					backgroundDrawable=getResources().getDrawable(R.drawable.grad_yellow);
					containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_yellow));					
				}
				else{
					backgroundDrawable=getResources().getDrawable(R.drawable.grad_blue);
					containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_blue));										
				}
			}
		}
	}
	
	/**
	 * Routine that updates the progress. 
	 */
	private Runnable progressTicker = new Runnable() {
		@Override
		public void run() {
			// This reaches 100 only after an earlier tick saw scanFinished at 99, so the last step
			// waits the 1000 ms set there.
			boolean isDone = progress.get()==100;
			
			if(isDone && cancelled==false){
				AppLog.d("devuser", "mSuspiciousList:"+suspiciousList.size());		
				
				AppUtils.setPreferences(ScanActivity.this, "SETTING_IS_FIRST_SCAN",false);				
				
				// Counts every black record, ignored ones included, unlike countPendingSuspicious.
				int existCount=RecordDatabase.getInstance().countBySafeType("black");
				
				// The safe screen opens only when there are no black records, no suspicious items
				// (junk included) and real-time protection is on (default true). Every other case,
				// even one with an empty list, goes to DangerActivity.
				if(existCount==0 && suspiciousList.size()==0 && AppUtils.gettPreferences(ScanActivity.this, "SETTING_REAL_TIME_PROTECTION", true)==true){
					AppUtils.setPreferences(ScanActivity.this, "SUSPICIOUS_COUT",0);
					
					Intent safeActivity=new Intent(ScanActivity.this, SafeActivity.class);
					safeActivity.putExtra(INTENT_SCAN_COUNT, candidateCount);
					startActivity(safeActivity);
				}
				else{
					Intent dangerActivity=new Intent(ScanActivity.this, DangerActivity.class);
					dangerActivity.putParcelableArrayListExtra(INTENT_SUSPICIOUS_LIST, suspiciousList);	
					dangerActivity.putExtra(INTENT_SCAN_COUNT, candidateCount);
					startActivity(dangerActivity);
				}							
				// finish leads to onDestroy, which calls stopScan.
				finish();
			}
			else{
				// Hold the progress at 99% until the scan thread has finished
				int newProgress=progress.addAndGet(1);
				// Example: at 99, addAndGet returns 100, which is clamped back to 99, so the
				// figure holds there until scanFinished is seen.
				progress.set(Math.min(newProgress,99));				
				
				if(progress.get()==99 && scanFinished){
					// Jump to 100%
					progress.set(100);
					refreshDelay=1000;
				}
				
				// Show the app being scanned
				if(scanPhase==0){
					// The bounds check stops the name display once every entry of installedApps,
					// system apps included, has been shown.
					if(appIndex<installedApps.size()){
						ApplicationInfo info = installedApps.get(appIndex);
						if(info!=null && info.packageName!=null){
							scanningView.setText(info.packageName);
						}
						appIndex++;
					}
				}
							
				// String.valueOf prints the AtomicInteger's current value through its toString.
				progressView.setText(String.valueOf(progress));	
				
				handler.postDelayed(progressTicker,refreshDelay);
			}
		}
	};
	
	/**
	 * This is the actual scanning on the different aspects:
	 * 1. Scan the virus
	 * 2. Scan the private data
	 * 3. Scan for junk files
	 */
	Runnable scanTask = new Runnable() {		
		// Recursively adds File.length() of the entry and of all its descendants, each directory's
		// own length included. A directory whose listFiles returns null counts only its own
		// length. Once cancelled, every level returns 0, so the total is partial.
		public long sizeOfFile(File path) {// get the file folder or the file space
			if(cancelled==true){
				return 0;
			}

			long length = 0;
			File[] listFile = null;
			if(path.isDirectory()) {
				listFile = path.listFiles();
				if(listFile!=null && listFile.length > 0) {
					for(File fElement : listFile) {
						length += this.sizeOfFile(fElement);
					}
				}
			}
			long blocks = path.length();
			length += blocks;
			return length;
		}
		
		// Measures the Android/data tree on external storage minus the length of that folder
		// itself, so only its contents count; returns 0 when the folder is absent.
		private long measureAndroidDataSize() {
			long cacheSize = 0;
			File internalDir = Environment.getExternalStorageDirectory();
			if(internalDir!=null){
				String path = internalDir.getPath();
				String tempPath=path+"/Android/data/";
				File cacheDir=new File(tempPath);
				if(cacheDir.exists() == false) {
					cacheSize =0; 
				} 
				else {
					long temp = this.sizeOfFile(cacheDir);
					long temp1 = cacheDir.length();
					cacheSize = (temp - temp1);
				}
			}
			return cacheSize;
		}
		
		// Builds an AppInfo for each non-ignored, non-system app (label, icon, source path and
		// signing-certificate MD5), runs AiScanner over the list, then writes each result to
		// RecordDatabase and counts the entries whose safeType is black.
		private void scanAndRecordApps(){
			List<AppInfo> mScanApps=new LinkedList<AppInfo>();

			long itemCount = 0;	
			long now =  System.currentTimeMillis();
			long itemCount1 = 0;
			List<ApplicationInfo> mInstalledApps=new LinkedList<ApplicationInfo>();
			for (ApplicationInfo info : installedApps) {
				if(cancelled==true){
					return;
				}

				if(RecordDatabase.getInstance().isIgnored(info.packageName)==true){
					continue;
				}
					
				if((info.flags& ApplicationInfo.FLAG_SYSTEM)==0){
					itemCount1++;
					
					AppInfo appInfo=new AppInfo();
					appInfo.packageName=info.packageName;
					appInfo.sourceDir=info.sourceDir;
					appInfo.appName=packageManager.getApplicationLabel(info).toString();				
					try{
						appInfo.icon=packageManager.getApplicationIcon(info);
					}
					catch(OutOfMemoryError ooe){
						appInfo.icon=getResources().getDrawable(R.drawable.ic_default);
					}										

					try{
						// Only the first signature is hashed; on NameNotFoundException certMd5
						// stays unset but the app is still scanned.
						appInfo.certMd5=AppUtils.getByteMd5(packageManager.getPackageInfo(appInfo.packageName,PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
					}
					catch(PackageManager.NameNotFoundException ne){
						ne.printStackTrace();
					}							
					mScanApps.add(appInfo);
					mInstalledApps.add(info);
				}
			}
			// Replaces the count from startScan with the number of apps actually prepared, which
			// the result screens receive.
			candidateCount=mScanApps.size();
			long then =  System.currentTimeMillis();	

			AppLog.d("ScanTime",String.format("get cert(%d):%d , average:%f",itemCount1,(then - now), (float) (then - now)/itemCount1));	
			now =  System.currentTimeMillis();
			// Blocks the worker until the scanner returns; the verdicts are then read from each
			// AppInfo's safeType.
			scanner.scan(mScanApps,5,95);
			then =  System.currentTimeMillis();			
			AppLog.d("ScanTime",String.format("get scan:%d",(then - now)));	
			
			
			int virusCount=0;
			now =  System.currentTimeMillis();
			RecordDatabase recorder=RecordDatabase.getInstance();
			for(AppInfo item : mScanApps){
				if(cancelled==true){
					return;
				}								
				if(item.safeType.equals("black")){
					virusCount++;
				}
				itemCount++;
				// The icon is turned into bytes before the record is stored.
				item.iconBytes=AppUtils.drawableToByteArray(item.icon);
				// Inserts packages not seen before and updates the ones already recorded.
				if(recorder.isRecorded(item.packageName)==false){
					recorder.addRecord(item);
				}
				else{
					recorder.updateRecord(item);
				}
			}
		    then =  System.currentTimeMillis();
		    
		    // Published once, after the loop, so the UI only sees the final count.
		    ScanActivity.this.virusCount=virusCount;
			AppLog.d("ScanTime",String.format("insert result(%d):%d , average:%f",itemCount,(then - now), (float) (then - now)/itemCount));			
		     
		}
		
		@Override
		public void run() {
			scanAndRecordApps();		
			if(cancelled==true){
				return;
			}
			
			/* All the results for virus scanning has been recorded into the database.
			 * Time to switch to the next aspect: Privacy
			 */			
			handler.post(new Runnable() {			
				@Override
				public void run() {
					scanContentView.setText(String.format(getResources().getString(R.string.antivirus_scanning), getResources().getString(R.string.antivirus_privacy)));
					// Leaving phase 0 stops the ticker from cycling package names.
					scanPhase=1;
					
					// Turns the virus icon from 0 to 90 degrees in 400 ms, so it is edge-on when
					// it is hidden and the count appears.
					Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0, 90,virusImage.getWidth()/2, virusImage.getHeight()/2 );
					virusImage.clearAnimation();
					rotate3dAnimation.setDuration(400);
					virusImage.startAnimation(rotate3dAnimation);
		    		rotate3dAnimation.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
		
						
						@Override
						public void onAnimationEnd(Animation animation) {
							virusCountView.setVisibility(View.VISIBLE);
							virusCountView.setText(String.valueOf(virusCount));
							
							virusImage.clearAnimation();
							virusImage.setVisibility(View.GONE);
		
							// The same repeating fade moves on to the next step's icon.
							privacyImage.startAnimation(fadeAnimation);
						}
					});
		
					scanningView.setText("");					
					if(scanPhase==1){
						// Shows the three privacy labels in turn at 0, 400 and 800 ms, each posted
						// through a new Handler.
						scanningView.setText(getResources().getString(R.string.sets_privacy_browser));
						Handler handler=new Handler();
						handler.postDelayed(new Runnable() {					
							@Override
							public void run() {
								scanningView.setText(getResources().getString(R.string.sets_privacy_search));							
							}
						}, 400);
						handler=new Handler();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								scanningView.setText(getResources().getString(R.string.sets_privacy_clipboard));
							}
						}, 800);
					}
					
					// Fades to red over 1000 ms from the current background, then records red as
					// the start layer for any later fade.
					if(virusCount>0){
						// Fade to red
		        		Drawable scanResultDrawables[]=new Drawable[2];
		        		scanResultDrawables[0]=backgroundDrawable;
		        		scanResultDrawables[1]=getResources().getDrawable(R.drawable.grad_red);
		        		TransitionDrawable transitionDrawable=new TransitionDrawable(scanResultDrawables);
		        		containerLayout.setBackground(transitionDrawable);
		        		transitionDrawable.startTransition(1000);   
		        		backgroundDrawable=getResources().getDrawable(R.drawable.grad_red);
					}	
				}
			});
		
			try {
				// Keeps each step on screen for about 2 s; cancellation is checked only after the
				// sleep.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(cancelled==true){
				return;
			}	
			
			/* Scan the privacy items, then
			 * switch to the next aspect: Junk
			 */
			handler.post(new Runnable() {		
				@Override
				public void run() {
					PrivacyScanner task=new PrivacyScanner();
					// PrivacyScanner runs on the handler's thread, and its list replaces
					// suspiciousList, which the last step and the ticker then use.
					suspiciousList=task.scan(ScanActivity.this);
					
					for(SuspiciousRecord item:suspiciousList){
						// Each record's timestamp field is added to junkCount, the number later
						// shown on privacyCountView.
						junkCount += item.timestamp;
					}					
					
					scanContentView.setText(String.format(getResources().getString(R.string.antivirus_scanning), getResources().getString(R.string.antivirus_junk)));
					scanPhase=2;
					
					// The pivot uses virusImage's size for all three icons.
					Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0, 90,
							virusImage.getWidth()/2, virusImage.getHeight()/2);
					privacyImage.clearAnimation();			
					rotate3dAnimation.setDuration(400);
					privacyImage.startAnimation(rotate3dAnimation);
		    		rotate3dAnimation.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							privacyCountView.setVisibility(View.VISIBLE);
							privacyCountView.setText(String.valueOf(junkCount));
							privacyImage.clearAnimation();
							privacyImage.setVisibility(View.GONE);
							junkImage.startAnimation(fadeAnimation);	
						}
					});			
					
					scanningView.setText("");
					
					if(scanPhase==2){
						scanningView.setText(getResources().getString(R.string.antivirus_scanning_cache));
					}
		
					// Yellow is chosen only when no viruses were found, so this step never turns a
					// red background yellow.
					if(virusCount==0 && junkCount>0){
						Drawable scanResultDrawables[]=new Drawable[2];
		        		scanResultDrawables[0]=backgroundDrawable;
		        		scanResultDrawables[1]=getResources().getDrawable(R.drawable.grad_yellow);
		        		TransitionDrawable transitionDrawable=new TransitionDrawable(scanResultDrawables);
		        		containerLayout.setBackground(transitionDrawable);
		        		transitionDrawable.startTransition(1000);  
		        		backgroundDrawable=getResources().getDrawable(R.drawable.grad_yellow);
					}
				}
			});
				
			// Measured on the worker thread after step 2 has been posted.
			junkBytes.set(measureAndroidDataSize());
			// Example: progress 60 leaves 40 percent, giving 50 ms per tick, so the ticker nears
			// 99 in about the 2 s the sleep below lasts. At 99 the delay is left as it is.
			if(progress.get()!=99){
				// Spread the remaining progress over about 2s
				int percentLeft=100-progress.get();
				refreshDelay = percentLeft>0?2000/percentLeft:20;				
			}
		
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(cancelled==true){
				return;
			}				
						
			handler.post(new Runnable() {			
				@Override
				public void run() {
					Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0, 90,virusImage.getWidth()/2, virusImage.getHeight()/2 );
					junkImage.clearAnimation();
					rotate3dAnimation.setDuration(400);
					junkImage.startAnimation(rotate3dAnimation);
		    		rotate3dAnimation.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							junkImage.clearAnimation();
							junkImage.setVisibility(View.GONE);
		
							// Rotates the size label in from 270 to 360 degrees, finishing the
							// turn the icon began; the text is filled in when this animation
							// starts.
							Rotate3dAnimation rotateIn=new Rotate3dAnimation(270, 360,virusImage.getWidth()/2, virusImage.getHeight()/2 );
							rotateIn.setDuration(400);
							junkSizeView.startAnimation(rotateIn);
							
							rotateIn.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {								
									junkSizeView.setVisibility(View.VISIBLE);
									junkSizeView.setText(AppUtils.makeStringSize(junkBytes.get()));
								}													
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									junkSizeView.clearAnimation();
								}
							});
						}
					});			
					
					scanningView.setText("");
					// Junk is reported only when bytes were found, and adding the record to
					// suspiciousList sends the user to DangerActivity.
					if(junkBytes.get()>0){
						suspiciousList.add(new SuspiciousRecord("Junk Files", junkBytes.get(), getResources().getString(R.string.antivirus_suspicious_junk)));
		
						if(virusCount==0){
							Drawable scanResultDrawables[]=new Drawable[2];
			        		scanResultDrawables[0]=backgroundDrawable;
			        		scanResultDrawables[1]=getResources().getDrawable(R.drawable.grad_yellow);
			        		TransitionDrawable transitionDrawable=new TransitionDrawable(scanResultDrawables);
			        		containerLayout.setBackground(transitionDrawable);
			        		transitionDrawable.startTransition(1000);  
			        		backgroundDrawable=getResources().getDrawable(R.drawable.grad_yellow);
						}
					}				
				}
			});		
		
			// Set after the last post, so the ticker's extra 1000 ms before 100 falls after the
			// step-3 runnable, which adds the junk record before suspiciousList is handed on.
			scanFinished = true;
		}
	};
	
	@Override
	public void onBackPressed() {
		// Stop first so that no tick and no result screen follow the back press.
		stopScan();
		super.onBackPressed();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);

		// Initialize item states
		((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.title_scanning));

		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopScan();
				finish();
			}
		});
		
		virusCountView = (TextView)findViewById(R.id.text_virus_count);		
		privacyCountView = (TextView)findViewById(R.id.text_privacy_count);		
		junkSizeView =(TextView)findViewById(R.id.text_junk_size);
		scanningView = (TextView)findViewById(R.id.text_scanning);
		scanContentView = (TextView)findViewById(R.id.text_scan_content);
		progressView = (TextView)findViewById(R.id.text_progress);
		virusImage = (ImageView)findViewById(R.id.image_virus);
		privacyImage = (ImageView)findViewById(R.id.image_privacy);
		junkImage = (ImageView)findViewById(R.id.image_junk);
		containerLayout=(LinearLayout) findViewById(R.id.layout_container);		
		
		updateBackground();
		
		ImageView scanImage=(ImageView) findViewById(R.id.image_scan);
		Animation rotation= AnimationUtils.loadAnimation(this, R.anim.rotation);
		rotation.setDuration(1000);
		scanImage.startAnimation(rotation);
		
		fadeAnimation = new AlphaAnimation(1f, 0);
		fadeAnimation.setDuration(1000);		
		fadeAnimation.setRepeatCount(Animation.INFINITE);
		
		scanner=new AiScanner(this,null);

		// Load basic system information
		packageManager = getPackageManager();
		// The list includes system apps and, because of this flag, apps uninstalled with their
		// data kept; startScan and the worker do their own filtering.
		installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		// These must exist before startScan, which resets them.
		junkBytes=new AtomicLong();
		progress=new AtomicInteger();
				
		startScan();
	}
	
	@Override
	protected void onDestroy() {		
		// Also reached after the ticker calls finish, so the scanner and pending ticks are stopped
		// on every close of this screen.
		stopScan();
		super.onDestroy();
			
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
}
