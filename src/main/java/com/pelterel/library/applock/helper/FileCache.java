/*
 * Stores and reads named files in a single cache directory that is picked when the object is
 * built. If external storage is mounted, that directory is a folder named after the app package on
 * external storage; otherwise it is the app's internal cache directory. Each method takes a bare
 * file name and resolves it against that directory. saveStream writes a file, isCacheFresh judges
 * its age from the modification time, and readCacheText returns its contents as text.
 */
package com.pelterel.library.applock.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        else
            cacheDir = context.getCacheDir();
        // mkdir creates only the last folder level, and its result is not checked, so a failure
        // only shows up later when a file is opened.
        if (!cacheDir.exists())
            cacheDir.mkdir();
    }

    public File getCacheFile(String filecache) {
        return new File(cacheDir, filecache);
    }

    public void saveStream(String filecache, InputStream is) {
        File f = new File(cacheDir, filecache);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            int b;
            // Copies one byte per read call until read returns -1 at the end of the stream.
            while ((b = is.read()) != -1)
                fos.write(b);

            fos.flush();
            fos.close();
        } catch (Exception ex) {
            // Removes the partly written file so a later read does not see truncated data.
            f.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // A cache file is fresh when it was modified within the last 24 hours.
    public boolean isCacheFresh(String fileCache) {
        File f = new File(cacheDir, fileCache);
        if (f.exists()) {
            long lastModTime = f.lastModified();
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastModTime;
            // 1000*60*60*24 is 86,400,000 ms, so a file written 25 hours ago is stale; a negative
            // diff means the timestamp lies in the future, which also counts as stale.
            if (diff > (1000 * 60 * 60 * 24) || diff < 0) return false;
            else return true;
        } else return false;
    }

    public String readCacheText(String fileCache) {
        File file = getCacheFile(fileCache);

        try {
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized from available() and filled with a single read; the bytes are
            // decoded with the platform default charset.
            byte[] bData = new byte[fis.available()];
            fis.read(bData);

            fis.close();
            return new String(bData);
        } catch (Exception ex) {
            // Any failure, including a missing file, yields null rather than an exception.
            return null;
        }
    }
}
