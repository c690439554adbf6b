/*
 * Shows device memory use as a circular progress and frees memory on demand. A refreshTask chain
 * on the main-thread handler updates the available-memory text and the progress value once per
 * second, and stops reposting while a boost runs or after the screen is left. A click on the
 * progress view or the button starts boostTask on a new thread, which runs an external executable
 * with a megabyte target, restarts the refresh chain, measures the gain and shows it, possibly
 * followed by a rate dialog. The volatile flags boosting and stopped are the state shared between
 * the UI thread and that worker.
 */
package com.elmeza.cleaner.security.activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppLog;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.ComDialogFormat;
import com.elmeza.cleaner.security.MyApplication;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.cview.CircleProgress;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class BoostActivity extends BaseActivity {

    private CircleProgress progressView = null;
    private Handler handler = new Handler();
    private long totalMemory = 0;
    /**
     * Set only on the UI thread by the click listener and cleared by the worker when its run ends;
     * while true, refreshTask returns without reposting.
     */
    private volatile boolean boosting = false;
    /**
     * Once true, the refresh chain ends at its next run; only onCreate sets it back to false.
     */
    private volatile boolean stopped = false;
    private ActivityManager activityManager = null;
    private TextView totalMemText = null;
    private TextView availMemText = null;
    private TextView freeMemText = null;
    private Tracker t;
    /**
     * Written on the worker thread and read in the runnable that showFreedMemory posts to the UI
     * thread; onCreate may also replace it with the "num" extra.
     */
    private String freedMemory = "0M";
    /**
     * Delay in milliseconds between refreshes.
     */
    private static int refreshInterval = 1000;

    private Runnable refreshTask = new Runnable() {
        public void run() {
            // Returning before postDelayed ends the chain; boostTask restarts it after the boost.
            if (boosting || stopped) {
                return;
            }
            long availMemory = getAvailableMemory();
            long usedMemory = totalMemory - availMemory;
            // Example: 4096 MB total with 1024 MB available gives 3072 MB used and 75 percent.
            long percentage = usedMemory * 100L / totalMemory;
            // Dividing bytes twice by 1024 gives whole megabytes, truncated: 1,610,612,736 bytes
            // shows as 1536M.
            availMemText.setText(String.format(getResources().getString(R.string.boost_available_memory), availMemory /1024/1024 + "M"));
            progressView.enqueue(Integer.valueOf((int) percentage));
            progressView.invalidate();
            handler.postDelayed(refreshTask, refreshInterval);
        }
    };

    private long getTotalMemory() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    private long getAvailableMemory() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    private View.OnClickListener boostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Boost")
                    .setAction("button")
                    .build());
            boolean tag = boosting;
            boolean animing = progressView.isAnimating();
            AppLog.d("boostdebug", String.format("mBoosting:%b, isAnimationing:%b", tag, animing));
            // Clicks during a progress animation are dropped before anything is queued or started.
            if (animing) {
               return;
            }
            // Queues 0 and then the current progress on the view, even when a boost is already
            // running.
            progressView.enqueue(Integer.valueOf(0), Integer.valueOf(progressView.getProgress()));
            // The flag is checked and set on the UI thread, so repeated clicks cannot start a
            // second worker; each started boost increments the rate counter that showRateDialog
            // reads.
            if (!boosting) {
                boosting = true;
                new Thread(boostTask).start();
                int rateNum = AppUtils.gettPreferences(BoostActivity.this, AppConstants.RATE_CNT, 0) + 1;
                AppUtils.setPreferences(BoostActivity.this, AppConstants.RATE_CNT, rateNum);
            }
        }
    };

    /**
     * boostTask calls this from its worker thread, so the text update, the animation and the
     * dialog are posted to the UI thread.
     */
    private void showFreedMemory() {
        runOnUiThread(new Runnable() {
           @Override
           public void run() {
               String fmtStr = getResources().getString(R.string.boost_free_memory);
               freeMemText.setText(Html.fromHtml(String.format(fmtStr, freedMemory)));
               Animation bubble = AnimationUtils.loadAnimation(BoostActivity.this, R.anim.anim_bubble);
               freeMemText.startAnimation(bubble);
               showRateDialog();
           }
        });
    }

    private void showRateDialog() {
        boolean isFirstRate = AppUtils.gettPreferences(this, AppConstants.IS_FIRST_RATE, false);
        int rateNum = AppUtils.gettPreferences(this,AppConstants.RATE_CNT, 0);
        // The dialog appears only while IS_FIRST_RATE is false and on boost counts 3, 33, 63 and
        // so on, since 33 % 30 is 3.
        if(!isFirstRate && ((rateNum % 30) == 3)) {
            ComDialogFormat mRateDialogFormat = new ComDialogFormat(this);
            if(mRateDialogFormat != null) {
                mRateDialogFormat.setLayout(R.layout.rate_dialog, R.id.rate_title, R.id.rate_message, R.id.positive_button,
                        R.id.negative_button);
                mRateDialogFormat.setTitle(getResources().getString(R.string.rate_view_love));
                mRateDialogFormat.setMessage(getResources().getString(R.string.rate_view_boost));
                // Only the positive button gets a listener; the negative button is given none.
                mRateDialogFormat.setPositiveButton(getResources().getString(R.string.rate_dialog_ok),  rateListener);
                mRateDialogFormat.setNegativeButton(getResources().getString(R.string.rate_dialog_no), null);
                if (this != null && !isFinishing()){
                    mRateDialogFormat.show();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Rate")
                            .setAction("rate_dialog")
                            .setLabel("show").build());
                }
            }
        }
    }

    Runnable boostTask = new Runnable() {
        public void run() {
            // Ask the boost executable to free 80% of the available memory, capped at 900 MB
            long maxAvailToKill = 900*1024*1024;
            long availableMemory = getAvailableMemory();
            // The compound assignment multiplies as a double and truncates back to long. Example:
            // 2000 MB available gives 1600 MB, over the cap, so 900 is passed; 500 MB available
            // gives 400.
            availableMemory *= 0.8;
            if (availableMemory > maxAvailToKill) {
                availableMemory = maxAvailToKill;
            }
            // The executable receives whole megabytes, so 943,718,400 bytes at the cap becomes
            // 900.
            long availMem = availableMemory/(1024*1024);
            AppLog.d("boostdebug", "availMem:" + availMem);
            // Baseline taken just before the executable runs; the freed amount is measured against
            // it.
            long availBefore = getAvailableMemory();
            try {
                Process proc = Runtime.getRuntime().exec(MyApplication.sBoostExecutable + " " + availMem);
                BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                String output = "";
                String s;
                // Output is read to the end before waitFor, so the process cannot stall on a full
                // output pipe while this thread waits for it.
                while ((s = stdInput.readLine()) != null) {
                    output = output + s + "\n";
                }
                AppLog.d("antivirus", output);
                stdInput.close();
                proc.waitFor();
                proc.destroy();
            } catch (Exception e) {
                // A failed exec or read is only logged; the task still clears boosting and reports
                // whatever change in available memory it measures.
                AppLog.e("antivirus", "boost", e);
            }
            AppLog.d("boostdebug", "Boost finished");
            // Cleared before the refresh is posted, otherwise refreshTask would return at once and
            // the chain would not restart.
            boosting = false;
            handler.post(new Runnable() {
                public void run() {
                    // Removing pending callbacks first keeps a single refresh chain if one was
                    // still queued from before the boost.
                    handler.removeCallbacks(refreshTask);
                    refreshTask.run();
                }
            });
            long cleaned = getAvailableMemory() - availBefore;
            // Available memory can also drop during the boost, so the result is clamped to 0 and
            // no negative gain is shown.
            if (cleaned < 0) {
                cleaned = 0;
            }
            freedMemory = AppUtils.makeStringSize(cleaned);
            showFreedMemory();
        }
    };

    @Override
    public void onBackPressed() {
        // Marking stopped lets the refresh chain end once the activity leaves; the back and
        // junk-clean buttons and onDestroy do the same.
        stopped = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        t = getTracker();
        ((TextView)findViewById(R.id.text_title)).setText(getResources().getString(R.string.title_boost));
        LinearLayout back = (LinearLayout)findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                finish();
                Intent intent = new Intent(BoostActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout junkClean = (LinearLayout)findViewById(R.id.junk_clean_goto);
        junkClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                finish();
                Intent intent = new Intent(BoostActivity.this, CleanScanActivity.class);
                startActivity(intent);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Boost")
                        .setAction("goto_clean")
                        .setLabel("clean").build());
            }
        });
        // Reset here so a new instance starts polling.
        stopped = false;
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        totalMemory = getTotalMemory();
        progressView = (CircleProgress)findViewById(R.id.progress_view);
        totalMemText = (TextView) findViewById(R.id.text_total_mem);
        availMemText = (TextView) findViewById(R.id.text_avali_mem);
        Button boostButton = (Button)findViewById(R.id.button_boost);
        freeMemText = (TextView)findViewById(R.id.text_free_mem);
        totalMemText.setText(String.format(getResources().getString(R.string.boost_total_memory), totalMemory /1024/1024 + "M"));
        availMemText.setText(String.format(getResources().getString(R.string.boost_available_memory), getAvailableMemory()/1024/1024 + "M"));
        progressView.setOnClickListener(boostClickListener);
        boostButton.setOnClickListener(boostClickListener);
        // Sets the initial percentage directly before the first refresh, e.g. 75 for 1024 MB free
        // of 4096 MB.
        progressView.setProgress((int)((totalMemory - getAvailableMemory()) * 100 / totalMemory));
        // Starts the once-per-second refresh chain.
        handler.post(refreshTask);
        try {
            // A caller can hand over an already formatted freed amount as the "num" extra; with no
            // extras or no such value the exception is caught and no freed-memory message appears.
            freedMemory = getIntent().getExtras().getString("num");
            // The text "0M" counts as nothing freed, so no message or animation is shown.
            if (!freedMemory.equals("0M")) {
                String fmtStr = getResources().getString(R.string.boost_free_memory);
                freeMemText.setText(Html.fromHtml(String.format(fmtStr, freedMemory)));
                Animation bubble = AnimationUtils.loadAnimation(this, R.anim.anim_bubble);
                freeMemText.startAnimation(bubble);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Ends the refresh chain even when the activity closes without the back paths above.
        stopped = true;
        super.onDestroy();
    }

    private DialogInterface.OnClickListener rateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // Failures from rateApp are only logged, and the rate event is sent either way.
                AppUtils.rateApp(BoostActivity.this);
            } catch (Exception ex){
                AppLog.e("antivirus", "", ex);
            }
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Rate")
                    .setAction("rate_dialog")
                    .setLabel("rate").build());
        }
    };
}
