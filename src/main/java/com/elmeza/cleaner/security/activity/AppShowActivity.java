/*
 * Shows details of an app package archive whose path, package name and storage size arrive as
 * intent extras, next to an ad slot and shortcuts to other cleaner screens. onCreate builds the
 * fixed parts: the close button, the ad, and the boost, deep clean and app lock tiles, each of
 * which logs an analytics event before navigating. onResume, which also reruns after onNewIntent
 * replaces the intent, reads the archive through loadPackageInfo, looks up live memory through
 * getPackageMemory, and fills the views. A missing intent or path, or an archive that yields no
 * label and no version, sends the user to MainActivity through goToMain.
 */
package com.elmeza.cleaner.security.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Iterator;
import java.util.List;

public class AppShowActivity extends BaseActivity {

    private Tracker t;
    /**
     * Filled by loadPackageInfo and read in onResume; label and versionName start empty, so when
     * nothing could be read both stay empty and onResume returns to main.
     */
    private Drawable icon = null;
    private String label = "";
    private String processName = "";
    private String versionName = "";
    private String versionCode = "";
    /**
     * memoryUsed holds kilobytes from dalvikPrivateDirty and is multiplied by 1024 before
     * formatting, while storageUsed is formatted exactly as the caller passed it.
     */
    private long memoryUsed = 0;
    private long storageUsed = 0;

