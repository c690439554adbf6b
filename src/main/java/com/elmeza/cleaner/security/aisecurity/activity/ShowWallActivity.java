/*
 * Shows a list of feature entries that each open a different activity, with up to two native ads
 * above them. Ad ids come from AdConfig; an empty id or the string "0" skips that ad. Each entry
 * is wired through setItemClickListener to openItemActivity, which logs the choice and starts the
 * matching screen. This screen stays open underneath the started screen.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.AdConfig;
import com.elmeza.cleaner.security.aisecurity.struct.ShowWallItemType;
import com.elmeza.cleaner.security.applock.activity.AppLockActivity;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.browser.activity.BrowserActivity;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;
import com.elmeza.cleaner.security.wifiscan.activity.WifiActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class ShowWallActivity extends BaseActivity {

    /**
     * Containers for the large (320 dp) and medium (150 dp) native ads, looked up in onCreate.
     */
    private LinearLayout largeAdLayout;
    private LinearLayout mediumAdLayout;

    private String largeNativeAdId;
    private String mediumNativeAdId;

    /**
     * Adds a full-width native ad of the given height straight into ad_ll, keeping the container
     * hidden until the ad loads. The container is hidden again if loading fails. Exceptions are
     * printed and swallowed, so an ad error never stops the list from showing.
     */
    private void loadNativeAd(final LinearLayout ad_ll, String key, int height) {
        try {


            ad_ll.setVisibility(View.GONE);
            final NativeExpressAdView adView = new NativeExpressAdView(ShowWallActivity.this);
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, height));

            adView.setAdUnitId(key);
            ad_ll.addView(adView);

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
     * Logs a selection event and then starts the activity for the given entry. An enum value with
     * no case here starts nothing, because the switch has no default.
     */
    private void openItemActivity(ShowWallItemType type) {
        switch(type) {
            case DEEP_CLEAN:
                logSelectContent("ShowWall", "showwall_goto_dclean");
                Intent intentDeepClean = new Intent(ShowWallActivity.this, DeepCleanActivity.class);
                startActivity(intentDeepClean);
                break;

            case BOOST:
                logSelectContent("ShowWall", "showwall_goto_boost");
                Intent intentBoost = new Intent(ShowWallActivity.this, BoostActivity.class);
                startActivity(intentBoost);
                break;

            case APP_LOCK:
                logSelectContent("ShowWall", "showwall_goto_applock");
                Intent intentAppLock = new Intent(ShowWallActivity.this, AppLockActivity.class);
                startActivity(intentAppLock);
                break;

            case WIFI:
                logSelectContent("ShowWall", "showwall_goto_wifi");
                Intent intentWiFi = new Intent(ShowWallActivity.this, WifiActivity.class);
                startActivity(intentWiFi);
                break;

            case BROWSER:
                logSelectContent("ShowWall", "showwall_goto_browser");
                Intent intentBrowser = new Intent(ShowWallActivity.this, BrowserActivity.class);
                startActivity(intentBrowser);
                break;

        }
    }

    /**
     * The type is captured as final, so each row's listener keeps its own entry type.
     */
    private void setItemClickListener(final ShowWallItemType type, int viewId) {
        LinearLayout items = (LinearLayout)findViewById(viewId);
        items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openItemActivity(type);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_wall_list);

        largeAdLayout = (LinearLayout)findViewById(R.id.show_wall_large);
        mediumAdLayout = (LinearLayout)findViewById(R.id.show_wall_medium);

        AdConfig config = new AdConfig(ShowWallActivity.this);
        largeNativeAdId = config.getAdId("id_show_wall_native_l");
        mediumNativeAdId = config.getAdId("id_show_wall_native_m");

        Logger.e("adid", "mShowWallNativeLId="+largeNativeAdId);
        Logger.e("adid", "mShowWallNativeMId="+mediumNativeAdId);

        // The large ad is requested first; each ad loads independently, and a failure hides only
        // its own container.
        if(!TextUtils.isEmpty(largeNativeAdId) && !largeNativeAdId.equals("0"))
            loadNativeAd(largeAdLayout, largeNativeAdId, 320);

        if(!TextUtils.isEmpty(mediumNativeAdId) && !mediumNativeAdId.equals("0"))
            loadNativeAd(mediumAdLayout, mediumNativeAdId, 150);

        ImageView imageClose = (ImageView)findViewById(R.id.show_wall_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setItemClickListener(ShowWallItemType.BOOST, R.id.show_wall_boost);
        setItemClickListener(ShowWallItemType.DEEP_CLEAN, R.id.show_wall_clean);
        setItemClickListener(ShowWallItemType.APP_LOCK, R.id.show_wall_applock);
        setItemClickListener(ShowWallItemType.WIFI, R.id.show_wall_wifi);
        setItemClickListener(ShowWallItemType.BROWSER, R.id.show_wall_browser);
    }
}
