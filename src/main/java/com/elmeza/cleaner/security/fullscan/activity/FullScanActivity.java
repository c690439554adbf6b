/*
 * Runs a full scan screen: two background threads scan files and installed apps, while two
 * main-thread handler loops animate a percentage and a rolling list of scanned paths. Afterwards
 * the findings appear in an expandable list where the user can resolve them. fileScanTask and
 * appScanTask both append to the synchronized threatList and each raises its own volatile done
 * flag. progressTask holds at 99 percent until both flags are set, then shows the results and
 * calls stopScanning, whose scanCancelled flag ends the file loop and both UI loops. When nothing
 * is found, or every listed item is resolved, FullScanSafeActivity is started and this screen
 * finishes.
 */
package com.elmeza.cleaner.security.fullscan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.ScanProgressHelper;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.service.UploadService;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.browser.MonitorService;
import com.elmeza.cleaner.security.deepclean.lib.FloatingGroupExpandableListView;
import com.elmeza.cleaner.security.deepclean.lib.CleanExpandableAdapter;
import com.elmeza.cleaner.security.fullscan.model.FullScanItem;
import com.elmeza.cleaner.security.fullscan.adapter.FullScanAdapter;
import com.elmeza.cleaner.security.fullscan.scanner.FileDeleteUtil;
import com.elmeza.cleaner.security.scan.activity.IgnorelistActivity;
import com.elmeza.cleaner.security.scan.activity.ScanVirusProxy;
import com.elmeza.cleaner.security.scan.scanner.AppScanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements both proxy interfaces so the scanners, progress helper and result adapter, which all
 * receive this instance, can call back into the screen.
 */
public class FullScanActivity extends BaseActivity implements FullScanProxy, ScanVirusProxy {

    private TextView progressText, fileCountText, filePathText;
    private RelativeLayout containLayout;
    private Button resolveButton;
    private ImageView overlayImage;
    private FloatingGroupExpandableListView resultListView;
    private ScanProgressHelper progressHelper;
    private AppScanner appScanner;
    private FileDeleteUtil fileScanner;
    private FullScanAdapter resultAdapter = null;
    /**
     * Volatile because the scan threads write these flags and the main-thread runnables read them;
     * scanCancelled is set only by stopScanning.
     */
    private volatile boolean scanCancelled, appScanDone, fileScanDone;
    /**
     * Displayed percentage from 0 to 100, raised by one on each progressTask tick; it cannot pass
     * 99 until both scans report done.
     */
    private int scanPercent;
    /**
     * Milliseconds between progress ticks: 1000 at start, raised past 40, 70 and 90 percent while
     * scanning, then recomputed once both scans finish so the rest takes about ten seconds.
     */
    private int tickDelay;
    /**
     * threatList collects type 1 items (database black list), type 2 (apps flagged by the file
     * scanner) and type 3 (files matching the test signature); otherList is taken from the file
     * scanner after its file loop ends.
     */
    private List<FullScanItem> threatList, otherList;
    /**
     * Filled by ScanFileDone; pathDisplayTask pages through it to show the rolling path and count.
     */
    private List<String> scannedPaths;
    private AtomicInteger scannedFileCount;
    /**
     * Index of the path currently shown; it moves forward by displayStep, but by at least one.
     */
    private int displayIndex;
    /**
     * Paths skipped per display tick; it stays 1 while scanning and is raised once both scans
     * finish so the display can catch up with the real count.
     */
    private int displayStep = 1;
    /**
     * Both handlers are created in onCreate without a looper, so everything posted to them runs on
     * the main thread; uiHandler drives the path display and progressHandler the percentage.
     */
    private Handler uiHandler, progressHandler;


    @Override
    public void ScanStart() {
    }

    /**
     * Records each scanned path and bumps the count; the list is synchronized and the counter
     * atomic, so the display loop can read both while scans report new paths.
     */
    @Override
    public void ScanFileDone(String file_path) {
        scannedPaths.add(file_path);
        scannedFileCount.addAndGet(1);
    }

    @Override
    public void ScanAppDone() {
    }

    @Override
    public void LocalScanNum(int num) {

    }

