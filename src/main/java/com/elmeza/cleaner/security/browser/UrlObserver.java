package com.elmeza.cleaner.security.browser;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elmeza.cleaner.security.browser.struct.UrlFlowType;

/**
 * Watches a browser's history (below Android M). On a change it takes the host of the newest URL
 * and, unless it is whitelisted or was the last one reported, sends message 1002 (stock browser)
 * or 1003 (Chrome) with the host under "domain".
 */
public class UrlObserver extends ContentObserver {
    private Context context;
    private Handler handler;
    private Uri uri;
    private UrlFlowType flowType;
    private String lastDomain;

    public UrlObserver(Context context, Handler handler, Uri uri, UrlFlowType flowType) {
        super(handler);
        this.context = context;
        this.handler = handler;
        this.uri = uri;
        this.flowType = flowType;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String url = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"url"}, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                url = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (url == null) {
            return;
        }
        String domain = Uri.parse(url).getHost();
        if (domain == null || domain.equals(lastDomain) || BrowserMonitor.getInstance().isIgnored(domain)) {
            return;
        }
        lastDomain = domain;
        Message msg = Message.obtain();
        msg.what = flowType == UrlFlowType.TYPE_CHROME ? 1003 : 1002;
        Bundle bundle = new Bundle();
        bundle.putString("domain", domain);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
