package com.elmeza.cleaner.security.aisecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    @Test
    public void startPreparesBoostExecutableDatabaseAndAppFacts() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        File filesDir = app.getFilesDir();

        assertEquals(filesDir.getAbsolutePath(), MyApplication.sFilesDir);
        File boost = new File(MyApplication.sBoostExecutable);
        assertEquals(new File(filesDir, "boost"), boost);
        assertTrue(boost.length() > 0);
        assertTrue(boost.canExecute());

        assertTrue(new File(filesDir, "record.db").exists());
        assertEquals(app.getPackageName(), AppInfo.sPackageName);
        assertEquals("1.0", AppInfo.sVersionName);
        assertNotNull(AppInfo.sDefaultIcon);
    }

    @Test
    public void screensRunOnTheApplicationAndLogSelections() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(screen.getApplication() instanceof MyApplication);
        screen.logSelectContent("Mail", "clean_result_mail");
    }
}
