/*
 * Displays details of one app described by an AppShowRecord intent extra. onResume reads the
 * record and calls loadAppInfo to parse the archive at the record's packageName path into the
 * icon, label and version fields. It calls getMemoryUsage to measure a running service whose
 * package matches the record's label, then binds the results to the views. onNewIntent stores each
 * new intent so the next onResume shows the latest record. When there is no intent or no app data,
 * the screen hands off to MainActivity.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.AdConfig;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.aisecurity.struct.AppShowRecord;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;
import com.elmeza.cleaner.security.main.activity.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class AppShowActivity extends BaseActivity {
    /**
     * Ad unit id read from AdConfig. An empty value or "0" means no ad view is created at all.
     */
    private String nativeAdId;
    private Drawable icon = null;
    /**
     * appLabel, versionName and versionCode are filled only by loadAppInfo and keep earlier values
     * when a later archive cannot be parsed. An empty label together with an empty version name
     * counts as no data.
     */
    private String appLabel = "";
    private String processName = "";
    private String versionName = "";
    private String versionCode = "";
	/**
	 * Raw kB figure from getMemoryUsage; 0 means no matching running service was found.
	 */
	private long memoryUsed = 0;
	/**
	 * Byte count shown as storage used, taken from the record's showTime field.
	 */
	private long storageUsed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_show);

        ImageView closeIv = (ImageView)findViewById(R.id.app_show_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	AppShowActivity.this.finish();
            }
        });
        
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.app_show_ad_layout);
        AdConfig adcfg = new AdConfig(this);
        nativeAdId = adcfg.getAdId("id_app_show_native");
        Logger.e("adid", "mAppShowNativeId=" + nativeAdId );
        
        if (!TextUtils.isEmpty(nativeAdId) && !nativeAdId.equals("0")) {
            loadAdView(this, adLayout, nativeAdId );
        }
        
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.app_show_item_boost_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	logSelectContent("AppShow", "appshow_goto_boost");
            	Intent intent = new Intent(AppShowActivity.this, BoostActivity.class);
            	AppShowActivity.this.startActivity(intent);
            }
        });
        
        linearLayout = (LinearLayout)findViewById(R.id.app_show_item_clean_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	logSelectContent("AppShow", "appshow_goto_dclean");
            	Intent intent = new Intent(AppShowActivity.this, DeepCleanActivity.class);
            	AppShowActivity.this.startActivity(intent);
            }
        });
        
        linearLayout = (LinearLayout)findViewById(R.id.app_show_item_applock_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	logSelectContent("AppShow", "appshow_goto_applock");
            	// Launch is delegated to PreferenceUtil with a fixed package name; no activity of
            	// this app is started.
            	PreferenceUtil.launchApp(AppShowActivity.this, "com.pelterel.applock.lockapps");
            }
        });

    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Without setIntent, getIntent would keep returning the intent that first created the
    	// activity, and a reused activity would show a stale record.
    	setIntent(intent);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// No intent means nothing to show, so control goes to the main screen and this activity
    	// finishes.
    	if(this.getIntent() == null){
    		returnToMain();
    	}else{
	    	try{
		    	Parcelable parcelable = this.getIntent().getParcelableExtra("AppShowRecord");
		    	// A missing or foreign extra returns quietly, leaving whatever the views already
		    	// display.
		    	if(parcelable == null || !(parcelable instanceof AppShowRecord))
		    		return;
		    	
		    	AppShowRecord record = (AppShowRecord)parcelable;
		    	storageUsed = record.showTime;
		    	
		    	String packageName = record.packageName;
		    	final String label = record.label;
		    	// packageName is used as a file path for archive parsing. label is used as a
		    	// package name for the memory lookup, for the text under the title and for the
		    	// launch intent.
		    	loadAppInfo(packageName);
		    	memoryUsed = this.getMemoryUsage(label);
		    	// Both empty means loadAppInfo found nothing, for example when the archive for the
		    	// first record cannot be parsed, so the main screen is shown instead.
		    	if(appLabel.length() == 0 && versionName.length() == 0){
		    		returnToMain();
		    		return;
		    	}
		    	
		        String version = this.getResources().getString(R.string.cont_version) + " " + versionName;
		        // Example: versionName "2.1" and versionCode "35" give the version label followed
		        // by " 2.1 (35)". An empty code drops the parentheses.
		        if(versionCode != null && versionCode.length() > 0){
		        	version += " (";
		        	version += versionCode;
		        	version += ")";
		        }
		        
		        ImageView imageView = (ImageView)findViewById(R.id.app_show_icon);
		        imageView.setBackground(icon);
		    	
		        TextView textView = (TextView)findViewById(R.id.app_show_label);
		        textView.setText(appLabel);
		        
		        textView = (TextView)findViewById(R.id.app_show_version);
		        textView.setText(version);
		    	
		        textView = (TextView)findViewById(R.id.app_show_pname);
		        textView.setText(label);
		    	
		    	Button button = (Button)findViewById(R.id.app_show_open);
		    	button.setOnClickListener(new View.OnClickListener(){
		    		public void onClick(View view){
		    			// Resolved at tap time. If the package has no launcher activity the intent
		    			// is null, so nothing is logged or started.
		    			Intent intent = getPackageManager().getLaunchIntentForPackage(label);
		    			if(intent != null){
		    			    logSelectContent("AppShow", "appshow_open_app");
		    				AppShowActivity.this.startActivity(intent);
		    			}
		    		}
		    	});
		    	
		        textView = (TextView)findViewById(R.id.app_show_info_storage_used);
		        textView.setText(this.getResources().getString(R.string.notification_used_storage) + "： " + SizeFormatter.makeSizeToString(storageUsed));
		        textView = (TextView)findViewById(R.id.app_show_info_memory_used);
		        // dalvikPrivateDirty is in kB, hence the multiplication by 1024: 2048 kB becomes
		        // 2,097,152 bytes before formatting. Zero shows the not-running text instead.
		        if(memoryUsed > 0){
			        textView.setText(this.getResources().getString(R.string.notification_used_memory) + "： " + SizeFormatter.makeSizeToString(memoryUsed * 1024));
		        }else{
		        	textView.setText(this.getResources().getString(R.string.notification_used_memory) + "： " + this.getResources().getString(R.string.notification_not_running));
		        }
	    	}catch (Exception e){
	    		e.printStackTrace();
	        }
    	}
    }
    
    /**
     * Starts MainActivity and finishes this one, so pressing back does not come back here.
     */
    private void returnToMain(){
    	Intent intent = new Intent(this, MainActivity.class);
    	startActivity(intent);
    	finish();
    }
    
    private void loadAdView(final Context context, final LinearLayout adContainer, String unitId) {
        // Create a native ad request with a unit ID.
    	try{
	    	// The container stays hidden until onAdLoaded makes it visible. A failed load, or an
	    	// exception while building the view, leaves it hidden, so no empty slot shows.
	    	adContainer.setVisibility(View.GONE);
	
	    	LinearLayout adDisplayLayout = (LinearLayout)adContainer.findViewById(R.id.app_show_ad_ll);
	        NativeExpressAdView adView = new NativeExpressAdView(context);
	        // The ad width is the holder's declared layout width and the height is 150; AdSize
	        // takes both in dp.
	        AdSize adSize = new AdSize(adDisplayLayout.getLayoutParams().width, 150);        
	        adView.setAdSize(adSize);
	        adView.setAdUnitId(unitId);
	        adDisplayLayout.addView(adView);
	        
	        adView.setAdListener(new AdListener() {
	        	  
	            @Override
	            public void onAdClosed() {
	                super.onAdClosed();
	            }
	
	            @Override
	            public void onAdFailedToLoad(int i) {
	                super.onAdFailedToLoad(i);
	                adContainer.setVisibility(View.GONE);
	            }
	
	            @Override
	            public void onAdLeftApplication() {
	                super.onAdLeftApplication();
	            }
	
	            @Override
	            public void onAdLoaded() {
	                super.onAdLoaded();
	                adContainer.setVisibility(View.VISIBLE);
	            }
	
	            @Override
	            public void onAdOpened() {
	                super.onAdOpened();
	            }
	        });
	        
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	    } catch (Exception e){
	    	e.printStackTrace();
	    }
    }
    
    private void loadAppInfo(String pkgname){
    	// The default icon is set first so the view has an image even when parsing fails or finds
    	// nothing.
    	icon = getResources().getDrawable(R.drawable.ic_default);
    	if (pkgname == null) {
    		returnToMain();
    		return;
    	}
    	try{
	        PackageManager pm = getPackageManager();
	        if(pm == null){
	        	returnToMain();
	        	return;
	        }
        	// getPackageArchiveInfo parses an APK file, so pkgname must be a path. sourceDir and
        	// publicSourceDir are then pointed at that file because the label and icon are loaded
        	// from the archive they name.
        	PackageInfo info = pm.getPackageArchiveInfo(pkgname, PackageManager.GET_ACTIVITIES);
	        if(info != null){
		        ApplicationInfo appinfo = info.applicationInfo;
		        appinfo.sourceDir = pkgname;
		        appinfo.publicSourceDir = pkgname;
	        	appLabel = pm.getApplicationLabel(appinfo).toString();
	        	processName = appinfo.processName;
	        	versionName = info.versionName;
	        	versionCode = String.valueOf(info.versionCode);
	    		try{
	    			icon = appinfo.loadIcon(pm);
	    		}catch (OutOfMemoryError e){
	    			e.printStackTrace();
	    			returnToMain();
	    		}
	        }
    	} catch (Exception e){
    		e.printStackTrace();
    		returnToMain();
    	}
    }

    /**
     * Scans up to 100 running services and returns the Dalvik private dirty memory, in kB, of the
     * process behind the first service whose package equals pkgname. It returns 0 when none match,
     * the list is null or a call throws.
     */
    private long getMemoryUsage(String pkgname){
        try {
	    	List<ActivityManager.RunningServiceInfo> serviceList = null;
	    	ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
	    	int num = 100;
			serviceList = mActivityManager.getRunningServices(num);
			if(serviceList == null)
				return 0;
			
			int count = 0;
			while( count < serviceList.size() ) {
				ActivityManager.RunningServiceInfo it = serviceList.get(count);
	    		int pid = it.pid;
	    		String pkg = it.service.getPackageName();
				if(pkg != null && pkg.length() > 0 && pkg.equals(pkgname)){
		    		int[] pids = new int[1];
		    		pids[0] = pid;
		    		Debug.MemoryInfo[] myMIA = mActivityManager.getProcessMemoryInfo(pids);
		    		int memory = myMIA[0].dalvikPrivateDirty;
		    		return new Long(memory);
				}
				count++;
        	}
        }catch (Exception e){
        	e.printStackTrace();
        }
    	return 0;
    }
}
