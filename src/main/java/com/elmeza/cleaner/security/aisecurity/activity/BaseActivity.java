/*
 * Activity base class that sets up Firebase Analytics in onCreate and reports each resumed screen
 * by its class name. It also gives subclasses logSelectContent for recording taps.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.app.Activity;
import android.os.Bundle;

import com.elmeza.cleaner.security.aisecurity.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BaseActivity extends Activity {
	private FirebaseAnalytics analytics;
	
	/**
	 * This requires onCreate to have run, since analytics is assigned there. The first argument
	 * becomes ITEM_ID and the second CONTENT_TYPE.
	 */
	public void logSelectContent(String itemId, String contentType) {
		 Bundle params = new Bundle();
		 params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
		 params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
		 analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	MyApplication application = (MyApplication) getApplication();
    	// Obtain the FirebaseAnalytics instance.
    	analytics = FirebaseAnalytics.getInstance(this);
    	analytics.setAnalyticsCollectionEnabled(true);
    	// 20*1000 ms, so a session is counted only after 20 seconds of activity.
    	analytics.setMinimumSessionDuration(20*1000);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// getClass returns the runtime subclass, so each screen is reported under its own fully
    	// qualified name, such as the About activity's class name.
    	analytics.setCurrentScreen(this, this.getClass().getName(), null);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
}
