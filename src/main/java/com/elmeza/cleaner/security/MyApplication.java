/*
 * Runs process-wide start-up. It initialises analytics and the ad SDK, copies a bundled boost
 * executable from assets into the files directory and makes it executable, then prepares
 * TavScanner, the Tencent libraries, tokens and shared constants. Version and package details, the
 * APK path and the first certificate's bytes are read once into AppConstants through AppUtils. The
 * record database is created at start and released in onTerminate. getTracker lazily builds one
 * analytics tracker held in a static field.
 */
package com.elmeza.cleaner.security;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.tencent.beacon.event.a;
import com.tencent.tav.TavScanner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

public class MyApplication extends Application {

	// absolute path of the app's files directory
	public static String sFilesDir = "";
	// executable file path
	public static String sBoostExecutable = null;
	
	private static GoogleAnalytics analytics; 
	private static Tracker tracker; 

	/**
	 * Streams an asset to a file in chunks of up to 3 MB. Returns true only when every chunk was
	 * written and the output closed, and any exception, including a missing asset, yields false
	 * with nothing logged.
	 */
	private boolean copyAsset(String fileName, String output) {
		boolean result = false;

		try {
			AssetManager mng = getAssets();

			if (mng != null) {
				InputStream in = mng.open(fileName);
				DataOutputStream out = null;
				try {
					out = new DataOutputStream(new FileOutputStream(output));

					int bufSize = 3 * 1024 * 1024;
					byte[] buffer = new byte[bufSize];
					int length = in.read(buffer);
					while (length != -1) {
						out.write(buffer, 0, length);
						length = in.read(buffer);
					}

					// Closing here and then clearing out lets a close failure surface as false,
					// while the finally block closes only a stream left open by an earlier error.
					out.close();
					out = null;
					result = true;
				} finally {
					in.close();
					if (out != null) {
						out.close();
					}
				}
			}
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one tracker. analytics must already
	 * have been set by onCreate.
	 */
	synchronized public Tracker getTracker() { 
	    if (tracker == null)  
	    {
	         tracker = analytics.newTracker(R.xml.global_tracker);
	    } 
	    return tracker; 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LanguageHelper.isSwitchLanguage(getBaseContext());

	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, String> map = sdk.getMVConfigurationMap("YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_APP_KEY");
		sdk.init(map, this);
        
		// getFilesDir can return null, and the fallback builds the data path from the package
		// name.
		File file = getFilesDir();
		if (file != null) {
			sFilesDir = file.getAbsolutePath();
		} else {
			sFilesDir = "/data/data/" + getPackageName();
		}

		sBoostExecutable = sFilesDir + "/boost";
		try {
			// chmod 700 gives only the app's own user read, write and execute rights. It runs only
			// after a successful copy, exec starts it without waiting for it, and a failure is
			// logged rather than thrown.
			if (copyAsset("boost", sBoostExecutable)) {
				Runtime.getRuntime().exec("chmod 700 " + sBoostExecutable);
			}
		} catch (Exception e) {
			AppLog.e("antivirus", "chmod", e);
		}
		
		TavScanner tavScanner = new TavScanner(); 
		tavScanner.SetConfig(5, 9);
		tavScanner.SetConfig(4, 6);
		tavScanner.UpdateLib(this);
		
		a.a(this);
		com.tencent.feedback.eup.c.a(this);
		com.tencent.feedback.eup.c.a(this, getDir("tomb", 0).getAbsolutePath(), true);
		
		TokenManager.init(this);
		AppConstants.sDefaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default);
		
		// GET_SIGNATURES is needed for signatures to be filled in, and only the first one is used.
		// Any failure is logged and leaves the remaining AppConstants fields as they were.
		try{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			AppConstants.sVersionCode = info.versionCode;
			AppConstants.sVersionName = info.versionName;
			AppConstants.sPackageName = getPackageName();
			AppConstants.sApkMd5 = AppUtils.getFileMd5(info.applicationInfo.sourceDir);
			AppConstants.sCertMd5 = AppUtils.getByteMd5(info.signatures[0].toByteArray());

		}catch(Exception e){
			AppLog.e("antivirus", "Get version", e);
			
		}
		
		AppConstants.sLanguage = Locale.getDefault().getLanguage();
		
		// Called to create the shared database instance at start; the returned value is not kept.
		RecordDatabase.getInstance();
	}

	@Override
	public void onTerminate() {
		AppLog.d("antivirus", "MyApplication onTerminate");

		RecordDatabase.Uninit();
	}
}
