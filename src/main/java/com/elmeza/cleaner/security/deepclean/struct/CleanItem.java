package com.elmeza.cleaner.security.deepclean.struct;

import java.io.File;

/**
 * 文件实体：
 * 文件的全路径，文件的后缀
 */
public class CleanItem {
	
	public File file = null;
	public FileSuffix type = null;
	public boolean selected = false; // 是否被选中
	
	/**
	 * Stores arguments as passed; type may be null.
	 */
	public CleanItem(File file, FileSuffix type, boolean selected)
	{
		this.file = file;
		this.type = type;
		this.selected = selected;
	}

}
