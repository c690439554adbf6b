package com.elmeza.cleaner.security.struct;

import java.io.File;

/**
 * 文件实体：
 * 文件的全路径，文件的后缀
 */
public class FileEntry {
	
	public File file = null;
	public FileSuffix suffix = null;
	public boolean selected = false; // 是否被选中
	
	/**
	 * Stores arguments as passed; suffix may be null.
	 */
	public FileEntry(File file, FileSuffix suffix, boolean selected)
	{
		this.file = file;
		this.suffix = suffix;
		this.selected = selected;
	}

}
