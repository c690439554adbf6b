/*
 * Lists the selectable languages with one row checked, and stores the chosen row's position as the
 * LANGUAGE_SELECTED preference. loadLanguages builds languageItems from languageNames and checks
 * the stored position. A tap checks only the tapped row, saves its position, calls LanguageHelper
 * and restarts the app at MainActivity. The saved value is an index into languageNames, so the
 * order of that list decides what each stored number means.
 */
package com.elmeza.cleaner.security.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.CheckedItem;
import com.elmeza.cleaner.security.LanguageHelper;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageActivity extends BaseActivity {

	private ListView languageListView = null;
	private LanguageAdapter languageAdapter = null;
	private List<CheckedItem> languageItems = null;

	/**
	 * Position 0 is a placeholder whose text loadLanguages replaces with a localized string.
	 * Reordering or inserting names changes which language an already saved index selects.
	 */
	private ArrayList<String> languageNames = new ArrayList<String>(Arrays.asList("Auto-detection", "English",
			"\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "Deutsch", "\u03b5\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac",
			"Espa\u00f1ol(Espa\u00f1a)", "Fran\u00e7ais", "Bahasa Indonesia", "Italiano", "\u65e5\u672c\u8a9e",
			"\ud55c\uad6d\uc758", "Polski", "Portugu\u00eas(Brasil)", "\u0440\u0443\u0441\u0441\u043a\u0438\u0439",
			"\u0e44\u0e17\u0e22", "T\u00fcrk\u00e7e", "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430",
			"Ti\u1ebfng Vi\u1ec7t", "\u4e2d\u6587(\u7b80\u4f53)", "\u4e2d\u6587(\u7e41\u4f53)"));

	private class LanguageItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The loop runs over languageNames but indexes languageItems, which relies on
			// loadLanguages having built both lists with the same length. Tapping position 3
			// checks item 3, clears every other item and stores 3.
			for (int i = 0; i < languageNames.size(); i++) {
				if (i == position) {
					languageItems.get(i).checked = true;
				} else {
					languageItems.get(i).checked = false;
				}
			}
			languageAdapter.notifyDataSetChanged();
			AppUtils.setPreferences(LanguageActivity.this, AppConstants.LANGUAGE_SELECTED, position);
			// It runs after the preference is written, so it sees the new position. Its return
			// value is not used.
			LanguageHelper.isSwitchLanguage(LanguageActivity.this);
			LanguageHelper.restartApp(LanguageActivity.this, MainActivity.class);
		}
	}

	private void loadLanguages() {
		languageItems = new ArrayList<CheckedItem>();
		// With nothing saved the default is 0, so the auto-detection row starts checked.
		int languageSelected = AppUtils.gettPreferences(LanguageActivity.this, AppConstants.LANGUAGE_SELECTED, 0);
		for (int i = 0; i < languageNames.size(); i++) {
			String language = languageNames.get(i);
			if (i == 0) {
				language = getResources().getString(R.string.language_detection);
			}
			if (i == languageSelected) {
				// Items are added in order, so inserting at index i is the same as appending and
				// keeps each item at its name's index.
				languageItems.add(i, new CheckedItem(language, true));
			} else {
				languageItems.add(i, new CheckedItem(language, false));
			}
		}
		languageAdapter = new LanguageAdapter(this, languageItems);
		languageListView.setAdapter(languageAdapter);
		languageListView.setOnItemClickListener(new LanguageItemClickListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.title_language));
		((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// languageListView must be set before loadLanguages, which attaches the adapter and click
		// listener to it.
		languageListView = (ListView) findViewById(R.id.lv_language);
		loadLanguages();
	}
}
