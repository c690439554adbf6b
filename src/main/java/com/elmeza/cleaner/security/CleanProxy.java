/*
 * Callbacks through which a scan reports each found file, cache size or file name, and the end of
 * each scan or clean phase.
 */
package com.elmeza.cleaner.security;

import java.io.File;

public interface CleanProxy {
	void ScanFileCallBack(File f, String rst);
	void ScanFileDone();
	void ScanPicDone();
	void ScanDelDone();
	void ScanPicCallBack(File f);
	void CacheCleanDone();
	void SoftTotal(int size);
	void ScanCacheCallBack(String pkgname, long cachesize);
	void FileNameCallBack(String filename);
	void ScanDelFileCallBack(File f);
}
