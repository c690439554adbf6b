/*
 * Integer codes for the virus type stored by OnReportVirus; TavScanner starts each scan with the
 * unknown code 0.
 */
package com.tencent.tav;

// 病毒类型定义
public final class TavVirusType
{
    final static public int VIRUS_TYPE_APK_UNKNOW = 0;
    final static public int VIRUS_TYPE_APK_TRAJON = 1;
    final static public int VIRUS_TYPE_APK_FILE_TYPE = 2;
    final static public int VIRUS_TYPE_APK_SUSPICIOUS = 3;
    final static public int VIRUS_TYPE_APK_PUA = 4;
    final static public int VIRUS_TYPE_APK_QQSM = 5;
}
