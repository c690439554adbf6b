/*
 * Shows device RAM use in a circular progress view refreshed every second, and on a tap runs an
 * external command on a worker thread, then reports how much available memory rose. One
 * main-thread Handler drives three runnables that repost themselves: the memory updater, and the
 * collapse and expand animators that slide the circle panel away to reveal a second panel. The
 * volatile boosting and exiting flags coordinate them. The updater stops reposting while a boost
 * runs or once the activity is leaving, and the boost task restarts it when the command ends.
 * onCreate must run first, because it sets up the views, the ActivityManager and the total memory
 * that every runnable reads.
 */
package com.elmeza.cleaner.security.boost.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.MyApplication;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.AdConfig;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.boost.util.BoostUtil;
import com.elmeza.cleaner.security.boost.view.CircleProgress;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;
import com.elmeza.cleaner.security.gameboost.activity.GameBoostActivity;
import com.elmeza.cleaner.security.main.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;

public class BoostActivity extends BaseActivity
{

    private CircleProgress progressView = null;

    private Handler handler = new Handler();
    /**
     * Read once in onCreate and used as the divisor for the used-memory percentage.
     */
    private long totalMemory = 0;
    /**
     * Set to true on the main thread by a click and back to false by boostTask on its worker
     * thread; volatile so each thread sees the other's write.
     */
    private volatile boolean boosting = false;
    /**
     * Once true, the memory updater returns without reposting, which ends its one-second loop.
     */
    private volatile boolean exiting = false;
    private ActivityManager activityManager = null;
    private TextView availMemText = null;
    private TextView freeMemText = null;
    /**
     * Formatted amount of memory freed, either from the "num" intent extra or from the last boost.
     */
    private String freedText = "0M";
    /**
     * 0 means the circle panel is fully shown, 1 means it is animating after a release, and 2
     * means it is collapsed with moreLayout showing; drag handling only runs in state 2.
     */
    private int panelState = 0;
    /**
     * A value of 0 means no previous touch sample, so the next move takes its own Y as the
     * baseline.
     */
    private float lastTouchY = 0;
    private LinearLayout moreLayout;
    private LinearLayout circleLayout;
    private ViewGroup.LayoutParams circleLayoutParams;
    /**
     * Full-height reference for the panel; alpha values are the current height divided by this.
     */
    private int circleMaxHeight;

    /**
     * Static, so the count is shared by every instance and persists while the process lives.
     */
    private static int clickCount = 0;

    private Runnable memoryUpdater = new Runnable()
    {

        @Override
        public void run()
        {
            if (!boosting)
            {
                if (exiting)
                {
                    return;
                }

                // Used percentage example: total 4096 MB and available 1024 MB gives
                // (4096-1024)*100/4096 = 75; multiplying before dividing keeps long integer
                // precision.
                long avai = getAvailableMemory();
                long percent = (totalMemory - avai) * 100 / totalMemory;
                availMemText.setText(String.format(getResources().getString(R.string.boost_available_memory), avai / 1024 / 1024 + "M"));
                progressView.enqueueProgress((int) percent);
                progressView.invalidate();


                // Reposting only from inside the not-boosting branch means a boost, or exiting,
                // ends the loop until something posts it again.
                handler.postDelayed(memoryUpdater, 1000);
            }
        }

    };

    private View.OnClickListener boostClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            logSelectContent("Boost", "boost_boost_click");
            Logger.d("boost_debug", String.format("mBoosting:%b, isAnimationing:%b", boosting, progressView.isAnimating()));

            clickCount++;
            // Remainder 4 of 30 matches the 4th, 34th, 64th and later clicks; an empty id or "0"
            // skips loading the interstitial.
            if ((clickCount % 30) == 4) {
                Logger.e("countAdShow=" + clickCount);

                if (!TextUtils.isEmpty(interstitialAdId) && !interstitialAdId.equals("0")) {
                    boostUtil.loadInterstitialAd(interstitialAdId);
                }

            }

            // A tap while the ring is still animating is ignored entirely.
            if (progressView.isAnimating())
            {
                return;
            }

            // Runs before the boosting check, so a tap during a running boost still reaches the
            // ring but starts no second task.
            progressView.enqueueProgress(0, progressView.getProgress());

            if (boosting)
            {
                return;
            }

            boosting = true;
            // Drops any pending tick so the ring is not updated while the command runs.
            handler.removeCallbacks(memoryUpdater);

