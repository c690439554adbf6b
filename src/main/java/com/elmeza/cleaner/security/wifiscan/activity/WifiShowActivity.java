/*
 * Shows a Wi-Fi name and speed passed in the launching intent, offers rows that open the boost,
 * deep clean, app lock and full Wi-Fi screens, and may show a native ad. onCreate wires the views
 * and asks AdConfig for an ad unit id, and loadAd runs only when that id is usable. onResume
 * rereads the current intent each time, and onNewIntent replaces it, so a relaunch updates the
 * texts. onDestroy releases the ad view.
 */
package com.elmeza.cleaner.security.wifiscan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.AdConfig;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.applock.activity.AppLockActivity;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class WifiShowActivity extends BaseActivity {

	private TextView	nameText, speedText;
	private String		adId;
	/**
	 * Kept so onDestroy can destroy the ad view; it is null when no ad was requested or after it
	 * is destroyed.
	 */
	private NativeExpressAdView	mNativeAdView;

	/**
	 * The container is hidden first and shown only from onAdLoaded, so an ad that fails or is slow
	 * leaves no empty area. Any exception during setup is logged, and the screen carries on
	 * without the ad.
	 */
	private void loadAd( final Context context, final LinearLayout view, final String adID ) {
		try {
			view.setVisibility( View.GONE );
			LinearLayout adView = (LinearLayout) view.findViewById( R.id.wifi_show_ad_view );

			final NativeExpressAdView mAdView = new NativeExpressAdView( context );
			mNativeAdView = mAdView;
			// The width comes from the placeholder's layout params and the height is fixed at 150;
			// both go into the AdSize.
			final int adUnitWidth = adView.getLayoutParams().width;
			int adHeight = 150;
			final AdSize adSize = new AdSize( adUnitWidth, adHeight );
			mAdView.setAdSize( adSize );
			mAdView.setAdUnitId( adID );
			adView.addView( mAdView );

			mAdView.setAdListener( new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad( int errorCode ) {
					super.onAdFailedToLoad( errorCode );
					view.setVisibility( View.GONE );
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					view.setVisibility( View.VISIBLE );
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
			} );

			AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd( adRequest );
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_wifi_show );

		ImageView close = (ImageView) findViewById( R.id.wifi_show_close );
		close.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				finish();
			}
		} );

		nameText = (TextView) findViewById( R.id.wifi_show_name );
		speedText = (TextView) findViewById( R.id.wifi_show_speed );
		LinearLayout ad_view = (LinearLayout) findViewById( R.id.wifi_show_ad_ll );
		AdConfig mAdConfig = new AdConfig( this );
		adId = mAdConfig.getAdId( "id_wifi_show_native" );
		Logger.e( "adid", "mWifiShowNativeId=" + adId );
		// For an empty id or "0", loadAd is skipped and the ad container is left as the layout
		// defines it.
		if ( !TextUtils.isEmpty( adId ) && !adId.equals( "0" ) ) {
			loadAd( this, ad_view, adId );
		}

		LinearLayout itemBoost = (LinearLayout) findViewById( R.id.wifi_show_item_boost_ll );
		itemBoost.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				logSelectContent( "WifiShow", "wifishow_goto_boost" );
				Intent i = new Intent( WifiShowActivity.this, BoostActivity.class );
				startActivity( i );
			}
		} );

		LinearLayout itemClean = (LinearLayout) findViewById( R.id.wifi_show_item_clean_ll );
		itemClean.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				logSelectContent( "WifiShow", "wifishow_goto_dclean" );
				Intent i = new Intent( WifiShowActivity.this, DeepCleanActivity.class );
				startActivity( i );
			}
		} );

		LinearLayout itemApplock = (LinearLayout) findViewById( R.id.wifi_show_item_applock_ll );
		itemApplock.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				logSelectContent( "WifiShow", "wifishow_goto_applock" );
				Intent i = new Intent( WifiShowActivity.this, AppLockActivity.class );
				startActivity( i );
			}
		} );

		// The itemApplock variable is reused for the "more" row, which opens WifiActivity for a
		// full scan.
		itemApplock = (LinearLayout) findViewById( R.id.wifi_show_more );
		itemApplock.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				Intent i = new Intent( WifiShowActivity.this, WifiActivity.class );
				startActivity( i );
			}
		} );

	}

	@Override
	protected void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );
		// setIntent makes onResume, which runs after onNewIntent, read the new extras instead of
		// the ones from the first launch.
		setIntent( intent );
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// With no extras, getExtras returns null and the call below throws; the catch then
			// sets the same defaults, "Unknown" and "12Kbps", that a missing key would give.
			Bundle bundle = getIntent().getExtras();
			nameText.setText( bundle.getString( "wifiName", "Unknown" ) );
			speedText.setText( bundle.getString( "wifiSpeed", "12Kbps" ) );
		}
		catch ( Exception e ) {
			nameText.setText( "Unknown" );
			speedText.setText( "12Kbps" );
		}
	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before super.onDestroy, and the field is cleared so it cannot
		// be destroyed twice.
		if ( mNativeAdView != null ) {
			mNativeAdView.destroy();
			mNativeAdView = null;
		}
		super.onDestroy();
	}
}
