/*
 * Checks three privacy sources, the clipboard, browser history and saved browser searches, and
 * returns one SuspiciousRecord for each that has something to report. Each check is skipped when
 * its preference, read with a default of on, is off; otherwise it counts entries into size and
 * sets a fixed path and a name from string resources. scan runs them in the order clipboard,
 * browser history, search history, and the result list keeps that order, leaving out sources with
 * nothing to report. Row contents are written to the debug log while being counted.
 */
package com.elmeza.cleaner.security.scan.scanner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Browser;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.scan.struct.SuspiciousRecord;

import java.util.ArrayList;

public class SuspiciousScanner {

    /**
     * Preference keys that switch each check on or off; an unset key counts as on.
     */
    private static final String SETTING_CLIPBOARD = "SETTING_CLIPBOARD";
    private static final String SETTING_SEARCH_HISTORY = "SETTING_SEARCH_HISTORY";
    private static final String SETTING_BROWER_HISTORY = "SETTING_BROWER_HISTORY";
    /**
     * Log tag for errors from the content queries.
     */
    private static final String ANTIVIRUS_TAG = "antivirus";
    /**
     * Log tag for the individual history and search entries.
     */
    private static final String DEBUG_TAG = "jdoe";

    /**
     * Returns a record only when the setting is on (it defaults to on) and at least one clip item
     * has non-empty text. The size field holds that item count.
     */
    private SuspiciousRecord checkClipboard(Context context) {
        SuspiciousRecord result = null;
        if (PreferenceUtil.gettPreferences(context, SETTING_CLIPBOARD, true)) {
            SuspiciousRecord item = new SuspiciousRecord();
            ClipboardManager clip = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != clip) {
                ClipData data = clip.getPrimaryClip();
                if (null != data) {
                    item.size = 0L;
                    // Counts items whose text is non-null and non-empty; a clip with two text
                    // items and one item holding only a URI gives size 2.
                    for (int i = 0; i < data.getItemCount(); i++) {
                        if ((null != data.getItemAt(i).getText())
                                && !data.getItemAt(i).getText().equals("")) {
                            item.size += 1L;
                        }
                    }
                    item.path = "Clipboard Privacy";
                    item.name = context.getResources().getString(
                            R.string.antivirus_suspicious_clipboard);
                }
            }
            if (item.size > 0) {
                result = item;
            }
        }
        return result;
    }

    private SuspiciousRecord checkSearchHistory(Context context) {
        SuspiciousRecord result = null;
        // The size field holds the number of search rows. Any error while reading resets it
        // to 0, so no record is returned.
        if (PreferenceUtil.gettPreferences(context, SETTING_SEARCH_HISTORY, true)) {
            SuspiciousRecord item = new SuspiciousRecord();
            ContentResolver resolver = context.getContentResolver();
            if (null != resolver) {
                Cursor cursor = null;
                try {
                    // A throwing query is logged and leaves cursor null, so no size is set and no
                    // record is returned.
                    cursor = resolver.query(Browser.SEARCHES_URI,
                            new String[] { "search" },
                            null, null, null);
                } catch (Exception e) {
                    Logger.e(ANTIVIRUS_TAG, "PrivacyScanner", e);
                }
                if (null != cursor) {
                    try {
                        // getCount gives the total row count before the loop, which only logs each
                        // search term.
                        item.size = cursor.getCount();
                        while (cursor.moveToNext()) {
                            Logger.d(DEBUG_TAG, "SearchHistory:" + cursor.getString(0));
                        }
                        item.path = "Search History Privacy";
                        item.name = context.getResources().getString(
                                R.string.antivirus_suspicious_search_history);
                        cursor.close();
                    } catch (Exception e) {
                        item.size = 0L;
                        Logger.e(ANTIVIRUS_TAG, "PrivacyScanner", e);
                    }
                }
            }
            if (item.size > 0) {
                result = item;
            }
        }
        return result;
    }

    /**
     * Counts browser rows that are not bookmarks into the size field. Unlike the search
     * check, errors while reading rows are not caught here and propagate out of scan.
     */
    private SuspiciousRecord checkBrowserHistory(Context context) {
        SuspiciousRecord result = null;
        if (PreferenceUtil.gettPreferences(context, SETTING_BROWER_HISTORY, true)) {
            SuspiciousRecord item = new SuspiciousRecord();
            ContentResolver resolver = context.getContentResolver();
            if (null != resolver) {
                Cursor cursor = null;
                try {
                    // The projection puts URL at index 0 and BOOKMARK at index 1, and the loop
                    // reads both by position.
                    cursor = resolver.query(Browser.BOOKMARKS_URI,
                            new String[] { Browser.BookmarkColumns.URL,
                                    Browser.BookmarkColumns.BOOKMARK }, null,
                            null, null);
                } catch (Exception e) {
                    Logger.e(ANTIVIRUS_TAG, "PrivacyScanner", e);
                }
                if (null != cursor) {
                    // Rows flagged 1, 0 and 0 give size 2, because only the two non-bookmark rows
                    // are counted.
                    item.size = 0L;
                    while (cursor.moveToNext()) {
                        // Only history entries count, bookmarks are skipped
                        if (cursor.getInt(1) != 1) {
                            item.size += 1L;
                        }
                        Logger.d(DEBUG_TAG, String.format("BrowserHistory(%d):%s",
                                cursor.getInt(1), cursor.getString(0)));
                    }
                    item.path = "Browser History Privacy";
                    item.name = context.getResources().getString(
                            R.string.antivirus_suspicious_browser_history);
                    cursor.close();
                }
            }
            if (item.size > 0) {
                result = item;
            }
        }
        return result;
    }

    /**
     * Each check returns null when it is disabled or found nothing, so only sources with a
     * positive count are added.
     */
    public ArrayList<SuspiciousRecord> scan(Context context) {
        ArrayList<SuspiciousRecord> results = new ArrayList<SuspiciousRecord>();

        SuspiciousRecord result = checkClipboard(context);
        if (null != result) {
            results.add(result);
        }
        result = checkBrowserHistory(context);
        if (null != result) {
            results.add(result);
        }
        result = checkSearchHistory(context);
        if (null != result) {
            results.add(result);
        }

        return results;
    }
}
