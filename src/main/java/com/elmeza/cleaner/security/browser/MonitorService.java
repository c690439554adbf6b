/*
 * Watches for browsing in the stock browser and Chrome and reacts on the main thread. Below
 * Android M it registers UrlObserver content observers on their bookmark and history URIs. From M
 * on it finds both apps' UIDs, records their byte counters and starts a TrafficWatcher thread that
 * polls them. MessageHandler shows a one-time tip toast for code 1001 and, for codes 1002 and
 * 1003, a UrlSelectDialog whose positive button adds the message's "domain" to BrowserMonitor's
 * ignore list. onDestroy unregisters the observers, sets the flag that ends polling and tears down
 * BrowserMonitor.
 */
package com.elmeza.cleaner.security.browser;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.service.NotificationChannels;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.browser.dialog.UrlSelectDialog;
import com.elmeza.cleaner.security.browser.struct.UrlFlowType;
import com.elmeza.cleaner.security.browser.traffic.TrafficUtil;

import java.util.List;

public class MonitorService extends Service {
    private UrlObserver browserObserver;
    private UrlObserver chromeObserver;

    private Uri browserBookmarksUri = Uri.parse("content://browser/bookmarks");
    private Uri chromeHistoryUri = Uri.parse("content://com.android.chrome.browser/history");

    private Context context;
    private MessageHandler handler;
    private BrowserMonitor browserMonitor = BrowserMonitor.getInstance();

    /**
     * A UID stays 0 when its app isn't found, and the watcher skips any UID that isn't positive.
     * The traffic fields hold byte counts taken at startup and are the watcher's baseline.
     */
    private int browserUid, chromeUid;
    private long browserTraffic, chromeTraffic;
    /**
     * Marked volatile so the watcher thread sees the write from onDestroy and leaves its loop.
     */
    private volatile boolean destroyed;

    public MonitorService() {
        Logger.d("MonitorService", "MonitorService");
    }

    /**
     * Bound to the main looper in onCreate, so the toast and the dialog run on the UI thread even
     * when a message comes from the watcher thread.
     */
    private class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    Toast.makeText(context, context.getResources().getString(R.string.url_first_tip), Toast.LENGTH_LONG).show();
                    break;
                case 1003:
                case 1002: {
                    final String url = msg.getData().getString("domain");
                    showUrlDialog(url);
                    break;
                }
            }
        }
    };

    private void registerObservers() {
        try {
            context.getContentResolver().registerContentObserver(browserBookmarksUri, false, browserObserver);
            // The history observer also fires for URIs below chromeHistoryUri, while the bookmarks
            // observer fires only for that exact URI.
            context.getContentResolver().registerContentObserver(chromeHistoryUri, true, chromeObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUrlDialog(final String url) {
        Logger.d("ObserverBrowser", "showDialog");
        try {
            UrlSelectDialog dlg = new UrlSelectDialog(context);
            // A service has no activity window, so the dialog is raised as a system alert window;
            // a failure to show it is caught and printed.
            dlg.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
            dlg.setPositiveListener(
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.d("ObserverBrowser", "update ignore");
                            browserMonitor.addIgnoredDomain(url);
                        }
                    }
            );
            dlg.setNegativeListener(null);
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterObservers() {
        try {
            context.getContentResolver().unregisterContentObserver(browserObserver);
            context.getContentResolver().unregisterContentObserver(chromeObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void detectBrowserUids() {

        try {
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                String[] strs = packageInfo.requestedPermissions;
                if (strs != null && strs.length > 0) {
                    for (String str : strs) {
                        // Only packages that request INTERNET are considered, and of those only
                        // the two exact package names are recorded, once at the INTERNET entry.
                        if ("android.permission.INTERNET".equals(str)) {
                            if (packageInfo.packageName.equals("com.android.browser")) {
                                browserUid = packageInfo.applicationInfo.uid;
                                browserTraffic = TrafficUtil.getTotalBytesManual(browserUid);
                            }
                            if (packageInfo.packageName.equals("com.android.chrome")) {
                                chromeUid = packageInfo.applicationInfo.uid;
                                chromeTraffic = TrafficUtil.getTotalBytesManual(chromeUid);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound and works only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a started background service must move to the foreground soon after
            // starting, so it posts a notification with id 1.
            startForeground(1, NotificationChannels.foreground(this));
        }
        // The context must be set before the handler, observers or watcher use it.
        this.context = this;
        handler = new MessageHandler(Looper.getMainLooper());
        BrowserMonitor.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            browserObserver = new UrlObserver(this, handler, browserBookmarksUri, UrlFlowType.TYPE_BROWSER);
            chromeObserver = new UrlObserver(this, handler, chromeHistoryUri, UrlFlowType.TYPE_CHROME);
            registerObservers();
        }
        else {
            // UIDs and baselines are filled before the thread starts, so the watcher reads
            // complete values after Thread.start.
            detectBrowserUids();
            Logger.d("MonitorService", browserUid + "," + browserTraffic + "|" + chromeUid + "," + chromeTraffic);
            new Thread(new TrafficWatcher()).start();
        }
    }

    @Override
    public void onDestroy() {
        // The observers exist only on the pre-M path, so only that path unregisters them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            unregisterObservers();
        destroyed = true;
        BrowserMonitor.Uninit();
        super.onDestroy();
    }

    /**
     * Polls every 3 s until the first browser traffic is seen while safe browsing is on. It then
     * toasts once and the thread exits. Otherwise it loops until the service is destroyed.
     */
    private class TrafficWatcher implements Runnable {
        public void run() {
            // Each poll compares against the previous reading, so any change in either counter
            // counts as a visit.
            long oldBrowserTraffic = browserTraffic;
            long oldChromeTraffic = chromeTraffic;
            while (!destroyed) {
                boolean isInstallFirewall = PreferenceUtil.gettPreferences(context, "SAFE_BROWSING", false);
                // IS_FIRST_VISIT_BROWSER defaults to true, so with safe browsing on and no stored
                // value the checks run; with safe browsing off the loop only sleeps.
                boolean isFirstVisitBrowser = isInstallFirewall
                        && PreferenceUtil.gettPreferences(context, "IS_FIRST_VISIT_BROWSER", true);

                if (isInstallFirewall && isFirstVisitBrowser) {
                    if (browserUid > 0) {
                        long currentBrowserTraffic = TrafficUtil.getTotalBytesManual(browserUid);
                        // Any difference counts: a baseline of 1000 and a reading of 1024 fire the
                        // toast and end the thread, while an equal reading becomes the new
                        // baseline.
                        if (Math.abs(currentBrowserTraffic - oldBrowserTraffic) > 0) {
                            notifyFirstVisit();
                            return;
                        } else {
                            oldBrowserTraffic = currentBrowserTraffic;
                        }
                    }

                    if (chromeUid > 0) {
                        long currentChromeTraffic = TrafficUtil.getTotalBytesManual(chromeUid);
                        if (Math.abs(currentChromeTraffic - oldChromeTraffic) > 0) {
                            notifyFirstVisit();
                            return;
                        } else {
                            oldChromeTraffic = currentChromeTraffic;
                        }
                    }
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void notifyFirstVisit() {
            Logger.d("MonitorService", "first toast | uid ");
            Message msg = Message.obtain();
            msg.what = 1001;
            handler.sendMessage(msg);

            // Storing false makes later watchers skip the checks, so the tip toast appears once
            // until this value is reset.
            PreferenceUtil.setPreferences(context, "IS_FIRST_VISIT_BROWSER", false);
        }
    }

}
