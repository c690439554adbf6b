/*
 * Shows the outcome of a cleaning run. It reads the freed byte count and the clean type from the
 * launching intent, then displays available, total and freed storage. It offers either a rate
 * prompt or a share prompt, depending on a stored preference. onCreate wires every button and,
 * when a network is connected, reports used storage before and after the clean to a server. It
 * also calls showNativeAd with one of two ad units chosen by the clean type. That call comes after
 * translateAnimation is loaded, because the ad's slide-in uses it.
 */
package com.elmeza.cleaner.security.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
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

public class CleanResultActivity extends BaseActivity {
	/**
	 * Loaded once in onCreate and shared by the "more" panel and the ad panel; both start this
	 * same Animation object.
	 */
	private Animation translateAnimation;
	
	/**
	 * Analytics tracker taken from BaseActivity in onCreate; the rate, share and deep-clean click
	 * handlers send events through it.
	 */
	private Tracker tracker;
	
	/**
	 * Builds a full-width ad 150 dp tall inside the ad container and keeps the outer ad panel
	 * hidden until the ad loads; any exception while building is printed and the screen carries on
	 * without an ad.
	 */
	private void showNativeAd(String unitId) {
		try {
			final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_clean_result);
			// Hidden first so an empty frame is not shown while the request is pending or after it
			// fails.
			adLayout.setVisibility(View.GONE);
			LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_view_clean_result);

