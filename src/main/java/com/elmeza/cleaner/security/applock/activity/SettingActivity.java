/*
 * Settings screen for the app lock: a switch that stores swiftKey, a menu to recreate the password
 * as a pattern or digits, and a link to recreate the security question. The APPLOCK_LOCK
 * preference guards re-entry: onCreate clears it, onPause sets it, and onResume finishes the
 * activity if it is still set. So returning to this instance after any pause, including after
 * opening the create screens, closes it unless something clears the flag in between. Both back
 * paths call enableLogin before leaving.
 */
package com.elmeza.cleaner.security.applock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.pelterel.library.applock.config.SettingShare;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Sent as the value of the "CreatePasswordActivity" and "CreateQuestionActivity" extras when
	 * those screens are opened from here.
	 */
	public static final int ACTIVTIY_TAG = 23;
	/**
	 * Values of the "TYPE" extra: menu item 1 sends DIGITAL_PASSWORD and item 0 sends
	 * PATTERN_PASSWORD.
	 */
	public static final int DIGITAL_PASSWORD = 1001;
	public static final int PATTERN_PASSWORD = 1002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_setting);
		// Cleared here so the onResume that follows creation does not finish the new screen.
		PreferenceUtil.setPreferences(this, "APPLOCK_LOCK", false);
		((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.title_settings));
		((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SettingShare(SettingActivity.this).enableLogin();
				finish();
			}
		});
		final LinearLayout passwordLayout = (LinearLayout) findViewById(R.id.applock_password_layout);
		final TextView passwordText = (TextView) findViewById(R.id.applock_password);
		final TextView questionText = (TextView) findViewById(R.id.applock_question);
		final SettingShare settingShare = new SettingShare(this);
		final ImageView onOffButton = (ImageView) findViewById(R.id.applock_on_off);
		onOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// swiftKey defaults to true. Each tap writes the opposite value and also sets
				// flag 4 to match it, then greys out or restores the password and question rows.
				if (settingShare.getBoolean(SettingShare.swiftKey, true)) {
					onOffButton.setBackgroundResource(R.drawable.settings_btn_off);
					settingShare.putBoolean(SettingShare.swiftKey, false);
					settingShare.sendSettingAction(4, false);
					passwordLayout.setClickable(false);
					passwordText.setTextColor(Color.parseColor("#949494"));
					questionText.setClickable(false);
					questionText.setTextColor(Color.parseColor("#949494"));
				} else {
					onOffButton.setBackgroundResource(R.drawable.settings_btn_on);
					settingShare.putBoolean(SettingShare.swiftKey, true);
					settingShare.sendSettingAction(4, true);
					passwordLayout.setClickable(true);
					passwordText.setTextColor(Color.parseColor("#000000"));
					questionText.setClickable(true);
					questionText.setTextColor(Color.parseColor("#000000"));
				}
			}
		});

		// popup menu
		final PopupMenu menu = new PopupMenu(this, passwordText);
		Menu dropMenu = menu.getMenu();
		dropMenu.add(0, 0, 0, getString(R.string.applock_type_img));

		dropMenu.add(0, 1, 1, getString(R.string.applock_type_digital));
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				int id = menuItem.getItemId();
				Intent intent;
				// Ids match the add calls above: 0 is the pattern entry and 1 the digital entry;
				// both open CreatePasswordActivity and differ only in the TYPE extra.
				switch (id) {
				case 0:
					intent = new Intent();
					intent.setClass(SettingActivity.this, CreatePasswordActivity.class);
					intent.putExtra("CreatePasswordActivity", ACTIVTIY_TAG);
					intent.putExtra("TYPE", PATTERN_PASSWORD);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent();
					intent.setClass(SettingActivity.this, CreatePasswordActivity.class);
					intent.putExtra("CreatePasswordActivity", ACTIVTIY_TAG);
					intent.putExtra("TYPE", DIGITAL_PASSWORD);
					startActivity(intent);
					break;
				default:
					break;
				}
				return false;
			}
		});
		passwordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.show();
			}
		});
		questionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, CreateQuestionActivity.class);
				intent.putExtra("CreateQuestionActivity", ACTIVTIY_TAG);
				startActivity(intent);
			}
		});
		// Applied after the click listeners are set, because setOnClickListener makes a view
		// clickable and would undo a false set earlier. It repeats the toggle's branches without
		// writing anything: swiftKey true or unset gives the on button and black, clickable rows;
		// false gives the off button and grey, unclickable ones.
		if (settingShare.getBoolean(SettingShare.swiftKey, true)) {
			onOffButton.setBackgroundResource(R.drawable.settings_btn_on);
			passwordLayout.setClickable(true);
			passwordText.setTextColor(Color.parseColor("#000000"));
			questionText.setClickable(true);
			questionText.setTextColor(Color.parseColor("#000000"));
		} else {
			onOffButton.setBackgroundResource(R.drawable.settings_btn_off);
			passwordLayout.setClickable(false);
			passwordText.setTextColor(Color.parseColor("#949494"));
			questionText.setClickable(false);
			questionText.setTextColor(Color.parseColor("#949494"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key enables login exactly like the on-screen back button.
			new SettingShare(this).enableLogin();
		}
		// Falling through to super keeps the default Back handling, so the activity still closes
		// after enableLogin.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Set before super.onPause so the next onResume of this instance finishes it.
		PreferenceUtil.setPreferences(this, "APPLOCK_LOCK", true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PreferenceUtil.gettPreferences(this, "APPLOCK_LOCK", false)) {
			finish();
		}
		// Refreshed on every resume so the label follows the LOCK_TYPE preference; any value other
		// than "LOCK_IMG" shows the digital type.
		final TextView passwordType = (TextView) findViewById(R.id.applock_type);
		if (PreferenceUtil.gettPreferences(this, "LOCK_TYPE", "LOCK_IMG").equals(
				"LOCK_IMG")) {
			passwordType.setText(getResources().getString(R.string.applock_type_img));
		} else {
			passwordType.setText(getResources().getString(R.string.applock_type_digital));
		}
	}

}
