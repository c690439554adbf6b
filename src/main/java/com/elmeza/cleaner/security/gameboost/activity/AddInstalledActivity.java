/*
 * Lists the installed apps that are not flagged as games, so the user can pick ones to add.
 * onResume rebuilds the list each time from the apps stored by AppManagerUtil and hands it to the
 * adapter, so changes made while the screen was hidden show up on return.
 */
package com.elmeza.cleaner.security.gameboost.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;
import com.elmeza.cleaner.security.gameboost.adapter.AddInstalledAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddInstalledActivity extends BaseActivity {

    private List<AppInfo> selectedApps;
    private AddInstalledAdapter adapter;

    /**
     * Keeps only the apps whose game flag is exactly "0" and skips null entries. An app whose flag
     * is null would throw here.
     */
    private List<AppInfo> loadNonGameApps() {
        List<AppInfo> non_game_list =new ArrayList<>() ;
        AppManagerUtil appManagerUtil=new AppManagerUtil(this);
        List<AppInfo> all_list=appManagerUtil.getStoredApps();
        for (AppInfo app:all_list
             ) {
            if (app != null) {
                if (app.getGameFlag().equals("0"))
                    non_game_list.add(app);
            }
        }
        return non_game_list;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_games_installed);
        ((TextView) findViewById(R.id.text_title)).setText(
                this.getResources().getString(R.string.gb_add_games));
        (findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddInstalledActivity.this.finish();
            }
        });
        ListView lv = (ListView) findViewById(R.id.add_installed_lv);
        adapter = new AddInstalledAdapter(this);
        lv.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume rather than once in onCreate, so the adapter never
        // shows stale flags.
        selectedApps = loadNonGameApps();
        adapter.setApps(selectedApps);
        adapter.notifyDataSetChanged();
    }
}
