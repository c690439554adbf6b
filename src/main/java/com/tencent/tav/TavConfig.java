/*
 * Defines the configuration types the native engine asks for through GetConfig and the values
 * TavScanner can answer with. Types run from 0 to 8 and index the nine-slot array in TavScanner,
 * while the values are numbered without overlap across types, from 1 to 11.
 */
package com.tencent.tav;

public interface TavConfig {

    // 默认值
    final static int CONFIG_TYPE_UNKNOWN = 0;

    // 版本
    final static int CONFIG_TYPE_SCANNER_VERSION = 1;
    final static int CONFIG_VALUE_SCANNER_VERSION = 1;

    // 上报
    final static int CONFIG_TYPE_REPORT_FILE_MD5 = 2;
    final static int CONFIG_VALUE_REPORT_FILE_MD5 = 2;          // 上报
    final static int CONFIG_VALUE_DONOT_REPORT_FILE_MD5 = 3;    // 不上报

    final static int CONFIG_TYPE_SCAN_POST_ARCH = 3;
    final static int CONFIG_VALUE_SCAN_POST_ARCH = 4;       // 开启
    final static int CONFIG_VALUE_NOTSCAN_POST_ARCH = 5;    // 关闭

    // 普通扫描开关
    final static int CONFIG_TYPE_NORMAL_SCAN_SWITCH = 4;
    final static int CONFIG_VALUE_ENABLE_NORMAL_SCAN = 6;   // 开启
    final static int CONFIG_VALUE_DISABLE_NORMAL_SCAN = 7;  // 关闭

    // 启发式开关
    final static int CONFIG_TYPE_STATIC_HEUR_SCAN_SWITCH = 5;
    final static int CONFIG_VALUE_ENABLE_STATIC_HEUR_SCAN = 8;   // 开启
    final static int CONFIG_VALUE_DISABLE_STATIC_HEUR_SCAN = 9;  // 关闭

    // apk归档扫描开关
    final static int CONFIG_TYPE_STATIC_APK_ARC_SCAN_SWITCH = 6;
    final static int CONFIG_VALUE_ENABLE_APK_ARC_SCAN = 10;  // 开启
    final static int CONFIG_VALUE_DISABLE_APK_ARC_SCAN = 11;  // 关闭

    // 可疑软件、广告软件报告开关
    final static int CONFIG_TYPE_REPORT_SUSPICIOUS = 7;
    /**
     * Types 7 and 8 have no value constants here; whatever SetConfig stores for them is returned
     * as is.
     */
    final static int CONFIG_TYPE_REPORT_PUA = 8;

    // 配置项数量
    final static int CONFIG_TYPE_COUNT = 9;
}
