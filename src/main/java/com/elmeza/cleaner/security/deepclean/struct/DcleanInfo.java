/*
 * Holds one deep-clean display entry: icon, name, path, size and an int type code, all public
 * fields filled by the constructor.
 */
package com.elmeza.cleaner.security.deepclean.struct;

import android.graphics.drawable.Drawable;

/**
 * 清理项
 */
public class DcleanInfo {
	
	public Drawable icon = null;
	public String name = "";
	public String path = "";
	public long size = 0;
	public int type = 0;
	
	public DcleanInfo(Drawable icon, String name, String path, long size, int type)
	{
		this.icon = icon;
		this.name = name;
		this.path = path;
		this.size = size;
		this.type = type;
	}

}