            new Thread(boostTask).start();
            // Counts every started boost under the "RATE_CNT" preference key by read, increment
            // and write.
            int clicks = PreferenceUtil.gettPreferences(BoostActivity.this, "RATE_CNT", 0);
            clicks += 1;
            PreferenceUtil.setPreferences(BoostActivity.this, "RATE_CNT", clicks);
        }

    };

    Runnable boostTask = new Runnable()
    {

        // Runs on its own thread, so the process wait below does not block the UI.
        @Override
        public void run()
        {
            // Request size in MB: 80% of available memory, capped at 900 MB
            long availMem = getAvailableMemory();
            availMem = (long) (availMem * 0.8);
            // Example: 2000 MB available becomes 1600 MB and is capped to 900 MB; 1000 MB
            // available becomes 800 MB and stays. The cap fits in an int.
            availMem = availMem > 900 * 1024 * 1024 ? 900 * 1024 * 1024 : availMem;
            availMem = availMem / 1024 / 1024;
            Logger.d("boost_debug", "availMem:" + availMem);
            // Baseline for the freed amount, taken just before the command starts.
            long before = getAvailableMemory();
            Process process = null;
            try
            {
                // The command string plus the size in MB is trimmed and split on whitespace, so
                // each token becomes a separate argument with no shell involved. Merging stderr
                // into stdout lets one read loop drain both.
                process = new ProcessBuilder((MyApplication.sBoostExecutable + " " + availMem).trim().split("\\s+"))
                        .redirectErrorStream(true).start();
                // Closing stdin tells the child it will get no input.
                process.getOutputStream().close();
                InputStream in = process.getInputStream();
                byte[] buf = new byte[1024];
                // Reading to end of stream before waitFor keeps the child from stalling on a full
                // output pipe.
                while (in.read(buf) != -1)
                {
                    // output is discarded
                }
                process.waitFor();
            }
            catch (Exception e)
            {
                // Failures are only logged; the flag reset and the result display below still run.
                Logger.e("antivirus", "boost", e);
            }
            finally
            {
                if (process != null)
                {
                    try
                    {
                        process.getInputStream().close();
                        process.getErrorStream().close();
                    }
                    catch (IOException ignored)
                    {
                    }
                    process.destroy();
                }
            }

            Logger.d("boost_debug", "Boost finished");

            // The flag must be cleared before posting the updater, or the updater would return at
            // once and the ring would stay frozen.
            boosting = false;
            handler.post(memoryUpdater);

            long after = getAvailableMemory();
            long freed = after - before;
            // Clamped at zero: if available memory fell from 800 MB to 700 MB during the run, 0 is
            // reported instead of a negative size.
            freed = freed >= 0 ? freed : 0;
            freedText = SizeFormatter.makeSizeToString(freed);
            // Called from the worker thread; the method moves the view work onto the UI thread.
            showFreedMemory();

        }

    };

    private Runnable collapseAnimator = new Runnable()
    {

        @Override
        public void run()
        {
            // getHeight reflects the last layout pass, so each tick sees the height set by the
            // previous tick once layout has run.
            int height = circleLayout.getHeight();
            // Below 100 px the panel snaps shut, and state 2 enables dragging it open again.
            if (height < 100)
            {
                panelState = 2;
                circleLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                moreLayout.setAlpha(1);

                circleLayoutParams.height = 0;
                circleLayout.setLayoutParams(circleLayoutParams);

                return;
            }

            // In the lower half, the two panels cross-fade: with max 1000 and height 400,
            // moreLayout gets alpha 0.6 and the circle 0.4.
            if (height < circleMaxHeight / 2)
            {
                moreLayout.setVisibility(View.VISIBLE);
                moreLayout.setAlpha(1 - (float) height / circleMaxHeight);
                circleLayout.setAlpha((float) height / circleMaxHeight);
            }
            else
            {
                circleLayout.setAlpha((float) height / circleMaxHeight);
            }

            // Shrinks 100 px every 10 ms until the snap branch above ends the loop.
            circleLayoutParams.height = height - 100;
            circleLayout.setLayoutParams(circleLayoutParams);

            handler.postDelayed(collapseAnimator, 10);
        }

    };

    private Runnable expandAnimator = new Runnable()
    {

        @Override
        public void run()
        {
            int height = circleLayout.getHeight();
            // Overshoot from the last 100 px step is corrected by snapping to exactly
            // circleMaxHeight.
            if (height >= circleMaxHeight)
            {
                panelState = 0;
                circleLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);

                circleLayoutParams.height = circleMaxHeight;
                circleLayout.setLayoutParams(circleLayoutParams);

                return;
            }

            circleLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setAlpha(1 - (float) height / circleMaxHeight);
            circleLayout.setAlpha((float) height / circleMaxHeight);

            // Grows 100 px every 10 ms, with the same complementary fade as the collapse.
            circleLayoutParams.height = height + 100;
            circleLayout.setLayoutParams(circleLayoutParams);

            handler.postDelayed(expandAnimator, 10);
        }

    };

    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {

            // Returning true consumes the event, so drags are ignored while the panel is open or
            // animating.
            if (panelState != 2)
            {
                return true;
            }

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (lastTouchY == 0)
                    {
                        lastTouchY = event.getY();
                    }
                    // A positive diff means the finger moved down, which grows the circle; a
                    // negative diff shrinks it.
                    float diff = event.getY() - lastTouchY;
                    lastTouchY = event.getY();

                    int height = circleLayout.getHeight();

                    if (diff > 0)
                    {
                        // When the scroll view is not at its top, returning false lets the
                        // downward drag scroll its content instead.
                        if (scrollView.getScrollY() > 0) return false;

                        // Reaching full height opens the panel for good and leaves drag mode.
                        if (height >= circleMaxHeight)
                        {
                            circleLayout.setVisibility(View.VISIBLE);
                            circleLayout.setAlpha(1);
                            circleLayoutParams.height = circleMaxHeight;
                            circleLayout.setLayoutParams(circleLayoutParams);

                            moreLayout.setVisibility(View.GONE);

                            panelState = 0;

                            return true;
                        }

                        circleLayout.setVisibility(View.VISIBLE);
                        circleLayout.setAlpha((float) height / circleMaxHeight);
                        moreLayout.setAlpha(1 - (float) height / circleMaxHeight);
                        circleLayoutParams.height = height + (int) diff;

                    }
                    else if (diff < 0)
                    {
                        int newHeight = height + (int) diff;
                        // A drag that would push the height below zero keeps the panel collapsed
                        // and passes the event on.
                        if (newHeight < 0)
                        {
                            panelState = 2;
                            return false;
                        }

                        circleLayout.setVisibility(View.VISIBLE);
                        circleLayout.setAlpha((float) height / circleMaxHeight);
                        moreLayout.setAlpha(1 - (float) height / circleMaxHeight);

                        circleLayoutParams.height = newHeight;
                    }
                    else
                    {
                        // No vertical movement leaves the layout unchanged.
                        return false;
                    }

                    circleLayout.setLayoutParams(circleLayoutParams);

                    break;

                case MotionEvent.ACTION_UP:
                    lastTouchY = 0;
                    panelState = 1;
                    // A release below a third of full height collapses the panel and otherwise
                    // expands it; state 1 blocks drags until the animator finishes.
                    if (circleLayout.getHeight() < circleMaxHeight / 3)
                    {
                        handler.postDelayed(collapseAnimator, 10);
                    }
                    else
                    {
                        handler.postDelayed(expandAnimator, 10);
                    }
                    break;

                default:
                    break;
            }

            return false;
        }

    };
    private ScrollView scrollView;
    private BoostUtil boostUtil;


    private long getTotalMemory()
    {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.totalMem;
    }

    private long getAvailableMemory()
    {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * The boost task calls this from a worker thread, so view changes are posted to the UI thread.
     */
    private void showFreedMemory()
    {
        this.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // The string resource is rendered as HTML, so markup in it is applied to the freed
                // amount.
                freeMemText.setText(Html.fromHtml(String.format(getResources().getString(R.string.boost_free_memory), freedText)));
                Animation anim = AnimationUtils.loadAnimation(BoostActivity.this, R.anim.anim_bubble);
                freeMemText.startAnimation(anim);

                boostUtil.showRateDialog();
            }

        });
    }

    private String nativeAdId;
    private String interstitialAdId;

    private Runnable adLayoutLoader = new Runnable() {
        @Override
        public void run() {

            LinearLayout adlayout = (LinearLayout)findViewById(R.id.app_show_ad_layout);
        }
    };

    @Override
    public void onBackPressed() {
        // Stops the updater loop at its next tick before the activity is left.
        exiting = true;

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boost);

        TextView dialog_title = (TextView) findViewById(R.id.text_title);
        dialog_title.setText(getResources().getString(R.string.title_boost));

        LinearLayout backButton = (LinearLayout)findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stops the updater, finishes this screen and opens MainActivity in its place.
                exiting = true;
                BoostActivity.this.finish();
                Intent intent = new Intent(BoostActivity.this, MainActivity.class);
                BoostActivity.this.startActivity(intent);
            }
        });

        LinearLayout button_goto_page = (LinearLayout) findViewById(R.id.boost_goto_page);
        button_goto_page.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Same exit path as the back button, but it opens GameBoostActivity.
                exiting = true;
                BoostActivity.this.finish();
                Intent intent = new Intent(BoostActivity.this, GameBoostActivity.class);
                BoostActivity.this.startActivity(intent);
                logSelectContent("Boost", "boost_goto_clean");
            }
        });


        // Display height in pixels, used below to position the boost button.
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        exiting = false;

        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Must be set before the initial progress and the updater run, because both divide by it.
        totalMemory = getTotalMemory();

        progressView = (CircleProgress) this.findViewById(R.id.progress_view);
        TextView totalMemText = (TextView) this.findViewById(R.id.text_total_mem);
        availMemText = (TextView) this.findViewById(R.id.text_avali_mem);
        Button boostButton = (Button) this.findViewById(R.id.button_boost);
        freeMemText = (TextView) this.findViewById(R.id.text_free_mem);

        moreLayout = (LinearLayout) this.findViewById(R.id.boost_more);
        circleLayout = (LinearLayout) this.findViewById(R.id.circle_view);
        // This params object is kept and mutated in place by both animators and the touch handler.
        circleLayoutParams = circleLayout.getLayoutParams();

        scrollView = (ScrollView) this.findViewById(R.id.boost_scorll);

        boostUtil = new BoostUtil(this);

        totalMemText.setText(String.format(getResources().getString(R.string.boost_total_memory), totalMemory / 1024 / 1024 + "M"));
        availMemText.setText(String.format(getResources().getString(R.string.boost_available_memory), getAvailableMemory() / 1024 / 1024 + "M"));

        progressView.setOnClickListener(boostClickListener);
        boostButton.setOnClickListener(boostClickListener);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)boostButton.getLayoutParams();
        // Index 1 of each returned array is used as that view's height.
        int[] heights = BoostUtil.unDisplayViewSize(scrollView);
        int scrollHeight = heights[1];
        int[] lpHeights = BoostUtil.unDisplayViewSize(boostButton);
        int lpHeight = lpHeights[1];
        // Example: screen 1920, scroll content 1400 and button 120 gives 1920-1400-480 = 40; any
        // negative result falls back to 40.
        int marginTop = screenHeight - scrollHeight - lpHeight * 4;
        if (marginTop < 0) {
            marginTop = 40;
        }

        lp.setMargins(lp.leftMargin, marginTop, lp.rightMargin, 0);
        boostButton.setLayoutParams(lp);

        // Sets the ring directly so it shows the current usage before the first updater tick.
        progressView.setProgress((int) ((totalMemory - getAvailableMemory()) * 100 / totalMemory));

        // Starts the one-second refresh loop.
        handler.post(memoryUpdater);


        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null)
            {
                bundle = new Bundle();
            }
            // A caller can pass an already formatted freed amount in "num"; only a value other
            // than "0M" is shown with the bubble animation.
            freedText = bundle.getString("num", "0M");
            if (!freedText.equals("0M")) {
                freeMemText.setText(Html.fromHtml(String.format(getResources().getString(R.string.boost_free_memory), freedText)));
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_bubble);
                freeMemText.startAnimation(anim);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        LinearLayout mDcleanLayout = (LinearLayout) findViewById(R.id.app_show_item_clean_layout);
        mDcleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSelectContent("AppShow", "boost_goto_dclean");
                Intent intent = new Intent(BoostActivity.this, DeepCleanActivity.class);
                BoostActivity.this.startActivity(intent);
            }
        });

        LinearLayout mApplockLayout = (LinearLayout) findViewById(R.id.app_show_item_applock_layout);
        mApplockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSelectContent("AppShow", "boost_goto_applock");
                // Opens a separate app by its package name.
                PreferenceUtil.launchApp(BoostActivity.this, "com.pelterel.applock.lockapps");
            }
        });

        AdConfig adConfig = new AdConfig(this);

        nativeAdId = adConfig.getAdId("id_boost_native");
        // Read at the end of setup; the boost click handler checks this id before loading an
        // interstitial.
        interstitialAdId = adConfig.getAdId("id_boost_interstitial");

        Logger.e("adid", "mBoostNativeId="+nativeAdId);
        Logger.e("adid", "mBoostInterstitialId="+interstitialAdId);
    }



    @Override
    public void onDestroy()
    {
        // Stops the memory update loop
        exiting = true;
        super.onDestroy();
    }

}
