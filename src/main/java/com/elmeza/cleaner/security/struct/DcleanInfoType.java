package com.elmeza.cleaner.security.struct;

/**
 * 深度清理中显示的信息:
 * DCLEAN_INFO_FILE -- 额外的文件
 * DCLEAN_INFO_SUMMARY -- 有总结描述的应用
 */
public enum DcleanInfoType {
	DCLEAN_INFO_FILE,
	DCLEAN_INFO_SUMMARY,
	/**
	 * FileSuffix also has a constant of this name; they are separate types.
	 */
	FILE_SUFFIX_FOLDER
}