			NativeExpressAdView adView = new NativeExpressAdView(this);
			adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 150));
			adView.setAdUnitId(unitId);

			adContainer.addView(adView);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Only a successful load reveals the panel and slides it in with the shared
					// animation.
					adLayout.setVisibility(View.VISIBLE);
					adLayout.startAnimation(translateAnimation);
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
			});

			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest request = builder.build();
			adView.loadAd(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a mail composer addressed by the cont_mail string resource, with the subject built as
	 * app name, a dash and the APK version; if startActivity throws, for example because no app
	 * handles ACTION_SENDTO, the exception is printed and nothing else happens.
	 */
	private void sendFeedbackEmail() {
		String version = AppUtils.getApkVersion(this);
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse(getResources().getString(R.string.cont_mail)));
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.app_name) + "-" + version);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"");

		try {
			startActivity(emailIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_result);
		tracker = getTracker();
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.button_back);
		// This listener is replaced by backClickListener further down; both only finish the
		// activity.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Freed bytes from the scan screen; an absent extra gives 0, which takes the "all cleaned"
		// branch below.
		long freed = getIntent().getLongExtra("INTENT_STORAGE_FREED", 0);
		// The scan screen in this package passes 0; a value of 1 selects the first ad unit and
		// hides the deep-clean shortcut.
		int cleanType = getIntent().getIntExtra(AppConstants.RESULT_CLEAN, 0);

		TextView tvAvaliable = (TextView) findViewById(R.id.available_storage);
		TextView tvTotal = (TextView) findViewById(R.id.total_storage);
		TextView tvFreed = (TextView) findViewById(R.id.freed_storage);

		TextView tvAvaliableUnit = (TextView) findViewById(R.id.available_storage_unit);
		TextView tvTotalUnit = (TextView) findViewById(R.id.total_storage_unit);
		TextView tvFreedUnit = (TextView) findViewById(R.id.freed_storage_unit);

		TextView tvFreedTitle = (TextView) findViewById(R.id.text_recovered_title);
		
		TextView tvNo = (TextView) findViewById(R.id.text_no);
		TextView tvYes = (TextView) findViewById(R.id.text_yes);
		
		TextView rateTextView = (TextView) findViewById(R.id.rate_view_title);
		TextView rateTextTextView = (TextView) findViewById(R.id.rate_view_text);
		RateRecord rateRecord = new RateRecord(this);
		rateTextView.setText(rateRecord.getTitleText());
		rateTextTextView.setText(rateRecord.getBodyText());
		
		TextView shareYesTextView = (TextView) findViewById(R.id.share_view_yes);
		TextView shareTextView = (TextView) findViewById(R.id.share_view_title);
		TextView shareTextTextView = (TextView) findViewById(R.id.share_view_text);
		ShareRecord shareRecord = new ShareRecord(this);
		shareTextView.setText(shareRecord.getAboutText());
		shareTextTextView.setText(shareRecord.getRandomShareText());
		
		LinearLayout moreLayout = (LinearLayout) findViewById(R.id.clean_result_more);
		
		LinearLayout rateLayout = (LinearLayout) findViewById(R.id.rate_clean_result);
		LinearLayout shareLayout = (LinearLayout) findViewById(R.id.share_clean_result);
		
		translateAnimation = AnimationUtils.loadAnimation(this, R.anim.rate_translate);
		
		// Until IS_FIRST_RATE is stored as true, the rate prompt is shown; after that the share
		// prompt takes its place.
		if (!AppUtils.gettPreferences(this, AppConstants.IS_FIRST_RATE, false)) {
			rateLayout.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);
		} else {
			rateLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
		}
		
		moreLayout.startAnimation(translateAnimation);
		
		View.OnClickListener backClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		
		// "No" on the rate prompt opens the feedback mail and then closes this screen.
		View.OnClickListener noClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFeedbackEmail();
				finish();
			}
		};
		
		View.OnClickListener yesClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Rate").setAction("rate_view").setLabel("rate").build());
				AppUtils.rateApp(CleanResultActivity.this);
				finish();
			}
		};
		
		View.OnClickListener shareYesClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Share").setAction("share_view").setLabel("share").build());
				ShareSelectDialog ssd = new ShareSelectDialog(CleanResultActivity.this);
				
				// The dialog is shown only while this activity is not finishing, since a dialog
				// cannot be attached to a window that is going away.
				if (ssd != null && CleanResultActivity.this != null && !CleanResultActivity.this.isFinishing()) {
					ssd.show();
				}
			}
		};
		
		btnBack.setOnClickListener(backClickListener);
		tvNo.setOnClickListener(noClickListener);
		tvYes.setOnClickListener(yesClickListener);
		shareYesTextView.setOnClickListener(shareYesClickListener);

		long avaliable = AppUtils.getAvailableStorage();
		long total = AppUtils.getTotalStorage();

		// makeSize returns a pair whose first part goes to the value view and whose second part
		// goes to the unit view.
		Pair<String, String> size = AppUtils.makeSize(avaliable);
		tvAvaliable.setText(size.first);
		tvAvaliableUnit.setText(size.second);

		size = AppUtils.makeSize(total);
		tvTotal.setText(size.first);
		tvTotalUnit.setText(size.second);

		// A freed count of zero or less shows the "all cleaned" text with an empty unit and hides
		// the "recovered" title.
		if (freed <= 0) {
			tvFreed.setText(getResources().getString(R.string.clean_all_cleaned));
			tvFreedUnit.setText("");
			tvFreedTitle.setVisibility(View.INVISIBLE);
		} else {
			size = AppUtils.makeSize(freed);
			tvFreed.setText(size.first);
			tvFreedUnit.setText(size.second);
			tvFreedTitle.setVisibility(View.VISIBLE);
		}
		
		if (AppUtils.isNetworkConnected(this)) {
			HttpRequestTask.Request request = new HttpRequestTask.Request(
					"https://api.service.example/rate",
					1);
			request.requestParams.put("type", "clean");
	
			// Used storage is total minus available, and "before" adds the freed bytes back; for
			// example total 32000, available 10000 and freed 2000 give before 24000 and after
			// 22000.
			request.requestParams.put("before", String.valueOf(total - avaliable + freed));
			request.requestParams.put("after", String.valueOf(total - avaliable));
	
			ServerMessageTask mst = new ServerMessageTask(this);
			// Runs on the shared thread pool rather than the default serial executor, so it does
			// not queue behind other AsyncTasks.
			mst.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new HttpRequestTask.Request[] { request });
		}
		
		LinearLayout linearDcleanGo = (LinearLayout) findViewById(R.id.linear_dclean_go);
		
		// Type 1 hides the deep-clean shortcut; any other value shows it and uses the second ad
		// unit.
		if (cleanType == 1) {
			showNativeAd("ca-app-pub-0000000000000000/0000000001");
			linearDcleanGo.setVisibility(View.GONE);
		} else {
			showNativeAd("ca-app-pub-0000000000000000/0000000002");
			linearDcleanGo.setVisibility(View.VISIBLE);
			linearDcleanGo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CleanResultActivity.this, DeepCleanActivity.class);
					CleanResultActivity.this.startActivity(intent);
					// Finishes right after launching the deep-clean screen, so going back from
					// there does not return here.
					CleanResultActivity.this.finish();
					
					tracker.send(new HitBuilders.EventBuilder()
					.setCategory("CleanResult").setAction("goto_dclean").setLabel("dclean").build());
				}
			});
		}
	}
}
