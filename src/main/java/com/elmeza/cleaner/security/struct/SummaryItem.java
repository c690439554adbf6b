package com.elmeza.cleaner.security.struct;

import android.graphics.drawable.Drawable;

/**
 * 总结:标题 文本 图标
 */
public class SummaryItem {
	
	public String title = "";
	public String packageName = "";
	public String summary = "";
	public Drawable icon = null;
	
	/**
	 * The field defaults are overwritten here, so a null passed in stays null.
	 */
	public SummaryItem(String title, String packageName, String summary, Drawable icon)
	{
		this.title = title;
		this.packageName = packageName;
		this.summary = summary;
		this.icon = icon;
	}

}
