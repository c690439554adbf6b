package com.elmeza.cleaner.security.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.browser.activity.BrowserActivity;
import com.elmeza.cleaner.security.browser.activity.WhiteListActivity;
import com.elmeza.cleaner.security.browser.struct.UrlFlowType;
import com.elmeza.cleaner.security.browser.struct.WhiteListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BrowserMonitor.Uninit();
    }

    @Test
    public void switchStartsAndStopsMonitor() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        View toggle = activity.findViewById(R.id.safe_browsing_switch);

        toggle.performClick();
        assertTrue(PreferenceUtil.gettPreferences(app, "SAFE_BROWSING", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), started.getComponent().getClassName());

        toggle.performClick();
        assertFalse(PreferenceUtil.gettPreferences(app, "SAFE_BROWSING", true));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MonitorService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void destroyedMonitorStopsPollingBrowserTraffic() throws InterruptedException {
        long before = pollingThreads();
        ServiceController<MonitorService> monitor = Robolectric.buildService(MonitorService.class).create();
        MonitorService service = monitor.get();
        // from Android 8 a foreground notification needs a channel that exists
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        awaitPollingThreads(before + 1);
        monitor.destroy();
        awaitPollingThreads(before);
        assertEquals(before, pollingThreads());
    }

    private static long pollingThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("MonitorService$TrafficWatcher"))).count();
    }

    private static void awaitPollingThreads(long count) throws InterruptedException {
        // the thread sees the stop when it next wakes, within its 3 s poll
        for (int i = 0; i < 100 && pollingThreads() != count; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void removingAUrlKeepsTheOthers() {
        BrowserMonitor monitor = BrowserMonitor.getInstance();
        monitor.addIgnoredDomain("a.example");
        monitor.addIgnoredDomain("b.example");
        monitor.addIgnoredDomain("c.example");
        monitor.addIgnoredDomain("A.example");

        WhiteListActivity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.white_list);
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.white_remove).performClick();

        assertEquals(2, list.getAdapter().getCount());
        BrowserMonitor.Uninit();
        assertEquals(urls("a.example", "c.example"), urls(BrowserMonitor.getInstance().getWhiteList()));
    }

    /** The stock browser's history, newest first as the observer asks. */
    public static class HistoryProvider extends ContentProvider {
        static String newest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{newest});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void observerAsksOnlyAboutUnlistedDomains() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "browser";
        Robolectric.buildContentProvider(HistoryProvider.class).create(info);
        BrowserMonitor.getInstance().addIgnoredDomain("example.com");
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        UrlObserver observer = new UrlObserver(app, handler, Uri.parse("content://browser/bookmarks"), UrlFlowType.TYPE_BROWSER);

        HistoryProvider.newest = "https://WWW.example.com/page";
        observer.onChange(false);
        HistoryProvider.newest = "https://badexample.com/";
        observer.onChange(false);
        HistoryProvider.newest = "http://unknown.test/a?b=c";
        observer.onChange(false);
        observer.onChange(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, messages.size());
        assertEquals(1002, messages.get(0).what);
        assertEquals("badexample.com", messages.get(0).getData().getString("domain"));
        assertEquals("unknown.test", messages.get(1).getData().getString("domain"));
    }

    private static List<String> urls(String... urls) {
        List<String> list = new ArrayList<>();
        for (String url : urls) {
            list.add(url);
        }
        return list;
    }

    private static List<String> urls(List<WhiteListItem> items) {
        List<String> list = new ArrayList<>();
        for (WhiteListItem item : items) {
            list.add(item.url);
        }
        return list;
    }
}
