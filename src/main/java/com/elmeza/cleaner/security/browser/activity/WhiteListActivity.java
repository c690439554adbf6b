/*
 * Shows the browser white list with a back button. WhiteListAdapter reads the list from
 * BrowserMonitor and handles row removal itself, so this activity only sets up the views.
 */
package com.elmeza.cleaner.security.browser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.browser.adapter.WhiteListAdapter;

public class WhiteListActivity extends Activity {
    private ListView listView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser_white_list);

        TextView title = findViewById(R.id.text_title);
        title.setText(this.getResources().getString(R.string.antivirus_ignore_list));
        LinearLayout back = findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(R.id.white_list);
        // The adapter is created once per onCreate and gets its data when it is constructed.
        WhiteListAdapter whiteListAdapter = new WhiteListAdapter(this);
        listView.setAdapter(whiteListAdapter);
    }
}
