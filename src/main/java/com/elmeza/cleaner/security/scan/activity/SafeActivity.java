/*
 * Shows a result screen with the number of installed apps and system apps. It shows either a rate
 * card or a share card, chosen by the IS_FIRST_RATE preference, and an optional native ad.
 * onCreate binds the views, wires the back, rate and share listeners, fills the counts and starts
 * the ad only when AdConfig returns a usable id. onNewIntent recomputes the counts. The pause,
 * resume and destroy callbacks pass to the ad view only when one was created. One loaded animation
 * is shared by the card container and the ad container.
 */
package com.elmeza.cleaner.security.scan.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.AdConfig;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.ShareUtil;
import com.elmeza.cleaner.security.aisecurity.dialog.ShareSelectDialog;
import com.elmeza.cleaner.security.aisecurity.struct.RateRecord;
import com.elmeza.cleaner.security.aisecurity.struct.ShareRecord;
import com.elmeza.cleaner.security.aisecurity.struct.ShareSelectType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class SafeActivity extends BaseActivity {

    /**
     * Bound in onCreate. refreshAppCounts writes to them, so it must not run before they are set.
     */
    private TextView installedAppCount = null;
    private TextView systemAppCount = null;
    /**
     * Loaded in onCreate before loadAd is called, because the ad listener's onAdLoaded plays it on
     * the ad container.
     */
    private Animation animation;
    private String adId;
    /**
     * Stays null unless loadAd runs. The lifecycle methods check for null, so a screen without an
     * ad id makes no ad calls.
     */
    private NativeExpressAdView adView;

    /**
     * Counts the packages PackageManager returns with GET_UNINSTALLED_PACKAGES. The total is the
     * list size, which includes system apps. For example, 120 entries of which 45 carry
     * FLAG_SYSTEM show 120 and 45. A null manager or a null list shows 0 for both.
     */
    private void refreshAppCounts() {
        PackageManager pm = getPackageManager();
        int allCount = 0;
        int systemCount = 0;
        if (pm != null) {
            List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (apps != null) {
                for (ApplicationInfo app : apps) {
                    // This adds 1 for each app whose flags have the system bit set.
                    systemCount += (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
                }
                allCount = apps.size();
            }
        }
        installedAppCount.setText(String.valueOf(allCount));
        systemAppCount.setText(String.valueOf(systemCount));
    }

    /**
     * The container stays hidden while the ad loads and is shown with the slide animation only in
     * onAdLoaded. Any exception during setup is printed, and the screen carries on without an ad.
     */
    private void loadAd(String adId) {
        try {
            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_safe);
            adContainer.setVisibility(View.GONE);
            LinearLayout ad = (LinearLayout) findViewById(R.id.ad_view_safe);
            adView = new NativeExpressAdView(this);
            // The ad spans the full width at a fixed height of 150 dp.
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 150));
            adView.setAdUnitId(adId);
            ad.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // On a failed load the container stays hidden, so no empty ad space is shown.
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
                    adContainer.startAnimation(animation);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);

        // get widget object
        LinearLayout button = (LinearLayout) findViewById(R.id.button_back);
        installedAppCount = (TextView) findViewById(R.id.installed_app_count);
        systemAppCount = (TextView) findViewById(R.id.system_app_count);
        TextView textNo = (TextView) findViewById(R.id.text_no);
        TextView textYes = (TextView) findViewById(R.id.text_yes);

        //首次安装。显示RateVIew
        TextView rateViewTitle = (TextView) findViewById(R.id.rate_view_title);
        TextView rateViewText = (TextView) findViewById(R.id.rate_view_text);
        final RateRecord record = new RateRecord(this);
        rateViewTitle.setText(record.getLoveText());
        rateViewText.setText(record.getRandomSelectText());

        //已经评分，显示ShareView
        TextView shareViewTextYes = (TextView) findViewById(R.id.share_view_yes);
        TextView shareViewTitle = (TextView) findViewById(R.id.share_view_title);
        TextView shareViewText = (TextView) findViewById(R.id.share_view_text);
        final ShareRecord shareRecord = new ShareRecord(this);
        shareViewTitle.setText(shareRecord.getShareText());
        shareViewText.setText(shareRecord.getRandomDescText());


        LinearLayout safeMore= (LinearLayout) findViewById(R.id.safe_more);
		LinearLayout safeRate= (LinearLayout) findViewById(R.id.safe_rate);
        LinearLayout safeShare= (LinearLayout) findViewById(R.id.safe_share);
        animation = AnimationUtils.loadAnimation(this,R.anim.rate_translate);

        // The flag defaults to false, so the rate card shows until the preference is stored as
        // true, and after that the share card takes its place.
        if (!PreferenceUtil.gettPreferences(this,
                "IS_FIRST_RATE", false)) {
            safeRate.setVisibility(View.VISIBLE);
            safeShare.setVisibility(View.GONE);
        } else {
            safeRate.setVisibility(View.GONE);
            safeShare.setVisibility(View.VISIBLE);
        }
        // The container holding both cards slides in with the same animation the ad later uses.
        safeMore.startAnimation(animation);


        // back
        View.OnClickListener finish = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        View.OnClickListener rate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSelectContent("Rate", "scan_safe_rate");
                PreferenceUtil.rateApp(SafeActivity.this);
                // The screen closes right after the rate action is started.
                finish();
            }
        };

        View.OnClickListener share = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSelectContent("Share", "scan_safe_share");
                ShareSelectDialog dialog = new ShareSelectDialog(SafeActivity.this, ShareSelectType.TYPE_FRIEND);
                // The dialog is shown only while the activity is not finishing. Otherwise the
                // system share sheet is opened instead.
                if (!isFinishing()) {
                    dialog.show();
                } else {
                    ShareUtil.systemShare(SafeActivity.this);
                }
            }
        };

        button.setOnClickListener(finish);
        // The back button and the "no" answer on the rate card both just close the screen.
        textNo.setOnClickListener(finish);
        textYes.setOnClickListener(rate);
        shareViewTextYes.setOnClickListener(share);
        // Called only after installedAppCount and systemAppCount are bound above.
        refreshAppCounts();

        adId = new AdConfig(this).getAdId("id_safe_native");
        Logger.e("adid", "mSafeNativeId=" + adId);
        // An empty id or the string "0" means this screen shows no ad, so adView stays null.
        if (!TextUtils.isEmpty(adId) && !adId.equals("0")) {
            loadAd(adId);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity keeps its views and ad, so only the app counts are refreshed.
        refreshAppCounts();
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
            // Clearing the field stops any later call from reaching the destroyed view.
            adView = null;
        }
        super.onDestroy();
    }
}
