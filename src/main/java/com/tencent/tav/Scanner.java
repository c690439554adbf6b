/*
 * Wraps the native tav scanning engine, which the static block loads: Init passes the app files
 * directory to native initialisation, Scan runs one native scan, and Unit releases the engine.
 * During a scan the native side calls the private FileBegin, Report* and GetConfig methods, which
 * forward to the IScannerCallback stored by Scan. UpdateLib copies definition and helper files
 * from assets into the same files directory that Init hands to native code.
 */
package com.tencent.tav;

import android.content.Context;

import com.elmeza.cleaner.security.aisecurity.util.Logger;

public class Scanner {
    private int mObject;
    /**
     * Set by Scan and kept after it returns, so later native callbacks still reach the last
     * callback given.
     */
    private IScannerCallback mCallback;

    // tav库名字
    final static String TAV_LIB_NAME = "tav";

    private native int nativeInit(String filesDir);
    private native int nativeUnit();
    private native int nativeScan(String filePath);

    // 以下回调由native代码按名字调用, 无回调时返回 0x80000008
    private int FileBegin(String path){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnFileBegin(path);
        return ret;
    }

    private int FileEnd(){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnFileEnd();
        return ret;
    }

    private int ReportFile(String path){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportFile(path);
        return ret;
    }

    private int ReportType(int type){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportType(type);
        return ret;
    }

    private int ReportKillResult(int killResult){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportKillResult(killResult);
        return ret;
    }

    private int ReportVirus(String virusName, int virusID, int virusType){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportVirus(virusName, virusID, virusType);
        return ret;
    }

    private int ReportFileMD5(String fileMD5){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportFileMD5(fileMD5);
        return ret;
    }

    private int ReportSoftName(String softName){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportSoftName(softName);
        return ret;
    }

    private int ReportPackerName(String packerName){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportPackerName(packerName);
        return ret;
    }

    private int ReportPackageName(String packageName){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportPackageName(packageName);
        return ret;
    }

    private int ReportCertMD5(String certMD5){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportCertMD5(certMD5);
        return ret;
    }

    private int ReportDexSha1(String dexSha1){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportDexSha1(dexSha1);
        return ret;
    }

    private int ReportVersionCode(String versionCode){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportVersionCode(versionCode);
        return ret;
    }

    private int ReportCertSha1(String certSha1){
        int ret = -2147483640;
        if (mCallback!=null) ret = mCallback.OnReportCertSha1(certSha1);
        return ret;
    }

    private int GetConfig(int configType)
    {
        // The scanner version is answered here with value 1 without consulting the callback; every
        // other type returns 0 when no callback is set, not the -2147483640 code the report
        // methods use.
        if (TavConfig.CONFIG_TYPE_SCANNER_VERSION == configType)
            return TavConfig.CONFIG_VALUE_SCANNER_VERSION;
        int ret = 0;
        if (mCallback!=null) ret = mCallback.OnGetConfig(configType);
        return ret;
    }

    public int Init(Context context){
        // 3 is returned only if getFilesDir or the native call throws an Exception; otherwise the
        // native result passes through unchanged.
        int ret = 3;
        try {
            String filesDir = context.getFilesDir().toString();
            ret = nativeInit(filesDir);
        }catch(Exception e){}
        return ret;
    }

    public int Unit(){
        int ret = 3;
        try {
            ret = nativeUnit();
        }catch(Exception e){}
        return ret;
    }

    public int Scan(String path, IScannerCallback callback){
        int ret = 3;
        try{
            // The callback is stored before the native call so the reports made during nativeScan
            // can reach it.
            mCallback = callback;
            ret = nativeScan(path);
        }catch(Exception e){}
        return ret;
    }

    public int UpdateLib(Context context)
    {
        String destDir = context.getFilesDir().toString();
        TavDefManager tavDefLib = new TavDefManager();
        boolean b = tavDefLib.UpdateLib(context, destDir);
        // Maps the boolean from TavDefManager to 0 for success and to -2147483640 for failure, the
        // same code the callbacks return when none is set.
        return (b) ? 0 : -2147483640;
    }

    static
    {
        try
        {
            System.loadLibrary(TAV_LIB_NAME);
        }
        catch(UnsatisfiedLinkError e)
        {
            // A failed load is only logged, so the class still initialises and the failure shows
            // up when a native method is first called.
            Logger.v("TavScanner","load so failed");
        }
    }
}
