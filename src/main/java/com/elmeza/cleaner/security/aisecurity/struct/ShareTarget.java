package com.elmeza.cleaner.security.aisecurity.struct;

import android.graphics.drawable.Drawable;

/**
 * 分享目标:包名 类名 文本 图标
 */
public class ShareTarget {
	
	public String packageName = "";
	public String className = "";
	public String label = "";
	public Drawable icon = null;
	
	public ShareTarget()
	{
	}
	
	/**
	 * The field defaults are overwritten here, so a null passed in stays null.
	 */
	public ShareTarget(String packageName, String className, String label, Drawable icon)
	{
		this.packageName = packageName;
		this.className = className;
		this.label = label;
		this.icon = icon;
	}

}