    /**
     * Runs on its own thread. It loads apps and files through fileScanner, records app threats,
     * starts the upload service, then checks the first line of each file for the test signature.
     * fileScanDone is set only after the whole loop; a cancel returns early and leaves it false,
     * and progressTask also stops on scanCancelled, so nothing waits for it.
     */
    Runnable fileScanTask = new Runnable() {
        public void run() {
            fileScanner.loadApps();
            fileScanner.loadFiles();
            final List<AppInfo> tmpList = fileScanner.getAppResults();
            final List<String> pathList = fileScanner.getFilePaths();
            Logger.e("fun scan list size="+tmpList.size());
            progressHelper.scanApps(tmpList, 5.0f, 95.0f);
            for (AppInfo element : tmpList) {
                // Apps whose uploadState is -1 are marked 2 and queued on UploadService.uploadList
                // before the service is started below.
                if (element.uploadState == -1) {
                    element.uploadState = 2;
                    UploadService.uploadList.add(element);
                }
                // 添加扫描威胁到检测结果
                if (element.scanResult.equals("black")) {
                    threatList.add(new FullScanItem(element, 2));
                }
            }
            Intent uploadService = new Intent(FullScanActivity.this, UploadService.class);
            // From Android O a service started from the app must go through
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(uploadService);
            } else {
                startService(uploadService);
            }

            // scanCancelled is checked only between files, so a cancel takes effect after the
            // current read.
            for (final String filepath : pathList) {
                if (scanCancelled) return;
                FileInputStream fis = null;
                try {
                    File file = new File(filepath);
                    fis = new FileInputStream(file);

                    InputStreamReader reader = new InputStreamReader(fis);
                    BufferedReader buf = new BufferedReader(reader);
                    // Only the first line is read; an empty file yields null and can never match.
                    String line = buf.readLine();
                    // The signature is assembled one character at a time and then compared as a
                    // prefix, so a first line with extra text after the signature still matches.
                    StringBuilder sb = new StringBuilder();

                    sb.append("X");
                    sb.append("5");
                    sb.append("O");
                    sb.append("!");
                    sb.append("P");
                    sb.append("%");
                    sb.append("@");
                    sb.append("A");
                    sb.append("P");
                    sb.append("[");
                    sb.append("4");
                    sb.append("\\");
                    sb.append("P");
                    sb.append("Z");
                    sb.append("X");
                    sb.append("5");
                    sb.append("4");
                    sb.append("(");
                    sb.append("P");
                    sb.append("^");
                    sb.append(")");
                    sb.append("7");
                    sb.append("C");
                    sb.append("C");
                    sb.append(")");
                    sb.append("7");
                    sb.append("}");
                    sb.append("$");
                    sb.append("E");
                    sb.append("I");
                    sb.append("C");
                    sb.append("A");
                    sb.append("R");
                    sb.append("-");
                    sb.append("S");
                    sb.append("T");
                    sb.append("A");
                    sb.append("N");
                    sb.append("D");
                    sb.append("A");
                    sb.append("R");
                    sb.append("D");
                    sb.append("-");
                    sb.append("A");
                    sb.append("N");
                    sb.append("T");
                    sb.append("I");
                    sb.append("V");
                    sb.append("I");
                    sb.append("R");
                    sb.append("U");
                    sb.append("S");
                    sb.append("-");
                    sb.append("T");
                    sb.append("E");
                    sb.append("S");
                    sb.append("T");
                    sb.append("-");
                    sb.append("F");
                    sb.append("I");
                    sb.append("L");
                    sb.append("E");
                    sb.append("!");
                    sb.append("$");
                    sb.append("H");
                    sb.append("+");
                    sb.append("H");
                    sb.append("*");

                    // A match adds a type 3 item named after the file, labeled with the test name
                    // and shown with the virus file icon.
                    if (line != null && line.startsWith(sb.toString())) {
                        threatList.add(new FullScanItem(file.getName(), "EICAR.TEST.NOT-A-VIRUS", filepath, getResources().getDrawable(R.drawable.virusfile), 3));
                    }

                    // Closed again in finally; a second close of a FileInputStream does nothing.
                    fis.close();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            // otherList is written before the volatile fileScanDone, so once progressTask sees the
            // flag it also sees the list that showResults reads.
            otherList = fileScanner.getOtherItems();
            fileScanDone = true;
        }
    };

    /**
     * Runs on its own thread: lets appScanner scan, reloads the app record table, then adds every
     * "black" entry not marked ignored as a type 1 item before setting appScanDone.
     */
    Runnable appScanTask = new Runnable() {
        public void run() {
            appScanner.startScan();
            SecurityDatabase dbInstance = SecurityDatabase.getInstance();
            dbInstance.appRecordTable.reload();
            List<AppInfo> tmpList2 = dbInstance.appRecordTable.queryByListType("black");
            for (AppInfo element : tmpList2) {
                if (!SecurityDatabase.getInstance().appRecordTable.isIgnored(element.packageName))
                    threatList.add(new FullScanItem(element, 1));
            }
            appScanDone = true;
        }
    };

    /**
     * Main-thread loop that shows one scanned path and a count every 50 ms, waits 100 ms when it
     * has caught up with the scanners, and stops once scanning is cancelled or finished.
     */
    private Runnable pathDisplayTask = new Runnable() {
        public void run() {
            // After stopScanning this shows the final real count once, clears the paths and does
            // not repost, which ends the loop.
            if (scanCancelled) {
                fileCountText.setText(String.format(getResources().getString(R.string.full_sacn_files), scannedFileCount.get()));
                scannedPaths.clear();
            } else {
                if (!scannedPaths.isEmpty()) {
                    int size = scannedPaths.size();
                    // A large step can overshoot the list; the index is clamped to the last path
                    // and the task reruns at once. Example: size 500 and displayIndex 520 become
                    // 499.
                    if (displayIndex >= size) {
                        displayIndex = size - 1;
                        uiHandler.postDelayed(pathDisplayTask, 0);
                        return;
                    }
                    filePathText.setText(scannedPaths.get(displayIndex));
                    // The count shown is displayIndex, not scannedFileCount, so the number climbs
                    // along with the displayed path.
                    fileCountText.setText(String.format(getResources().getString(R.string.full_sacn_files), displayIndex));
                    // Caught up with the scanners: poll again in 100 ms without moving forward.
                    if (displayIndex >= scannedFileCount.get()) {
                        uiHandler.postDelayed(pathDisplayTask, 100);
                        return;
                    }
                    // Example: a displayStep of 0 still moves by one; a displayStep of 50 jumps 50
                    // paths per 50 ms tick.
                    displayIndex = displayIndex + Math.max(1, displayStep);
                }
                uiHandler.postDelayed(pathDisplayTask, 50);
            }
        }
    };

    /**
     * Main-thread loop that raises the percentage one step per tick, slows down while scans run,
     * holds at 99 until both finish, then speeds up and at 100 shows the results.
     */
    private Runnable progressTask = new Runnable() {
        public void run() {
            if (scanCancelled) return;
            // This branch is reached only after both scans finish, because the percentage cannot
            // pass 99 before that.
            if (appScanDone && fileScanDone && scanPercent == 100) {
                scannedPaths.clear();
                showResults();
                stopScanning();
            } else {
                // Recomputed after both scans finish, for as long as displayStep stays 1;
                // scanPercent is below 100 here, so the divisor is at least 1. Example: at 60
                // percent the delay becomes 10000 / 40 = 250 ms, so the last 40 ticks take about
                // ten seconds, and 9000 counted files with displayIndex 0 give a step of 50, which
                // pages through them in about 180 display ticks.
                if (appScanDone && fileScanDone && displayStep == 1) {
                    tickDelay = 10000 / (100 - scanPercent);
                    displayStep = (scannedFileCount.get() - displayIndex) / 180;
                }
                // While either scan runs the tick slows to 2000 ms above 40 percent, 3000 above 70
                // and 5000 above 90; each later check overrides the earlier one.
                if (!(appScanDone && fileScanDone) && scanPercent > 40) {
                    tickDelay = 2000;
                }
                if (!(appScanDone && fileScanDone) && scanPercent > 70) {
                    tickDelay = 3000;
                }
                if (!(appScanDone && fileScanDone) && scanPercent > 90) {
                    tickDelay = 5000;
                }
                // At 99 with a scan still running the percentage holds and the task is reposted
                // with no delay on uiHandler, so it keeps re-checking the flags on the main
                // thread.
                if ((appScanDone && fileScanDone) || scanPercent != 99) {
                    ++scanPercent;
                    progressText.setText(String.valueOf(scanPercent));
                    progressHandler.postDelayed(progressTask, tickDelay);
                } else {
                    uiHandler.postDelayed(progressTask, 0);
                }
            }
        }
    };

    /**
     * Called at 100 percent, on back and in onDestroy, so it can run more than once; scanCancelled
     * stops the file loop and both handler loops at their next check.
     */
    private void stopScanning() {
        appScanner.stopScan();
        fileScanner.stopScan();
        progressHelper.stop();
        scanCancelled = true;
    }

    /**
     * Acts on each selected item by its type, then either opens FullScanSafeActivity when the
     * adapter is empty or shows the resolve button again. The selection is copied first so that
     * adapter notifications inside the loop cannot change the list being iterated.
     */
    private void removeSelected(List<FullScanItem> tmpList) {
        Uri packageUri;
        Intent intent;
        List<FullScanItem> privateList = new ArrayList<>();
        privateList.addAll(tmpList);

        // An empty selection only shows a toast; the rest still runs and brings the hidden button
        // back.
        if (privateList.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.dclean_toast_no_selected), Toast.LENGTH_SHORT).show();
        }

