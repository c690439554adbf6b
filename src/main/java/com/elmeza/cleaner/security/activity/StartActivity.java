/*
 * Shows a one-time welcome screen. On launch it reads the SETTING_IS_FIRST preference, which
 * defaults to true. If the flag is already false, it goes straight to MainActivity and closes
 * itself. Otherwise it shows a privacy-policy line that is one link, and the start button clears
 * the flag, requests a shortcut to BoostActivity and then moves on to MainActivity in the same
 * way.
 */
package com.elmeza.cleaner.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.LanguageHelper;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.ShortcutHelper;

public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageHelper.isSwitchLanguage(this);
		setContentView(R.layout.activity_start);

		// Because the default is true, a fresh install with no stored value takes the welcome
		// branch.
		boolean isFirst = AppUtils.gettPreferences(StartActivity.this, "SETTING_IS_FIRST", true);
		if (!isFirst) {
			Intent intent = new Intent(StartActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			setupPrivacyPolicy();

			Button buttonStart = (Button) findViewById(R.id.button_start);
			buttonStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The flag is cleared before the shortcut is requested, so later launches skip
					// this branch and never ask for the shortcut again.
					AppUtils.setPreferences(StartActivity.this, "SETTING_IS_FIRST", false);
					addShortcut();

					Intent intent = new Intent(StartActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
   }

    private void addShortcut() {
        ShortcutHelper shortcutHelper = new ShortcutHelper();
        Intent sIntent = new Intent(StartActivity.this, BoostActivity.class);
        shortcutHelper.create(getApplicationContext(), sIntent, getResources().getString(R.string.shortcut_boost), R.drawable.shortcut_boost_icon);
    }

    private void setupPrivacyPolicy() {
		String html = getResources().getString(R.string.privacy_policy);
		SpannableString spannable = new SpannableString(html);
		// The span runs from 0 to the full length, so the whole resource text becomes one link;
		// the text is used as plain characters and is not parsed as HTML.
		spannable.setSpan(new URLSpan("http://www.app-terms.example/termsofservice.html"), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView textView = (TextView) findViewById(R.id.t_privacy_policy);
		textView.setText(spannable);
		// Without LinkMovementMethod the link would be drawn but tapping it would not open it.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
