/*
 * Builds a settings screen as one flat list of strings and maps each tapped row position to an
 * action. loadMenuItems runs from onCreate once listView is bound and fills seventeen rows, with
 * section headers mixed in among the entries. onItemClick switches on the raw position, so the
 * order of the items.add calls and the case numbers must stay in step. Toggle rows flip a boolean
 * preference and refresh the adapter; the other rows start activities, create home-screen
 * shortcuts or call PreferenceUtil.openAppUrl with the package name.
 */
package com.elmeza.cleaner.security.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.AboutActivity;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.clean.activity.CleanScanActivity;
import com.elmeza.cleaner.security.scan.activity.IgnorelistActivity;
import com.elmeza.cleaner.security.setting.adapter.SettingsAdapter;
import com.elmeza.cleaner.security.setting.util.ShortcutCreator;

import java.util.ArrayList;

public class SetsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Stays null until onCreate finds the view; loadMenuItems dereferences it, so it must only run
	 * after that lookup.
	 */
	private ListView listView = null;
	private SettingsAdapter adapter;

	/**
	 * titles holds the five section header strings in a different order from their places in
	 * items; both lists are handed to SettingsAdapter together.
	 */
	private void loadMenuItems() {
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getResources().getString(R.string.sets_tag_antivirus));
		titles.add(getResources().getString(R.string.sets_tag_shortcut));
		titles.add(getResources().getString(R.string.sets_tag_privacy));
		titles.add(getResources().getString(R.string.sets_tag_boost));
		titles.add(getResources().getString(R.string.sets_tag_general));

		// Row positions: 0 antivirus header, 1 protection, 2 ignore list, 3 boost header, 4 auto
		// clean, 5 shortcut header, 6 and 7 the two shortcuts, 8 privacy header, 9 to 11 browser,
		// search and clipboard, 12 general header, 13 to 16 notification, language, update and
		// about. Adding or removing a row shifts every later case in onItemClick.
		ArrayList<String> items = new ArrayList<String>();
		items.add(getResources().getString(R.string.sets_tag_antivirus));
		items.add(getResources().getString(R.string.sets_antivirus_protection));
		items.add(getResources().getString(R.string.sets_antivirus_ignore));

		items.add(getResources().getString(R.string.sets_tag_boost));
		items.add(getResources().getString(R.string.sets_boost_auto));

		items.add(getResources().getString(R.string.sets_tag_shortcut));
		// The same format string is filled with a different screen title for each shortcut row,
		// and that text is what the toast in case 6 or 7 shows.
		items.add(String.format(getResources().getString(R.string.sets_shortcut_create), getResources().getString(R.string.title_boost)));
		items.add(String.format(getResources().getString(R.string.sets_shortcut_create), getResources().getString(R.string.title_junk_clean)));

		items.add(getResources().getString(R.string.sets_tag_privacy));
		items.add(getResources().getString(R.string.sets_privacy_browser));
		items.add(getResources().getString(R.string.sets_privacy_search));
		items.add(getResources().getString(R.string.sets_privacy_clipboard));


		items.add(getResources().getString(R.string.sets_tag_general));
		items.add(getResources().getString(R.string.sets_tag_notification));
		items.add(getResources().getString(R.string.sets_general_language));
		items.add(getResources().getString(R.string.menu_update));
		items.add(getResources().getString(R.string.menu_about));

		adapter = new SettingsAdapter(this, titles, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sets);

		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(getResources().getString(R.string.title_settings));

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.button_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.lv_sets_content);
		loadMenuItems();
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View parent, int position, long id) {
		// loadstatue and key are used only by the toggle cases, which break out of the switch;
		// every other case returns before the write at the end.
		boolean loadstatue = false;
		String key = "";

		// The row's display text is read before the switch, but only the shortcut cases use it, as
		// toast text.
		String item = listView.getItemAtPosition(position).toString();

		switch (position) {
		case 1:
			// The default of true means a preference that was never set counts as on, so the first
			// tap stores false.
			loadstatue = PreferenceUtil.gettPreferences(SetsActivity.this, "SETTING_REAL_TIME_PROTECTION", true);
			key = "SETTING_REAL_TIME_PROTECTION";
			break;
		case 2:
			Intent iIgnorelists = new Intent(SetsActivity.this, IgnorelistActivity.class);
			startActivity(iIgnorelists);
			return;
		case 4:
			loadstatue = PreferenceUtil.gettPreferences(SetsActivity.this, "SETTING_AUTO_CLEAN_SWITCH", true);
			key = "SETTING_AUTO_CLEAN_SWITCH";
			break;
		case 6:
			// Each shortcut case builds an intent for the target screen and passes it, a label and
			// an icon to ShortcutCreator with the application context.
			ShortcutCreator mShortcutCreator = new ShortcutCreator();
			Intent intents = new Intent(SetsActivity.this, BoostActivity.class);
			String names = getResources().getString(R.string.shortcut_boost);
			mShortcutCreator.createShortcut(getApplicationContext(), intents, names, R.drawable.shortcut_boost_icon);
			Toast.makeText(this, item, Toast.LENGTH_SHORT).show();
			return;
		case 7:
			ShortcutCreator mShortcutCreator1 = new ShortcutCreator();
			Intent intent = new Intent(SetsActivity.this, CleanScanActivity.class);
			String name = getResources().getString(R.string.shortcut_clean);
			mShortcutCreator1.createShortcut(getApplicationContext(), intent, name, R.drawable.shortcut_clean_icon);
			Toast.makeText(this, item, Toast.LENGTH_SHORT).show();
			return;
		case 9:
			loadstatue = PreferenceUtil.gettPreferences(SetsActivity.this, "SETTING_BROWER_HISTORY", true);
			key = "SETTING_BROWER_HISTORY";
			break;
		case 10:
			loadstatue = PreferenceUtil.gettPreferences(SetsActivity.this, "SETTING_SEARCH_HISTORY", true);
			key = "SETTING_SEARCH_HISTORY";
			break;
		case 11:
			loadstatue = PreferenceUtil.gettPreferences(SetsActivity.this, "SETTING_CLIPBOARD", true);
			key = "SETTING_CLIPBOARD";
			break;
		case 13:
			Intent i = new Intent(SetsActivity.this, NotificationActivity.class);
			startActivity(i);
			return;
		case 14:
			Intent ilanguage = new Intent(SetsActivity.this, LanguageActivity.class);
			startActivity(ilanguage);
			return;
		case 15:
			// logSelectContent, inherited from BaseActivity, records the choice before the app
			// leaves this screen.
			logSelectContent("Settings", "settings_update");
			PreferenceUtil.openAppUrl(SetsActivity.this, getPackageName());
			return;
		case 16:
			logSelectContent("Settings", "settings_about");
			Intent iAbout = new Intent(SetsActivity.this, AboutActivity.class);
			startActivity(iAbout);
			return;
		// The header rows 0, 3, 5, 8 and 12 land here and do nothing.
		default:
			return;
		}

		// Example: with SETTING_CLIPBOARD unset, the read gives true and false is written; the
		// next tap reads false and writes true. notifyDataSetChanged then redraws the rows after
		// the write.
		PreferenceUtil.setPreferences(SetsActivity.this, key, !loadstatue);
		adapter.notifyDataSetChanged();
	}
}
