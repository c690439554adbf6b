/*
 * Static helpers used across the app: hex and MD5 digests, recursive file deletion, APK icon and
 * version lookups, storage totals, launching an app or its store page, and typed reads and writes
 * of one SharedPreferences file named after the package. Getters and setters open that file with
 * the same name and mode, and setters call commit, so a value written by a setter is returned by
 * the matching getter afterwards. The MD5 helpers all end in byteToHex, and rateApp combines
 * openAppUrl with a preference write. Both storage figures count the data partition, and add
 * external storage only when it is mounted and not emulated.
 */
package com.elmeza.cleaner.security.aisecurity.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PreferenceUtil {

    /**
     * Two uppercase hex characters per byte, high nibble first; masking before the shift keeps
     * negative bytes in 0..15, so byte -1 gives "FF" and 10 gives "0A", and an empty array gives
     * an empty string.
     */
    public static String byteToHex(byte[] b) {
        char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        StringBuilder out = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            out.append(hexDigit[(b[i] & 0xF0) >>> 4]);
            out.append(hexDigit[b[i] & 0x0F]);
        }
        return out.toString();
    }

    /**
     * Depth-first: children go before the directory, because File.delete does not remove a
     * non-empty directory; failed deletes are ignored, and a null from listFiles skips the
     * children.
     */
    public static void deleteFolder(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file: files) {
                    deleteFolder(file);
                }
            }
        }
        f.delete();
    }

    /**
     * Same walk as deleteFolder, but f itself is kept and only emptied.
     */
    public static void deleteSubFolder(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file: files) {
                    deleteFolder(file);
                }
            }
        }
    }

    /**
     * Reads the APK without installing it; loadIcon needs sourceDir and publicSourceDir pointing
     * at the file to reach its resources. Returns null when the archive cannot be parsed, when a
     * step throws, or when decoding runs out of memory.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        Drawable ret = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                try {
                    ret = appInfo.loadIcon(pm);
                } catch (OutOfMemoryError e) {
                    ret = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns this app's versionName, or "1.0" when it is null, empty or the lookup throws.
     */
    public static String getApkVersion(Context context) {
        String version = "1.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            version = info.versionName;
            if (version == null || version.length() <= 0) {
                version = "1.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableStorage() {
        long ret = 0;
        String state = Environment.getExternalStorageState();
        // Emulated external storage is not added on top of the data partition.
        if (android.os.Environment.MEDIA_MOUNTED.equals(state) && !Environment.isExternalStorageEmulated()) {
            File pathExter = Environment.getExternalStorageDirectory();
            StatFs fsExter = new StatFs(pathExter.getPath());
            long blockSize = fsExter.getBlockSize();
            long availableBlocks = fsExter.getAvailableBlocks();
            // Both operands are long, so the product cannot overflow int: 1,000,000 blocks of 4096
            // bytes gives 4,096,000,000.
            ret += availableBlocks * blockSize;
        }
        File pathInner = Environment.getDataDirectory();
        StatFs fsInner = new StatFs(pathInner.getPath());
        long blockSize = fsInner.getBlockSize();
        long availableBlocks = fsInner.getAvailableBlocks();
        ret += availableBlocks * blockSize;
        return ret;
    }

    /**
     * Returns 32 uppercase hex characters, or null when no MD5 implementation is available.
     */
    public static String getByteMd5(byte[] data) {
        String ret = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            ret = byteToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            ret = null;
        }
        return ret;
    }

    public static String getFileMd5(String path) {
        String ret = null;
        // Streams the file through a 3 MiB buffer, so a large file is never held in memory at
        // once.
        byte[] bs = new byte[3 * 1024 * 1024];
        InputStream in = null;

        try {
            in = new FileInputStream(path);
            MessageDigest md = MessageDigest.getInstance("md5");
            while (true) {
                int rc = in.read(bs);
                // read returns -1 at end of file, which ends the loop.
                if (rc <= 0)
                    break;
                md.update(bs, 0, rc);
            }

            in.close();
            ret = byteToHex(md.digest());
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable file, yields null instead of a partial
            // digest.
            ret = null;
        } finally {
            // Closes the stream when the loop threw; a second close after the normal close does
            // nothing.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        return ret;
    }

    public static String getStringMd5(String str) {
        // getBytes uses the platform default charset (UTF-8 on Android), which decides the digest
        // of non-ASCII text.
        return getByteMd5(str.getBytes());
    }

    @SuppressWarnings("deprecation")
    public static long getTotalStorage() {
        long ret = 0;
        String state = Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state) && !Environment.isExternalStorageEmulated()) {
            File pathExter = Environment.getExternalStorageDirectory();
            StatFs fsExter = new StatFs(pathExter.getPath());
            long blockSize = fsExter.getBlockSize();
            long availableBlocks = fsExter.getBlockCount();
            ret += availableBlocks * blockSize;
        }
        File pathInner = Environment.getDataDirectory();
        StatFs fsInner = new StatFs(pathInner.getPath());
        long blockSize = fsInner.getBlockSize();
        long availableBlocks = fsInner.getBlockCount();
        ret += availableBlocks * blockSize;

        return ret;
    }

    /**
     * The preference file is named after the package. Getters and setters must use the same name
     * and mode to see the same values. MODE_PRIVATE is 0, so the sum is just MODE_MULTI_PROCESS.
     */
    public static int gettPreferences(Context context, String key, int def) {
        @SuppressWarnings("deprecation")
        SharedPreferences set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        return set.getInt(key, def);
    }

    public static long gettPreferences(Context context, String key, long def) {
        @SuppressWarnings("deprecation")
        SharedPreferences set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        return set.getLong(key, def);
    }

    public static String gettPreferences(Context context, String key,
            String def) {
        @SuppressWarnings("deprecation")
        SharedPreferences set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        // Returns def when the key is absent; a key stored with a different type throws
        // ClassCastException.
        return set.getString(key, def);
    }

    public static boolean gettPreferences(Context context, String key,
            boolean def) {
        @SuppressWarnings("deprecation")
        SharedPreferences set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        return set.getBoolean(key, def);
    }

    /**
     * Blank or null names are ignored. getPackageInfo throws for a package that is not installed,
     * which opens its store page instead; an installed package without a launch intent is left
     * alone.
     */
    public static void launchApp(Context context, String pkgName) {
        if ((null != pkgName) && !pkgName.trim().isEmpty()) {
            boolean isInstall = false;
            try {
                context.getPackageManager().getPackageInfo(pkgName, 0);
                isInstall = true;
            } catch (Exception e) {
                isInstall = false;
            }

            if (isInstall) {
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage(pkgName);
                if (null != intent) {
                    context.startActivity(intent);
                }
            } else {
                openAppUrl(context, pkgName);
            }
        }
    }

    /**
     * Tries the market scheme first; when no activity can handle it, startActivity throws and the
     * https store page is opened instead, and errors there are only printed.
     */
    public static void openAppUrl(Context context, String pkgName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                String link = "https://play.google.com/store/apps/" + "details?id="
                        + pkgName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * IS_FIRST_RATE is set even when opening the page failed, since openAppUrl swallows its
     * errors.
     */
    public static void rateApp(Context context) {
        PreferenceUtil.openAppUrl(context, context.getPackageName());
        PreferenceUtil.setPreferences(context, "IS_FIRST_RATE", true);
    }

    public static void setPreferences(Context context, String key, int value) {
        @SuppressWarnings("deprecation")
        SharedPreferences.Editor set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS).edit();
        set.putInt(key, value);
        // commit writes synchronously before returning, so a following gettPreferences sees the
        // new value.
        set.commit();
    }

    public static void setPreferences(Context context, String key, long value) {
        @SuppressWarnings("deprecation")
        SharedPreferences.Editor set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS).edit();
        set.putLong(key, value);
        set.commit();
    }

    public static void setPreferences(Context context, String key,
            String value) {
        @SuppressWarnings("deprecation")
        SharedPreferences.Editor set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS).edit();
        set.putString(key, value);
        set.commit();
    }

    public static void setPreferences(Context context, String key,
            boolean value) {
        @SuppressWarnings("deprecation")
        SharedPreferences.Editor set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS).edit();
        set.putBoolean(key, value);
        set.commit();
    }
}
