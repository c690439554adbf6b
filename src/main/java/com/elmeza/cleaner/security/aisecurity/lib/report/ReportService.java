/*
 * Handles one click report per intent on IntentService's worker thread. It turns the extras into a
 * ClickRecord, joins it with any cached records into one string, and posts that string as the form
 * field list with a token cookie. ClickCache holds records across calls: it supplies pending
 * records when the device is online, and it receives the current click when there is no network.
 */
package com.elmeza.cleaner.security.aisecurity.lib.report;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.elmeza.cleaner.security.aisecurity.TokenStore;
import com.elmeza.cleaner.security.aisecurity.service.NotificationChannels;
import com.elmeza.cleaner.security.aisecurity.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * When online, sends the cached clicks plus the current one to cloudAppsUrl. When offline, or when
 * the send fails, it stores the current click in ClickCache.
 */
public class ReportService extends IntentService {

    /**
     * Extra keys the sender must set; a missing value reaches ClickRecord and ClickCache as null.
     */
    public final static String CLICK_PACKAGE_NAME = "CLICK_PACKAGE_NAME";
    public final static String CLICK_TYPE = "CLICK_TYPE";

    private final String baseUrl = "https://api.report-host.example";
    private final String cloudAppsUrl = baseUrl + "/cloud/apps";

    public ReportService() {
        super("ReportService");
    }

    /**
     * Encodes each record as package@type@time and joins the records with |, e.g. two records give
     * "com.a@open@1000|com.b@open@2000". Returns null for an empty list, which onHandleIntent
     * never passes because it always adds the current click.
     */
    private String buildClickList(List<ClickRecord> list) {
        String result = null;
        for (ClickRecord clickRecord: list) {
            if (result == null) result = clickRecord.getPackageName() + "@" + clickRecord.getType() + "@" + clickRecord.getTime();
            else result += "|" + clickRecord.getPackageName() + "@" + clickRecord.getType() + "@" + clickRecord.getTime();
        }
        return result;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needed because ReportReceiver starts this service with startForegroundService on
            // Android O and later, which demands a startForeground call soon after the start.
            this.startForeground(1, NotificationChannels.foreground(this));
        }
        try {
            Bundle bundle = intent.getExtras();
            List<ClickRecord> list = new ArrayList<>();
            if (NetworkUtils.isNetworkConnected(this)) {
                // Cached clicks are fetched only when the "GAME_CLICK" count is above zero;
                // otherwise the list holds just the current click.
                if (ClickCache.getInstance().getClickCount("GAME_CLICK") > 0) {
                    list = ClickCache.getInstance().getClicks();
                }
                list.add(new ClickRecord(bundle.getString(CLICK_PACKAGE_NAME),
                        bundle.getString(CLICK_TYPE), System.currentTimeMillis()));
                String clickList = buildClickList(list);
                Map<String, String> headers  = new HashMap<>();
                Map<String, String> params =  new HashMap<>();
                headers.put("cookie", "token=" + TokenStore.getToken());
                params.put("list", clickList);
                // A null result from httpPost is treated as failure, and only the current click is
                // cached. A null bundle or any other exception is printed, and nothing is cached.
                if (NetworkUtils.httpPost(cloudAppsUrl, headers, params) == null) {
                    ClickCache.getInstance().addClick(bundle.getString(CLICK_PACKAGE_NAME), bundle.getString(CLICK_TYPE));
                }
            } else {
                ClickCache.getInstance().addClick(bundle.getString(CLICK_PACKAGE_NAME), bundle.getString(CLICK_TYPE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
