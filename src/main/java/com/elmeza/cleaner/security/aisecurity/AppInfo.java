package com.elmeza.cleaner.security.aisecurity;

import android.graphics.Bitmap;

/**
 * Facts about this app that MyApplication fills at start, and the speed-test download URLs.
 */
public class AppInfo {
    public static Bitmap sDefaultIcon;
    public static int sVersionCode;
    public static String sVersionName;
    public static String sPackageName;
    public static String sApkMd5;
    public static String sCertMd5;
    public static String sLanguage;

    public static final String[] URL_TEST = {
            "https://speedtest.example/home/antivirus.png",
            "https://play.google.com"
    };
}
