/*
 * Wraps one private SharedPreferences file, named by the subclass, with typed getters that supply
 * fixed defaults and setters that each write a single key.
 */
package com.pelterel.library.applock.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareBase {
	
	private static String logTag = "BaseShare";
	protected Context context;
	protected SharedPreferences preferences;
	
    public ShareBase(Context context, String prefsName) {
		this.context = context;
		preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		
	}
    
    public String getString(String key)
    {
    	return this.preferences.getString(key, "");
    }
    
    public void putLong(String key, long value)
    {
    	SharedPreferences.Editor editor = this.preferences.edit();
    	editor.putLong(key, value);
    	// apply() updates the in-memory values at once and writes to disk in the background
    	// without reporting failure.
    	editor.apply();
    }
    
    public void putString(String key, String value)
    {
    	SharedPreferences.Editor editor = this.preferences.edit();
    	editor.putString(key, value);
    	editor.apply();
    }
    
    public void putBoolean(String key, boolean value)
    {
    	SharedPreferences.Editor editor = this.preferences.edit();
    	editor.putBoolean(key, value);
    	editor.apply();
    }
    
    public long getLong(String key)
    {
    	// Returns -1 when the key is absent.
    	return this.preferences.getLong(key, -1L);
    }
    
    public Boolean getBoolean(String key, boolean defaultValue)
    {
    	// Unlike getString and getLong, the default here comes from the caller.
    	return this.preferences.getBoolean(key, defaultValue);
    }
    
    
}
