package com.pelterel.library.applock.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pelterel.library.R;
import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.model.AppLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher apps for the lock list: recommended ones first, then the others. Each group's first
 * row carries the group heading as its type; a row is locked when LockAppShare holds its package.
 */
public class AppListStore {

    private Context context;

    public AppListStore(Context context) {
        this.context = context;
    }

    public ArrayList<AppLockInfo> getApps() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        ArrayList<String> lockedPackages = new LockAppShare(context).getLockedApps();

        ArrayList<String> packages = new ArrayList<String>();
        ArrayList<AppLockInfo> apps = new ArrayList<AppLockInfo>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            // One row per package, never this app itself.
            if (packageName.equals(context.getPackageName()) || packages.contains(packageName)) {
                continue;
            }
            AppLockInfo app = new AppLockInfo();
            app.setAppName(resolveInfo.loadLabel(pm).toString());
            app.setPackageName(packageName);
            if (lockedPackages.contains(packageName)) {
                app.lock();
            }
            packages.add(packageName);
            apps.add(app);
        }

        ArrayList<AppLockInfo> recommended = new ArrayList<AppLockInfo>();
        for (String packageName : new AppRecommendStore(context).getRecommendedPackages()) {
            int position = packages.indexOf(packageName);
            if (position >= 0) {
                recommended.add(apps.get(position));
            }
        }
        apps.removeAll(recommended);

        if (!recommended.isEmpty()) {
            recommended.get(0).setType(context.getString(R.string.applock_app_list_recommend_type));
        }
        if (!apps.isEmpty()) {
            apps.get(0).setType(context.getString(R.string.applock_app_list_default_type));
        }
        recommended.addAll(apps);
        return recommended;
    }
}
