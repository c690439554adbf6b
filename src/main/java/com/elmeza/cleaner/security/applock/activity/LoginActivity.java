/*
 * Lets the user unlock the app-lock settings by drawing a pattern or entering digits, whichever
 * the LOCK_TYPE preference selects, and opens AppLockActivity on success. onCreate sets this
 * activity as the listener of both input views but shows only one of them. The success callbacks,
 * onPatternPassed and onVerified, start AppLockActivity and finish this screen. Failures from
 * either view share clickCount, and the third one pops up the same menu as the more button. That
 * menu's single entry opens ConfirmQuestionActivity for a forgotten password.
 */
package com.elmeza.cleaner.security.applock.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelterel.library.applock.view.DigitalPasswordView;
import com.pelterel.library.applock.view.LoginView;
import com.pelterel.library.applock.view.PasswordView;

public class LoginActivity extends BaseActivity implements
		DigitalPasswordView.VerifyListener, PasswordView.PasswordListener {

	/**
	 * Built in onCreate and shown both by the more button and by the failure callbacks, so it has
	 * to exist before any verification can fail.
	 */
	private PopupMenu popupMenu;
	/**
	 * Counts failed attempts since this activity was created and is never reset, so only the third
	 * failure (count going from 2 to 3) opens the menu by itself; later failures just keep
	 * counting.
	 */
	private int clickCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_login);
		final LoginView patternView = (LoginView) findViewById(R.id.pattern_view);
		patternView.applyTheme(true);
		patternView.setOnPatternListener(this);
		final DigitalPasswordView digitalView = (DigitalPasswordView) findViewById(R.id.digital_view_login);
		digitalView.loadTheme(true);
		((TextView) findViewById(R.id.digital_view_login_delete))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						digitalView.deleteLastDigit();
					}
				});
		final TextView loginhint = (TextView) findViewById(R.id.login_hint);
		final LinearLayout digitalLay = (LinearLayout) findViewById(R.id.digital_view_login_parent);
		digitalView.setOnDigtalListener(this);
		// The default "LOCK_IMG" means a missing preference shows the pattern; any other stored
		// value switches to the digit pad.
		if (!PreferenceUtil.gettPreferences(this, "LOCK_TYPE", "LOCK_IMG").equals(
				"LOCK_IMG")) {
			patternView.setVisibility(View.GONE);
			digitalLay.setVisibility(View.VISIBLE);
			loginhint.setText(getResources().getString(R.string.applock_password_digital));
			digitalView.reset();
		} else {
			digitalLay.setVisibility(View.GONE);
			patternView.setVisibility(View.VISIBLE);
			loginhint.setText(getResources().getString(R.string.applock_password_pattern));
			patternView.clearPattern();
		}
		ImageView moreButton = (ImageView) findViewById(R.id.applock_more);
		popupMenu = new PopupMenu(this, moreButton);
		Menu menu = popupMenu.getMenu();
		// Item id 0 is the id the click listener below checks for.
		menu.add(0, 0, 0, getString(R.string.applock_forgot_password));
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				if (menuItem.getItemId() == 0) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, ConfirmQuestionActivity.class);
					startActivity(intent);
				}
				return false;
			}
		});
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.show();
			}
		});
	}

	@Override
	public void onVerifyFailed(int count) {
		// Offer the forgot-password menu on the third failed attempt
		if (clickCount == 2) {
			popupMenu.show();
		}
		clickCount ++;
	}

	@Override
	public void onPatternDetected(String pattern, int count) {

	}

	@Override
	public void onPatternStarted() {

	}

	@Override
	public void onPatternPassed(String pattern) {
		Intent intent = new Intent();
		intent.setClass(this, AppLockActivity.class);
		startActivity(intent);
		// finish() takes the login screen off the back stack, so Back from AppLockActivity does
		// not return here.
		finish();
	}

	@Override
	public void onVerified() {
		Intent intent = new Intent();
		intent.setClass(this, AppLockActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onVerifyFailed() {
		// Uses the same counter as onVerifyFailed(int), so the menu appears on the third failure of
		// either kind.
		if (clickCount == 2) {
			popupMenu.show();
		}
		clickCount ++;
	}
}
