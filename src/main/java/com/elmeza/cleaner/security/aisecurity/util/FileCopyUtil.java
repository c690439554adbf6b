package com.elmeza.cleaner.security.aisecurity.util;

import java.io.File;

/**
 * Sizes of files and folders on storage.
 */
public class FileCopyUtil {

    /**
     * Recursive byte total. For a directory this also adds whatever File.length reports for the
     * directory entry itself. A path that does not exist contributes 0.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (File file: files) {
                    size += getFolderSize(file);
                }
            }
        }
        size += f.length();
        return size;
    }

    /**
     * Same as getFolderSize, but excludes f's own length.
     */
    public static long getSubFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file: files) {
                    size += getFolderSize(file);
                }
            }
        }
        return size;
    }

    /**
     * Length of the file in bytes; 0 for a null path or a file that does not exist.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        return new File(path).length();
    }
}
