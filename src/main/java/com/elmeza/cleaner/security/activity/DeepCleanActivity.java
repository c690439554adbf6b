/*
 * Runs a background scan of storage for deep-clean junk, collects what it finds through the
 * CleanProxy callbacks, and turns the results into a grouped expandable list. onCreate sets up the
 * scan view and a FileScanner, then startScan runs scanTask on a new thread. The scanner reports
 * files through ScanFileCallBack and ScanDelFileCallBack, which add entries to junkItems and a
 * running total in totalSize. Pictures are counted through ScanPicCallBack and ScanPicDone. When
 * ScanFileDone fires, either the result screen opens or the list is built.
 */
package com.elmeza.cleaner.security.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.CleanProxy;
import com.elmeza.cleaner.security.DeepCleanUtil;
import com.elmeza.cleaner.security.FileScanner;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.adapter.DeepCleanAdapter;
import com.elmeza.cleaner.security.adapter.ExpandableGroupStateAdapter;
import com.elmeza.cleaner.security.cview.DeepCleanScanView;
import com.elmeza.cleaner.security.cview.FloatingGroupExpandableListView;
import com.elmeza.cleaner.security.struct.DcleanInfoType;
import com.elmeza.cleaner.security.struct.FileEntry;
import com.elmeza.cleaner.security.struct.FileSuffix;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DeepCleanActivity extends BaseActivity implements CleanProxy {

	private FloatingGroupExpandableListView junkListView = null;
	private DeepCleanScanView scanView = null;
	/**
	 * Entries collected during the scan; setupJunkList hands the adapter a copy rather than this
	 * list.
	 */
	private CopyOnWriteArrayList<FileEntry> junkItems = new CopyOnWriteArrayList<FileEntry>();
	private ArrayList<File> picFiles = new ArrayList<File>();
	/**
	 * Sum of the lengths of the pictures reported so far; ScanPicDone stores it in preferences
	 * when it is above zero.
	 */
	private long picSize = 0;
	private AtomicLong totalSize = new AtomicLong(0);
	private FileScanner cleaner = null;

	/**
	 * Runs off the UI thread. Installed packages are loaded first, then pictures are scanned with
	 * deep 5, and thumbnails and the listed extensions with deep doubled to 10.
	 */
	private Runnable scanTask = new Runnable() {
		@Override
		public void run() {
			cleaner.loadInstalledPackages();
			final int deep = 5;
			cleaner.scanPictures(deep);
			cleaner.scanThumbnails(deep * 2);
			String exts[] = { "apk", "log", "tmp", "temp", "zip" };
			cleaner.scanFiles(exts, 50L, deep * 2);
		}
	};

	/**
	 * Adds one junk entry for the reported file and adds its size to totalSize, picked by
	 * whichInfo and, for plain files, by suffix. The file cases return early after refreshing the
	 * size label themselves. The folder and summary cases break so the shared refresh at the end
	 * runs.
	 */
	private void addInfo(File file, DcleanInfoType whichInfo) {
		switch (whichInfo) {
		case FILE_SUFFIX_FOLDER:
			junkItems.add(new FileEntry(file, FileSuffix.FILE_SUFFIX_FOLDER, false));
			totalSize.addAndGet(AppUtils.getFolderSize(file));
			break;
		case DCLEAN_INFO_FILE:
			final FileSuffix fileSuffix = DeepCleanUtil.getFileSuffix(file.getAbsolutePath());
			switch (fileSuffix) {
			// The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A 5 MB zip adds nothing, but the
			// label is still refreshed with the unchanged total.
			case FILE_SUFFIX_ZIP:
				// only archives larger than 10 MB are listed
				if (file.length() > 10 * 1024 * 1024) {
					junkItems.add(new FileEntry(file, fileSuffix, false));
					totalSize.addAndGet(file.length());
				}
				scanView.setJunkSize(AppUtils.makeSizeToString(totalSize.get()));
				return;
			case FILE_SUFFIX_APK:
				// The third FileEntry argument is true only when an installed package has the same
				// version code as this archive.
				if (isSameVersionInstalled(file)) {
					junkItems.add(new FileEntry(file, fileSuffix, true));
				} else {
					junkItems.add(new FileEntry(file, fileSuffix, false));
				}
				totalSize.addAndGet(file.length());
				scanView.setJunkSize(AppUtils.makeSizeToString(totalSize.get()));
				return;
			case FILE_SUFFIX_LOG:
				junkItems.add(new FileEntry(file, fileSuffix, true));
				totalSize.addAndGet(file.length());
				scanView.setJunkSize(AppUtils.makeSizeToString(totalSize.get()));
				return;
			default:
				junkItems.add(new FileEntry(file, fileSuffix, false));
				totalSize.addAndGet(file.length());
				scanView.setJunkSize(AppUtils.makeSizeToString(totalSize.get()));
				return;
			}
		case DCLEAN_INFO_SUMMARY:
			// Reads back the size that ScanPicDone wrote just before calling here. It adds a
			// single entry with a null file to stand for all the pictures.
			final long thumbSize = AppUtils.gettPreferences(DeepCleanActivity.this, AppConstants.DCLEAN_THUM_SIZE, 0L);
			junkItems.add(new FileEntry(null, FileSuffix.FILE_SUFFIX_THUM, true));
			totalSize.addAndGet(thumbSize);
			break;
		default:
			break;
		}
		scanView.setJunkSize(AppUtils.makeSizeToString(totalSize.get()));
	}

	/**
	 * Reads the package name and version code from the archive, then looks up the installed
	 * package of that name. For example, archive 42 with installed 42 gives true, and installed 41
	 * gives false. A missing package, an unreadable archive or any exception gives false.
	 */
	private boolean isSameVersionInstalled(File file) {
		try {
			if (file != null) {
				PackageManager pm = getPackageManager();
				PackageInfo pki = pm.getPackageArchiveInfo(file.getCanonicalPath(), PackageManager.GET_ACTIVITIES);
				if (pki != null) {
					String packName = pki.applicationInfo.packageName;
					int versionCode = pki.versionCode;
					PackageInfo packageInfo = null;
					try {
						packageInfo = pm.getPackageInfo(packName, PackageManager.GET_UNINSTALLED_PACKAGES);
					} catch (PackageManager.NameNotFoundException e) {
					}
					if (packageInfo != null && versionCode == packageInfo.versionCode) {
						return true;
					}
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}

	private void startScan() {
		// The total and the list are reset before the thread starts, so a rescan does not add to
		// old results.
		totalSize.set(0);
		junkItems.clear();
		new Thread(scanTask).start();
	}

	/**
	 * Called from ScanFileDone. A zero total skips the list and opens CleanResultActivity with 0
	 * bytes freed, then closes this screen.
	 */
	private void setupJunkList() {
		if (totalSize.get() == 0) {
			Intent intent = new Intent(this, CleanResultActivity.class);
			intent.putExtra("INTENT_STORAGE_FREED", (long) 0);
			intent.putExtra(AppConstants.RESULT_CLEAN, 1);
			startActivity(intent);
			finish();
			return;
		}
		junkListView = (FloatingGroupExpandableListView) findViewById(R.id.listview_dclean_junk);
		junkListView.setGroupIndicator(null);
		// There are four group titles in this order: temp, residue, apk and big file.
		final String[] groupTitles = new String[] { getResources().getString(R.string.dclean_group_temp),
				getResources().getString(R.string.dclean_group_residue), getResources().getString(R.string.dclean_group_apk),
				getResources().getString(R.string.dclean_group_big_file) };
		// The adapter and scanView get a snapshot, so entries added to junkItems later do not
		// change the shown list.
		CopyOnWriteArrayList<FileEntry> junkCopy = new CopyOnWriteArrayList<FileEntry>();
		junkCopy.addAll(junkItems);
		DeepCleanAdapter deepCleanAdapter = new DeepCleanAdapter(junkCopy, groupTitles, this, junkListView, scanView);
		junkListView.setAdapter(new ExpandableGroupStateAdapter(deepCleanAdapter));
		scanView.showResult(junkCopy, picFiles, cleaner);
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
		((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// scanView and cleaner must be assigned before startScan, because scanTask uses cleaner
		// and addInfo writes to scanView.
		scanView = (DeepCleanScanView) findViewById(R.id.deep_clean_scan);
		cleaner = new FileScanner(this, this);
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

	@Override
	public void FileNameCallBack(String fileName) {
		// Shows the scanning label followed by the name of the file being visited.
		scanView.setScanText(getResources().getString(R.string.clean_scanning) + fileName);
	}

	@Override
	public void ScanCacheCallBack(String pkgName, long dataSize) {
	}

	@Override
	public void ScanFileCallBack(File filename, String clsName) {
		addInfo(filename, DcleanInfoType.DCLEAN_INFO_FILE);
	}

	@Override
	public void ScanDelFileCallBack(File filename) {
		// Each reported item is counted as a folder, using AppUtils.getFolderSize for its size.
		addInfo(filename, DcleanInfoType.FILE_SUFFIX_FOLDER);
	}

	@Override
	public void ScanDelDone() {
	}

	@Override
	public void ScanFileDone() {
		setupJunkList();
	}

	@Override
	public void ScanPicDone() {
		// The summary entry is added only when at least one picture with a nonzero length was
		// reported.
		if (picSize > 0) {
			AppUtils.setPreferences(DeepCleanActivity.this, AppConstants.DCLEAN_THUM_SIZE, picSize);
			addInfo(null, DcleanInfoType.DCLEAN_INFO_SUMMARY);
		}
	}

	@Override
	public void ScanPicCallBack(File fileName) {
		picFiles.add(fileName);
		// Each picture is kept for showResult and its length is added to picSize.
		picSize += fileName.length();
	}

	@Override
	public void CacheCleanDone() {
	}

	@Override
	public void SoftTotal(int count) {
	}
}
