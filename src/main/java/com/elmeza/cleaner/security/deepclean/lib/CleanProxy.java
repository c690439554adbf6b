/*
 * Callback interface through which the scanner reports each result, the path being scanned and its
 * completion events to the host, which must implement every method.
 */
package com.elmeza.cleaner.security.deepclean.lib;

import java.io.File;

public interface CleanProxy {

    public void ScanFileCallBack(File file, String path);

    public void ScanFileDone();

    public void CacheCleanDone();

    public void SoftTotal(int soft);

    public void ScanCacheCallBack(String pkName, long cacheSize);

    public void ScanDelDone();

    public void ScanPicCallBack(File path);

    public void ScanPicDone();

    public void ScanDelFileCallBack(File fileName);

    public void FileNameCallBack(String path);
}
