package com.elmeza.cleaner.security.clean.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.activity.CleanResultActivity;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class CleanScanActivity extends BaseActivity {
    /**
     * Only the statsObserver path applies this limit. A package whose cache is 12288 bytes or less
     * is counted as scanned but not listed.
     */
    private final long sizeThreshold = 0x3000; /* 12 KiB*/
    private PackageManager packageManager = null;
    private TextView statusText = null;
    private TextView sizeText = null;
    private Button cleanButton = null;
    private ScrollView scrollView = null;
    private ListView junkListView = null;
    private long storageBefore = 0;
    private Handler handler = new Handler();
    /**
     * Length of each row's slide-out animation in milliseconds. It starts at 300 for every clean,
     * drops by 20 per removed row and stops at 100.
     */
    private long animationDelay = 300;

    /**
     * Holds one item per installed package, filled by startScan. Both scan paths find the item to
     * update by package name here.
     */
    private ConcurrentMap<String, JunkItem> junkByPackage =
            new ConcurrentHashMap<String, JunkItem>();
    /**
     * The rows the adapter shows. Each insert keeps them in descending size order, and the
     * animation removes them from index 0.
     */
    private CopyOnWriteArrayList<JunkItem> junkItems = new CopyOnWriteArrayList<JunkItem>();
    /**
     * These flags are written on worker or binder threads and read by main-thread loops, so they
     * are volatile.
     */
    private volatile boolean cleanCancelled = false;
    private volatile boolean cleanFinished = false;
    private volatile boolean scanCancelled = false;
    private volatile boolean scanFinished = false;
    private volatile boolean sdcardWalkDone = false;

    /**
     * Name of the last plain file the sdcard walk visited, shown by the 30 ms polling loop.
     */
    private volatile String currentFileName = "";
    /**
     * Counts results still owed to the UI. Whichever path brings it to zero sets scanFinished.
     */
    private AtomicInteger pendingScans = new AtomicInteger(0);
    private AtomicLong totalJunkSize = new AtomicLong(0);
    private AtomicLong sdcardJunkSize = new AtomicLong(0);

    private LayoutInflater layoutInflater = null;
    private BaseAdapter junkAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return junkItems.size();
        }

        @Override
        public Object getItem(int position) {
            return junkItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated once and their children cached in the tag; recycled views reuse
            // that holder.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_junk, null);

                ViewHolder holder = new ViewHolder();
                holder.iconView = convertView.findViewById(R.id.image_icon);
                holder.labelView = convertView.findViewById(R.id.text_label);
                holder.sizeView = convertView.findViewById(R.id.text_junk_size);
                convertView.setTag(holder);
            }
            JunkItem junkItem = junkItems.get(position);
            if (junkItem != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.iconView.setBackground(junkItem.icon);
                holder.labelView.setText(junkItem.label);
                holder.sizeView.setText(SizeFormatter.makeSizeToString(junkItem.size));
            }

            return convertView;
        }

        class ViewHolder {
            public ImageView iconView;
            public TextView labelView;
            public TextView sizeView;
        }
    };

    // used below Android 6.0
    private IPackageStatsObserver statsObserver = new IPackageStatsObserver.Stub() {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            if (scanCancelled) {
                return;
            }
            // Below M, startScan registers a JunkItem for each package before querying its stats,
            // so the observer finds the item it fills here.
            final JunkItem item = junkByPackage.get(pStats.packageName);
            item.size = pStats.cacheSize;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only items above the threshold are added to totalJunkSize and the list.
                    if (item.size > sizeThreshold) {
                        int index = 0;
                        // Finds the first row strictly smaller than the new item, which keeps the
                        // list in descending order. Inserting 30 into [50, 30, 10] passes 50 and
                        // 30 and stops at index 2, giving [50, 30, 30, 10].
                        while (index < junkItems.size() && item.size <= junkItems.get(index).size) {
                            ++index;
                        }
                        totalJunkSize.addAndGet(item.size);
                        loadAppInfo(item);
                        junkItems.add(index, item);
                        junkAdapter.notifyDataSetChanged();

                        sizeText.setText(SizeFormatter.makeSizeToString(totalJunkSize.get()));
                        statusText.setText(getResources().getString(R.string.clean_scanning)
                                + " " + item.packageName);
                    }

                    // Every callback decrements, whether or not its item was listed, so the scan
                    // ends once every queried package has reported.
                    if (pendingScans.decrementAndGet() == 0)
                        scanFinished = true;
                }
            });
        }
    };

    private Runnable sdcardScanTask = new Runnable() {
        private String dataDirPath = "";

        // Each entry under Android/data is treated as one package's directory.
        private void scanDataDirs() {
            File externalStorage = Environment.getExternalStorageDirectory();
            if (externalStorage != null) {
                // Kept so measureSize can strip this prefix to recover a package name.
                dataDirPath = externalStorage.getPath() + "/Android/data/";
                File dataDir = new File(dataDirPath);
                if (dataDir.exists() && dataDir.isDirectory()) {
                    if (dataDir.list() != null) {
                        for (String fileName : dataDir.list()) {
                            scanCacheDirs(new File(dataDir.getAbsolutePath() + "/" + fileName));
                        }
                    }
                }
            }
        }

        // Only children whose names end in cache are measured, for example cache or code_cache.
        public void scanCacheDirs(File cacheFile) {
            if (cacheFile.isDirectory()) {
                String[] fileNames = cacheFile.list();
                if (fileNames != null && fileNames.length > 0) {
                    for (String fileName : fileNames) {
                        if (fileName.endsWith("cache")) {
                            measureSize(new File(cacheFile.getAbsolutePath() + "/" + fileName));
                        }
                    }
                }
            }
        }

        // Recursively returns the length of this node plus the sizes returned for all its
        // descendants. Every visited node, directories included, adds its own length to both
        // counters once.
        public long measureSize(File file) {
            // After cancellation, each call returns 0 without descending, so the walk unwinds
            // quickly.
            if (scanCancelled) {
                return 0;
            }
            sdcardJunkSize.addAndGet(file.length());
            totalJunkSize.addAndGet(file.length());

            long size = 0;
            if (file.isDirectory()) {
                String[] fileNames = file.list();
                if (fileNames != null && fileNames.length > 0) {
                    for (String fileName : fileNames) {
                        size += measureSize(new File(file.getAbsolutePath() + "/" + fileName));
                    }
                }
            } else {
                currentFileName = file.getName();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String path = file.getPath();
                if (path.startsWith(dataDirPath)
                        && path.endsWith("cache")
                        && dataDirPath.length() <= path.length() - 6) {
                    // For <root>/Android/data/pkg/cache, the prefix and the trailing "/cache" are
                    // removed, leaving "pkg". Other paths ending in cache leave strings such as
                    // pkg/code or pkg/ that contain a slash, so they match no package key.
                    String packageName = path.substring(dataDirPath.length(), path.length() - 6); // 6 is the length of "/cache"
                    final JunkItem junkItem = junkByPackage.get(packageName);
                    // size holds only the descendants' total, not this directory's own length, so
                    // an empty cache directory is not listed.
                    if (junkItem != null && size != 0) {
                        junkItem.size = size;
                        // The counter is raised before the post so it stays above zero until the
                        // main thread has inserted the row.
                        pendingScans.incrementAndGet();
                        // list updates run on the main thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int index = 0;
                                while (index < junkItems.size() && junkItem.size <= junkItems.get(index).size) {
                                    ++index;
                                }
                                loadAppInfo(junkItem);
                                junkItems.add(index, junkItem);
                                junkAdapter.notifyDataSetChanged();

                                sizeText.setText(SizeFormatter.makeSizeToString(totalJunkSize.get()));
                                statusText.setText(getResources().getString(R.string.clean_scanning)
                                        + " " + junkItem.packageName);

                                // The scan counts as done only when the walk has ended and no
                                // posted insert is still waiting.
                                if (pendingScans.decrementAndGet() == 0 && sdcardWalkDone)
                                    scanFinished = true;
                            }
                        });
                    }
                }
            }

            return size + file.length();
        }

        @Override
        public void run() {
            // The whole walk runs on this worker thread. Once it ends, either nothing is pending
            // and the scan finishes here, or the last posted insert finishes it.
            scanDataDirs();
            sdcardWalkDone = true;
            if (pendingScans.get() == 0)
                scanFinished = true;
        }
    };

    /**
     * Runs on a worker thread and deletes every entry whose name ends in cache inside each package
     * directory under Android/data, the same selection the sdcard scan measures.
     * removeItemsStepwise reads cleanFinished to know when deletion is done.
     */
    Runnable cleanTask = new Runnable() {
        // Children are deleted first because File.delete fails on a non-empty directory. A failed
        // delete is logged and the walk continues. Cancellation stops it at the next node.
        private void deleteRecursively(File file) {
            if (cleanCancelled) {
                return;
            }
            if (file.isDirectory()) {
                String[] fileNames = file.list();
                if (fileNames != null) {
                    for (String fileName : fileNames) {
                        File nextFile = new File(file.getAbsolutePath() + "/" + fileName);
                        deleteRecursively(nextFile);
                    }
                }
            }
            boolean ok = file.delete();
            if (!ok) {
                Logger.e("CleanScanActivity", "delete file false");
            }
        }

        private void visitPackageDirs(File dataDir) {
            if (dataDir.isDirectory()) {
                String[] fileNames = dataDir.list();
                if (fileNames != null) {
                    for (String fileName : fileNames) {
                        File nextFile = new File(dataDir.getAbsolutePath() + "/" + fileName);
                        deleteCacheDirs(nextFile);
                    }
                }
            }
        }

        private void deleteCacheDirs(File cacheDir) {
            if (cacheDir.isDirectory()) {
                String[] fileNames = cacheDir.list();
                if (fileNames != null) {
                    for (String fileName : fileNames) {
                        if (fileName.endsWith("cache")) {
                            deleteRecursively(new File(cacheDir.getAbsolutePath() + "/" + fileName));
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            cleanFinished = false;
            File externalStorage = Environment.getExternalStorageDirectory();
            if (externalStorage != null) {
                File dataDir = new File(externalStorage.getPath() + "/Android/data/");
                visitPackageDirs(dataDir);
            }
            cleanFinished = true;
        }
    };

    View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Order matters here. The list scrolls to the top and the button hides before the
            // removal animation starts. Below M, the system is asked to trim caches, then deletion
            // starts on its own thread, running alongside the animation.
            storageBefore = PreferenceUtil.getAvailableStorage();
            animationDelay = 300;
            scrollView.fullScroll(View.FOCUS_UP);
            scrollView.setClickable(false);
            cleanButton.setVisibility(View.GONE);
            removeItemsStepwise();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {       // Android 5.1 or less only
                requestFreeStorage();
            }

            // start cleaning
            new Thread(cleanTask).start();
        }
    };

    /**
     * Resets counters and collections, then registers every installed package in junkByPackage.
     * pendingScans starts at the package count plus one. The extra count is released only after
     * the loop, so callbacks that arrive during the loop cannot reach zero early. With 3 packages
     * it starts at 4, the three callbacks bring it to 1, and the final decrement makes 0.
     */
    private void startScan() {
        totalJunkSize.set(0);
        sdcardJunkSize.set(0);

        currentFileName = "";
        sdcardWalkDone = false;
        scanFinished = false;

        junkItems.clear();
        junkByPackage.clear();

        packageManager = getPackageManager();

        List<ApplicationInfo> appInfoList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        // If the reflected lookup fails, the method stays null. Each invoke below M then throws
        // into the catch, which decrements the counter, so the scan still completes.
        Method getPackageSizeInfo = null;
        try {
            getPackageSizeInfo = PackageManager.class.getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (Exception e) {
            Logger.e("devuser", "", e);
        }

        // start scanning process
        pendingScans.set(appInfoList.size() + 1);
        for (ApplicationInfo appInfo : appInfoList) {
            try {
                JunkItem junkItem = new JunkItem();
                junkItem.packageName = appInfo.packageName;
                junkByPackage.put(junkItem.packageName, junkItem);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {       // Android 5.1 or less only
                    getPackageSizeInfo.invoke(packageManager, appInfo.packageName, statsObserver);
                }
            } catch (Exception e) {
                pendingScans.decrementAndGet();
                Logger.e("devuser", "", e);
            }
        }

        if (pendingScans.decrementAndGet() == 0) {
            scanFinished = true;
        }

        // From M on, no stats callbacks were requested, so the count left by the loop is
        // discarded. The sdcard walk then drives pendingScans from zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingScans.set(0);
            scanFinished = false;
            new Thread(sdcardScanTask).start();
        }
    }

    /**
     * Fills label and icon from the package manager. An unknown package leaves both null. Any
     * error or OutOfMemoryError while loading the icon falls back to the default drawable.
     */
    private void loadAppInfo(JunkItem item) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(item.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("antivirus", "", e);
        }
        if (appInfo != null) {
            item.label = packageManager.getApplicationLabel(appInfo).toString();
            try {
                item.icon = packageManager.getApplicationIcon(appInfo);
            } catch (OutOfMemoryError | Exception e) {
                item.icon = getResources().getDrawable(R.drawable.ic_default);
            }
        }
    }

    private void onScanComplete() {
        // When nothing was found, the result screen opens reporting 0 bytes freed and this
        // activity finishes, so the clean button is never shown.
        if (totalJunkSize.get() == 0) {
            Intent intent = new Intent(this, CleanResultActivity.class);
            intent.putExtra("INTENT_STORAGE_FREED", 0L);
            intent.putExtra("RESULT_CLEAN", 0);
            startActivity(intent);
            finish();
            return;
        }

        statusText.setText(getResources().getString(R.string.clean_scanning_finished));

        // Adds a row for all sdcard cache bytes at the top of the list. This row has no package
        // name.
        if (sdcardJunkSize.get() != 0) {
            JunkItem junkItem = new JunkItem();
            junkItem.label = "Sdcard Junks";
            junkItem.icon = getResources().getDrawable(R.drawable.ic_system);
            junkItem.size = sdcardJunkSize.get();
            junkItems.add(0, junkItem);
            junkAdapter.notifyDataSetChanged();
        }

        cleanButton.setVisibility(View.VISIBLE);
    }

    private void requestFreeStorage() {
        try {
            final PackageManager pm = getPackageManager();
            final Method freeStorage =
                    PackageManager.class.getMethod("freeStorageAndNotify", long.class,
                            IPackageDataObserver.class);
            // Asks the system, through reflection, to free Long.MAX_VALUE bytes of storage. The
            // observer ignores the outcome, and any reflection or invocation error is only logged.
            freeStorage.invoke(pm, Long.MAX_VALUE, new IPackageDataObserver() {
                @Override
                public void onRemoveCompleted(final String packageName,
                            final boolean succeeded) throws RemoteException {
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        } catch (final Exception e) {
            Logger.e("devuser", "", e);
        }
    }

    /**
     * Each step animates the first visible row sliding out, then after animationDelay minus 20 ms
     * removes junkItems[0] and calls itself again. The delay goes 300, 280, 260 and so on, so the
     * 11th call is the first to see 100. From then on, once cleanFinished is set, every visible
     * row is animated and the list cleared at once. The next scheduled run then finds the list
     * empty and opens the result screen with totalJunkSize as the bytes freed.
     */
    private void removeItemsStepwise() {
        if (junkListView.getChildCount() > 0) {
            if (cleanCancelled) {
                return;
            }

            int count;
            if (animationDelay <= 100L && cleanFinished) {
                // all junk items have finished cleaning
                // remove them immediately
                count = junkListView.getChildCount();
                junkItems.clear();
                junkAdapter.notifyDataSetChanged();
            } else {
                count = 1;
            }
            for (int i = 0; i < count; ++i) {
                View view = junkListView.getChildAt(i);
                Animation anim = AnimationUtils.loadAnimation(CleanScanActivity.this,
                        android.R.anim.slide_out_right);
                anim.setDuration(animationDelay);
                anim.setInterpolator(new AccelerateInterpolator());
                view.startAnimation(anim);
            }
            animationDelay -= 20;
            // At the floor of 100, each later step posts its follow-up after 80 ms.
            animationDelay = (animationDelay < 100) ? 100 : animationDelay;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cleanCancelled) {
                        return;
                    }
                    if (junkItems.size() <= 0) {
                        Intent intent = new Intent(CleanScanActivity.this, CleanResultActivity.class);
                        intent.putExtra("INTENT_STORAGE_FREED", totalJunkSize.get());
                        intent.putExtra("RESULT_CLEAN", 0);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    junkItems.remove(0);
                    junkAdapter.notifyDataSetChanged();
                    removeItemsStepwise();
                }
            }, animationDelay - 20);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting both flags stops the scan walk, the delete walk, the polling loop and the posted
        // removal steps at their next check.
        scanCancelled = true;
        cleanCancelled = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_clean);

        TextView title = (TextView)findViewById(R.id.text_title);
        title.setText(getResources().getString(R.string.title_junk_clean));

        LinearLayout backLayout = (LinearLayout)findViewById(R.id.button_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanCancelled = true;
                cleanCancelled = true;
                CleanScanActivity.this.finish();
            }
        });

        // The inflater and views are set before startScan, because posted scan results update
        // sizeText, statusText and the list.
        layoutInflater = getLayoutInflater();

        junkListView = (ListView)findViewById(R.id.listview_junk);
        statusText = (TextView)findViewById(R.id.text_scan_progress);
        sizeText = (TextView)findViewById(R.id.text_junk_size);
        cleanButton = (Button)findViewById(R.id.button_clean);
        scrollView = (ScrollView)findViewById(R.id.scrollView_list);

        cleanButton.setOnClickListener(cleanClickListener);
        cleanButton.setVisibility(View.GONE);
        junkListView.setAdapter(junkAdapter);

        startScan();

        // Polls every 30 ms. It refreshes the list and progress text and calls onScanComplete once
        // when scanFinished is set, unless the user has cancelled. Cancellation stops the loop
        // either way.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                junkAdapter.notifyDataSetChanged();
                sizeText.setText(SizeFormatter.makeSizeToString(totalJunkSize.get()));
                statusText.setText(getResources().getString(R.string.clean_scanning_begin)
                        + " " + currentFileName);

                if (scanFinished) {
                    if (!scanCancelled) {
                        onScanComplete();
                    }
                } else if (!scanCancelled) {
                    // update progress every 30 milliseconds
                    handler.postDelayed(this, 30);
                }
            }
        }, 30);
    }

    /**
     * One list row. size is written on worker or binder threads and read on the main thread, so it
     * is volatile. Equality depends only on packageName, and the name's length as hash code stays
     * consistent with that, since equal names have equal lengths.
     */
    static class JunkItem {
        String packageName;
        String label;
        Drawable icon;
        // Bytes
        volatile long size;

        @Override
        public boolean equals(Object o) {
            if (o instanceof JunkItem) {
                return this.packageName.equals(((JunkItem) o).packageName);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return this.packageName.length();
        }
    }
}
