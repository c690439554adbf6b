package com.tencent.tav;

/**
 * Receives what the native engine reports while Scanner.Scan runs; Scanner forwards each native
 * call to the method of the same name with an "On" prefix.
 */
public interface IScannerCallback {
    public int OnFileBegin(String path);
    public int OnFileEnd();
    public int OnReportFile(String path);
    public int OnReportType(int type);
    public int OnReportKillResult(int killResult);
    public int OnReportVirus(String virusName, int virusID, int virusType);
    public int OnReportFileMD5(String fileMD5);
    public int OnReportSoftName(String softName);
    public int OnReportPackerName(String packerName);
    public int OnReportPackageName(String packageName);
    public int OnReportCertMD5(String certMD5);
    public int OnReportDexSha1(String dexSha1);
    public int OnReportVersionCode(String versionCode);
    public int OnReportCertSha1(String certSha1);
    public int OnGetConfig(int configType);
}
