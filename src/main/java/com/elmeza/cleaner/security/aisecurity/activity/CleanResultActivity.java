/*
 * Shows the result screen after a cleaning run, reading the freed byte count and a result code
 * from the launching Intent. It fills in the storage figures and starts a native ad and an
 * interstitial ad. It also shows either a rate card or a share card, depending on a stored
 * preference. The layout must be inflated in onCreate before any of the click listeners or ad
 * loaders look up their views. When the device is online, the before and after used-storage
 * figures are posted to a server in the background.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.ServerMessageTask;
import com.elmeza.cleaner.security.aisecurity.ServerRequest;
import com.elmeza.cleaner.security.aisecurity.util.AdConfig;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.MailUtil;
import com.elmeza.cleaner.security.aisecurity.util.NetworkUtils;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.ShareUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.aisecurity.dialog.ShareSelectDialog;
import com.elmeza.cleaner.security.aisecurity.struct.RateRecord;
import com.elmeza.cleaner.security.aisecurity.struct.ShareRecord;
import com.elmeza.cleaner.security.aisecurity.struct.ShareSelectType;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class CleanResultActivity extends BaseActivity {

    /**
     * Slide animation for the rate/share block, loaded in onCreate and started once on that block.
     */
    private Animation moreAnimation;
    /**
     * Ad unit ids read from AdConfig in onCreate; an empty id or the string "0" means that ad is
     * not requested.
     */
    private String cleanNativeAdId;
    private String cleanInterstitialAdId;
    private String deepCleanNativeAdId;

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * The "No" answer on the rate card opens the suggestion mail flow, then closes this screen.
     */
    private View.OnClickListener mailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            logSelectContent("Mail", "clean_result_mail");
            MailUtil.sendSuggestion(CleanResultActivity.this);
            finish();
        }
    };

    /**
     * The "Yes" answer on the rate card hands off to PreferenceUtil.rateApp, then closes this
     * screen.
     */
    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            logSelectContent("Rate", "clean_result_rate");
            PreferenceUtil.rateApp(CleanResultActivity.this);
            finish();
        }
    };

    /**
     * Unlike the mail and rate listeners, this one keeps the screen open, so the share dialog
     * stays on top of it.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            logSelectContent("Share", "clean_result_share");

            ShareSelectDialog shareSelectDialog = new ShareSelectDialog(CleanResultActivity.this, ShareSelectType.TYPE_FRIEND);
            // A dialog cannot be attached to an activity that is already finishing, so the system
            // share sheet is used instead.
            if (!isFinishing()) {
                shareSelectDialog.show();
            } else {
                ShareUtil.systemShare(CleanResultActivity.this);
            }
        }
    };

    /**
     * Builds a full-width native ad, 150 dp tall, inside the ad_view_clean_result container. The
     * outer ad_clean_result block stays hidden until the ad actually loads, so a failed request
     * leaves no empty frame. Any exception is printed and swallowed, so the ad can never break the
     * result screen.
     */
    private void loadNativeAd(String key) {
        try {

            final LinearLayout ad_ll = (LinearLayout) findViewById(R.id.ad_clean_result);
            ad_ll.setVisibility(View.GONE);
            final LinearLayout ad_view_ll = (LinearLayout) findViewById(R.id.ad_view_clean_result);
            final NativeExpressAdView adView = new NativeExpressAdView(CleanResultActivity.this);
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 150));

            adView.setAdUnitId(key);
            // The view is added before loading starts; the outer container's visibility alone
            // decides whether it is seen.
            ad_view_ll.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    ad_ll.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ad_ll.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });


            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an interstitial ad that shows itself as soon as it finishes loading; the caller only
     * supplies the unit id. Exceptions are printed and ignored.
     */
    public void loadInterstitialAd(String key) {
        try {

            final InterstitialAd interstitialAd = new InterstitialAd(this);

            interstitialAd.setAdUnitId(key);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Checked again before show(), because the loaded callback alone is not relied
                    // on to guarantee a showable ad.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            // A request is only issued when this instance is neither loading nor already loaded.
            if (!(interstitialAd.isLoading() || interstitialAd.isLoaded())) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clean_result);

        LinearLayout btnBack = (LinearLayout) findViewById(R.id.button_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both extras default to 0 when absent, which leads to the "all cleaned" text and the
        // non-deep-clean branch below.
        long freedBytes = getIntent().getLongExtra("INTENT_STORAGE_FREED", 0);
        final int resultCode = getIntent().getIntExtra("RESULT_CLEAN", 0);

        TextView txtAvailableStorage = (TextView) findViewById(R.id.available_storage);
        TextView txtTotalStorage = (TextView) findViewById(R.id.total_storage);
        TextView txtFreedStorage = (TextView) findViewById(R.id.freed_storage);

        TextView txtAvailableStorageUnit = (TextView) findViewById(R.id.available_storage_unit);
        TextView txtTotalStorageUnit = (TextView) findViewById(R.id.total_storage_unit);
        TextView txtFreedStorageUnit = (TextView) findViewById(R.id.freed_storage_unit);
        TextView txtRecovered = (TextView)findViewById(R.id.text_recovered_title);

        TextView txtNo = (TextView) findViewById(R.id.text_no);
        TextView txtYes = (TextView) findViewById(R.id.text_yes);

        TextView txtRateTitle = (TextView)findViewById(R.id.rate_view_title);
        TextView txtRateContent = (TextView)findViewById(R.id.rate_view_text);
        // The rate and share cards take their title and a randomly chosen body text from these
        // record helpers.
        RateRecord rateRecord = new RateRecord(this);
        txtRateTitle.setText(rateRecord.getLoveText());
        txtRateContent.setText(rateRecord.getRandomSelectText());

        TextView txtShareYes = (TextView) findViewById(R.id.share_view_yes);

        TextView txtShareTitle = (TextView)findViewById(R.id.share_view_title);
        TextView txtShareContent = (TextView)findViewById(R.id.share_view_text);
        ShareRecord shareRecord = new ShareRecord(this);
        txtShareTitle.setText(shareRecord.getShareText());
        txtShareContent.setText(shareRecord.getRandomDescText());

        LinearLayout moreLayout = (LinearLayout) findViewById(R.id.clean_result_more);
        LinearLayout rateLayout = (LinearLayout) findViewById(R.id.rate_clean_result);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.share_clean_result);

        moreAnimation = AnimationUtils.loadAnimation(CleanResultActivity.this, R.anim.rate_translate);

        // While IS_FIRST_RATE is false or unset, the rate card is shown; once it is true, the
        // share card takes its place.
        if (!PreferenceUtil.gettPreferences(CleanResultActivity.this, "IS_FIRST_RATE", false)) {
            rateLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
        } else {
            rateLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
        }

        moreLayout.startAnimation(moreAnimation);

        // Replaces the back listener set above with closeClickListener, which also just finishes
        // the screen.
        btnBack.setOnClickListener(closeClickListener);
        txtNo.setOnClickListener(mailClickListener);
        txtYes.setOnClickListener(rateClickListener);
        txtShareYes.setOnClickListener(shareClickListener);

        long availableStorage = PreferenceUtil.getAvailableStorage();
        long totalStorage = PreferenceUtil.getTotalStorage();

        // Each SizeFormatter.makeSize call returns the number text as first and its unit text as
        // second.
        Pair<String, String> pair;

        pair = SizeFormatter.makeSize(availableStorage);
        txtAvailableStorage.setText(pair.first);
        txtAvailableStorageUnit.setText(pair.second);

        pair = SizeFormatter.makeSize(totalStorage);
        txtTotalStorage.setText(pair.first);
        txtTotalStorageUnit.setText(pair.second);

        // Zero or a negative freed count shows the "all cleaned" string with no unit and hides the
        // "recovered" title, keeping its space.
        if (freedBytes <= 0) {
            txtFreedStorage.setText(this.getResources().getString(R.string.clean_all_cleaned));
            txtFreedStorageUnit.setText("");
            txtRecovered.setVisibility(View.INVISIBLE);
        } else {
            pair = SizeFormatter.makeSize(freedBytes);
            txtFreedStorage.setText(pair.first);
            txtFreedStorageUnit.setText(pair.second);
            txtRecovered.setVisibility(View.VISIBLE);
        }

        // Sends used storage before and after cleaning. Example: total 100, available 30 and freed
        // 10 give before = 100 - 30 + 10 = 80 and after = 70. The task runs on the thread pool
        // executor, so it does not queue behind other AsyncTasks.
        if(NetworkUtils.isNetworkConnected(CleanResultActivity.this)) {
            ServerRequest.RequestParams params = new ServerRequest.RequestParams("https://api.app-backend.example/rate", 1);
            params.parameters.put("type", "clean");
            params.parameters.put("before", String.valueOf(totalStorage - availableStorage + freedBytes));
            params.parameters.put("after", String.valueOf(totalStorage - availableStorage));
            new ServerMessageTask(CleanResultActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);  // 上传用.
        }

        AdConfig config = new AdConfig(CleanResultActivity.this);
        cleanNativeAdId = config.getAdId("id_clean_native");
        cleanInterstitialAdId = config.getAdId("id_clean_interstitial");
        deepCleanNativeAdId = config.getAdId("id_deep_clean_native");

        Logger.e("adid", "mCleanNativeId=" + cleanNativeAdId);
        Logger.e("adid", "mDeepCleanNativeId=" + deepCleanNativeAdId);
        Logger.e("adid", "mCleanInterstitialId=" + cleanInterstitialAdId);

        LinearLayout linearLayoutDClean = (LinearLayout) findViewById(R.id.linear_dclean_go);

        // A result code of 1 hides the deep-clean entry and shows the deep-clean ad. Any other
        // value shows the regular clean ad and a link into DeepCleanActivity.
        if (resultCode == 1) {
            linearLayoutDClean.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(deepCleanNativeAdId) && !deepCleanNativeAdId.equals("0"))
                loadNativeAd(deepCleanNativeAdId);
        } else {
            if(!TextUtils.isEmpty(cleanNativeAdId) && !cleanNativeAdId.equals("0"))
                loadNativeAd(cleanNativeAdId);
            linearLayoutDClean.setVisibility(View.VISIBLE);
            linearLayoutDClean.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This screen is finished after DeepCleanActivity starts, so Back from deep
                    // clean does not return here.
                    Intent intent = new Intent(CleanResultActivity.this, DeepCleanActivity.class);
                    startActivity(intent);
                    finish();
                    logSelectContent("CleanResult", "clean_result_goto_dclean");
                }
            });
        }

        // The interstitial is requested regardless of the result code, as long as its id is
        // configured.
        if(!TextUtils.isEmpty(cleanInterstitialAdId) && !cleanInterstitialAdId.equals("0"))
            loadInterstitialAd(cleanInterstitialAdId);
    }
}
