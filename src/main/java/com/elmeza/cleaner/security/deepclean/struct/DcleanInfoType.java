/*
 * Names the kinds of entry the deep-clean lists deal with.
 */
package com.elmeza.cleaner.security.deepclean.struct;

public enum DcleanInfoType {
	DCLEAN_INFO_FILE,
	DCLEAN_INFO_SUMMARY,
	FILE_SUFFIX_FOLDER
}
