/*
 * Two-tab screen that pairs an uninstaller view and a manager view in a ViewPager wired to a
 * TabLayout. loadAppData fills the uninstaller tab by asking AppManagerUtil for user apps and
 * starting a size calculation, whose results come back one package at a time through getAppSize.
 * The manager view reloads on every resume, on request code 98, and when its tab is selected while
 * the static isExport flag is set. Selecting the first tab or receiving request code 99 reloads
 * app data after a one-second delay.
 */
package com.elmeza.cleaner.security.appmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.appmanager.adapter.AppManagerPagerAdapter;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.util.AppManagerProxy;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;
import com.elmeza.cleaner.security.appmanager.view.AmManagerView;
import com.elmeza.cleaner.security.appmanager.view.AmUninstallerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppManagerActivity extends BaseActivity implements AppManagerProxy{
    /**
     * Checked and reset to false when the second tab is selected, which then reloads the manager
     * view.
     */
    public static boolean isExport = false;
    private AppManagerUtil amUtil;
    private List<String> pageTitles = new ArrayList<>();;
    private List<View> pageViews = new ArrayList<>();
    private ViewPager viewPager;
    private LayoutInflater inflater;
    private AmUninstallerView uninstallerView;
    private AmManagerView managerView;
    private List<AppInfo> appInfos;
    private HashMap<String, Long> appSizes;
    private AppManagerPagerAdapter pagerAdapter;
    
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			switch(arg0){
			case 0:
				// Tab 0 is the uninstaller page; selecting it rebuilds its data after a 1000 ms
				// delay.
				new Handler().postDelayed(new Runnable(){  
	                 public void run() {  
	                	 loadAppData();
	                }  
	            }, 1000);  
				break;
			case 1:
				if(isExport){
					managerView.loadData();
					isExport = false;
				}
				break;
			
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
    /**
     * A fresh AppManagerUtil and a fresh size map are made on each load; the map must be assigned
     * before calculateUserAppSizes starts, because getAppSize writes into it.
     */
    private void loadAppData() {
        amUtil = new AppManagerUtil(this, this);
        appInfos = amUtil.getUserApps();
        uninstallerView.setList(appInfos);
        appSizes = new HashMap<>();
        amUtil.calculateUserAppSizes();
    }

    @Override
    public void getAppSize(String packageName, long size) {
        // Each callback adds one package's size, then hands the whole map to the uninstaller view
        // along with the total app count, or 0 if no app list has been loaded.
        appSizes.put(packageName, size);
        uninstallerView.setSize(appSizes);
        uninstallerView.setAllInfo(appInfos == null ? 0L : appInfos.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 98 only reloads the manager view; 99 rebuilds the uninstaller data after
        // the same 1000 ms delay used when tab 0 is selected.
        switch (requestCode) {
            case 98:
                //刷新管理
                managerView.loadData();
                break;
            case 99:
                //重新获取所有信息
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadAppData();
                    }
                }, 1000);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(getResources().getString(R.string.title_app_manager));

        LinearLayout back = (LinearLayout) findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.app_manager_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.app_manager_view_pager);
        inflater = LayoutInflater.from(this);
        uninstallerView = (AmUninstallerView) inflater.inflate(R.layout.am_uninstaller, null);
        managerView = (AmManagerView) inflater.inflate(R.layout.am_manager, null);
        // Page order here fixes the indices the page listener switches on: 0 is the uninstaller, 1
        // is the manager.
        pageViews.add(uninstallerView);pageViews.add(managerView);
        pageTitles.add(getResources().getString(R.string.am_title_uninstaller));
        pageTitles.add(getResources().getString(R.string.am_title_manager));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(pageTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(pageTitles.get(1)));
        pagerAdapter = new AppManagerPagerAdapter(pageTitles,pageViews);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        
        // Initial load for the uninstaller tab, which is the first page shown.
        loadAppData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the page listener so the destroyed activity gets no further page callbacks.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

	@Override
	protected void onResume() {
		super.onResume();
		//每次resume的时候，都刷新管理
		managerView.loadData();
	}
    
    
}
