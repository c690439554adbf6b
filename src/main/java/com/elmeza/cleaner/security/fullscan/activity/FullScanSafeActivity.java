/*
 * Shows the screen reached when a full scan leaves nothing to fix: a rate card or a share card
 * picked by a stored flag, plus an optional native ad. onCreate fills the cards from RateRecord
 * and ShareRecord, wires the buttons, and asks AdConfig for an ad unit id. loadNativeAd builds the
 * ad view and lets its listener show or hide the ad container, and onDestroy releases that view.
 */
package com.elmeza.cleaner.security.fullscan.activity;

import android.content.Intent;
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

public class FullScanSafeActivity extends BaseActivity {

    /**
     * Ad unit id read from AdConfig; an empty value or "0" means no ad is requested.
     */
    private String nativeAdId;
    /**
     * Shared by the card area and the ad container, which both slide in with it.
     */
    private Animation rateAnimation;
    /**
     * Kept only so onDestroy can destroy the ad view; it stays null when no ad was built.
     */
    private NativeExpressAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_scan_safe);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.button_back);
        TextView tvNo = (TextView) findViewById(R.id.text_no);
        TextView tvYes = (TextView) findViewById(R.id.text_yes);

        TextView rateViewTitle = (TextView) findViewById(R.id.rate_view_title);
        TextView rateViewText = (TextView) findViewById(R.id.rate_view_text);
        RateRecord rateRecord = new RateRecord(this);
        rateViewTitle.setText(rateRecord.getLoveText());
        rateViewText.setText(rateRecord.getRandomSelectText());

        TextView shareViewYes = (TextView) findViewById(R.id.share_view_yes);
        TextView shareViewTitle = (TextView) findViewById(R.id.share_view_title);
        TextView shareViewText = (TextView) findViewById(R.id.share_view_text);
        ShareRecord shareRecord = new ShareRecord(this);
        shareViewTitle.setText(shareRecord.getShareText());
        shareViewText.setText(shareRecord.getRandomDescText());

        LinearLayout moreLayout = (LinearLayout) findViewById(R.id.fs_safe_more);
        LinearLayout rateLayout = (LinearLayout) findViewById(R.id.fs_safe_rate);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.fs_safe_share);

        rateAnimation = AnimationUtils.loadAnimation(this, R.anim.rate_translate);
        // Until IS_FIRST_RATE is true the rate card is shown; afterwards the share card takes its
        // place. Both sit inside moreLayout, which animates in either way.
        if (!PreferenceUtil.gettPreferences(this, "IS_FIRST_RATE", false)) {
            rateLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
        } else {
            rateLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
        }
        moreLayout.startAnimation(rateAnimation);

        // Back and "no" only close the screen.
        View.OnClickListener finishClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // Rate logs the choice, hands rating off to PreferenceUtil and then closes the screen.
        View.OnClickListener rateOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logSelectContent("Rate", "fs_safe_rate");
                PreferenceUtil.rateApp(FullScanSafeActivity.this);
                finish();
            }
        };
        // Share logs the choice and shows the selection dialog while the activity is still
        // running; once it is finishing, the system share is used instead.
        View.OnClickListener shareOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logSelectContent("Share", "fs_safe_share");
                ShareSelectDialog dialog = new ShareSelectDialog(FullScanSafeActivity.this, ShareSelectType.TYPE_FRIEND);
                if (!isFinishing()) {
                    dialog.show();
                } else {
                    ShareUtil.systemShare(FullScanSafeActivity.this);
                }
            }
        };
        backLayout.setOnClickListener(finishClickListener);
        tvNo.setOnClickListener(finishClickListener);
        tvYes.setOnClickListener(rateOnClickListener);
        shareViewYes.setOnClickListener(shareOnClickListener);

        AdConfig adConfig = new AdConfig(this);
        nativeAdId = adConfig.getAdId("id_full_scan_native");
        Logger.e("adid", "mFullScanNativeId=" + nativeAdId);
        // The ad loads only when the configured id is neither empty nor "0".
        if (!TextUtils.isEmpty(nativeAdId)) {
            if (!nativeAdId.equals("0")) {
                loadNativeAd(nativeAdId);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Builds a full-width NativeExpressAdView 150 dp high inside the inner ad layout and starts
     * loading it. The outer container stays hidden until onAdLoaded shows and animates it, and a
     * failed load keeps it hidden. Any exception during setup is printed and the screen goes on
     * without an ad.
     */
    private void loadNativeAd(String adId) {
        try {
            final LinearLayout adSafeLayout = (LinearLayout) findViewById(R.id.fs_ad_safe);
            adSafeLayout.setVisibility(View.GONE);
            final LinearLayout adSafeViewLayout = (LinearLayout) findViewById(R.id.fs_ad_view_safe);
            final NativeExpressAdView adSafeViewNative = new NativeExpressAdView(this);
            adSafeViewNative.setAdSize(new AdSize(AdSize.FULL_WIDTH, 150));
            adSafeViewNative.setAdUnitId(adId);
            adSafeViewLayout.addView(adSafeViewNative);
            AdRequest adRequest = new AdRequest.Builder().build();
            adSafeViewNative.loadAd(adRequest);
            // Stored before the listener is set so onDestroy can release it even if loading never
            // completes.
            adView = adSafeViewNative;
            adSafeViewNative.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adSafeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adSafeLayout.setVisibility(View.VISIBLE);
                    adSafeLayout.startAnimation(rateAnimation);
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
    protected void onDestroy() {
        // Destroys the ad view, if one was built, and clears the reference before the activity
        // goes away.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }
}
