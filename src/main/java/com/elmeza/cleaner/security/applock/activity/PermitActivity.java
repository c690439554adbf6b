/*
 * Lets the user grant the permission the app lock needs. The button builds a SettingUtil and
 * requests the permission with AppLockActivity as the target class, while the back row only closes
 * the screen.
 */
package com.elmeza.cleaner.security.applock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.pelterel.library.applock.helper.SettingUtil;

public class PermitActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_permit);
		((LinearLayout) findViewById(R.id.button_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((ImageView) findViewById(R.id.permin_button))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SettingUtil util = new SettingUtil(PermitActivity.this);
						util.requestPermission(AppLockActivity.class);
						// Closes right after the request, so this explanation screen is not left
						// behind on the back stack.
						finish();
					}
				});
	}
}
