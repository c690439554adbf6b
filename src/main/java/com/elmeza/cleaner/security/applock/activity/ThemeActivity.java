/*
 * Lets the user browse lock themes, preview one on the current lock type and apply it. Selecting
 * an item in ThemeListView hides the list and shows the preview with either the pattern view or
 * the digit view themed, then rebinds Apply to that item. Apply saves the item through
 * selectTheme, logs it, calls enableLogin and finishes, while Cancel or Back return to the list.
 * As in the settings screen, APPLOCK_LOCK set on pause makes the next resume finish the activity.
 * The exception is a pause caused by launching a theme app, which launchingExternal marks.
 */
package com.elmeza.cleaner.security.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.pelterel.library.applock.model.ThemeItem;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.view.DigitalPasswordView;
import com.pelterel.library.applock.view.PasswordView;
import com.pelterel.library.applock.view.ThemeListView;

public class ThemeActivity extends BaseActivity {
	private ThemeListView themeListView;
	private RelativeLayout previewLayout;
	/**
	 * Shown while the theme list is up; it and previewLayout are always switched as a pair, one
	 * VISIBLE and the other GONE, and Back treats lockLayout being GONE as the preview being open.
	 */
	private LinearLayout lockLayout;
	/**
	 * True between starting another package's launch activity and the next onResume, so that trip
	 * neither sets nor acts on APPLOCK_LOCK.
	 */
	private boolean launchingExternal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_theme);
		PreferenceUtil.setPreferences(this, "APPLOCK_LOCK", false);
		((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.title_themes));
		((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SettingShare(ThemeActivity.this).enableLogin();
				finish();
			}
		});
		themeListView = (ThemeListView) findViewById(R.id.theme_view);
		final PasswordView patternView = (PasswordView) findViewById(R.id.theme_pattern_view);
		final DigitalPasswordView digitalView = (DigitalPasswordView) findViewById(R.id.theme_digital_view);
		previewLayout = (RelativeLayout) findViewById(R.id.res_view);
		lockLayout = (LinearLayout) findViewById(R.id.theme_lock_view);
		final ImageView lockImageView = (ImageView) previewLayout.findViewById(R.id.lock_img_view);
		final TextView applyButton = (TextView) findViewById(R.id.lock_view_apply);
		themeListView.setOnThemeItemListener(new ThemeListView.ThemeSelectListener() {
			public void onThemeAppClick(String pkgName) {
				Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkgName);
				launchingExternal = true;
				startActivity(launchIntent);
			}

			@Override
			public void onThemeSelected(final ThemeItem data) {
				previewLayout.setVisibility(View.VISIBLE);
				lockLayout.setVisibility(View.GONE);
				lockImageView.setImageResource(data.previewImageRes);
				if (PreferenceUtil.gettPreferences(ThemeActivity.this, "LOCK_TYPE",
						"LOCK_IMG").equals("LOCK_IMG")) {
					digitalView.setVisibility(View.GONE);
					patternView.setVisibility(View.VISIBLE);
					patternView.setTheme(data.themeId);
				} else {
					digitalView.setVisibility(View.VISIBLE);
					patternView.setVisibility(View.GONE);
					digitalView.setTheme(data.themeId);
				}
				// Rebound on every selection and capturing data, so Apply commits the item
				// previewed last; for example, themeId 3 is logged as "applock_theme_3".
				applyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						themeListView.selectTheme(data.themeId);
						logSelectContent("AppLock", "applock_theme_" + String.valueOf(data.themeId));
						new SettingShare(ThemeActivity.this).enableLogin();
						finish();
					}
				});
			}
		});

		TextView cancelButton = (TextView) findViewById(R.id.lock_view_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewLayout.setVisibility(View.GONE);
				lockLayout.setVisibility(View.VISIBLE);
			}
		});
		launchingExternal = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Preview open: go back to the list and consume the key so the activity stays.
			if (lockLayout.getVisibility() == View.GONE) {
				previewLayout.setVisibility(View.GONE);
				lockLayout.setVisibility(View.VISIBLE);
				return true;
			} else {
				new SettingShare(this).enableLogin();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (!launchingExternal) {
			PreferenceUtil.setPreferences(this, "APPLOCK_LOCK", true);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A resume after an external launch is not treated as leaving, and the flag is cleared so
		// the next ordinary pause locks again.
		if (!launchingExternal && PreferenceUtil.gettPreferences(this, "APPLOCK_LOCK", false)) {
			finish();
		}
		launchingExternal = false;
	}

}
