package com.elmeza.cleaner.security.deepclean.struct;

/**
 * File categories for deep-clean entries; getFileSuffix never returns FILE_SUFFIX_THUM or
 * FILE_SUFFIX_FOLDER.
 */
public enum FileSuffix {
	/**other format*/
	FILE_SUFFIX_OTHER,
	/**apk format*/
	FILE_SUFFIX_APK,
	/**PIC format*/
	FILE_SUFFIX_PIC,
	/**log and temp files*/
	FILE_SUFFIX_LOG,
	/** mp3 format*/
	FILE_SUFFIX_MP3,
	/** mp4 format*/
	FILE_SUFFIX_MP4,
	/** doc format*/
	FILE_SUFFIX_DOC,
	/** ppt format*/
	FILE_SUFFIX_PPT,
	/** pdf format*/
	FILE_SUFFIX_PDF,
	/** zip and rar format*/
	FILE_SUFFIX_ZIP,
	/** thumbnail format*/
	FILE_SUFFIX_THUM,
	/** folder */
	FILE_SUFFIX_FOLDER
}
