/*
 * Lets the user browse lock themes and preview one before applying it. Choosing a theme in
 * ThemeListView hides the list area and shows a preview with the theme image. The preview uses
 * either the pattern or the digital lock view, depending on the stored LOCK_TYPE. Apply calls
 * selectTheme, sends an analytics event, calls enableLogin and finishes. Cancel, or the back key
 * while previewing, returns to the list. The APPLOCK_LOCK flag follows the same pattern as the
 * settings screen: it is cleared on create and set on pause, and a set flag makes onResume finish
 * the screen.
 */
package com.elmeza.cleaner.security.activity.applock;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.activity.BaseActivity;
import com.elmeza.cleaner.security.AppUtils;
import com.pelterel.library.applock.model.ThemeItem;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.view.DigitalPasswordView;
import com.pelterel.library.applock.view.PasswordView;
import com.pelterel.library.applock.view.ThemeListView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ThemeActivity extends BaseActivity {
	/**
	 * Preview container. It is kept in a field, together with lockViewLayout, because onKeyDown
	 * swaps the two views.
	 */
	private RelativeLayout resLayout;

	private LinearLayout lockViewLayout;

	/**
	 * Obtained from BaseActivity in onCreate and used only when a theme is applied.
	 */
	private Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_theme);
		tracker = getTracker();
		AppUtils.setPreferences(ThemeActivity.this, AppConstants.APPLOCK_LOCK, false);
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(getResources().getString(R.string.title_themes));
		LinearLayout back = (LinearLayout) findViewById(R.id.button_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingShare settingShare = new SettingShare(ThemeActivity.this);
				settingShare.enableLogin();
				finish();
			}
		});

		final ThemeListView themeListView = (ThemeListView) findViewById(R.id.theme_view);
		final PasswordView patternView = (PasswordView) findViewById(R.id.theme_pattern_view);
		final DigitalPasswordView digitalView = (DigitalPasswordView) findViewById(R.id.theme_digital_view);

		resLayout = (RelativeLayout) findViewById(R.id.res_view);
		lockViewLayout = (LinearLayout) findViewById(R.id.theme_lock_view);
		final ImageView lockImageView = (ImageView) resLayout.findViewById(R.id.lock_img_view);
		final TextView applyView = (TextView) findViewById(R.id.lock_view_apply);

		themeListView.setOnThemeItemListener(new ThemeListView.ThemeSelectListener() {
			@Override
			public void onThemeSelected(final ThemeItem themeItem) {
				resLayout.setVisibility(View.VISIBLE);
				lockViewLayout.setVisibility(View.GONE);
				// The preview shows the item's image and its theme name applied to whichever lock
				// view matches the stored lock type, hiding the other.
				lockImageView.setImageResource(themeItem.imageRes);
				// Same default as elsewhere: a missing LOCK_TYPE counts as "LOCK_IMG", the pattern
				// view.
				if (AppUtils.gettPreferences(ThemeActivity.this, AppConstants.LOCK_TYPE, "LOCK_IMG")
						.equals("LOCK_IMG")) {
					digitalView.setVisibility(View.GONE);
					patternView.setVisibility(View.VISIBLE);
					patternView.setTheme(themeItem.themeName);
				} else {
					digitalView.setVisibility(View.VISIBLE);
					patternView.setVisibility(View.GONE);
					digitalView.setTheme(themeItem.themeName);
				}
				// Replaced on every selection, so apply always commits the theme currently
				// previewed; until a theme is selected, this code sets no listener on apply.
				applyView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						themeListView.selectTheme(themeItem.themeName);
						// Event with category "AppLock", action "Theme" and the theme name as
						// label.
						tracker.send(new HitBuilders.EventBuilder().setCategory("AppLock").setAction("Theme").setLabel(
								themeItem.themeName).build());
						SettingShare settingShare = new SettingShare(ThemeActivity.this);
						settingShare.enableLogin();
						finish();
					}
				});
			}
		});
		// Cancel only swaps the views back; it does not touch the selected theme.
		final TextView cancelView = (TextView) findViewById(R.id.lock_view_cancel);
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resLayout.setVisibility(View.GONE);
				lockViewLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A hidden lock view means the preview is showing. Back then closes the preview and
			// consumes the key (returns true) instead of leaving the screen.
			if (lockViewLayout.getVisibility() == View.GONE) {
				resLayout.setVisibility(View.GONE);
				lockViewLayout.setVisibility(View.VISIBLE);
				return true;
			}
			SettingShare settingShare = new SettingShare(ThemeActivity.this);
			settingShare.enableLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Set before super.onPause so the next onResume finishes the screen, unless the flag has
		// been cleared again.
		AppUtils.setPreferences(ThemeActivity.this, AppConstants.APPLOCK_LOCK, true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppUtils.gettPreferences(ThemeActivity.this, AppConstants.APPLOCK_LOCK, false)) {
			finish();
		}
	}

}