        for (FullScanItem iteratorFuncInfo : privateList) {
            switch (iteratorFuncInfo.type) {
                // Type 1 opens the system uninstall prompt for the package and marks the item as
                // pending in the adapter; onActivityResult with request code 1 settles it later.
                case 1:
                    packageUri = Uri.parse("package:" + iteratorFuncInfo.packageName);
                    intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(packageUri);
                    resultAdapter.notifyDelete(iteratorFuncInfo);
                    startActivityForResult(intent, 1);
                    break;
                // Types 2 and 3 delete the file at the item's path.
                case 2:
                case 3:
                    FileDeleteUtil.deleteFile(this, iteratorFuncInfo.path);
                    break;
                // Type 4 sets the preference whose key is the item's path to true; for
                // SAFE_BROWSING it also starts MonitorService.
                case 4:
                    PreferenceUtil.setPreferences(this, iteratorFuncInfo.path, true);
                    if (iteratorFuncInfo.path.equals("SAFE_BROWSING")) {
                        Intent monitor = new Intent(this, MonitorService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(monitor);
                        } else {
                            startService(monitor);
                        }
                    }
                    break;
                // Unknown types are skipped without calling notifyRecord.
                default:
                    continue;
            }
            // Type 1 items are settled through onActivityResult instead of here.
            if (iteratorFuncInfo.type != 1) {
                resultAdapter.notifyRecord(iteratorFuncInfo);
            }
        }

