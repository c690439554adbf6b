/*
 * Lists the app's selectable languages with the saved choice marked. A tap stores the tapped
 * position, updates the marks and calls LanguageHelper, passing MainActivity.class to restartApp.
 * The saved value is a list position, so the order of languageNames is what ties each stored
 * number to a language.
 */
package com.elmeza.cleaner.security.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.main.activity.MainActivity;
import com.elmeza.cleaner.security.setting.adapter.LanguageAdapter;
import com.elmeza.cleaner.security.setting.bean.LanguageItem;
import com.elmeza.cleaner.security.setting.util.LanguageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageActivity extends BaseActivity {
    private ListView listView = null;
    private LanguageAdapter adapter = null;
    private List<LanguageItem> items = null;
    /**
     * Entry 0 is a placeholder: loadLanguages replaces its text with the localized auto-detection
     * string, and a missing preference selects this entry by default.
     */
    private ArrayList<String> languageNames = new ArrayList<>(
            Arrays.asList("Auto-detection","English","العربية","Deutsch","ελληνικά",
                    "Español(España)","Français","Bahasa Indonesia","Italiano",
                    "日本語","한국의","Polski","Português(Brasil)",
                    "русский","ไทย","Türkçe","українська",
                    "Tiếng Việt","中文(简体)","中文(繁体)"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        TextView title = (TextView)findViewById(R.id.text_title);
        title.setText(getResources().getString(R.string.title_language));

        LinearLayout back = (LinearLayout)findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_language);
        loadLanguages();
    }

    private void loadLanguages(){
        items = new ArrayList<>();
        // A stored index outside 0..19 matches no row, and the list then shows nothing selected.
        int index = PreferenceUtil.gettPreferences(this,
                "LANGUAGE_SELECTED", 0);
        for(int i = 0; i < languageNames.size(); i++){
            String lanName = languageNames.get(i);
            if(i == 0){
                lanName = getResources().getString(R.string.language_detection);
            }

            if(i == index){
                // Adding at index i is the same as appending, since the list already holds exactly
                // i items.
                items.add(i, new LanguageItem(lanName, true));
            }else{
                items.add(i, new LanguageItem(lanName, false));
            }
        }

        adapter = new LanguageAdapter(LanguageActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LanguageActivity.LanguageItemClickListener());
    }

    private class LanguageItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // languageNames and items have the same length, so this loop visits every row and
            // leaves only the tapped one selected.
            for(int i = 0; i < languageNames.size(); i++){
                if(i == position){
                    items.get(i).selected = true;
                }else {
                    items.get(i).selected = false;
                }
            }

            adapter.notifyDataSetChanged();

            // The position is saved before the LanguageHelper calls, in the same 0-based numbering
            // that loadLanguages reads back.
            PreferenceUtil.setPreferences(LanguageActivity.this,
                    "LANGUAGE_SELECTED", position);

            LanguageHelper.isSwitchLanguage(LanguageActivity.this);
            LanguageHelper.restartApp(LanguageActivity.this, MainActivity.class);
        }
    }
}
