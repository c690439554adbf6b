/*
 * Holds app-lock settings in the "setting_share" preferences file through ShareBase, with public
 * key constants for each setting. It reads and writes the login flag and the lock theme name,
 * resolves that name against ThemeRegistry.themes, and forwards setting changes to AppLockService
 * as an action id plus a boolean.
 */
package com.pelterel.library.applock.config;

import android.content.Context;
import android.content.Intent;

import com.pelterel.library.applock.model.ThemeItem;
import com.pelterel.library.applock.data.ThemeRegistry;
import com.pelterel.library.applock.service.AppLockService;

/**
 * 基本设置共享
 *
 */
public class SettingShare extends ShareBase {
	
	private static String prefsName = "setting_share";
	
	public static String passwordKey = "password";
	public static String loginKey = "login";
	public static String swiftKey = "swift";
	public static String shakeKey = "shake";
	public static String fingerPrintKey = "finger_print";
	public static String intrusionPhotoKey = "intrusion_photo";
	public static String virusKey = "virus";
	public static String questionKey = "question";
	public static String answerKey = "answer";
	public static String rateGoodKey = "rate_good";
	public static String lockThemeKey = "lock_theme";
	public static String themePackageKey = "theme_package";
	/**
	 * Theme name that selects the theme of an installed theme package (ApkTheme).
	 */
	public static String CUSTOM_THEME = "custom";

    public SettingShare(Context context) {
		super(context, SettingShare.prefsName);
		
	}
    
    /**
     * 发送设置动作
     * @param actionId
     */
	public void sendSettingAction(int actionId, boolean enabled) 
    {
    	final int actionKey = actionId;
    	
    	Intent intent = new Intent();
		intent.setClass(this.context, AppLockService.class);
		intent.putExtra("ACTION_KEY", actionKey);
		intent.putExtra("ACTION_DATA_KEY", enabled);
		context.startService(intent);
    }
    
    public boolean isLoginEnabled()
    {
    	// Defaults to false when the key has never been written.
    	return this.getBoolean(SettingShare.loginKey, false);
    }
    
    public void enableLogin()
    {
    	this.putBoolean(SettingShare.loginKey, true);
    }
    
    public void disableLogin()
    {
    	this.putBoolean(SettingShare.loginKey, false);
    }
    
    public void setLockTheme(String themeName)
    {
    	this.putString(lockThemeKey, themeName);
    }
    
    public String getSelectedTheme()
    {
    	// Returns an empty string when no theme has been stored.
    	return this.getString(lockThemeKey);
    }
    
    public String getThemePackage()
    {
    	// Nothing in this class writes this key; an unset value reads as an empty string.
    	return this.getString(themePackageKey);
    }
    
    public ThemeItem getLockTheme()
    {
    	final String themeName = this.getString(lockThemeKey);
    	// Gives null when the stored name is not a key of ThemeRegistry.themes.
    	if (themeName != null && ThemeRegistry.themes.containsKey(themeName)) {
    		return ThemeRegistry.themes.get(themeName);
    	}
    	else {
    		return null;
    	}
    }

}
