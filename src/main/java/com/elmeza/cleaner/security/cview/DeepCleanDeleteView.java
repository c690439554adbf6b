/*
 * Shows a deep-clean progress screen: it deletes the chosen files on one background thread while a
 * second thread counts the shown size down, then opens the result screen. startCleaning must be
 * called first, since it supplies the lists, the filter and the totals that both threads read. The
 * threads share only remainingBytes: the deletion thread lowers it, and the counting thread steers
 * its countdown by it. Text updates go through a Handler, so the TextView is changed on the thread
 * that built this view.
 */
package com.elmeza.cleaner.security.cview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.FileScanner;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.CleanResultActivity;
import com.elmeza.cleaner.security.activity.DeepCleanActivity;
import com.elmeza.cleaner.security.struct.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeepCleanDeleteView extends RelativeLayout {

	private Context context = null;
	private ViewGroup rootLayout = null;
	private View inflatedView = null;

	private ProgressHandler progressHandler;

	private TextView sizeText = null;

	/**
	 * Written by the deletion thread and read by the counting thread, so it is volatile.
	 */
	private volatile long remainingBytes = 0;
	/**
	 * Message code that the handler's switch matches; it must be a compile-time constant to serve
	 * as a case label.
	 */
	private final int updateWhat = 4;

	private CopyOnWriteArrayList<FileEntry> cleanItems = new CopyOnWriteArrayList<FileEntry>();
	private ArrayList<File> extraFiles = new ArrayList<File>();
	private FileScanner fileFilter = null;

	private int itemCount = 0;
	private long totalBytes = 0;

	public DeepCleanDeleteView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public DeepCleanDeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public DeepCleanDeleteView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	private void initViews() {
		rootLayout = this;
		// Inflating into this view makes the layout's children its own, so findViewById below can
		// find the size label.
		inflatedView = View.inflate(context, R.layout.activity_deepclean_delete,
				rootLayout);

		// Created on the constructing thread, so messages from the worker threads run there.
		progressHandler = new ProgressHandler();

		sizeText = (TextView) findViewById(R.id.text_dclean_num);
		sizeText.setVisibility(View.GONE);
	}

	public void startCleaning(final int numOfFiles,
			final long totalSize,
			final CopyOnWriteArrayList<FileEntry> item_list,
			ArrayList<File> trumb_list, FileScanner filter) {
		this.cleanItems = item_list;
		this.extraFiles = trumb_list;
		this.fileFilter = filter;
		this.itemCount = numOfFiles;
		this.totalBytes = totalSize;
		this.sizeText.setVisibility(View.VISIBLE);
		this.sizeText.setText(AppUtils.makeSizeToString(totalSize));
		// Both threads start at once; the counting thread sleeps a second first, giving deletion a
		// head start.
		new Thread(sizeCalcTask).start();
		new Thread(animateTask).start();
	}

	/**
	 * Deletes the selected files and lowers the remaining byte count for each one removed.
	 */
	Runnable sizeCalcTask = new Runnable() {
		@Override
		public void run() {
			if (totalBytes > 0 && itemCount > 0 && cleanItems.size() > 0) {
				remainingBytes = totalBytes;
				for (int i = 0; i < cleanItems.size(); i++) {
					FileEntry fe = cleanItems.get(i);
					// A positive thumbnail setting is needed before any file in extraFiles is
					// deleted.
					long thumbMinSize = AppUtils.gettPreferences(context,AppConstants.DCLEAN_THUM_SIZE,0L);
					// An entry with no file stands for the whole thumbnail list, and every
					// thumbnail is deleted for it.
					if (fe.selected && fe.file == null && thumbMinSize > 0) {
						if (extraFiles.size() > 0) {
							for (int j = 0; j < extraFiles.size(); j++) {
								// The length is read before deleting, because after deletion it
								// would no longer be the freed size.
								long thumbSize = extraFiles.get(j).length();
								if (fileFilter.deleteFile(extraFiles.get(j))) {
									remainingBytes -= thumbSize;
								}
							}
						}
					}
					if (fe.selected && fe.file != null) {
						long size = fe.file.length();
						if (fileFilter.deleteFile(fe.file)) {
							remainingBytes -= size;
						}
					}
				}
			}
		}
	};

	/**
	 * Counts the shown size down to zero, then opens the result screen.
	 */
	Runnable animateTask = new Runnable() {
		@Override
		public void run() {
			if(totalBytes > 0 && itemCount > 0) {
				long bytesToBeFreed = totalBytes;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int count = 0;
				while (true) {
					count++;
					// Each step closes one twenty-fourth of the gap to the real remaining size;
					// from 2400 shown with 0 left, the step is 100, giving 2300.
					long diff = Math.abs(bytesToBeFreed - remainingBytes) / 24;
					if (diff < 1) {
						// If deletion has not lowered the count yet, the gap is zero, so the
						// minimum step of 1 keeps the countdown moving toward zero.
						diff = 1;
					}
					if (bytesToBeFreed == 0) {
						break;
					}
					bytesToBeFreed -= diff;

					if (bytesToBeFreed < 0) {
						// Clamping lets the loop reach exactly zero and stop.
						bytesToBeFreed = 0;
					}

					String text = (String) AppUtils.makeSize(bytesToBeFreed).first
							+ (String) AppUtils
							.makeSize(bytesToBeFreed).second;
					Message msg = Message.obtain();
					msg.what = updateWhat;
					Bundle bundle = new Bundle();
					bundle.putString("latestSize", text);
					msg.setData(bundle);
					progressHandler.sendMessage(msg);

					try {
						// A 10 ms pause gives roughly a hundred updates a second.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Intent i = new Intent(context, CleanResultActivity.class);
				// Reports the starting total as freed, not the amount actually deleted.
				i.putExtra("INTENT_STORAGE_FREED", totalBytes);
				i.putExtra(AppConstants.RESULT_CLEAN, 1);
				context.startActivity(i);
				((DeepCleanActivity) context).finish();
			}else{
				Intent i = new Intent(context, CleanResultActivity.class);
				i.putExtra("INTENT_STORAGE_FREED", 0l);
				i.putExtra(AppConstants.RESULT_CLEAN, 1);
				context.startActivity(i);
				((DeepCleanActivity) context).finish();
			}
		}};

	@SuppressLint("HandlerLeak")
	private class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case updateWhat: {
					final Bundle data = message.getData();
					// Runs on the handler's thread and shows the size string built by the counting
					// thread.
					sizeText.setText(data.getString("latestSize"));
					break;
				}
			}
		}
	}

}
