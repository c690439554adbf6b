/*
 * Runs a deep storage scan through CleanOptions on a background thread and turns its CleanProxy
 * callbacks into a list of CleanItem entries with a running byte total. scanTask starts the scan
 * steps in order. File, folder and picture callbacks all feed addScanResult, which appends an
 * item, adds its size and refreshes the total shown by scanView. When ScanFileDone arrives,
 * showResult either jumps to the result screen if nothing was found or fills the expandable list
 * and hands a copy of the items to scanView. The item list and size counters are thread-safe types
 * because scanning runs on its own thread.
 */
package com.elmeza.cleaner.security.deepclean.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.activity.CleanResultActivity;
import com.elmeza.cleaner.security.aisecurity.util.FileCopyUtil;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.deepclean.adapter.JunkGroupAdapter;
import com.elmeza.cleaner.security.deepclean.lib.CleanExpandableAdapter;
import com.elmeza.cleaner.security.deepclean.lib.CleanOptions;
import com.elmeza.cleaner.security.deepclean.lib.CleanProxy;
import com.elmeza.cleaner.security.deepclean.lib.FloatingGroupExpandableListView;
import com.elmeza.cleaner.security.deepclean.struct.CleanItem;
import com.elmeza.cleaner.security.deepclean.struct.DcleanInfoType;
import com.elmeza.cleaner.security.deepclean.struct.FileSuffix;
import com.elmeza.cleaner.security.deepclean.util.DeepCleanUtil;
import com.elmeza.cleaner.security.deepclean.view.DeepCleanScanView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DeepCleanActivity extends BaseActivity implements CleanProxy {

    private FloatingGroupExpandableListView listView = null;
    private DeepCleanScanView scanView = null;
    /**
     * Items can be appended while another thread iterates the list; showResult copies it rather
     * than handing this list to the adapter.
     */
    private CopyOnWriteArrayList<CleanItem> cleanItems = new CopyOnWriteArrayList<CleanItem>();
    private ArrayList<File> picFiles = new ArrayList<File>();
    private long picTotalSize = 0;
    /**
     * Byte total of every accepted item; if it is zero at ScanFileDone, showResult treats the scan
     * as empty.
     */
    private AtomicLong totalSize = new AtomicLong(0);
    private CleanOptions cleaner = null;

    /**
     * Counts APK results so that only the first 50 are listed; showResult sets it back to zero.
     */
    private AtomicLong apkCount = new AtomicLong(0);

    /**
     * Clears earlier results before scanning. It relies on cleaner, which onCreate creates before
     * calling this method.
     */
    private void startScan() {
        totalSize.set(0);
        cleanItems.clear();

        new Thread(scanTask).start();

    }

    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // These calls run one after another on the scan thread; results come back through the
            // CleanProxy callbacks, not as return values.
            cleaner.prepareScan();
            cleaner.scanThumbnailDirs(5);
            cleaner.scanThumbnailPics(10);
            cleaner.scanJunkFiles(new String[]{"apk", "log", "tmp", "temp", "zip"}, 50L, 10);

        }
    };

    /**
     * Picks the item kind from type, and for single files from their suffix, then adds the item's
     * size. Early returns still refresh the displayed total but add neither an item nor any size.
     */
    private void addScanResult(File file, DcleanInfoType type) {
        switch (type) {

            case DCLEAN_INFO_SUMMARY:
                // Reads back the picture total that ScanPicDone has just stored, defaulting to 0;
                // this summary item has no file of its own.
                long thumbSize = PreferenceUtil.gettPreferences(DeepCleanActivity.this, "DCLEAN_THUM_SIZE", (long)0);
                cleanItems.add(new CleanItem(null, FileSuffix.FILE_SUFFIX_THUM, true));
                totalSize.addAndGet(thumbSize);
                break;
            case DCLEAN_INFO_FILE:

                FileSuffix type1 = DeepCleanUtil.getFileSuffix(file.getAbsolutePath());
                switch (type1) {
                    case FILE_SUFFIX_LOG:
                        cleanItems.add(new CleanItem(file, type1, true));
                        break;
                    case FILE_SUFFIX_APK:
                        // Example: the 51st APK raises the count to 51, which is more than 50, so
                        // it and every later APK are dropped.
                        if (apkCount.addAndGet(1) > 50L) {
                            scanView.showJunkSize(SizeFormatter.makeSizeToString(totalSize.get()));
                            return;
                        }
                        // APKs whose version matches the installed package are flagged true; all
                        // others are flagged false.
                        if (isInstalledVersion(file)) {
                            cleanItems.add(new CleanItem(file, type1, true));
                        } else {
                            cleanItems.add(new CleanItem(file, type1, false));
                        }
                        break;
                    case FILE_SUFFIX_ZIP:
                        // Only archives larger than 10 MB are listed
                        if (file.length() > 10485760L) {
                            cleanItems.add(new CleanItem(file, type1, false));
                        } else {
                            scanView.showJunkSize(SizeFormatter.makeSizeToString(totalSize.get()));
                            return;
                        }
                        break;
                    default:
                        cleanItems.add(new CleanItem(file, type1, false));
                        break;
                }

                // Only reached for files that were kept, so dropped APKs and small archives add no
                // size.
                totalSize.addAndGet(file.length());

                break;
            // Folder results count the size of the whole folder from FileCopyUtil, not the length
            // of one file.
            case FILE_SUFFIX_FOLDER:
                cleanItems.add(new CleanItem(file, FileSuffix.FILE_SUFFIX_FOLDER, false));
                totalSize.addAndGet(FileCopyUtil.getFolderSize(file));
                break;
            default:
                break;
        }

        scanView.showJunkSize(SizeFormatter.makeSizeToString(totalSize.get()));
    }

    // True when the APK has the same version code as the installed package
    private boolean isInstalledVersion(File file) {
        if (file == null) {
            return false;
        }
        try {
            PackageManager pm = this.getPackageManager();
            // getPackageArchiveInfo parses the APK file on disk. getPackageInfo throws
            // NameNotFoundException when the package is not installed, and the catch turns that
            // into false.
            PackageInfo info = pm.getPackageArchiveInfo(file.getCanonicalPath(),
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                String packageName = info.applicationInfo.packageName;
                int versonCode = info.versionCode;

                PackageInfo installedInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                if (versonCode == installedInfo.versionCode) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Unreadable archive or package not installed
        }
        return false;
    }

    private void showResult() {
        // An empty scan goes straight to the result screen with zero bytes freed, and this
        // activity finishes so Back does not return to it.
        if (totalSize.get() == 0) {
            Intent result = new Intent(this, CleanResultActivity.class);
            result.putExtra("INTENT_STORAGE_FREED", (long)0);
            result.putExtra("RESULT_CLEAN", 1);
            startActivity(result);
            finish();
            return;
        }
        listView = (FloatingGroupExpandableListView) findViewById(R.id.listview_dclean_junk);
        listView.setGroupIndicator(null);

        String[] groups = {
                getResources().getString(R.string.dclean_group_temp)
                , getResources().getString(R.string.dclean_group_residue)
                , getResources().getString(R.string.dclean_group_apk)
                , getResources().getString(R.string.dclean_group_big_file)};

        // Takes a separate copy of the items, so results added to cleanItems later do not change
        // the list the adapter and scanView were given.
        CopyOnWriteArrayList<CleanItem> showList = new CopyOnWriteArrayList<CleanItem>();
        showList.addAll(cleanItems);
        JunkGroupAdapter junkAdapter = new JunkGroupAdapter(showList, groups, this, scanView);
        CleanExpandableAdapter adapter = new CleanExpandableAdapter(junkAdapter);
        listView.setAdapter(adapter);

        scanView.setScanResult(showList, picFiles, cleaner);
        // Lets a later scan list APKs again.
        apkCount.set(0);
    }

    @Override
    public void ScanFileDone() {
        showResult();
    }

    /**
     * CacheCleanDone, SoftTotal, ScanCacheCallBack and ScanDelDone do nothing on this screen.
     */
    @Override
    public void CacheCleanDone() {

    }

    @Override
    public void SoftTotal(int soft) {

    }

    @Override
    public void ScanCacheCallBack(String pkName, long cacheSize) {

    }

    @Override
    public void ScanDelDone() {

    }

    @Override
    public void ScanDelFileCallBack(File fileName) {
        // Folder results reach this activity through this callback and are counted as whole
        // folders.
        addScanResult(fileName, DcleanInfoType.FILE_SUFFIX_FOLDER);
    }

    @Override
    public void ScanFileCallBack(File file, String path) {
        addScanResult(file, DcleanInfoType.DCLEAN_INFO_FILE);
    }

    @Override
    public void FileNameCallBack(String path) {
        // Shows the scanned path right after the localized scanning label, with nothing between
        // them.
        scanView.showScanning(getResources().getString(R.string.clean_scanning) + path);
    }

    @Override
    public void ScanPicCallBack(File file) {
        picFiles.add(file);
        // Pictures are only gathered here; they become one summary item when ScanPicDone fires.
        picTotalSize += file.length();
    }

    @Override
    public void ScanPicDone() {
        // If no picture bytes were found, no summary item is added and the stored preference is
        // left unchanged.
        if (picTotalSize > 0) {
            PreferenceUtil.setPreferences(DeepCleanActivity.this, "DCLEAN_THUM_SIZE", picTotalSize);
            addScanResult(null, DcleanInfoType.DCLEAN_INFO_SUMMARY);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deepclean);
        ((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.title_deep_clean));
        LinearLayout backButton = (LinearLayout) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scanView = (DeepCleanScanView) findViewById(R.id.deep_clean_scan);
        // This activity is passed twice, as the Context and as the CleanProxy that receives the
        // scan callbacks.
        cleaner = new CleanOptions(this, this);

        startScan();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
