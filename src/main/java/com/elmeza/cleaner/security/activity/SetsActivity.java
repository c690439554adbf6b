/*
 * Shows a settings list whose rows are built in initList, and acts on taps in onItemClick by row
 * position. Taps toggle boolean preferences through AppUtils, open the ignore-list and language
 * screens, or create home-screen shortcuts to BoostActivity and CleanScanActivity. Positions are
 * tied to the order of listContent, so both must change together, and taps on the header rows (0,
 * 3, 5, 8, 12) do nothing.
 */
package com.elmeza.cleaner.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.ShortcutHelper;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.adapter.SettingsAdapter;

import java.util.ArrayList;

// This is the setting screen
public class SetsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView listView=null;
	private SettingsAdapter adapter;
	
	/**
	 * listContent holds 14 rows, indices 0 to 13, with section headers mixed in among the items;
	 * listTag holds the five header strings, which are passed to SettingsAdapter separately.
	 */
	private void initList(){
		ArrayList<String> listTag=new ArrayList<String>();
		listTag.add(getResources().getString(R.string.sets_tag_antivirus));	
		listTag.add(getResources().getString(R.string.sets_tag_shortcut));
		listTag.add(getResources().getString(R.string.sets_tag_privacy));
		listTag.add(getResources().getString(R.string.sets_tag_boost));
		listTag.add(getResources().getString(R.string.sets_tag_general));
		
		ArrayList<String> listContent= new ArrayList<String>();
		listContent.add(getResources().getString(R.string.sets_tag_antivirus));
		listContent.add(getResources().getString(R.string.sets_antivirus_protection));
		listContent.add(getResources().getString(R.string.sets_antivirus_ignore));
		listContent.add(getResources().getString(R.string.sets_tag_boost));
		listContent.add(getResources().getString(R.string.sets_boost_auto));
		listContent.add(getResources().getString(R.string.sets_tag_shortcut));
		listContent.add(String.format(getResources().getString(R.string.sets_shortcut_create), getResources().getString(R.string.title_boost)));
		listContent.add(String.format(getResources().getString(R.string.sets_shortcut_create), getResources().getString(R.string.title_junk_clean)));
		listContent.add(getResources().getString(R.string.sets_tag_privacy));
		listContent.add(getResources().getString(R.string.sets_privacy_browser));
		listContent.add(getResources().getString(R.string.sets_privacy_search));
		listContent.add(getResources().getString(R.string.sets_privacy_clipboard));
		listContent.add(getResources().getString(R.string.sets_tag_general));
		listContent.add(getResources().getString(R.string.sets_general_language));
		
		adapter=new SettingsAdapter(this, listTag, listContent);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sets);
		
		((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.title_settings));

		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView=(ListView) findViewById(R.id.lv_sets_content);
		
		initList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// clickItem is the string form of the adapter item and is only used as toast text.
		String clickItem=parent.getItemAtPosition(position).toString();
		
		if(position==1){
			// Flips the stored flag; since an unset flag reads as true, the first tap stores
			// false. notifyDataSetChanged then redraws the rows.
			AppUtils.setPreferences(this,"SETTING_REAL_TIME_PROTECTION", !AppUtils.gettPreferences(this, "SETTING_REAL_TIME_PROTECTION", true));
			adapter.notifyDataSetChanged();
		}
		else if(position==2){
			startActivity(new Intent(SetsActivity.this,IgnorelistActivity.class));
		}
		else if(position==4){
			// Same toggle pattern for auto clean, also defaulting to true.
			AppUtils.setPreferences(this, "SETTING_AUTO_CLEAN_SWITCH", !AppUtils.gettPreferences(this, "SETTING_AUTO_CLEAN_SWITCH", true));
			adapter.notifyDataSetChanged();
		}				
		else if(position==6){
			// Creates a home-screen shortcut that launches BoostActivity, then shows the row's
			// text as a short toast.
			ShortcutHelper tool=new ShortcutHelper();
			Intent intent=new Intent(SetsActivity.this,BoostActivity.class);
			String title=getResources().getString(R.string.shortcut_boost);
			tool.createShortcut(getApplicationContext(), intent, title, R.drawable.shortcut_boost_icon);
			Toast.makeText(this, clickItem, Toast.LENGTH_SHORT).show();
		}
		else if(position==7){
			ShortcutHelper tool=new ShortcutHelper();
			// Same as position 6, but the shortcut opens CleanScanActivity with its own title and
			// icon.
			Intent intent=new Intent(SetsActivity.this,CleanScanActivity.class);
			String title=getResources().getString(R.string.shortcut_clean);
			tool.createShortcut(getApplicationContext(), intent, title, R.drawable.shortcut_clean_icon);
			Toast.makeText(this, clickItem, Toast.LENGTH_SHORT).show();
		}
		else if(position==9){
			// The three privacy toggles at positions 9 to 11 follow the same pattern, each
			// defaulting to true.
			AppUtils.setPreferences(this,"SETTING_BROWER_HISTORY", !AppUtils.gettPreferences(this, "SETTING_BROWER_HISTORY", true));
			adapter.notifyDataSetChanged();
		}
		else if(position==10){
			AppUtils.setPreferences(this, "SETTING_SEARCH_HISTORY", !AppUtils.gettPreferences(this, "SETTING_SEARCH_HISTORY", true));
			adapter.notifyDataSetChanged();
		}
		else if(position==11){
			AppUtils.setPreferences(this, "SETTING_CLIPBOARD", !AppUtils.gettPreferences(this, "SETTING_CLIPBOARD", true));
			adapter.notifyDataSetChanged();
		}
		else if(position==13){
			// The last row, index 13, opens the language screen.
			startActivity(new Intent(SetsActivity.this,LanguageActivity.class));
		}
	}

}
