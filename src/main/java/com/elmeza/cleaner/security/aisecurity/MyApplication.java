/*
 * Sets up process-wide state at startup. onCreate resolves the private files directory into static
 * fields, copies a bundled "boost" asset there and marks it executable. It then configures the
 * scanner library and loads its data, fills the static AppInfo fields, and calls getInstance on
 * SecurityDatabase, GameBoostUtil and ClickCache. Other classes read these statics, so they hold
 * real values only after onCreate has run. onConfigurationChanged forwards every configuration
 * change to LanguageHelper, and onTerminate uninitializes the database.
 */
package com.elmeza.cleaner.security.aisecurity;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.lib.report.ClickCache;
import com.elmeza.cleaner.security.gameboost.util.GameBoostUtil;
import com.elmeza.cleaner.security.setting.util.LanguageHelper;
import com.tencent.feedback.eup.c;
import com.tencent.tav.TavConfig;
import com.tencent.tav.TavScanner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class MyApplication extends Application {
    public static String sFilesDir = "";
    public static String sBoostExecutable;

    /**
     * Streams the asset to outName in chunks of up to 3 MiB (3,145,728 bytes), writing only the
     * bytes each read returned. Any file already at outName is overwritten. The method returns
     * false instead of throwing when the asset manager is missing or when opening, reading or
     * writing fails.
     */
    private boolean copyAsset(String filename, String outName) {
        boolean ret = true;
        try {
            int buffersize = 3 * 1024 * 1024;
            AssetManager mgr = getAssets();
            if(mgr == null) return false;
            InputStream is = null;
            DataOutputStream os = null;
            try {
                is = mgr.open(filename);
                os = new DataOutputStream(new FileOutputStream(outName));
                int length = 0;
                byte[] buffer = new byte[buffersize];
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.close();
            } finally {
                // Closing again after the close inside the try is harmless; its exceptions are
                // swallowed so the input stream still gets closed.
                if (os != null) try { os.close(); } catch (Exception ignored) { }
                if (is != null) try { is.close(); } catch (Exception ignored) { }
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }
    
    @Override
    public void onConfigurationChanged(final Configuration config){
    	super.onConfigurationChanged(config);
    	// Runs on every configuration change, such as a locale or orientation switch; the result
    	// of isSwitchLanguage is discarded.
    	LanguageHelper.isSwitchLanguage(getBaseContext());
    }
    
    @Override
    public void onCreate(){
    	super.onCreate();
    	
        //AppContext
        File filesDir = this.getFilesDir();
        // This must be set first because the boost path below is derived from it. If getFilesDir
        // returns null, a path built from the package name is used instead.
        sFilesDir = filesDir != null ? filesDir.getAbsolutePath() : "/data/data/" + this.getPackageName();
        
        //boost executable
        sBoostExecutable = sFilesDir + "/boost";
        try{
        	if(copyAsset("boost", sBoostExecutable)){
        	    // chmod 755 (owner read/write/execute, everyone else read/execute) runs only after
        	    // a successful copy. exec failures are logged, not rethrown.
        	    Runtime.getRuntime().exec("chmod 755 " + sBoostExecutable);
        	}
        } catch (Exception e) {
    	    Logger.e("antivirus", "chmod", e);
        }
        
        //Antivirus lib
        TavScanner tavScanner = new TavScanner();
        // The options are applied to this instance before UpdateLib is called. A failing update is
        // only logged, so startup carries on.
        tavScanner.SetConfig(TavConfig.CONFIG_TYPE_NORMAL_SCAN_SWITCH, TavConfig.CONFIG_VALUE_ENABLE_NORMAL_SCAN);
        tavScanner.SetConfig(TavConfig.CONFIG_TYPE_STATIC_HEUR_SCAN_SWITCH, TavConfig.CONFIG_VALUE_ENABLE_STATIC_HEUR_SCAN);
        tavScanner.SetConfig(TavConfig.CONFIG_TYPE_REPORT_PUA, 1);
        tavScanner.SetConfig(10, 12);
        try{
            tavScanner.UpdateLib(this);
        }catch (Exception e){
        	Logger.e("antivirus", "UpdateLib err ", e);
        }
        
        c.a(this);
        c.a(this, this.getDir("tomb", MODE_PRIVATE).getAbsolutePath(), true);
    	
        //AppInfo
        AppInfo.sDefaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default);
        try {  
            // GET_SIGNATURES makes info.signatures available, and only the first certificate is
            // hashed. If any call in this block throws, the AppInfo fields after it stay unset,
            // while sLanguage below is still assigned.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
            AppInfo.sVersionCode = info.versionCode;
            AppInfo.sVersionName = info.versionName;
            AppInfo.sPackageName = this.getPackageName();
            AppInfo.sApkMd5 = PreferenceUtil.getFileMd5(info.applicationInfo.sourceDir);
            Signature sign = info.signatures[0];
            AppInfo.sCertMd5 = PreferenceUtil.getByteMd5(sign.toByteArray());
        } catch (Exception e) {
            Logger.e("antivirus", "Get version", e);
        }
        AppInfo.sLanguage = Locale.getDefault().getLanguage();
    	
        //Database
    	SecurityDatabase.getInstance(this.getBaseContext());
    	
        //Boost
    	GameBoostUtil.getInstance(this);
    	
    	ClickCache.getInstance();
    }
    
    @Override
    public void onTerminate(){
        Logger.d("antivirus", "MyApplication onTerminate");
        // Android calls onTerminate only in emulated environments, never on production devices, so
        // this release is not reached in normal use.
        SecurityDatabase.Uninit();
        super.onTerminate();
    }
}
