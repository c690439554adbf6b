/*
 * Deletes the selected clean items on one background thread while a second thread counts the shown
 * size down to zero, then opens the clean result screen and finishes the host activity.
 * startDelete stores its inputs and starts both threads. deleteTask lowers displayedSize as each
 * deletion succeeds. finishTask steps a local counter toward displayedSize and posts every
 * formatted value through SizeHandler, which writes it into sizeText. The context must be a
 * DeepCleanActivity, because finishTask casts it to that type to finish it.
 */
package com.elmeza.cleaner.security.deepclean.view;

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

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.CleanResultActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;
import com.elmeza.cleaner.security.deepclean.lib.CleanOptions;
import com.elmeza.cleaner.security.deepclean.struct.CleanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeepCleanDeleteView extends RelativeLayout {
    private View rootView;
    private ViewGroup container;

    private TextView sizeText = null;
    /**
     * Volatile because deleteTask writes it while finishTask reads it on another thread at every
     * step.
     */
    private volatile long displayedSize = 0;
    private SizeHandler handler;
    private final int animSteps = 4;

    private CopyOnWriteArrayList<CleanItem> items = new CopyOnWriteArrayList<CleanItem>();
    private ArrayList<File> files = new ArrayList<File>();

    private CleanOptions deleter = null;
    private int fileCount = 0;
    private long totalSize = 0;
    private Context context;

    public DeepCleanDeleteView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DeepCleanDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DeepCleanDeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        container = this;
        // Passing this view as the root attaches the inflated layout directly under it. The size
        // text stays hidden until startDelete is called.
        rootView = View.inflate(context, R.layout.activity_deepclean_delete, container);
        // The no-argument Handler binds to the Looper of the constructing thread, so SizeHandler's
        // text updates run there.
        handler = new SizeHandler();
        sizeText = (TextView) findViewById(R.id.text_dclean_num);
        sizeText.setVisibility(View.GONE);
    }

    public void startDelete(int fileCount, long totalSize, CopyOnWriteArrayList<CleanItem> items,
                            ArrayList<File> files, CleanOptions deleter) {

        this.items = items;
        this.files = files;
        this.deleter = deleter;
        this.fileCount = fileCount;
        this.totalSize = totalSize;
        sizeText.setVisibility(View.VISIBLE);
        sizeText.setText(SizeFormatter.makeSizeToString(totalSize));
        // The two threads are never joined. finishTask ends when its own counter reaches zero, and
        // uses displayedSize only to pick its step size, so it may open the result screen before
        // deletion has finished.
        new Thread(deleteTask).start();
        new Thread(finishTask).start();
    }


    // Deletes the selected items and subtracts each deleted file's size from displayedSize
    Runnable deleteTask = new Runnable() {
        @Override
        public void run() {
            // If any guard fails, nothing is deleted and displayedSize keeps whatever value it had
            // before.
            if (totalSize > 0 && fileCount > 0 && items.size() > 0) {
                displayedSize = totalSize;
                for (int i = 0; i < items.size(); i++) {
                    CleanItem item = items.get(i);
                    // The stored value is read again for each item. When it is positive, a
                    // selected item with no file of its own causes every entry in the separate
                    // files list to be deleted.
                    long folderCount = PreferenceUtil.gettPreferences(context, "DCLEAN_THUM_SIZE", 0L);
                    if (item.selected && item.file == null && folderCount > 0 && files.size() > 0) {
                        for (int p = 0; p < files.size(); p++) {
                            // The length is read before deleting, because a deleted file reports
                            // length 0. It is subtracted only when DelFile reports success.
                            long fileSize = files.get(p).length();
                            if (CleanOptions.DelFile(getContext(), files.get(p))) {
                                displayedSize -= fileSize;
                            }
                        }
                    }
                    if (item.selected && item.file != null) {
                        long fileSize = item.file.length();
                        if (CleanOptions.DelFile(getContext(), item.file)) {
                            displayedSize -= fileSize;
                        }
                    }
                }
            }
        }
    };


    // Counts the shown size down to zero, then opens the result screen
    Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = null;
            if (totalSize > 0 && fileCount > 0) {
                long num = totalSize;
                try {
                    // Waits one second before the countdown starts.
                    Thread.sleep(1000);
                    while (true) {
                        // Each step is 1/24 of the gap to displayedSize, and at least 1. For
                        // example, with num 2400 and displayedSize 0 the step is 100, so num
                        // becomes 2300. A small gap gives a step of 1.
                        float delta = (float) Math.abs(num - displayedSize) / 24;
                        if (delta < 1) {
                            delta = 1;
                        }
                        // The check comes before the subtraction, so the value 0 is posted once
                        // and the next pass exits.
                        if (num == 0) {
                            break;
                        }
                        // The float step is truncated to a long and then subtracted.
                        num -= (long) delta;
                        // Clamps an overshoot so that a negative size is never shown.
                        if (num < 0) {
                            num = 0;
                        }
                        String latestSize = SizeFormatter.makeSizeToString(num);
                        Message msg = Message.obtain();
                        msg.what = 4;
                        Bundle data = new Bundle();
                        data.putString("latestSize", latestSize);
                        msg.setData(data);
                        handler.sendMessage(msg);
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // If the first sleep is interrupted, the same countdown runs here. Later
                    // interruptions are caught on each step, so the result screen is still
                    // reached.
                    while (true) {
                        float delta = (float) Math.abs(num - displayedSize) / 24;
                        if (delta < 1) {
                            delta = 1;
                        }
                        if (num == 0) {
                            break;
                        }
                        num -= (long) delta;
                        if (num < 0) {
                            num = 0;
                        }
                        String latestSize = SizeFormatter.makeSizeToString(num);
                        Message msg = Message.obtain();
                        msg.what = 4;
                        Bundle data = new Bundle();
                        data.putString("latestSize", latestSize);
                        msg.setData(data);
                        handler.sendMessage(msg);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                intent = new Intent(context, CleanResultActivity.class);
                // Reports the full requested total as freed, not the sum of the deletions that
                // succeeded.
                intent.putExtra("INTENT_STORAGE_FREED", totalSize);
            } else {
                intent = new Intent(context, CleanResultActivity.class);
                // Reached when there was nothing to clean, so zero bytes are reported as freed.
                intent.putExtra("INTENT_STORAGE_FREED", 0L);
            }
            intent.putExtra("RESULT_CLEAN", 1);
            // The activity is started from this background thread, and then the host
            // DeepCleanActivity is finished.
            context.startActivity(intent);
            ((DeepCleanActivity) context).finish();
        }
    };

    @SuppressLint("HandlerLeak")
    private class SizeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only messages with what set to 4 are handled. Each one carries the formatted
                // size under the key latestSize.
                case 4:
                    Bundle data = msg.getData();
                    sizeText.setText(data.getString("latestSize"));
                    break;
            }
        }
    }

}
