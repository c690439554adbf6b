/*
 * Scans installed packages and the external Android/data tree for cache junk and lists what it
 * finds, largest first. A button press then deletes it while animating the list away, and finally
 * opens CleanResultActivity with the freed size. Below API 23, sizes arrive through the hidden
 * getPackageSizeInfo call and statsObserver; from API 23, the sdcardScanTask walk records each
 * package's cache directory itself. Both paths post list insertions to the UI handler and share
 * pendingStats, walkFinished and scanComplete. A 30 ms poller started in onCreate calls finishScan
 * once scanComplete is set, and the back button sets the flags that stop the walker, deleter,
 * observer and animations.
 */
package com.elmeza.cleaner.security.activity;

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
import android.util.Pair;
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

import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppLog;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.R;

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
	 * Cache size a package must exceed to be treated as junk.
	 */
	final private long cacheThreshold = 12 * 1024;

	/**
	 * class to represent a cache junk.
	 */
	class JunkItem {
		/**
		 * Also the equality key: equals compares packageName alone, so two items for one package
		 * are equal whatever their sizes.
		 */
		String packageName; // the app that owns this cache
		String label; // application label
		Drawable icon; // application icon
		/**
		 * Volatile because it is written on the binder callback or walker thread and read on the
		 * UI thread for sorting and drawing.
		 */
		volatile long cacheSize; // cache size

		@Override
		public boolean equals(Object o) {
			if (o instanceof JunkItem) {
				return packageName.equals(((JunkItem) o).packageName);
			}
			return false;
		}
	};

	private PackageManager packageManager = null; // used to query

	private TextView scanProgressText = null; // show scanning progress
	private TextView junkSizeText = null; // total size found so far
	private Button cleanButton = null; // the clean button
	private ScrollView listScroll = null;
	private ListView junkList = null; // junk items
	private long availableBefore = 0; // available storage before the clean

	/******************
	 ** Data members **
	 *****************/

	private Handler handler = new Handler(); // UI handler
	/**
	 * Starts at 300 ms per row; animateNextRow lowers it by 20 per row down to a floor of 100.
	 */
	private long animDelay = 300; // animation interval
	/**
	 * Keyed by package name and filled in startScan, so that both the stats observer and the
	 * walker can find the item for a package.
	 */
	private ConcurrentMap<String, JunkItem> statsByPackage = new ConcurrentHashMap<String, JunkItem>(); // mapping

	/**
	 * Kept in descending cacheSize order by the insertion loops; the adapter reads it directly.
	 */
	private CopyOnWriteArrayList<JunkItem> junkItems = new CopyOnWriteArrayList<JunkItem>(); // all
	// junks
	private volatile boolean scanAborted = false; // stops deletion and row animation
	private volatile boolean deleteDone = false; // deletion thread finished
	private volatile boolean userStopped = false; // user hit the back button
	private volatile boolean scanComplete = false; // whether the scan is complete
	private volatile boolean walkFinished = false; // data dir walk finished or not
	private volatile String currentPath = ""; // for progress bar
	/**
	 * Number of size results still expected; the scan counts as complete only when this reaches 0
	 * after the walk has finished.
	 */
	private AtomicInteger pendingStats = new AtomicInteger(0); // number of pending package stat
	/**
	 * Sum of the listed package caches from the observer plus every file length the walk sees; it
	 * is shown as the junk total and passed on as the freed byte count.
	 */
	private AtomicLong totalSize = new AtomicLong(0); // total size of those "junk" that scanned
	/**
	 * Bytes seen under Android/data; on API 23 and above, finishScan subtracts the listed package
	 * caches from it to size the leftover "Sdcard Junks" row.
	 */
	private AtomicLong sdcardSize = new AtomicLong(0); // total size of files under Android/data
	private LayoutInflater inflater = null;
	// record adapter
	private BaseAdapter junkAdapter = new BaseAdapter() {
		class JunkViewHolder {
			public ImageView iconView;
			public TextView labelView;
			public TextView sizeView;
		}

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

			// Rows are inflated once and then recycled; the holder stored in the tag avoids
			// repeated findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_junk, null);
				JunkViewHolder holder = new JunkViewHolder();
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.image_icon);
				holder.labelView = (TextView) convertView
						.findViewById(R.id.text_label);
				holder.sizeView = (TextView) convertView
						.findViewById(R.id.text_junk_size);
				convertView.setTag(holder);
			}

			JunkItem item = junkItems.get(position);
			if (item != null) {
				JunkViewHolder holder = (JunkViewHolder) convertView.getTag();
				holder.iconView.setBackground(item.icon);
				holder.labelView.setText(item.label);
				holder.sizeView.setText(formatSize(item.cacheSize));
			}

			return convertView;
		}
	};

	/**
	 * Callback when a package stat is ready
	 */
	private IPackageStatsObserver statsObserver = new IPackageStatsObserver.Stub() {
		// Runs off the UI thread; only the size is written here, and the list insertion is posted
		// to the handler so junkItems and the views change on one thread.
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {

			if (userStopped) {
				return;
			}

			// startScan put every package into the map before requesting its stats, so the lookup
			// is made by the reported package name.
			final JunkItem item = statsByPackage.get(pStats.packageName);
			item.cacheSize = pStats.cacheSize;

			handler.post(new Runnable() {
				@Override
				public void run() {
					// Caches of 12 × 1024 = 12288 bytes or less are not listed, but they still
					// count down pendingStats below.
					if (item.cacheSize > cacheThreshold) {
						int position = 0;
						// Finds the first entry smaller than the new one; for sizes [50, 20, 10],
						// a new 20 is inserted at index 2, after the equal entry.
						while (position < junkItems.size()
								&& item.cacheSize <= junkItems.get(position).cacheSize) {
							++position;
						}

						totalSize.addAndGet(item.cacheSize);
						loadAppInfo(item);
						junkItems.add(position, item);
						junkAdapter.notifyDataSetChanged();
						junkSizeText.setText(formatSize(totalSize.get()));
						scanProgressText.setText(
								getResources().getString(R.string.clean_scanning)
									+ " "
									+ item.packageName);
					}
					
					// Whichever happens second, the last stats callback or the end of the walk,
					// sets scanComplete.
					if (pendingStats.decrementAndGet() == 0 && walkFinished) {
						scanComplete = true;
					}
				}
			});
		}
	};

	private String formatSize(long size) {
		Pair<String, String> fsize = AppUtils.makeSize(size);
		return fsize.first + " " + fsize.second;
	}

	/**
	 * Load application info about this junk. See
	 * {@code android.content.pm.PackageItemInfo}
	 * 
	 * @param item
	 *            the junk
	 */
	private void loadAppInfo(JunkItem item) {
		// A package that cannot be found is logged and keeps a null label and icon.
		ApplicationInfo applicationInfo = null;
		try {

			applicationInfo = packageManager.getApplicationInfo(
					item.packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);

		} catch (PackageManager.NameNotFoundException e) {
			AppLog.e("antivirus", "", e);
		}
		if (applicationInfo != null) {
			item.label = packageManager.getApplicationLabel(applicationInfo)
					.toString();
			item.icon = packageManager.getApplicationIcon(applicationInfo);
		}
	}

	/**
	 * measure the size of each package
	 */
	private void startScan() {
		// reset
		totalSize.set(0);
		sdcardSize.set(0);
		currentPath = "";
		walkFinished = false;
		scanComplete = false;
		junkItems.clear();
		statsByPackage.clear();

		// start scan
		packageManager = getPackageManager();
		List<ApplicationInfo> applicationInfoList = packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		// getPackageSizeInfo is reached through reflection; if the lookup fails the method stays
		// null, each invoke below throws, and the catch removes that package from the pending
		// count.
		Method measureSizeMethod = null;
		try {
			measureSizeMethod = PackageManager.class.getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
		} catch (Exception e) {
			AppLog.e("junkscan", "", e);
		}

		// query all packages
		pendingStats.set(applicationInfoList.size());
		for (ApplicationInfo appInfo : applicationInfoList) {
			try {
				JunkItem item = new JunkItem();
				item.packageName = appInfo.packageName;
				statsByPackage.put(item.packageName, item);
				
				if (Build.VERSION.SDK_INT < 23) {
					measureSizeMethod.invoke(
							packageManager,
							new Object[] { appInfo.packageName, statsObserver });
				}
			} catch (Exception e) {
				// A request that threw never calls back, so it is taken off the pending count
				// here.
				pendingStats.decrementAndGet();
				AppLog.e("junkscan", "", e);
			}
		}

		// No stats requests are made on API 23 and above, so the count is reset; the walker then
		// raises it for each cache directory it posts.
		if (Build.VERSION.SDK_INT >= 23) {
			pendingStats.set(0);
		}
		
		// The Android/data walk runs on its own thread at every API level.
		new Thread(sdcardScanTask).start();
	}

	/**
	 * Handler for finish scan.
	 */
	private void finishScan() {
		// When nothing was found, the result screen opens at once with 0 freed bytes, which it
		// shows as "all cleaned".
		if (totalSize.get() == 0) {
			Intent intent = new Intent(
					CleanScanActivity.this,
					CleanResultActivity.class);
			intent.putExtra("INTENT_STORAGE_FREED", (long)0);
			intent.putExtra(AppConstants.RESULT_CLEAN, 0);
			CleanScanActivity.this.startActivity(intent);
			CleanScanActivity.this.finish();
			return;
		}
		
		scanProgressText
				.setText(getResources().getString(R.string.clean_scanning_finished));
		
		// On API 23 and above, sdcardSize already includes the listed cache directories, so
		// subtracting them leaves the rest; for example 100 MB walked with 30 MB in listed caches
		// gives a 70 MB row.
		if (Build.VERSION.SDK_INT >= 23) {
			for (JunkItem junk: junkItems) {
				sdcardSize.addAndGet(-junk.cacheSize);
			}
		}
		
		if (sdcardSize.get() != 0) {
			JunkItem sdcard = new JunkItem();
			sdcard.label = "Sdcard Junks";
			sdcard.icon = getResources().getDrawable(R.drawable.ic_system);
			sdcard.cacheSize = sdcardSize.get();
			
			// Put at the top regardless of its size.
			junkItems.add(0, sdcard);
			junkAdapter.notifyDataSetChanged();
		}
		
		cleanButton.setVisibility(View.VISIBLE);
	}

	/**
	 * call hidden method freeStorageAndNotify to free all storage available
	 */
	private void freeStorage() {
		// Asks the system, through the hidden freeStorageAndNotify with Long.MAX_VALUE, to free as
		// much cache as it can; the observer ignores the result and any failure is only logged.
		try {
			PackageManager mgt = getPackageManager();
			Method method = PackageManager.class.getMethod("freeStorageAndNotify",
					long.class, IPackageDataObserver.class);
			method.invoke(mgt, Long.MAX_VALUE, new IPackageDataObserver() {
				public void onRemoveCompleted(String str, boolean succeeded)
						throws RemoteException {
				}

				@Override
				public IBinder asBinder() {
					return null;
				}
			});

		} catch (Exception e) {
			AppLog.e("junkscan", "", e);
		}
	}

	/**
	 * Callback when showing clean, iterating through and remove each row
	 */
	private void animateNextRow() {
		// Each call slides out the first visible row; after a delay it removes item 0 and calls
		// itself again, and once the list is empty it opens the result screen with totalSize as
		// the freed bytes.
		if (junkList.getChildCount() > 0 && !scanAborted) {

			// Once the delay has reached 100 ms and deletion has finished, all items are cleared
			// at once and every remaining visible row is animated.
			int numRemove = (animDelay <= 100 && deleteDone) ? junkList
					.getChildCount() : 1;
			if (animDelay <= 100 && deleteDone) {
				junkItems.clear();
				junkAdapter.notifyDataSetChanged();
			}

			for (int i = 0; i < numRemove; i++) {
				View viewToRemove = junkList.getChildAt(i);
				Animation slideOut = AnimationUtils.loadAnimation(this,
						android.R.anim.slide_out_right);
				slideOut.setDuration(animDelay);
				slideOut.setInterpolator(new AccelerateInterpolator());
				viewToRemove.startAnimation(slideOut);
			}

			// speed up
			animDelay -= 20;
			animDelay = (animDelay < 100) ? 100 : animDelay;

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (scanAborted) {
						return;
					}
					// The empty check runs before removal, so one extra tick passes after the last
					// row has gone.
					if (junkItems.size() <= 0) {
						Intent intent = new Intent(
								CleanScanActivity.this,
								CleanResultActivity.class);
						intent.putExtra("INTENT_STORAGE_FREED",
								totalSize.get());
						intent.putExtra(AppConstants.RESULT_CLEAN, 0);
						CleanScanActivity.this.startActivity(intent);
						CleanScanActivity.this.finish();
					} else {
						junkItems.remove(0);
						junkAdapter.notifyDataSetChanged();
						animateNextRow();
					}
				}
			}, animDelay - 20);
		}
	}

	@Override
	public void onBackPressed() {
		// let scan thread exit
		userStopped = true;
		// Also halts the row animation and the deletion thread's descent.
		scanAborted = true;
		super.onBackPressed();
	}

	/**
	 * callback for walking the sdcard
	 */
	private Runnable sdcardScanTask = new Runnable() {
		// Set by scanDataDir; measure uses it to recognise cache directories and to cut the
		// package name out of their paths.
		private String dataDirPath = "";
		
		/**
		 * scan /sdcard/Android/data
		 */
		private void scanDataDir() {
			File sdcard = Environment.getExternalStorageDirectory();
			if (sdcard != null) {
				dataDirPath = sdcard.getPath() + "/Android/data/";
				File dataDir = new File(dataDirPath);
				if (dataDir.exists() && dataDir.isDirectory() && dataDir.listFiles() != null) {
					for (File root : dataDir.listFiles()) {
						measure(root);
					}
				}
			}
		}
		
		/**
		 * measure a file or directory tree; on API 23+ a package's cache
		 * directory is recorded as its junk
		 */
		public long measure(File file) {
			if (userStopped) return 0;
			
			sdcardSize.addAndGet(file.length());
			totalSize.addAndGet(file.length());
			
			long result = 0;
			if (file.isDirectory()) {
				File[] childs = file.listFiles();
				if (childs != null && childs.length > 0) {
					for (File each : childs) {
						result += measure(each);
					}
				}
			} else {
				currentPath = file.getName();
			}
			
			// calculate finished, see if it's cache
			if (Build.VERSION.SDK_INT >= 23) {
				String path = file.getPath();
				// For a path made of dataDirPath, a package name and "/cache", removing the last 6
				// characters ("/cache") leaves just the package name; the length check keeps the
				// substring end from falling before its start.
				if (path.startsWith(dataDirPath) && path.endsWith("cache") && dataDirPath.length() <= path.length() - 6) {
					// extract the package name
					String packageName = path.substring(dataDirPath.length(), path.length() - 6);
					final JunkItem item = statsByPackage.get(packageName);
					// Empty cache directories and folders of packages missing from the map are
					// skipped; this increment is matched by the decrement in the posted runnable.
					if (item != null && result != 0) {
						item.cacheSize = result;
						pendingStats.incrementAndGet();
						
						// notify UI
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								int position = 0;
								while (position < junkItems.size()
										&& item.cacheSize <= junkItems.get(position).cacheSize) {
									++position;
								}
								
								loadAppInfo(item);
								junkItems.add(position, item);

								junkAdapter.notifyDataSetChanged();

								junkSizeText.setText(formatSize(totalSize.get()));
								scanProgressText.setText(
										getResources().getString(R.string.clean_scanning)
										+ " " + item.packageName);
								
								if (pendingStats.decrementAndGet() == 0 && walkFinished) {
									scanComplete = true;
								}
							}
						});
					}
				}
			}
			
			// The directory's own length is added after the cache check, so a recorded cacheSize
			// covers only the directory's contents.
			result += file.length();
			
			return result;
		}
		
		@Override
		public void run() {
			scanDataDir();
			walkFinished = true;
			// If no posted runnable is still pending, the end of the walk completes the scan;
			// otherwise the last runnable does.
			if (pendingStats.get() == 0) {
				scanComplete = true;
			}
		}
	};

	/**
	 * Deletes everything inside Android/data but not the directory itself; directories are emptied
	 * before their own delete because File.delete removes only empty directories, and descent
	 * stops once scanAborted is set.
	 */
	Runnable dataDirCleaner = new Runnable() {
		
		private void deleteRecursively(File file) {
			if (scanAborted) return;
			
			if (file.isDirectory()) {
				File[] list = file.listFiles();
				if(list != null) {
					for (File each : list) {
						deleteRecursively(each);
					}
				}
			}
			
			file.delete();
		}
		
		private void deleteContents(File dir) {
			if (dir.isDirectory()) {
				File[] list = dir.listFiles();
				if(list != null) {
					for (File each : list) {
						deleteRecursively(each);
					}
				}
			}
		}

		@Override
		public void run() {
			// deleteDone lets animateNextRow switch from one row at a time to clearing all rows at
			// once.
			deleteDone = false;
			
			File sdcard = Environment.getExternalStorageDirectory();
			if (sdcard != null) {
				deleteContents(new File(sdcard.getPath() + "/Android/data/"));
			}
			
			deleteDone = true;
		}
	};

	/**
	 * callback when start to clean junks
	 */
	View.OnClickListener cleanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts the row animation, the system cache free below API 23, and the deletion
			// thread, all running side by side.
			scanAborted = false;
			availableBefore = AppUtils.getAvailableStorage();
			animDelay = 300;
			listScroll.fullScroll(ScrollView.FOCUS_UP);
			listScroll.setClickable(false);
			cleanButton.setVisibility(View.GONE);

			animateNextRow();
			
			if (Build.VERSION.SDK_INT < 23) {
				freeStorage();
			}

			new Thread(dataDirCleaner).start();
		}
	};

	/***************************************
	 ** Activity Callbacks and lifecycles **
	 ***************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_clean);
		TextView cleanTitle = (TextView) findViewById(R.id.text_title);
		cleanTitle.setText(getResources().getString(R.string.title_junk_clean));
		
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.button_back);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sets the same flags as onBackPressed so that background work stops.
				userStopped = true;
				scanAborted = true;
				finish();
			}
		});

		inflater = getLayoutInflater();

		junkList = (ListView) findViewById(R.id.listview_junk);
		scanProgressText = (TextView) findViewById(R.id.text_scan_progress);
		junkSizeText = (TextView) findViewById(R.id.text_junk_size);
		cleanButton = (Button) findViewById(R.id.button_clean);
		listScroll = (ScrollView) findViewById(R.id.scrollView_list);
		cleanButton.setOnClickListener(cleanClickListener);
		cleanButton.setVisibility(View.GONE);
		junkList.setAdapter(junkAdapter);

		startScan();
		
		// update the UI every 30ms
		handler.postDelayed(new Runnable() {
			public void run() {
				if (userStopped) {
					return;
				}
				junkAdapter.notifyDataSetChanged();
				junkSizeText.setText(formatSize(totalSize.get()));

				scanProgressText.setText(
						getResources().getString(R.string.clean_scanning_begin)
								+ " " + currentPath);

				if (scanComplete) {
					finishScan();
				} else {
					handler.postDelayed(this, 30);
				}
			}
		}, 30);
	}
}
