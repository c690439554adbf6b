/*
 * Result screen that shows how many packages the device has and how many of them are system
 * packages, plus either a rate card or a share card chosen by a preference. onCreate binds the
 * views, fills the card texts from RateRecord and ShareRecord, wires the listeners, counts apps,
 * sends a report to the rate endpoint when online and then loads a native ad. The rate animation
 * is shared by the card area and the ad layout, and the ad view is kept in a field so onDestroy
 * can release it; onNewIntent only refreshes the counts.
 */
package com.elmeza.cleaner.security.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.HttpRequestTask;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.RateRecord;
import com.elmeza.cleaner.security.ServerMessageTask;
import com.elmeza.cleaner.security.ShareSelectDialog;
import com.elmeza.cleaner.security.struct.ShareRecord;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class SafeActivity extends BaseActivity {

    private TextView installedAppCount = null;
    private TextView systemAppCount = null;
    /**
     * Loaded once in onCreate and reused by the ad listener's onAdLoaded, so it must be loaded
     * before loadAd is called.
     */
    private Animation rateAnimation;
    private NativeExpressAdView adView;

    /**
     * Counts every package returned with GET_UNINSTALLED_PACKAGES, which also lists packages
     * removed but with data kept, and counts as system those with FLAG_SYSTEM set. The system
     * number is a subset of the total: 120 packages of which 45 are system shows 120 and 45. A
     * null manager or list leaves both at 0.
     */
    private void updateAppCounts() {
        int installedCount = 0;
        int systemCount = 0;

        PackageManager packageManager = this.getPackageManager();
        if(packageManager != null) {
            List<ApplicationInfo> appList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            if(appList != null) {
                for(ApplicationInfo appInfo : appList) {
                    if((appInfo.flags & appInfo.FLAG_SYSTEM) != 0) {
                        systemCount += 1;
                    }
                }
                installedCount = appList.size();
            }
        }

        installedAppCount.setText(String.valueOf(installedCount));
        systemAppCount.setText(String.valueOf(systemCount));
    }
    private Tracker tracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_safe);
        tracker=getTracker();
        LinearLayout backButton = (LinearLayout)this.findViewById(R.id.button_back);
        installedAppCount = (TextView)this.findViewById(R.id.installed_app_count);
        systemAppCount = (TextView)this.findViewById(R.id.system_app_count);

        TextView textNoView = (TextView)this.findViewById(R.id.text_no);
        TextView textYesView = (TextView)this.findViewById(R.id.text_yes);
        TextView rateViewTitle = (TextView)this.findViewById(R.id.rate_view_title);
        TextView rateViewText = (TextView)this.findViewById(R.id.rate_view_text);
        RateRecord rateRecord = new RateRecord(this);
        rateViewTitle.setText(rateRecord.getTitle());
        rateViewText.setText(rateRecord.getText());

        TextView shareViewYes = (TextView)this.findViewById(R.id.share_view_yes);
        TextView shareViewTitle = (TextView)this.findViewById(R.id.share_view_title);
        TextView shareViewText = (TextView)this.findViewById(R.id.share_view_text);
        ShareRecord shareRecord=new ShareRecord(this);
        shareViewTitle.setText(shareRecord.getTitle());
        shareViewText.setText(shareRecord.getText());

        LinearLayout layout_more=(LinearLayout)this.findViewById(R.id.safe_more);
        LinearLayout layout_rate=(LinearLayout)this.findViewById(R.id.safe_rate);
        LinearLayout layout_share=(LinearLayout)this.findViewById(R.id.safe_share);

        rateAnimation= AnimationUtils.loadAnimation(this,R.anim.rate_translate);

        // IS_FIRST_RATE defaults to false, so until it is stored as true the rate card is shown
        // and the share card hidden; once true only the share card is visible.
        if(!AppUtils.gettPreferences(this,AppConstants.IS_FIRST_RATE,false)){
            layout_rate.setVisibility(View.VISIBLE);
            layout_share.setVisibility(View.GONE);

        }else {
            layout_rate.setVisibility(View.GONE);
            layout_share.setVisibility(View.VISIBLE);
        }
        layout_more.startAnimation(rateAnimation);

        // Shared by the back button and the "no" text: both just close this screen.
        View.OnClickListener safeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeActivity.this.finish();
            }
        };

        // Logs a Rate event, sends the user to rate the app, then finishes so returning does not
        // land on this screen.
        View.OnClickListener RateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Rate")
                        .setAction("rate_view")
                        .setLabel("rate")
                        .build());
                AppUtils.rateApp(SafeActivity.this);
                SafeActivity.this.finish();
            }
        };
        View.OnClickListener ShareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Share")
                        .setAction("share_view")
                        .setLabel("share")
                        .build());
                // The share dialog is shown only while the activity is not finishing, so a tap
                // during finish does not open it.
                ShareSelectDialog dialog  = new ShareSelectDialog(SafeActivity.this);
                if (dialog != null && SafeActivity.this != null && SafeActivity.this.isFinishing() == false) {
                    dialog.show();
                }
            }
        };
        backButton.setOnClickListener(safeClickListener);
        textNoView.setOnClickListener(safeClickListener);
        textYesView.setOnClickListener(RateClickListener);
        shareViewYes.setOnClickListener(ShareClickListener);
        this.updateAppCounts();

        // The report runs only with a network. The scan count extra defaults to 0, which selects
        // type fixall; any other value selects scan. Example: an extra of 4 sends type scan,
        // before 4 and after 0. Like the home screen's request it runs on the thread pool
        // executor.
        if(AppUtils.isNetworkConnected(this)) {
            Intent intent = this.getIntent();
            int scanCount = 0;
            if(intent != null) {
                scanCount = intent.getIntExtra(ScanActivity.INTENT_SCAN_COUNT, 0);
            }

            int afterCount = 0;

            HttpRequestTask.Request request = new HttpRequestTask.Request("https://api.service.example/rate", 1);
            if(scanCount == 0) {
                request.requestParams.put("type", "fixall");
            } else {
                request.requestParams.put("type", "scan");
            }

            request.requestParams.put("before", String.valueOf(scanCount));
            request.requestParams.put("after", String.valueOf(afterCount));

            ServerMessageTask msgTask = new ServerMessageTask(this);
            msgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
        loadAd();
    }

    /**
     * Keeps the ad container hidden until the ad loads, then shows it with the rate animation; on
     * a load failure it stays hidden. The view is full width and 150 dp tall and is stored in
     * adView for onDestroy. Any exception while building it is logged and the screen carries on
     * without an ad.
     */
    private void loadAd() {
        try {
            final LinearLayout  adLayout=(LinearLayout)this.findViewById(R.id.ad_safe);
            adLayout.setVisibility(View.GONE);
            LinearLayout  adViewLayout=(LinearLayout)this.findViewById(R.id.ad_view_safe);

            NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(this);
            adView = nativeExpressAdView;
            nativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 150));
            nativeExpressAdView.setAdUnitId("YOUR_AD_UNIT_ID");
            adViewLayout.addView(nativeExpressAdView);

            nativeExpressAdView.loadAd(new AdRequest.Builder().build());
            nativeExpressAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }


                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.startAnimation(rateAnimation);
                }


                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only the counts are refreshed on a new intent; the rate report and ad load stay as done in
     * onCreate, and the new intent's scan count extra is not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        this.updateAppCounts();
    }

    /**
     * Destroys the ad view before the activity is torn down and clears the field so it is not
     * destroyed twice.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }
}
