/*
 * Shows the app-lock settings screen, where the user switches the lock on or off, picks a pattern
 * or digital password, and opens the security-question screen. The switch state lives in
 * SettingShare under swiftKey. Each toggle writes it, passes it to sendSettingAction, and
 * recolours the password and question entries. The APPLOCK_LOCK preference links the lifecycle
 * methods: onCreate clears it, onPause sets it, and onResume finishes the screen when it is still
 * set. Both ways of going back, the back button and the hardware back key, call enableLogin on a
 * fresh SettingShare before leaving.
 */
package com.elmeza.cleaner.security.activity.applock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.activity.BaseActivity;
import com.elmeza.cleaner.security.AppUtils;
import com.pelterel.library.applock.config.SettingShare;

public class SettingActivity extends BaseActivity {
	/**
	 * Sent as the value of the extra keyed by the target activity's name, both to
	 * CreatePasswordActivity and to CreateQuestionActivity.
	 */
	public static final int ACTIVTIY_TAG = 23;
	/**
	 * Values of the "TYPE" extra that tell CreatePasswordActivity which kind of password to
	 * create.
	 */
	public static final int DIGITAL_PASSWORD = 1001;
	public static final int PATTERN_PASSWORD = 1002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_setting);

		// Cleared here so that the onResume that follows creation does not finish the screen at
		// once.
		AppUtils.setPreferences(SettingActivity.this, AppConstants.APPLOCK_LOCK, false);

		TextView title = (TextView)findViewById(R.id.text_title);
		title.setText(getResources().getString(R.string.title_settings));
		LinearLayout back = (LinearLayout)findViewById(R.id.button_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SettingShare settingShare = new SettingShare(SettingActivity.this);
				settingShare.enableLogin();
				finish();
			}
		});

		final LinearLayout psdLayout = (LinearLayout)findViewById(R.id.applock_password_layout);
		final TextView psdTxtView = (TextView)findViewById(R.id.applock_password);
		final TextView qusTxtView = (TextView)findViewById(R.id.applock_question);
		final SettingShare settingShare = new SettingShare(SettingActivity.this);
		final ImageView settingImageView = (ImageView)findViewById(R.id.applock_on_off);
		// A switch state that was never stored counts as on.
		boolean isOpen = settingShare.getBoolean(SettingShare.swiftKey, true);
		// Brings the initial look in line with the stored state: the on drawable and black text
		// when enabled, the off drawable and grey text when disabled.
		if (isOpen) {
			settingImageView.setBackgroundResource(R.drawable.settings_btn_on);
			psdLayout.setClickable(true);
			psdTxtView.setTextColor(Color.parseColor("#000000"));
			qusTxtView.setClickable(true);
			qusTxtView.setTextColor(Color.parseColor("#000000"));
		} else {
			settingImageView.setBackgroundResource(R.drawable.settings_btn_off);
			psdLayout.setClickable(false);
			psdTxtView.setTextColor(Color.parseColor("#949494"));
			qusTxtView.setClickable(false);
			qusTxtView.setTextColor(Color.parseColor("#949494"));
		}
		settingImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored value is read again on each click, so the drawable always flips
				// relative to what SettingShare holds, not relative to a cached flag.
				boolean isAppLockOpen = settingShare.getBoolean(SettingShare.swiftKey, true);
				if (isAppLockOpen) {
					settingImageView.setBackgroundResource(R.drawable.settings_btn_off);
					settingShare.putBoolean(SettingShare.swiftKey, false);
					settingShare.sendSettingAction(4, false);
					psdLayout.setClickable(false);
					psdTxtView.setTextColor(Color.parseColor("#949494"));
					qusTxtView.setClickable(false);
					qusTxtView.setTextColor(Color.parseColor("#949494"));
				} else {
					settingImageView.setBackgroundResource(R.drawable.settings_btn_on);
					settingShare.putBoolean(SettingShare.swiftKey, true);
					settingShare.sendSettingAction(4, true);
					psdLayout.setClickable(true);
					psdTxtView.setTextColor(Color.parseColor("#000000"));
					qusTxtView.setClickable(true);
					qusTxtView.setTextColor(Color.parseColor("#000000"));
				}
			}
		});
		// Anchored to the password text; item ids 0 and 1 are the ones the click listener switches
		// on.
		final PopupMenu menu = new PopupMenu(SettingActivity.this, psdTxtView);
		Menu menuItem = menu.getMenu();
		menuItem.add(0, 0, 0, getString(R.string.applock_type_img));
		menuItem.add(0, 1, 1, getString(R.string.applock_type_digital));
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent changePsd = null;
				// The two cases build the same intent and differ only in the TYPE extra: id 0
				// gives PATTERN_PASSWORD and id 1 gives DIGITAL_PASSWORD.
				switch (item.getItemId()) {
					case 0: {
						changePsd = new Intent();
						changePsd.setClass(SettingActivity.this, CreatePasswordActivity.class);
						changePsd.putExtra("CreatePasswordActivity", ACTIVTIY_TAG);
						changePsd.putExtra("TYPE", PATTERN_PASSWORD);
						startActivity(changePsd);
						break;
					}
					case 1: {
						changePsd = new Intent();
						changePsd.setClass(SettingActivity.this, CreatePasswordActivity.class);
						changePsd.putExtra("CreatePasswordActivity", ACTIVTIY_TAG);
						changePsd.putExtra("TYPE", DIGITAL_PASSWORD);
						startActivity(changePsd);
						break;
					}

				}
				// Returns false after either case, so the click is reported as not consumed.
				return false;
			}
		});
		// Tapping the password row opens the type chooser rather than starting an activity
		// directly.
		psdLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.show();
			}
		});
		// The question entry goes straight to CreateQuestionActivity with no type choice.
		qusTxtView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent setQuestion = new Intent();
				setQuestion.setClass(SettingActivity.this, CreateQuestionActivity.class);
				setQuestion.putExtra("CreateQuestionActivity", ACTIVTIY_TAG);
				startActivity(setQuestion);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button's enableLogin; the key still reaches super, which handles the
		// back press itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SettingShare settingShare = new SettingShare(SettingActivity.this);
			settingShare.enableLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Set before super.onPause so that the next onResume finishes this screen, unless the flag
		// has been cleared again in the meantime.
		AppUtils.setPreferences(SettingActivity.this, AppConstants.APPLOCK_LOCK, true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish() does not return early, so the lock-type label below is still updated on a
		// finishing screen.
		if (AppUtils.gettPreferences(SettingActivity.this, AppConstants.APPLOCK_LOCK, false)) {
			finish();
		}
		TextView lockType = (TextView)findViewById(R.id.applock_type);
		// LOCK_TYPE defaults to "LOCK_IMG"; any other stored value shows the digital label.
		String type = AppUtils.gettPreferences(SettingActivity.this, AppConstants.LOCK_TYPE, "LOCK_IMG");
		if (type.equals("LOCK_IMG")) {
			lockType.setText(getResources().getString(R.string.applock_type_img));
		} else {
			lockType.setText(getResources().getString(R.string.applock_type_digital));
		}
	}

}
