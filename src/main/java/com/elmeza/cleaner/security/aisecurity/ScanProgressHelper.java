/*
 * Scans a list of apps for malware and reports progress as a float inside the caller's [scanStart,
 * scanEnd] range, along with the running virus count. With no network, only the local engine runs,
 * over the whole range. Online, three stages run in order: a certificate lookup gets the first 20%
 * of the range, a file-hash cloud lookup the next 30%, and the local engine the last 50%. Each
 * stage hands on only the apps it could not classify. An app judged "black" gets a virus name and
 * raises virusCount, which every stage shares. stop() sets a flag that the cloud and local loops
 * check between apps.
 */
package com.elmeza.cleaner.security.aisecurity;

import android.content.Context;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.NetworkUtils;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.scan.activity.ScanVirusProxy;
import com.tencent.tav.TavConfig;
import com.tencent.tav.TavScanner;
import com.tencent.tav.TavVirusType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScanProgressHelper
{
    /**
     * Default listener that does nothing; the constructor puts one in place of a null listener, so
     * no progress call needs a null check.
     */
    public static class ProgressListener
    {
        public void onProgress(float progress, int virusCount)
        {
        };
    }

    /**
     * Logs the time since construction or since the last logElapsed call, then restarts the clock,
     * so each message gives the length of one step.
     */
    private class ScanTimer
    {
        private long startTime = 0;

        public ScanTimer()
        {
            startTime = System.currentTimeMillis();
        }

        public void logElapsed(String text)
        {
            Logger.d("ScanTime", String.format("%s:%d", text, (System.currentTimeMillis() - startTime)));
            startTime = System.currentTimeMillis();
        }
    };

    /**
     * Volatile so that a stop() from another thread is seen by the scan loops; nothing clears it,
     * so every later scan on this instance also exits early in the cloud and local stages.
     */
    private volatile boolean cancelled = false;
    private Context context = null;
    private ProgressListener progressListener = null;
    /**
     * Only ever incremented, across all stages and all scan calls on this instance.
     */
    private int virusCount = 0;
    private ScanVirusProxy scanProxy = null;

    public ScanProgressHelper(Context context, ProgressListener progressListener)
    {
        this.context = context;
        if (progressListener == null)
            this.progressListener = new ProgressListener();
        else
            this.progressListener = progressListener;
    }

    /**
     * The proxy hears ScanStart, then LocalScanNum(n) and n ScanAppDone calls, one per app the
     * local engine scans.
     */
    public ScanProgressHelper(Context context, ProgressListener progressListener, ScanVirusProxy scanProxy)
    {
        this(context, progressListener);
        this.scanProxy = scanProxy;
    }

    /**
     * Uses the file MD5, or the signature MD5 when that is missing, and at offsets 0, 8, 16 and 24
     * parses 7 hex chars mod 26 into a letter 'a'..'z'; e.g. "000000a" gives 10, so 'k'. A null,
     * short or non-hex hash throws, and the fixed "xxxx" suffix is returned instead.
     */
    private String buildVirusName(AppInfo appInfo)
    {
        StringBuilder sb = new StringBuilder();
        String virusSig = appInfo.fileMd5;
        if(virusSig == null || virusSig.length() == 0)
            virusSig = appInfo.signatureMd5;
        for (int i = 0; i < 32; i += 8)
        {
            try
            {
                String str = virusSig.substring(i, i + 7).toLowerCase();
                int d = Integer.parseInt(str, 16) % 26;
                sb.append((char) (d + 97));
            }
            catch (Exception ex)
            {
                Logger.e("AIScanner", "", ex);
                return "Trojan.Android.hbagent.xxxx";
            }
        }

        return "Trojan.Android.hbagent." + sb.toString();
    }

    /**
     * Reads the result of the engine's most recent Scan call; a named hit counts as a virus unless
     * its type is one of the three excluded TavVirusType constants.
     */
    private boolean isVirus(TavScanner tavScanner)
    {
        if (tavScanner.GetVirusName() != null)
        {
            int virusType = tavScanner.GetVirusType();
            return (virusType != TavVirusType.VIRUS_TYPE_APK_SUSPICIOUS && virusType != TavVirusType.VIRUS_TYPE_APK_PUA && virusType != TavVirusType.VIRUS_TYPE_APK_QQSM);
        }

        return false;
    }

    /**
     * Posts one "signatureMd5@package|" entry per app, with the token cookie, and looks each key
     * up in the JSON reply. Apps marked white or black are dropped from the returned copy, while
     * unknown or missing keys stay in it for the next stage. On any network or parse failure, the
     * full input list comes back.
     */
    private List<AppInfo> scanCertificates(List<AppInfo> apps, float scanStart, float scanEnd)
    {
        ScanTimer scanTimer = new ScanTimer();
        List<AppInfo> appstmp = new LinkedList<AppInfo>();
        appstmp.addAll(apps);
        float scanTime = scanEnd - scanStart;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, AppInfo> mapApps = new HashMap<String, AppInfo>();
        StringBuilder sb = new StringBuilder();
        for (AppInfo info : apps)
        {
            // This key is both the request entry and the reply lookup key. A null signatureMd5
            // throws here, outside any try. Apps sharing a key overwrite each other in mapApps, so
            // only the last one gets a result.
            String key = String.format("%s@%s", info.signatureMd5.toLowerCase(), info.packageName);
            mapApps.put(key, info);
            sb.append(key + "|");
        }
        headers.put("cookie", "token=" + TokenStore.getToken());
        params.put("list", sb.toString());

        // With scanStart 0 and scanEnd 0.2, this reports 0.04, and 0.16 after the post.
        progressListener.onProgress(scanStart + scanTime * 0.2f, virusCount);
        JSONObject jObj = null;
        try
        {
            scanTimer.logElapsed("certificateScan make query param");
            String scanResult = NetworkUtils.httpPost("https://api.cloudscan.example/ai/cert", headers, params);
            scanTimer.logElapsed("certificateScan Post");
            Logger.d("AIScanner", "certificateScanResult:" + scanResult);
            jObj = new JSONObject(scanResult);

            scanTimer.logElapsed("certificateScan JSONObject");
        }
        catch (Exception ex)
        {
            Logger.e("AIScanner", "", ex);
        }

        progressListener.onProgress(scanStart + scanTime * 0.8f, virusCount);
        if (jObj == null)
        {
            progressListener.onProgress(scanEnd, virusCount);
            return appstmp;
        }

        // parse result
        for(String key : mapApps.keySet())
        {
            try
            {
                AppInfo info = mapApps.get(key);
                // getString throws when the reply lacks this key; the catch leaves the app in
                // appstmp.
                info.scanResult = jObj.getString(key);
                Logger.d("AIScanner", info.packageName + ":" + info.scanResult);
                if (info.scanResult.equals("white"))
                    appstmp.remove(info);
                else if (info.scanResult.equals("black"))
                {
                    info.virusName = buildVirusName(info);
                    virusCount++;
                    appstmp.remove(info);
                }
            }
            catch (Exception ex)
            {
                Logger.e("AIScanner", "", ex);
            }
        }
        scanTimer.logElapsed("certificateScan make result");
        progressListener.onProgress(scanEnd, virusCount);

        return appstmp;
    }

    /**
     * Computes each app's file MD5, then posts "fileMd5@signatureMd5@package|" entries and looks
     * results up by the lowercased file MD5. Apps with no MD5 are left out of the request but stay
     * in the returned list.
     */
    private List<AppInfo> scanCloud(List<AppInfo> apps, float scanStart, float scanEnd)
    {
        ScanTimer scanTimer = new ScanTimer();
        List<AppInfo> appstmp = new LinkedList<AppInfo>();
        appstmp.addAll(apps);
        // Returning here also keeps the progress formulas below from dividing by a zero size.
        if (appstmp.size() == 0)
        {
            progressListener.onProgress(scanEnd, virusCount);
            return appstmp;
        }
        float scanTime = scanEnd - scanStart;
        float appCount = 0;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        for (AppInfo info : apps)
        {
            if (cancelled)
                return appstmp;
            info.fileMd5 = PreferenceUtil.getFileMd5(info.path);
            // MD5 work takes 90% of the sub-range; with 4 apps over 0.2..0.5, the second app
            // reports 0.2 + (2/4)*0.3*0.9 = 0.335.
            progressListener.onProgress(scanStart + (++appCount / apps.size()) * scanTime * 0.9f, virusCount);
            if (info.fileMd5 != null)
                sb.append(String.format("%s@%s@%s|", info.fileMd5, info.signatureMd5, info.packageName));
        }
        headers.put("cookie", "token=" + TokenStore.getToken());
        params.put("list", sb.toString());

        JSONObject jObj = null;
        try
        {
            scanTimer.logElapsed("cloudScan calculate md5");
            String scanResult = NetworkUtils.httpPost("https://api.cloudscan.example/ai/scan", headers, params);
            scanTimer.logElapsed("cloudScan Post");
            Logger.d("AIScanner", "cloudScanResult:" + scanResult);
            jObj = new JSONObject(scanResult);

            scanTimer.logElapsed("cloudScan JSONObject");
        }
        catch (Exception ex)
        {
            Logger.e("AIScanner", "", ex);
        }

        if (jObj == null)
        {
            progressListener.onProgress(scanEnd, virusCount);
            return appstmp;
        }

        // appCount equals apps.size() here, so this reports 95% of the sub-range, e.g. 0.485 for
        // 0.2..0.5.
        progressListener.onProgress(scanStart + (appCount++ / apps.size()) * scanTime * 0.95f, virusCount);
        for (AppInfo info : apps)
        {
            if (cancelled)
                return appstmp;

            try
            {
                // A null fileMd5 throws inside the try, so that app is kept for the local stage.
                info.scanResult = jObj.getString(info.fileMd5.toLowerCase());
                Logger.d("AIScanner", info.packageName + ":" + info.scanResult);
                if (info.scanResult.equals("white"))
                    appstmp.remove(info);
                else if (info.scanResult.equals("black"))
                {
                    info.virusName = buildVirusName(info);
                    virusCount++;
                    appstmp.remove(info);
                }
            }
            catch (Exception ex)
            {
                Logger.e("AIScanner", "", ex);
            }
        }
        scanTimer.logElapsed("cloudScan make result");
        progressListener.onProgress(scanEnd, virusCount);
        return appstmp;
    }

    /**
     * Marks infected apps in place and returns nothing. The proxy gets LocalScanNum on every path:
     * 0 when the list is empty or Init fails, otherwise the list size. One ScanAppDone then
     * follows per scanned app.
     */
    private void scanLocal(List<AppInfo> apps, float scanStart, float scanEnd)
    {
        if (apps.size() == 0)
        {
            if (scanProxy != null)
                scanProxy.LocalScanNum(0);
            return;
        }
        float scanTime = scanEnd - scanStart;
        float appCount = 0;
        TavScanner tavScanner = new TavScanner();
        // The config must be set before Init; static heuristics are turned off and normal scanning
        // on.
        tavScanner.SetConfig(TavConfig.CONFIG_TYPE_STATIC_HEUR_SCAN_SWITCH, TavConfig.CONFIG_VALUE_DISABLE_STATIC_HEUR_SCAN);
        tavScanner.SetConfig(TavConfig.CONFIG_TYPE_NORMAL_SCAN_SWITCH, TavConfig.CONFIG_VALUE_ENABLE_NORMAL_SCAN);
        // A non-zero Init result means the engine is unusable, and the apps are left unscanned.
        if (tavScanner.Init(this.context) != 0)
        {
            if (scanProxy != null)
                scanProxy.LocalScanNum(0);
            return;
        }
        if (scanProxy != null)
            scanProxy.LocalScanNum(apps.size());

        for (AppInfo info : apps)
        {
            if (cancelled)
            {
                // The engine is released on cancel as well as on normal completion.
                tavScanner.Unit();
                return;
            }

            tavScanner.Scan(info.path);
            // The local stage spreads progress over its whole sub-range, one step per app.
            progressListener.onProgress(scanStart + (++appCount / apps.size()) * scanTime, virusCount);
            if (scanProxy != null)
                scanProxy.ScanAppDone();
            if (isVirus(tavScanner))
            {
                info.virusName = tavScanner.GetVirusName();
                info.scanResult = "black";
                virusCount++;
            }
        }

        tavScanner.Unit();
    }

    public void stop()
    {
        cancelled = true;
    }

    /**
     * Same as scan; it only delegates.
     */
    public void scanApps(List<AppInfo> apps, float scanStart, float scanEnd)
    {
        scan(apps, scanStart, scanEnd);
    }

    /**
     * With scanStart 0 and scanEnd 100, the stages cover 0-20, 20-50 and 50-100.
     */
    public void scan(List<AppInfo> apps, float scanStart, float scanEnd)
    {
        float scanTime = scanEnd - scanStart;
        if (scanProxy != null)
            scanProxy.ScanStart();
        if (!NetworkUtils.isNetworkConnected(this.context))
        {
            long start = System.currentTimeMillis();
            long count = apps.size();
            scanLocal(apps, scanStart, scanEnd);
            // With an empty list, count is 0 and the float average logs as NaN or Infinity; it
            // throws nothing.
            Logger.d("ScanTime", String.format("localScan(%d):%d , average:%f", count, System.currentTimeMillis()
                    - start, (float) (System.currentTimeMillis() - start) / count));
        }
        else
        {
            long start1 = System.currentTimeMillis();
            long count1 = apps.size();
            // Each later stage gets only the apps the previous stage left unclassified.
            List<AppInfo> actual1 = scanCertificates(apps, scanStart, scanStart + scanTime * 0.2f);
            Logger.d(
                    "ScanTime",
                    String.format("certificateScan(%d):%d , average:%f", count1,
                            System.currentTimeMillis() - start1, (float) (System.currentTimeMillis() - start1)
                                    / count1));

            long start2 = System.currentTimeMillis();
            long count2 = actual1.size();
            List<AppInfo> actual2 = scanCloud(actual1, scanStart + scanTime * 0.2f, scanStart + scanTime * 0.5f);
            Logger.d(
                    "ScanTime",
                    String.format("cloudScan(%d):%d , average:%f", count2,
                            System.currentTimeMillis() - start2, (float) (System.currentTimeMillis() - start2)
                                    / count2));

            long start3 = System.currentTimeMillis();
            long count3 = actual2.size();
            scanLocal(actual2, scanStart + scanTime * 0.5f, scanEnd);
            Logger.d("ScanTime", String.format("localScan(%d):%d , average:%f", count3, System.currentTimeMillis()
                    - start3, (float) (System.currentTimeMillis() - start3) / count3));
        }
        // A final report at scanEnd, so the listener reaches the end even after a cancel or an
        // early stage return.
        progressListener.onProgress(scanEnd, virusCount);
    }
}
