package com.elmeza.cleaner.security;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class AppUtils {

    /**
     * Icons are rendered to a square bitmap of this many pixels per side before being stored as
     * PNG bytes.
     */
    private static final int SIZE_DRAWABLE_TO_BYTEARRAY_MAX = 200;
    /**
     * Milliseconds allowed for connecting; used by both httpGet and httpPost.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 5000;
    /**
     * Milliseconds allowed between packets once connected.
     */
    private static final int HTTP_SOCKET_TIMEOUT = 10000;
    private static final String ANTIVIRUS_TAG = "antivirus";
    private static final String SCAN_TIME_TAG = "ScanTime";

    /**
     * data must be non-null. If the bytes cannot be decoded, the bitmap is null and the drawable
     * draws nothing.
     */
    public static Drawable byteArrayToDrawable(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Two uppercase hex digits per byte, high nibble first. For example, byte 0xAB gives "AB" and
     * {0x0F, 0x10} gives "0F10".
     */
    public static String byteToHex(byte[] b) {
        char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        StringBuilder out = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the shift stops a negative byte's sign extension from producing an
            // index above 15.
            out.append(hexDigit[(b[i] & 0xF0) >>> 4]);
            out.append(hexDigit[b[i] & 0x0F]);
        }
        return out.toString();
    }

    /**
     * Depth-first: children go before their parent, because File.delete fails on a non-empty
     * directory. Results of delete are ignored, so anything left undeleted is not reported.
     */
    public static void deleteFolder(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles returns null on an I/O error; that directory is then only attempted as if
            // it were empty.
            if (files != null) {
                for (File file: files) {
                    deleteFolder(file);
                }
            }
        }
        f.delete();
    }

    /**
     * Empties f but keeps f itself.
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
     * Output is always 200x200 whatever the drawable's own size, so non-square icons are
     * stretched.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE_DRAWABLE_TO_BYTEARRAY_MAX,
                SIZE_DRAWABLE_TO_BYTEARRAY_MAX, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, SIZE_DRAWABLE_TO_BYTEARRAY_MAX,
                SIZE_DRAWABLE_TO_BYTEARRAY_MAX);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] drawableToByteArray(Drawable drawable) {
        byte[] rawBytes = null;

        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap.getHeight() > SIZE_DRAWABLE_TO_BYTEARRAY_MAX
                || bitmap.getWidth() > SIZE_DRAWABLE_TO_BYTEARRAY_MAX) {
            bitmap = resizedBitmap(bitmap, SIZE_DRAWABLE_TO_BYTEARRAY_MAX);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        rawBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            rawBytes = null;
        }

        return rawBytes;
    }

    /**
     * Returns null when the archive cannot be parsed, the icon load runs out of memory, or any
     * exception occurs.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        Drawable ret = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                // loadIcon resolves resources through these paths, so they must point at the
                // archive before the icon is loaded.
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
     * Falls back to "1.0" on a null or empty versionName and on any lookup failure.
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
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            File pathExter = Environment.getExternalStorageDirectory();
            StatFs fsExter = new StatFs(pathExter.getPath());
            long blockSize = fsExter.getBlockSize();
            long availableBlocks = fsExter.getAvailableBlocks();
            ret += availableBlocks * blockSize;
        }
        File pathInner = Environment.getRootDirectory();
        StatFs fsInner = new StatFs(pathInner.getPath());
        long blockSize = fsInner.getBlockSize();
        long availableBlocks = fsInner.getAvailableBlocks();
        ret += availableBlocks * blockSize;
        return ret;
    }

    /**
     * Returns 32 uppercase hex characters, or null if MD5 is unavailable.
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

    /**
     * Returns null on any failure, including a missing or unreadable file. The file is read in 3
     * MiB chunks, and the buffer is allocated on every call.
     */
    public static String getFileMd5(String path) {
        String ret = null;
        byte[] bs = new byte[3 * 1024 * 1024];

        try {
            InputStream in = new FileInputStream(path);
            MessageDigest md = MessageDigest.getInstance("md5");
            while (true) {
                int rc = in.read(bs);
                // read returns -1 at end of file.
                if (rc <= 0)
                    break;
                md.update(bs, 0, rc);
            }

            in.close();
            ret = byteToHex(md.digest());
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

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
     * Uses the platform default charset, so the hash depends on that encoding.
     */
    public static String getStringMd5(String str) {
        return getByteMd5(str.getBytes());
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

    @SuppressWarnings("deprecation")
    public static long getTotalStorage() {
        long ret = 0;
        String state = Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            File pathExter = Environment.getExternalStorageDirectory();
            StatFs fsExter = new StatFs(pathExter.getPath());
            long blockSize = fsExter.getBlockSize();
            long availableBlocks = fsExter.getBlockCount();
            ret += availableBlocks * blockSize;
        }
        File pathInner = Environment.getRootDirectory();
        StatFs fsInner = new StatFs(pathInner.getPath());
        long blockSize = fsInner.getBlockSize();
        long availableBlocks = fsInner.getBlockCount();
        ret += availableBlocks * blockSize;

        return ret;
    }

    /**
     * The preference file is named after the package. Getters and setters must use the same name
     * and mode to see the same values. MODE_PRIVATE is 0, so the sum is just MULTI_PROCESS_MODE.
     */
    public static int gettPreferences(Context context, String key, int def) {
        @SuppressWarnings("deprecation")
        SharedPreferences set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MULTI_PROCESS_MODE);
        return set.getInt(key, def);
    }

    public static long gettPreferences(Context context, String key, long def) {
        @SuppressWarnings("deprecation")
        SharedPreferences set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MULTI_PROCESS_MODE);
        return set.getLong(key, def);
    }

    public static String gettPreferences(Context context, String key,
            String def) {
        @SuppressWarnings("deprecation")
        SharedPreferences set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MULTI_PROCESS_MODE);
        return set.getString(key, def);
    }

    public static boolean gettPreferences(Context context, String key,
            boolean def) {
        @SuppressWarnings("deprecation")
        SharedPreferences set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MULTI_PROCESS_MODE);
        return set.getBoolean(key, def);
    }

    /**
     * Returns the response body for any HTTP status. Null is returned only when an exception
     * occurs.
     */
    public static String httpGet(String format, Map<String, String> header,
            Map<String, String> parameters) {
        String ret = null;
        HttpClient httpClient = TlsSocketFactory.getSSLHttpClient();
        httpClient.getClass().getName();
        HttpContext httpContext = new BasicHttpContext();

        httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT,
                HTTP_CONNECTION_TIMEOUT);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                HTTP_SOCKET_TIMEOUT);

        // Keys and values are appended exactly as given, so any URL encoding is up to the caller.
        // The first pair gets "?", which assumes format has no query yet. For {a=1, b=2} the
        // result is "...?a=1&b=2", in map iteration order.
        if ((null != parameters) && !parameters.isEmpty()) {
            boolean first = true;
            for (String k: parameters.keySet()) {
                format += (first ? "?" : "&") + k + "=" + parameters.get(k);
                first = false;
            }
        }
        HttpGet httpget = new HttpGet(format);

        try {
            if ((null != header) && !header.isEmpty()) {
                for (String k: header.keySet()) {
                    httpget.addHeader(k, header.get(k));
                }
            }
            HttpResponse response = httpClient.execute(httpget, httpContext);
            ret = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            AppLog.e(ANTIVIRUS_TAG, "httpGet Exception", e);
            ret = null;
        }
        return ret;
    }

    /**
     * Parameters are sent as multipart text fields, not in the URL. Returns the body for any
     * status, or null on an exception.
     */
    public static String httpPost(String format, Map<String, String> header,
            Map<String, String> parameters) {
        String ret = null;

        try {
            HttpClient httpClient = TlsSocketFactory.getSSLHttpClient();
            BasicHttpContext httpContext = new BasicHttpContext();

            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    HTTP_CONNECTION_TIMEOUT);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    HTTP_SOCKET_TIMEOUT);

            HttpPost httpost = new HttpPost(format);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            if ((null != parameters) && !parameters.isEmpty()) {
                for (String k: parameters.keySet())
                    builder.addTextBody(k, parameters.get(k));
            }
            if ((null != header) && !header.isEmpty()) {
                for (String k: header.keySet()) {
                    httpost.addHeader(k, header.get(k));
                }
            }

            httpost.setEntity(builder.build());
            // The logged time covers only execute, not reading the body.
            long start = System.currentTimeMillis();
            HttpResponse response = httpClient.execute(httpost, httpContext);
            long usedTime = System.currentTimeMillis() - start;
            AppLog.d(SCAN_TIME_TAG,
                    String.format("httpPost:%s:%d", format, usedTime));
            ret = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            AppLog.e(ANTIVIRUS_TAG, "httpPost Exception", e);
            ret = null;
        }
        return ret;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network counts as disconnected.
        return info != null ? info.isConnected() : false;
    }

    /**
     * A null or blank name does nothing. An installed package with no launcher activity also does
     * nothing. An uninstalled package opens its store page instead.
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

    public static Pair<String, String> makeSize(long size) {
        final String units[] = { "B", "KB", "MB", "GB" };
        float s = size;
        for (int i = 0; i < units.length; i++) {
            if (s < 1000) {
                s = Math.round(s * 100) / 100.0f;
                return new Pair<String, String>(String.valueOf(s), units[i]);
            } else {
                s /= 1024.0f;
            }
        }
        s = Math.round(s * 100) / 100.0f;
        return new Pair<String, String>(String.valueOf(s), "TB");
    }

    public static String makeSizeToString(long size) {
        Pair<String, String> result = makeSize(size);
        return result.first + " " + result.second;
    }

    public static String makeStringSize(long size) {
        Pair<String, String> result = makeSize(size);
        return result.first + result.second;
    }

    public static void openAppUrl(Context context, String pkgName) {
        try {
            // Tries the market scheme first. If no app handles it, startActivity throws and the
            // web URL is tried instead.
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
     * Sets the flag right after the launch attempt, whether or not a store page actually opened.
     */
    public static void rateApp(Context context) {
        AppUtils.openAppUrl(context, context.getPackageName());
        AppUtils.setPreferences(context, AppConstants.IS_FIRST_RATE, true);
    }

    /**
     * Width becomes maxSize and height keeps the aspect ratio. For a 400x200 bitmap and maxSize
     * 200, ratio is 2.0 and the result is 200x100.
     */
    public static Bitmap resizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float ratio = (float) width / (float) height;
        if (ratio > 0) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void setPreferences(Context context, String key, int value) {
        @SuppressWarnings("deprecation")
        SharedPreferences.Editor set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MULTI_PROCESS_MODE).edit();
        set.putInt(key, value);
        // commit writes synchronously and blocks the calling thread until the file is written.
        set.commit();
    }

    public static void setPreferences(Context context, String key, long value) {
        @SuppressWarnings("deprecation")
        SharedPreferences.Editor set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MULTI_PROCESS_MODE).edit();
        set.putLong(key, value);
        set.commit();
    }

    public static void setPreferences(Context context, String key,
            String value) {
        @SuppressWarnings("deprecation")
        SharedPreferences.Editor set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MULTI_PROCESS_MODE).edit();
        set.putString(key, value);
        set.commit();
    }

    public static void setPreferences(Context context, String key,
            boolean value) {
        @SuppressWarnings("deprecation")
        SharedPreferences.Editor set = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE + Context.MULTI_PROCESS_MODE).edit();
        set.putBoolean(key, value);
        set.commit();
    }
}
