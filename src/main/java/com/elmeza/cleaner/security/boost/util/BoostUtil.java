/*
 * Holds a context for a rate-the-app prompt and for loading interstitial ads, plus a static helper
 * that measures a view before layout. showRateDialog reads two preference values to decide whether
 * to build a ComDialogFormat from the rate layout. Its positive button runs rateClickListener,
 * which starts the rating flow and logs through the hosting BoostActivity. loadInterstitialAd
 * builds a new ad, requests it, and shows it from its listener once it has loaded.
 */
package com.elmeza.cleaner.security.boost.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.dialog.ComDialogFormat;
import com.elmeza.cleaner.security.aisecurity.struct.RateRecord;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BoostUtil {
	/**
	 * The instance methods cast this to BoostActivity, so showRateDialog and the rate button need
	 * that activity as the context.
	 */
	private Context context;

	public BoostUtil(Context context) {
		this.context = context;
	}

	/**
	 * The height and width after measurement is obtained in the case of not
	 * drawn
	 */
	public static int[] unDisplayViewSize(View view) {
		int[] result = new int[2];

		// UNSPECIFIED lets the view report the size it wants with no parent limit, and the size of
		// 0 is ignored in that mode; the result is {width, height}.
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		view.measure(width, height);

		result[0] = view.getMeasuredWidth();
		result[1] = view.getMeasuredHeight();

		return result;
	}

	/**
	 * Any exception from rating or logging, including a failed cast to BoostActivity, is caught
	 * and logged, so a click never throws out of the dialog.
	 */
	private DialogInterface.OnClickListener rateClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				PreferenceUtil.rateApp(context);
				((BoostActivity) context).logSelectContent("Rate",
						"boost_rate_click");
			} catch (Exception e) {
				Logger.e("antivirus", "", e);
			}
		}
	};

	public void showRateDialog() {
		boolean isRate = PreferenceUtil.gettPreferences(context,
				"IS_FIRST_RATE", false);
		int count = PreferenceUtil.gettPreferences(context,
				"RATE_CNT", 0);

		// The dialog shows only when IS_FIRST_RATE is false and RATE_CNT modulo 30 is 3. Counts 3,
		// 33 and 63 show it, while 4 or 30 show nothing. This method only reads both values and
		// never writes them.
		boolean isFirstRate = false;
		if (isRate) {
			isFirstRate = false;
		} else {
			if (count % 30 == 3) {
				isFirstRate = true;
			} else {
				isFirstRate = false;
			}
		}

		ComDialogFormat dialogFormat;

		if (isFirstRate) {
			dialogFormat = new ComDialogFormat(this.context);
			if (isFirstRate && dialogFormat != null) {
				dialogFormat.setViewIds(R.layout.rate_dialog, R.id.rate_title,
						R.id.rate_message, R.id.positive_button,
						R.id.negative_button);
				dialogFormat.setTitleText(this.context.getResources()
						.getString(R.string.rate_view_love));

				RateRecord rateRecord = new RateRecord(this.context);
				dialogFormat.setMessageText(rateRecord.getRandomBoostText());
				dialogFormat.setPositiveButton(this.context.getResources()
						.getString(R.string.rate_dialog_ok), rateClickListener);
				dialogFormat.setNegativeButton(this.context.getResources()
						.getString(R.string.rate_dialog_no), null);

				// Showing a dialog over a finishing activity would fail, so the show and the
				// "boost_rate_show" event are both skipped then.
				if (!((BoostActivity) context).isFinishing()) {
					dialogFormat.show();
					((BoostActivity) context).logSelectContent("Rate",
							"boost_rate_show");
				}
			}
		}
	}

	public void loadInterstitialAd(String adId){
		try {
			// A new ad object is made on every call, so the loading or loaded check below only
			// ever sees this instance.
			final InterstitialAd interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(adId);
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
					// The ad is displayed as soon as loading finishes, so the caller never needs
					// to show it.
					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
			});

			if (interstitialAd.isLoading() || interstitialAd.isLoaded())
				return;

			final AdRequest adRequest = new AdRequest.Builder().
					build();

			interstitialAd.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
