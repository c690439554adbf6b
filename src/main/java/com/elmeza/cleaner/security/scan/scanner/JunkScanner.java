package com.elmeza.cleaner.security.scan.scanner;

import android.os.Environment;

import java.io.File;

/**
 * Measures the junk under Android/data on external storage: everything below that folder, the
 * folder's own length left out. stop() makes a running walk return 0 for what is left.
 */
public class JunkScanner {

    private volatile boolean cancelled = false;

    // Adds up the lengths of a path and everything under it, each folder's own length included.
    private long sizeOfFile(File path) {
        if (cancelled) {
            return 0;
        }

        long length = 0;
        if (path.isDirectory()) {
            File[] listFile = path.listFiles();
            if (listFile != null) {
                for (File element : listFile) {
                    length += sizeOfFile(element);
                }
            }
        }
        return length + path.length();
    }

    public long scan() {
        File externalDir = Environment.getExternalStorageDirectory();
        if (externalDir == null) {
            return 0;
        }

        File dataDir = new File(externalDir.getPath() + "/Android/data/");
        if (!dataDir.exists()) {
            return 0;
        }
        return sizeOfFile(dataDir) - dataDir.length();
    }

    public void stop() {
        cancelled = true;
    }
}