    /**
     * The container is hidden first, so it stays hidden if building the ad throws and appears only
     * once the listener reports a loaded ad. The ad width is copied from the inner layout's width
     * parameter and the height is fixed at 150.
     */
    private void showAd(final Context context, final LinearLayout container) {
        try {
            container.setVisibility(View.GONE);
            LinearLayout layout = (LinearLayout)container.findViewById(R.id.app_show_ad_ll);
            NativeExpressAdView adView = new NativeExpressAdView(context);
            AdSize adSize =  new AdSize(layout.getLayoutParams().width, 150);
            adView.setAdSize(adSize);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            layout.addView(adView);
            // Only the loaded and failed callbacks change anything, by showing or hiding the whole
            // container; the rest just call the base class.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default icon is set before any parsing, so the screen still has an icon when the archive
     * cannot be parsed or its own icon cannot be loaded.
     */
    private void loadPackageInfo(String path) {
        icon = getResources().getDrawable(R.drawable.ic_default);
        if (path == null) {
            goToMain();
        } else {
            try {
                PackageManager pm = getPackageManager();
                if (pm != null) {
                    // getPackageArchiveInfo parses a package file that need not be installed on
                    // the device.
                    PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                    if (pkgInfo != null) {
                        final ApplicationInfo app = pkgInfo.applicationInfo;
                        // Pointing both source paths at the archive lets the package manager load
                        // the label and icon from the file itself; an ApplicationInfo parsed from
                        // an archive has no location to read resources from otherwise.
                        app.sourceDir = path;
                        app.publicSourceDir = path;
                        label = pm.getApplicationLabel(app).toString();
                        processName = app.processName;
                        versionName = pkgInfo.versionName;
                        versionCode = String.valueOf(pkgInfo.versionCode);
                        try {
                            // Decoding a large icon can exhaust memory; the error is caught so the
                            // activity goes back to main instead of crashing.
                            icon = app.loadIcon(pm);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            goToMain();
                        }
                    }
                } else {
                    goToMain();
                }
            } catch (Exception e) {
                e.printStackTrace();
                goToMain();
            }
        }
    }

    /**
     * Scans at most 100 running services for the first whose component belongs to packageName and
     * returns the Dalvik private dirty memory of that service's process, in kilobytes. A null
     * list, no match, a null packageName (equals never matches null) or any exception gives 0,
     * which onResume shows as not running. An app with no running service also reads as 0, since
     * only services are examined.
     */
    private long getPackageMemory(String packageName) {
        try {
            ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
            if (list == null) {
                return 0;
            }
            for (Iterator<ActivityManager.RunningServiceInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();
                int pid = runningServiceInfo.pid;
                ComponentName componentName = runningServiceInfo.service;
                String processName = componentName.getPackageName();
                if (processName != null && processName.length() > 0 && processName.equals(packageName)) {
                    // One pid is passed in, so index 0 is the memory info of that service's
                    // process.
                    Debug.MemoryInfo memoryInfo[] = am.getProcessMemoryInfo(new int[] { pid });
                    Debug.MemoryInfo minfo = memoryInfo[0];
                    int memorySize = minfo.dalvikPrivateDirty;
                    return new Long(memorySize);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The single exit for unusable input: it opens MainActivity and finishes this activity so Back
     * does not return to an empty details screen.
     */
    private void goToMain() {
        Intent intent = new Intent(AppShowActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_show);
        t = getTracker();
        ImageView close = (ImageView)findViewById(R.id.app_show_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.app_show_ad_layout);
        showAd(this, adLayout);
        LinearLayout lBoost = (LinearLayout)findViewById(R.id.app_show_item_boost_layout);
        lBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("AppShow")
                        .setAction("goto_boost")
                        .setLabel("boost").build());
                Intent intent = new Intent(AppShowActivity.this, BoostActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout lClean = (LinearLayout)findViewById(R.id.app_show_item_clean_layout);
        lClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("AppShow")
                        .setAction("goto_dclean")
                        .setLabel("dclean").build());
                Intent intent = new Intent(AppShowActivity.this, DeepCleanActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout lLock = (LinearLayout)findViewById(R.id.app_show_item_applock_layout);
        lLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("AppShow")
                        .setAction("goto_applock")
                        .setLabel("applock").build());
                // Opens a separate app by its package name through AppUtils instead of an activity
                // inside this one.
                AppUtils.launchApp(AppShowActivity.this, "com.pelterel.applock.lockapps");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the following onResume read the new extras rather than
        // those this activity was first started with.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent == null) {
            goToMain();
        } else {
            // A missing storageUsed extra reads as 0 and is still displayed.
            storageUsed = intent.getLongExtra("storageUsed", 0);
            String path = intent.getStringExtra("path");
            final String packageName = intent.getStringExtra("packageName");
            loadPackageInfo(path);
            memoryUsed = getPackageMemory(packageName);
            // Both empty means loadPackageInfo filled nothing, so there is nothing to show.
            if (label.length() == 0 && versionName.length() == 0) {
                goToMain();
            } else {
                String languageVersion = getResources().getString(R.string.cont_version);
                // Example: if cont_version reads Version, versionName is 2.1 and versionCode is
                // 15, the line becomes "Version 2.1 (15)"; versionCode is only empty while nothing
                // has been loaded.
                String version = languageVersion + " " +versionName ;
                if (versionCode != null && versionCode.length() > 0) {
                    version += " (" + versionCode + ")";
                }
                ImageView iconView = (ImageView)findViewById(R.id.app_show_icon);
                iconView.setBackground(icon);
                TextView lableView = (TextView)findViewById(R.id.app_show_label);
                lableView.setText(label);
                TextView versionView = (TextView)findViewById(R.id.app_show_version);
                versionView.setText(version);
                TextView packageView = (TextView)findViewById(R.id.app_show_pname);
                packageView.setText(packageName);
                Button open = (Button)findViewById(R.id.app_show_open);
                open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looked up at click time, so a package that is not installed or has no
                        // launcher activity gives null and the click does nothing, not even the
                        // analytics event.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("AppShow")
                                    .setAction("open_app")
                                    .setLabel("open").build());
                            startActivity(intent);
                        }
                    }
                });
                TextView storageInfoView = (TextView)findViewById(R.id.app_show_info_storage_used);
                TextView memoryInfoView = (TextView)findViewById(R.id.app_show_info_memory_used);
                String storageString = getResources().getString(R.string.notification_used_storage) + "： " + AppUtils.makeSizeToString(storageUsed);
                storageInfoView.setText(storageString);
                // A value of 0 covers both no matching service and a failed lookup, and both show
                // the not-running text. Example: 2048 kB becomes 2,097,152 before formatting.
                if (memoryUsed > 0) {
                    String memoryString = getResources().getString(R.string.notification_used_memory) + "： " + AppUtils.makeSizeToString(memoryUsed * 1024);
                    memoryInfoView.setText(memoryString);
                } else {
                    String memoryString = getResources().getString(R.string.notification_used_memory) + "： " + getResources().getString(R.string.notification_not_running);
                    memoryInfoView.setText(memoryString);
                }
            }
        }
    }
}
