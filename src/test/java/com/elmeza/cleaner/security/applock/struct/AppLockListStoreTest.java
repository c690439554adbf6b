package com.elmeza.cleaner.security.applock.struct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.pelterel.library.applock.model.AppLockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppLockListStoreTest {

    public static void addLauncherApp(Application app, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
    }

    @Test
    public void upToFiveRecommendedAppsComeFirstPreselected() {
        Application app = RuntimeEnvironment.getApplication();
        String[] installed = {"com.example.notes", "com.viber.voip", "com.skype.raider", app.getPackageName(),
                "com.twitter.android", "com.snapchat.android", "com.example.maps", "com.instagram.android",
                "com.whatsapp"};
        for (String pkg : installed) {
            addLauncherApp(app, pkg, pkg);
        }

        ArrayList<AppLockInfo> list = new AppLockListStore(app).getAppList();

        StringBuilder order = new StringBuilder();
        for (AppLockInfo info : list) {
            order.append(info.getPackageName()).append(info.isLocked() ? "+ " : " ");
        }
        assertEquals("com.whatsapp+ com.instagram.android+ com.snapchat.android+ com.twitter.android+ "
                + "com.skype.raider+ com.example.notes com.viber.voip com.example.maps ", order.toString());
        assertEquals("head", list.get(0).getType());
        assertEquals("", list.get(1).getType());
    }
}
