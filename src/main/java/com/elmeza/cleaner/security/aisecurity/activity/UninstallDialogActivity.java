/*
 * Shows a title-less dialog with a size figure passed in by RemoveService and a native ad below
 * it. The dialog cannot be dismissed by tapping outside it. handleIntent does the work both on
 * creation and on every later Intent delivered through onNewIntent, so the text and the ad are
 * refreshed each time. sizeText must be bound in onCreate before handleIntent runs.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.AdConfig;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.aisecurity.service.RemoveService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class UninstallDialogActivity extends BaseActivity {

    /**
     * Bound in onCreate and written by handleIntent.
     */
    private TextView sizeText = null;

    /**
     * Set by handleIntent just before loadNativeAd, which reads this field rather than its key
     * parameter.
     */
    private String uninstallAdId;

    /**
     * Places a fixed 320x150 native ad into the app_show_ad_ll child of the given layout, which
     * stays hidden until the ad loads. Old views are removed first, so repeated calls from
     * onNewIntent don't stack ads.
     */
    private void loadNativeAd(final Context context, final LinearLayout linearLayout, String key) {
        try {


             final LinearLayout ad_ll = linearLayout;
            ad_ll.setVisibility(View.GONE);

            LinearLayout ad_view_ll = (LinearLayout)ad_ll.findViewById(R.id.app_show_ad_ll);
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            adView.setAdSize(new AdSize(320, 150));

            adView.setAdUnitId(uninstallAdId);
            ad_view_ll.removeAllViews();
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
     * Reads the total-size extra as a decimal string and formats it into the remove_use_detail
     * template, which Html.fromHtml then renders. If the extras are missing, detailText stays null
     * and the text is cleared. If the string is not a number, the unformatted extra itself is
     * shown. The method always returns true.
     */
    private boolean handleIntent(Intent intent){
        String detailText = null;

        long totalSize = 0;

        try {
            Bundle bundle = intent.getExtras();
            detailText = bundle.getString(RemoveService.REMOVE_TOTAL_SIZE);
            Logger.e(detailText);
            // Long.valueOf throws NumberFormatException on null or non-numeric text; the catch
            // below absorbs it.
            totalSize = Long.valueOf(detailText).longValue();

            String sizeDetail = SizeFormatter.makeSizeToString(totalSize);
            detailText = String.format(getResources().getString(R.string.remove_use_detail), sizeDetail);

            Logger.e(detailText);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(detailText != null){
            sizeText.setText(Html.fromHtml(detailText));
        }else {
            sizeText.setText("");
        }

        LinearLayout appAdLayout = (LinearLayout) findViewById(R.id.uninstall_ad);

        AdConfig config = new AdConfig(UninstallDialogActivity.this);
        uninstallAdId = config.getAdId("id_uninstall_native");

        Logger.e("adid", "mUninstallNative="+uninstallAdId);
        if(!TextUtils.isEmpty(uninstallAdId) && !uninstallAdId.equals("0"))
            loadNativeAd(UninstallDialogActivity.this, appAdLayout, uninstallAdId);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_uninstall_dialog);
        // Tapping outside the dialog does not close it; only the close icon does.
        setFinishOnTouchOutside(false);

        sizeText = (TextView)findViewById(R.id.uninstall_size);

        ImageView close = (ImageView)findViewById(R.id.uninstall_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if(!handleIntent(getIntent())){
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs again for Intents delivered to an existing instance, so the size text and ad
        // reflect the newest removal.
        handleIntent(intent);
    }
}
