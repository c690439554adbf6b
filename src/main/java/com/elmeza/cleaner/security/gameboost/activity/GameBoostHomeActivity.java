/*
 * Home screen opened from the game shortcut. It shows a single "my game" page inside a tabbed
 * pager. onCreate starts the boost animation and loads the boost percentage on a separate thread.
 * onResume refreshes the game list from the database. onCreate sets up ReportManager and onDestroy
 * unregisters its game receiver.
 */
package com.elmeza.cleaner.security.gameboost.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.lib.report.ReportManager;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.gameboost.adapter.GameBoostPagerAdapter;
import com.elmeza.cleaner.security.gameboost.util.GameBoostUtil;
import com.elmeza.cleaner.security.gameboost.view.GbMyGameView;

import java.util.ArrayList;
import java.util.List;

public class GameBoostHomeActivity extends BaseActivity {

    private ViewPager viewPager;
    private LayoutInflater inflater;
    private GbMyGameView myGameView;

    private TabLayout tabLayout;
    private GameBoostPagerAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();

    private List<AppInfo> loadGameList() {
        return SecurityDatabase.getInstance().gameTable.getGames();
    }

    /**
     * Holds 31 until BoostInfoLoader replaces it with the computed percentage.
     */
    private long boostInfo = 31;

    /**
     * Runs on the thread started in onCreate, so getBoostPercent does not block the UI.
     * setBoostInfo is called from that same worker thread.
     */
    private class BoostInfoLoader implements Runnable {
        @Override
        public void run() {
            boostInfo = GameBoostUtil.getInstance(GameBoostHomeActivity.this).getBoostPercent();
            myGameView.setBoostInfo(boostInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_home);
        ReportManager.getInstance(this);

        tabLayout = (TabLayout) findViewById(R.id.game_boost_home_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.game_boost_home_view_pager);

        inflater = LayoutInflater.from(this);
        // Inflated without a parent because the pager adapter attaches the page itself.
        myGameView = (GbMyGameView) inflater.inflate(R.layout.gb_my_game, null);
        pageViews.add(myGameView);
        tabTitles.add(getResources().getString(R.string.gb_title_my_game));

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));

        pagerAdapter = new GameBoostPagerAdapter(tabTitles, pageViews);
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter's page titles and keeps the
        // selected tab and the page in step.
        tabLayout.setupWithViewPager(viewPager);

        myGameView.startBoostAnimation();
        new Thread(new BoostInfoLoader()).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation started in onCreate is stopped here, when the activity is destroyed.
        myGameView.stopBoostAnimation();
        ReportManager.unRegisterGameReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up games that were added or removed on other screens.
        myGameView.setAddList(loadGameList());
    }
}
