package com.elmeza.cleaner.security.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.browser.activity.BrowserActivity;
import com.elmeza.cleaner.security.browser.activity.WhiteListActivity;
import com.elmeza.cleaner.security.browser.struct.WhiteListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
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
    public void removingAUrlKeepsTheOthers() {
        BrowserMonitor monitor = BrowserMonitor.getInstance();
        monitor.addIgnoredDomain("a.example");
        monitor.addIgnoredDomain("b.example");
        monitor.addIgnoredDomain("c.example");

        WhiteListActivity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.white_list);
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.white_remove).performClick();

        assertEquals(2, list.getAdapter().getCount());
        BrowserMonitor.Uninit();
        assertEquals(urls("a.example", "c.example"), urls(BrowserMonitor.getInstance().getWhiteList()));
    }

    @Test
    public void whitelistCoversDomainAndSubdomainsOnly() {
        BrowserMonitor monitor = BrowserMonitor.getInstance();
        monitor.addIgnoredDomain("example.com");
        monitor.addIgnoredDomain("Example.com");

        assertTrue(monitor.isIgnored("example.com"));
        assertTrue(monitor.isIgnored("WWW.example.com"));
        assertFalse(monitor.isIgnored("badexample.com"));
        assertFalse(monitor.isIgnored("example.com.evil.test"));
        assertEquals(1, monitor.getWhiteList().size());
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
