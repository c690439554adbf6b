package com.elmeza.cleaner.security.struct;

/**
 * 文件后缀:
 * FILE_SUFFIX_OTHER -- 未知的
 * FILE_SUFFIX_APK -- apk
 * FILE_SUFFIX_PIC -- pic
 * FILE_SUFFIX_LOG -- log
 * FILE_SUFFIX_MP3 -- 音频
 * FILE_SUFFIX_MP4 -- 视频
 * FILE_SUFFIX_DOC -- doc
 * FILE_SUFFIX_PPT -- 演示文稿
 * FILE_SUFFIX_PDF -- pdf
 * FILE_SUFFIX_ZIP -- 压缩包
 * FILE_SUFFIX_THUM -- thumb
 */
public enum FileSuffix {
	/**
	 * Ordinal 0; inserting a constant shifts the ordinals of every constant after it.
	 */
	FILE_SUFFIX_OTHER,
	FILE_SUFFIX_APK,
	FILE_SUFFIX_PIC,
	FILE_SUFFIX_LOG,
	FILE_SUFFIX_MP3,
	FILE_SUFFIX_MP4,
	FILE_SUFFIX_DOC,
	FILE_SUFFIX_PPT,
	FILE_SUFFIX_PDF,
	FILE_SUFFIX_ZIP,
	FILE_SUFFIX_THUM,
	FILE_SUFFIX_FOLDER
}