        // Items still in the adapter mean work remains, so the button hidden by the click comes
        // back.
        if (resultAdapter.getItemCount() == 0) {
            startActivity(new Intent(this, FullScanSafeActivity.class));
            finish();
        } else {
            resolveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With any threat or other item, swaps the scan view for the animated result list; with none,
     * opens FullScanSafeActivity and finishes.
     */
    private void showResults() {
        if ((threatList.size() + otherList.size()) > 0) {
            RelativeLayout faScanLayout = findViewById(R.id.fa_scan);
            faScanLayout.setVisibility(View.INVISIBLE);
            FrameLayout faResultLayout = findViewById(R.id.frame_fs);
            faResultLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_downtotop));
            faResultLayout.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);

            // The container color shows whether any threat exists; checkContain applies the same
            // two colors when the adapter's content changes.
            if (threatList.size() > 0) {
                containLayout.setBackgroundColor(Color.parseColor("#FFDA4453"));
            } else {
                containLayout.setBackgroundColor(Color.parseColor("#FFFC9551"));
            }

            resultListView = (FloatingGroupExpandableListView) findViewById(R.id.listview_full_scan);
            resultListView.setGroupIndicator(null);
            // FullScanAdapter gets this activity as its proxy and is wrapped in
            // CleanExpandableAdapter for the floating list; every group starts expanded.
            resultAdapter = new FullScanAdapter(this, threatList, otherList, this);
            CleanExpandableAdapter adapter = new CleanExpandableAdapter(resultAdapter);
            resultListView.setAdapter(adapter);
            for (int i = 0; i < resultAdapter.getGroupCount(); i++)
                resultListView.expandGroup(i);
        } else {
            startActivity(new Intent(this, FullScanSafeActivity.class));
            finish();
        }
    }

    @Override
    public void groupExpand() {
        // Collapses every group and then expands every group again, so all groups end up expanded
        // after a change.
        for (int i = 0; i < resultAdapter.getGroupCount(); i++) {
            resultListView.collapseGroup(i);
        }
        for (int i = 0; i < resultAdapter.getGroupCount(); i++) {
            resultListView.expandGroup(i);
        }
    }

    @Override
    public void checkButton(int type) {
        // A type of 2 selects the resolve-all text, 0 the plain resolve text, and any other value
        // the resolve-selected text.
        if (type == 2) {
            resolveButton.setText(getString(R.string.full_scan_realtime_resolve_all));
        } else if (type == 0) {
            resolveButton.setText(getString(R.string.full_scan_realtime_resolve));
        } else {
            resolveButton.setText(getString(R.string.full_scan_realtime_resolve_select));
        }
    }

    @Override
    public void checkContain(boolean isDangerous) {
        if (isDangerous) {
            containLayout.setBackgroundColor(Color.parseColor("#FFDA4453"));
        } else {
            containLayout.setBackgroundColor(Color.parseColor("#FFFC9551"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        if (requestCode == 1) {
            List<FullScanItem> tmpList = new ArrayList<>();
            tmpList.addAll(resultAdapter.pendingDeleteList);
            for (FullScanItem iteratorFuncInfo : tmpList) {
                File desFile = new File(iteratorFuncInfo.path);
                if (desFile.exists()) {
                    resultAdapter.pendingDeleteList.remove(iteratorFuncInfo);
                }
            }
            resultAdapter.removeDeletedItems();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the scans first so the threads and both handler loops end with the screen.
        stopScanning();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        stopScanning();
        super.onDestroy();
    }

    /**
     * Binds the views, resets all scan state, then starts both scan threads and both handler
     * loops. The state and helpers must exist before the threads start, because they use
     * fileScanner, appScanner, progressHelper and threatList right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_scan);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(getResources().getString(R.string.menu_full_sacn));
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.button_back);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressText = (TextView) findViewById(R.id.full_scan_progress);
        fileCountText = (TextView) findViewById(R.id.full_scan_file_count);
        filePathText = (TextView) findViewById(R.id.full_scan_file_path);
        overlayImage = (ImageView) findViewById(R.id.fs_white);
        containLayout = (RelativeLayout) findViewById(R.id.full_scan_contain);
        resolveButton = (Button) findViewById(R.id.button_full_scan);
        final ImageView leftImage = (ImageView) findViewById(R.id.fs_imageView);
        final ImageView rightImage = (ImageView) findViewById(R.id.imageView2);

        // Synchronized because scan callbacks add paths while the main thread reads them.
        scannedPaths = Collections.synchronizedList(new ArrayList<String>());
        scannedFileCount = new AtomicInteger(0);
        uiHandler = new Handler();
        progressHandler = new Handler();
        displayIndex = 0;
        scanPercent = 0;
        tickDelay = 1000;
        scanCancelled = false;
        appScanDone = false;
        fileScanDone = false;
        // Shared by both scan threads, which may add items at the same time.
        threatList = Collections.synchronizedList(new ArrayList<FullScanItem>());

        progressHelper = new ScanProgressHelper(this, null, this);
        appScanner = new AppScanner(this, getPackageManager(), this);
        fileScanner = new FileDeleteUtil(this, getPackageManager(), this);
        new Thread(fileScanTask).start();
        new Thread(appScanTask).start();
        uiHandler.post(pathDisplayTask);
        progressHandler.post(progressTask);

        leftImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.row_fs));
        rightImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.row_fs_reverse));

        // Tapping the overlay opens the ignore list; onResume refreshes the black list when the
        // user comes back.
        overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FullScanActivity.this, IgnorelistActivity.class);
                startActivity(intent);
            }
        });

        resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button hides itself until removeSelected decides whether any items remain.
                resolveButton.setVisibility(View.GONE);
                removeSelected(resultAdapter.getSelectedItems());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only once results are shown: reloads the app records and hands the current black
        // list to the adapter, so changes made on other screens or by uninstalls show up here.
        if (resultAdapter != null) {
            SecurityDatabase.getInstance().appRecordTable.reload();
            List<AppInfo> tmpList = SecurityDatabase.getInstance().appRecordTable.queryByListType("black");
            resultAdapter.updateBlackList(tmpList);
        }
    }
}
