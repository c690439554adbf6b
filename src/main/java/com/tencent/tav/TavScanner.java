/*
 * Acts as its own scan callback: Scan(String) clears the per-file results and runs the native scan
 * with this object, whose report methods store and log what the engine reports. After Scan
 * returns, the getters read those results, and OnGetConfig answers engine queries from the
 * mConfigs array filled by SetConfig. Results are overwritten by the next scan, so read them
 * before scanning again.
 */
package com.tencent.tav;

import com.elmeza.cleaner.security.aisecurity.util.Logger;

public class TavScanner extends Scanner implements IScannerCallback {

    /**
     * These return what the latest scan reported, or null (0 for the ints) when the engine
     * reported nothing for that item.
     */
    public String GetCertMd5() {
        return mCertMd5;
    }
    public String GetCertSha1() {
        return mCertSha1;
    }
    public String GetDexSh1() {
        return mDexSha1;
    }
    public String GetFileMd5Str() {
        return mFileMd5Str;
    }
    public String GetPackageName() {
        return mPackageName;
    }
    public String GetSoftName() {
        return mSoftName;
    }
    public String GetVersionCode() {
        return mVersionCode;
    }
    public int GetVirusId() {
        return mVirusId;
    }
    public String GetVirusName() {
        return mVirusName;
    }
    public int GetVirusType() {
        return mVirusType;
    }

    public void SetConfig(int configType, int value)
    {
        // Types outside 0 to 8 are ignored silently; type 1 can be stored, but Scanner answers
        // version queries itself without asking.
        if (configType>=0 && configType<TavConfig.CONFIG_TYPE_COUNT)
            mConfigs[configType] = value;
    }

    @Override
    public int OnGetConfig(int configType)
    {
        int ret = 0;
        // Returns 0 for an out-of-range type or a slot never set, since the array starts zeroed.
        if (configType>=0 && configType<TavConfig.CONFIG_TYPE_COUNT)
            ret = mConfigs[configType];
        return ret;
    }

    public int Scan(String filePath){
        int ret = -2147483640;
        // InitScanContext always returns true, so the scan always runs; calling the inherited
        // two-argument Scan instead skips this reset.
        if (InitScanContext())
            ret =  super.Scan(filePath, this);
        return ret;
    }

    public @Override int OnReportVirus(String virusName, int virusId, int virusType)
    {
        mVirusName = virusName;
        mVirusId = virusId;
        mVirusType = virusType;
        Logger.v("TavScanner","OnReportVirus: virusName " + mVirusName + " virusID " + mVirusId + " virusType " + mVirusType);
        // Returns 1, while every other report method here returns 0.
        return 1;
    }

    public @Override int OnReportFileMD5(String fileMD5)
    {
        mFileMd5Str = fileMD5;
        Logger.v("TavScanner","OnReportFileMD5:" + mFileMd5Str);
        return 0;
    }

    public @Override int OnReportPackageName(String packageName)
    {
        Logger.v("TavScanner","PackageName: " + packageName);
        mPackageName = packageName;
        return 0;
    }

    public @Override int OnReportCertSha1(String certSha1)
    {
        mCertSha1 = certSha1;
        Logger.v("TavScanner","certsha1: " + certSha1);
        return 0;
    }

    public @Override int OnReportCertMD5(String certMD5)
    {
        Logger.v("TavScanner","cert md5: " + certMD5);
        mCertMd5 = certMD5;
        return 0;
    }

    public @Override int OnReportSoftName(String softName)
    {
        mSoftName = softName;
        Logger.v("TavScanner","softname: " + softName);
        return 0;
    }

    public @Override int OnReportVersionCode(String versionCode)
    {
        Logger.v("TavScanner","version code: " + versionCode);
        mVersionCode = versionCode;
        return 0;
    }

    public @Override int OnFileBegin(String path)
    {
        mFileStartTime = System.nanoTime();
        Logger.v("TavScanner","OnFileBegin:" + path);
        return 0;
    }

    public @Override int OnFileEnd()
    {
        // Converts nanoseconds to whole milliseconds by integer division, so 2,700,000 ns gives 2
        // ms. It relies on OnFileBegin having set mFileStartTime for the same file.
        long costTime = (System.nanoTime() - mFileStartTime) / 1000000;
        Logger.v("TavScanner","OnFileEnd, time cost: " + costTime + "ms");
        return 0;
    }

    public @Override int OnReportDexSha1(String dexSha1)
    {
        Logger.v("TavScanner","DexSha1: " + dexSha1);
        mDexSha1 = dexSha1;
        return 0;
    }

    /**
     * The report methods below accept their values and discard them.
     */
    public @Override int OnReportType(int apkType) {
        return 0;
    }

    public @Override int OnReportKillResult(int killresult) {
        return 0;
    }

    public @Override int OnReportFile(String path) {
        return 0;
    }

    public @Override int OnReportPackerName(String packerName) {
        return 0;
    }

    private boolean InitScanContext()
    {
        mVirusName = null;
        // mFileStartTime is not reset here; OnFileBegin sets it for each file.
        mVirusType = TavVirusType.VIRUS_TYPE_APK_UNKNOW;
        mVirusId = 0;
        mFileMd5Str = null;
        mPackageName = null;
        mCertMd5 = null;
        mVersionCode = null;
        mDexSha1 = null;
        mSoftName = null;
        mCertSha1 = null;
        return true;
    }

    private String mVirusName;      // 病毒名字
    private int mVirusId;           // 病毒ID
    private int mVirusType;         // 病毒类型
    private String mFileMd5Str;     // 文件MD5
    private String mPackageName;    // 文件包名
    private String mCertMd5;        // 签名MD5
    private String mVersionCode;    // 版本号
    private String mDexSha1;        // DexSha1
    private String mCertSha1;       // 签名sha1
    private String mSoftName;       // 软件名字
    private long mFileStartTime;    // 文件开始扫描的时间(纳秒)

    /**
     * Indexed by config type; holds 0 for every type until SetConfig is called.
     */
    private int mConfigs[] = new int[TavConfig.CONFIG_TYPE_COUNT];
}
