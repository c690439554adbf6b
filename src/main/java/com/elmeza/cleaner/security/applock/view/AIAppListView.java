/*
 * Hosts the app-lock picker. It inflates a layout holding a ListView and fills it through an
 * AppLockAdapter built over an AppLockListStore. Tapping a row flips that app's lock flag in
 * place. When lockSelectedApps is called, it gathers the package names of every entry in the
 * adapter's list whose flag is set into a String array. It then sends that array as the
 * "lockedAppName" extra to CreatePasswordActivity.
 */
package com.elmeza.cleaner.security.applock.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.applock.adapter.AppLockAdapter;
import com.elmeza.cleaner.security.applock.activity.CreatePasswordActivity;
import com.elmeza.cleaner.security.applock.struct.AppLockListStore;
import com.pelterel.library.applock.model.AppLockInfo;

import java.util.ArrayList;

public class AIAppListView extends RelativeLayout implements AdapterView.OnItemClickListener{

	private ListView appListView;
	
	private Context context;
	
	private AppLockAdapter appAdapter;
	/**
	 * Cleared at the start of each call to lockSelectedApps, so it holds only the names selected
	 * at that call.
	 */
	private ArrayList<String> lockedNames;
	
	public AIAppListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public AIAppListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	    initView();
	}
	
	/**
	 * Both constructors end here, so the list, its click listener and its adapter exist before any
	 * call to lockSelectedApps or any row tap.
	 */
	private void initView(){
		lockedNames = new ArrayList<>();
		
		LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.applock_layout_app_list, null);  
        this.addView(mLinearLayout);
        
        appListView = (ListView) mLinearLayout.findViewById(R.id.app_list);
        appListView.setOnItemClickListener(this);
        
        AppLockListStore appStore = new AppLockListStore(context);
		appAdapter = new AppLockAdapter(context, appStore);
		appListView.setAdapter(appAdapter);
	}
	
	public void lockSelectedApps(){
		//when the lock now button is clicked, trigger the following event
		ArrayList<AppLockInfo> selectedApp = appAdapter.getAppList();
		lockedNames.clear();
		for(int i=0;i<selectedApp.size();i++){
			if(selectedApp.get(i).isLocked()){
				lockedNames.add(selectedApp.get(i).getPackageName());
			}
		}
		
		// toArray is given an array already sized to the list, so it fills and returns that same
		// array; with no locked apps the extra is an empty array.
		String[] tmp = new String[lockedNames.size()];
		tmp = lockedNames.toArray(tmp);
		
		Intent intent = new Intent();
        intent.setClass(context, CreatePasswordActivity.class);
        intent.putExtra("lockedAppName", tmp);
        context.startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the tapped item's lock flag and swaps the row's status icon to match;
		// lockSelectedApps later reads this flag.
		ImageView select = (ImageView) view.findViewById(R.id.app_lock_status);
        AppLockInfo mAPInfo = (AppLockInfo) ((AppLockAdapter) appListView.getAdapter()).getItem(position);
        if(mAPInfo.isLocked()){
        	mAPInfo.unlock();
        	select.setImageDrawable(getResources().getDrawable(R.drawable.item_select));
        }else{
        	mAPInfo.lock();
        	select.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
        }
	}
	
}
