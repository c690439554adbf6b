/*
 * Runs a three-phase security scan and animates its progress on one screen. A background thread
 * runs `scanTask`, which performs an app scan, then a suspicious-record scan posted to the main
 * thread, then a junk-cache scan. After each phase it sends a message to `ScanHandler`, which
 * swaps icons, counts and background colours. The shown percentage is a single counter shared by
 * two main-thread loops. `textTick` raises it toward the ceiling that the `ScanVirusProxy`
 * callbacks set (10 to 80), and `progressTick` then carries it to 100 once the last phase has
 * finished. At 100 it opens either the safe or the danger result screen. The volatile `cancelled`
 * flag, set by `stopScan`, makes every loop and handler return early.
 */
package com.elmeza.cleaner.security.scan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.scan.animation.RotationAnimation;
import com.elmeza.cleaner.security.scan.scanner.SuspiciousScanner;
import com.elmeza.cleaner.security.scan.utils.RecordJsonUtil;
import com.elmeza.cleaner.security.scan.scanner.AppScanner;
import com.elmeza.cleaner.security.scan.scanner.JunkScanner;
import com.elmeza.cleaner.security.scan.struct.SuspiciousRecord;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

////////////////////////////////////////////////////////////////////////////////
public class ScanVirusActivity extends BaseActivity implements ScanVirusProxy 
{
    // object
    private TextView              virusCountView      = null;
    private TextView              privacyCountView    = null;
    private TextView              junkSizeView        = null;
    private TextView              scanStatusView      = null;
    private TextView              scanContentView     = null;
    private TextView              progressView        = null;

    private ImageView             virusImage          = null;
    private ImageView             privacyImage        = null;
    private ImageView             junkImage           = null;
    private LinearLayout          containerLayout     = null;

    private Animation             blinkAnimation      = null;

    private Handler               mainHandler         = new Handler();
    private ScanHandler           eventHandler;

    /**
     * Read by textTick, progressTick and ScanHandler on the main thread and written by stopScan;
     * scanTask checks it while it waits for the app phase and between phases.
     */
    private volatile boolean      cancelled           = false;
    /**
     * Set only by `scanTask` after the cache phase; until then `progressTick` holds the counter at
     * 99.
     */
    private volatile boolean      scanFinished        = false;

    /**
     * Written on the scan thread by the app scan and read on the main thread by `ScanHandler` and
     * its animation listeners, hence volatile.
     */
    private volatile int          virusCount          = 0;
    /**
     * Sum of the size field of every suspicious record, added up in the main-thread runnable of
     * the second phase and shown as the privacy count.
     */
    private volatile int          junkCount           = 0;

    /**
     * Kept alongside the layout's background so the cache phase can crossfade from whatever
     * gradient is currently showing.
     */
    private Drawable              currentBackground   = null;

    // event id
    private final int             msgVirusDone        = 9001;
    private final int             msgJunkDone         = 9002;
    private final int             msgCacheDone        = 9003;

    // object
    private ArrayList<SuspiciousRecord>   suspiciousRecords = null;
    private AtomicLong                    cacheSize         = new AtomicLong();
    /**
     * Shown percentage, 0 to 100: `textTick` advances it from 0 to 80, and `progressTick` from 80
     * to 100.
     */
    private AtomicInteger                 progress          = new AtomicInteger();;
    /**
     * Ceiling that `textTick` may raise `progress` to, moved between 10 and 80 by the scanner
     * callbacks.
     */
    private AtomicInteger                 targetProgress    = new AtomicInteger();;

    /**
     * Number of `ScanAppDone` callbacks so far; incremented only inside a posted main-thread
     * runnable.
     */
    private AtomicInteger                 appsScanned       = new AtomicInteger();
    /**
     * Count last passed to `LocalScanNum`; once `appsScanned` reaches it the ceiling jumps to 80.
     */
    private int                           localScanCount    = 0;

    // scanner
    private JunkScanner junkScanner   = null;
    private AppScanner appScanner     = null;

                                                           
    /**
     * Chooses the starting gradient from stored state. On the first scan it is yellow. Otherwise
     * it is red if any "black" app record is not ignored, yellow if the stored suspicious count is
     * above zero, and blue in all other cases.
     */
    private void updateBackground()
    {
        // set default background
        boolean firstScan = PreferenceUtil.gettPreferences(this, "SETTING_IS_FIRST_SCAN", true);
        // The preference defaults to true, so a device that has never finished a scan starts
        // yellow; `progressTick` clears it at 100.
        if (firstScan)
        {
            // first scan
            currentBackground = getResources().getDrawable(R.drawable.grad_yellow);
            containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_yellow));
        }
        else
        {
            int ssCnt = PreferenceUtil.gettPreferences(this, "SUSPICIOUS_COUT", 0);
            int signatureCnt = 0;
            
            // Only records that `isIgnored` rejects are counted, so a "black" app the user ignored
            // does not turn the screen red.
            ArrayList<AppInfo> appLists = SecurityDatabase.getInstance().appRecordTable.queryByType("black");

            for(AppInfo appInfo : appLists)
            {
                if (!SecurityDatabase.getInstance().appRecordTable.isIgnored(appInfo.packageName))
                {
                    signatureCnt ++;
                }
            }

            if (signatureCnt > 0)
            {
                currentBackground = getResources().getDrawable(R.drawable.grad_red);
                containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_red));
            }
            else if ((signatureCnt == 0) && (ssCnt > 0))
            {
                currentBackground = getResources().getDrawable(R.drawable.grad_yellow);
                containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_yellow));
            }
            else
            {
                currentBackground = getResources().getDrawable(R.drawable.grad_blue);
                containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_blue));
            }
        }
    }

    /**
     * Body of the single background thread started by `startScan`; its blocking scanner calls run
     * off the main thread, while UI work goes through `mainHandler` or `eventHandler`.
     */
    private Runnable scanTask = new Runnable()
            {
                //-----------------------------------------------------------------
                public void run()
                {
                    // start the status text updates
                    mainHandler.postDelayed(textTick, 0);

                    // scan app signature
                    virusCount = appScanner.scan();

                    // Polls every 400 ms until `textTick` has carried the counter to 80, so the
                    // virus phase ends visually before the next one starts; it keeps polling until
                    // cancelled if 80 is never reached.
                    while (progress.get() != 80)
                    {
                        if (cancelled) return;
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // Starts the privacy-phase animation. `progressTick` begins a second later and
                    // takes over counting from 80, since `textTick` stops at 80.
                    eventHandler.sendEmptyMessage(msgVirusDone);
                    mainHandler.postDelayed(progressTick, 1000);
                    
                    try {
                        // Fixed two-second gap that lets the virus-to-privacy animation play; the
                        // cancel check right after keeps a closed screen from starting more work.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    if (cancelled) return;

                    // The suspicious scan is posted to the main thread rather than run here, so
                    // `suspiciousRecords` and `junkCount` are written on the same thread that
                    // later reads them.
                    mainHandler.post(new Runnable() 
                    {
                        @Override
                        public void run() 
                        {
                            SuspiciousScanner susScan = new SuspiciousScanner();        
                            suspiciousRecords = susScan.scan(ScanVirusActivity.this);
                            
                            for(SuspiciousRecord record : suspiciousRecords)
                            {
                                junkCount += record.size;
                            }
                            
                            // Sent from the main thread once the records are summed, so
                            // `ScanHandler` sees the final `junkCount`.
                            eventHandler.sendEmptyMessage(msgJunkDone);
                        }
                    });
                    
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    if (cancelled) return;

                    // scan junk
                    long cacheSizeNum = junkScanner.scan();
                    // A cancel during the junk scan drops its result, and no cache message is
                    // sent.
                    if (cancelled) return;
                    cacheSize.set(cacheSizeNum);
                    eventHandler.sendEmptyMessage(msgCacheDone);

                    // Lets `progressTick` step past 99 on its next run.
                    scanFinished = true;
                }
            };

    /**
     * Main-thread loop that reposts itself every 200 ms, raising the counter by one up to a cap of
     * 99. Once `scanFinished` is set, it moves from 99 to 100 and waits one second; the run after
     * that stores settings and opens a result screen.
     */
    private Runnable progressTick = new Runnable()
            {
                //-----------------------------------------------------------------
                public void run()
                {
                    if (cancelled)
                    {
                        return;
                    }
                    
                    // Reached only on the run after 100 was set, so the value 100 stays visible
                    // for the one-second delay before the screen changes.
                    if (progress.get() == 100 && !cancelled)
                    {
                        // goto next action
                        PreferenceUtil.setPreferences(ScanVirusActivity.this, "SETTING_IS_FIRST_SCAN", false);
                        // Stores the scanner's app count for the result screens to read.
                        PreferenceUtil.setPreferences(ScanVirusActivity.this, "INTENT_SCAN_COUNT", appScanner.appCount);

                        Intent intent;
                        // The safe screen needs all three conditions: no "black" records, no
                        // suspicious records, and real-time protection on (default true). Any
                        // single failure leads to the danger screen.
                        if (SecurityDatabase.getInstance().appRecordTable.countByType("black") == 0 &&
                                suspiciousRecords.size() == 0 &&
                                PreferenceUtil.gettPreferences(ScanVirusActivity.this, "SETTING_REAL_TIME_PROTECTION", true))
                        {
                            // Clears the stored suspicious count, so the next `updateBackground`
                            // can choose blue instead of yellow.
                            PreferenceUtil.setPreferences(ScanVirusActivity.this, "SUSPICIOUS_COUT", 0);

                            intent = new Intent(ScanVirusActivity.this, SafeActivity.class);
                        }
                        else
                        {
                            intent = new Intent(ScanVirusActivity.this, DangerActivity.class);
                        }
                        
                        startActivity(intent);
                        // Finishing removes the scan screen, so going back from the result screen
                        // does not return to a scan that has already completed.
                        finish();
                        // Returning without reposting ends the loop.
                        return;
                    }

                    // Caps the counter at 99. Example: at 98, addAndGet gives 99 and 99 is kept;
                    // at 99, addAndGet gives 100, and min sets it back to 99.
                    progress.set(Math.min(progress.addAndGet(1), 99));
                    
                    int delay = 200;
                    // change delay here
                    if (progress.get() == 99 && scanFinished)
                    {
                        progress.set(100);
                        
                        delay = 1000;
                    }
                    
                    // `String.valueOf` on the `AtomicInteger` prints its current value.
                    progressView.setText(String.valueOf(progress));
                    mainHandler.postDelayed(progressTick, delay);
                }
            };

    /**
     * Main-thread loop, every 400 ms, that drives the counter from 0 to 80 during the app scan. It
     * shows one app label per step, and never passes `targetProgress`, so the bar follows the
     * scanner's callbacks.
     */
    private Runnable textTick = new Runnable()
            {
                //-----------------------------------------------------------------
                public void run()
                {
                    if (cancelled)
                    {
                        return;
                    }

                    // Until the scanner reports a non-zero app count there is no list to label, so
                    // it retries every 50 ms; this also avoids dividing by zero below.
                    if (appScanner.appCount == 0)
                    {
                        // wait for init.
                        mainHandler.postDelayed(textTick, 50);

                        return;
                    }
                    
                    // At 80 the loop ends without reposting, and `progressTick` continues the
                    // count from there.
                    if (progress.get() == 80 && !cancelled)
                    {
                        scanStatusView.setText("");
                        return;
                    }

                    // Advances by at most one step per tick, and only while below the ceiling;
                    // otherwise it just reschedules and the counter waits for the scanner.
                    if (progress.get() < targetProgress.get())
                    {
                        int scanText = progress.get();
                        // Maps the range 0 to 79 onto the app list. Example: with 160 apps at
                        // progress 40, the index is 40*160/80 = 80. Progress 79 gives an index
                        // below 160, so the index stays within the list.
                        scanText = scanText*appScanner.appCount/80;

                        scanStatusView.setText(appScanner.apps.get(scanText).label);
                        
                        progress.addAndGet(1);
                        progressView.setText(String.valueOf(progress));
                    }

                    // change delay here
                    mainHandler.postDelayed(textTick, 400);
                }
            };

    /** Override event */
    //-----------------------------------------------------------------
    public void ScanStart()
    {
        // The first ten percent passes before any per-app progress is reported.
        targetProgress.set(10);
    }

    //-----------------------------------------------------------------
    public void LocalScanNum(int count)
    {
        // 10~80 for app scanning
        targetProgress.set(((appScanner.appCount-count)*70)/appScanner.appCount + 10);

        localScanCount = count;
    }

    //-----------------------------------------------------------------
    public void ScanAppDone()
    {
        mainHandler.post(new Runnable() 
        {
            @Override
            public void run() 
            {
                // Runs on the main thread, so the increment and the `targetProgress` update stay
                // in step.
                int scanedCnt = appsScanned.addAndGet(1);

                // When the last counted app reports, the ceiling goes straight to 80, which lets
                // `textTick` finish and `scanTask` stop waiting.
                if (scanedCnt == localScanCount)
                {
                    targetProgress.set(80);
                }
                else
                {
                    // Example: with 100 apps, 40 counted and 10 done, the ceiling is
                    // ((100-40+10)*70)/100+10 = 59.
                    targetProgress.set(((appScanner.appCount-localScanCount + scanedCnt)*70)/appScanner.appCount + 10);
                }
            }
        });
    }

    /** Object function */
    // ----------------------------------------------------------
    @SuppressLint("HandlerLeak")
    private class ScanHandler extends Handler
    {
        // ----------------------------------------------------------
        @Override
        public void handleMessage(Message msg)
        {
            RotationAnimation rotation;
            Animation.AnimationListener lsn;

            // Messages that arrive after a cancel are ignored, so no UI changes happen on a
            // closing screen.
            if (cancelled) return;

            switch (msg.what)
            {
            // Virus phase done. The screen turns red if viruses were found, the label switches to
            // privacy, and the virus icon turns 90 degrees over 400 ms. When the turn ends, the
            // count replaces the icon, the privacy icon starts blinking, and three status strings
            // follow at 0, 800 and 1500 ms.
            case msgVirusDone:
                if (virusCount > 0)
                {
                    currentBackground = getResources().getDrawable(R.drawable.grad_red);
                    containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_red));
                }
                
                scanContentView.setText(String.format(getResources().getString(R.string.antivirus_scanning), getResources().getString(R.string.antivirus_privacy)));
                virusImage.clearAnimation();
                
                // The rotation pivot is taken from `virusImage`'s size here and in the later
                // phases.
                rotation = new RotationAnimation(0, 90, virusImage.getWidth()/2, virusImage.getHeight()/2);
                rotation.setDuration(400);
                virusImage.startAnimation(rotation);
                
                lsn = new Animation.AnimationListener() 
                {
                    @Override
                    public void onAnimationEnd(Animation animation) 
                    {
                        virusCountView.setVisibility(View.VISIBLE);
                        virusCountView.setText(String.valueOf(virusCount));
                        
                        virusImage.clearAnimation();
                        virusImage.setVisibility(View.GONE);
                        
                        privacyImage.startAnimation(blinkAnimation);
                        scanStatusView.setText(getResources().getString(R.string.sets_privacy_browser));
                        
                        new Handler().postDelayed(new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                                scanStatusView.setText(getResources().getString(R.string.sets_privacy_search));
                            }
                        }, 800);
                        
                        new Handler().postDelayed(new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                                scanStatusView.setText(getResources().getString(R.string.sets_privacy_clipboard));
                            }
                        }, 1500);
                    } 
                    @Override
                    public void onAnimationRepeat(Animation animation)
                    { 
                    }
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }
                };
                
                // The listener is attached after `startAnimation`; it still fires, because the
                // animation only begins on the next frame.
                rotation.setAnimationListener(lsn);
                break;
                
            case msgJunkDone:
                // Yellow only applies when no viruses were found, so a red screen from the virus
                // phase is never overwritten.
                if ((virusCount == 0) && (junkCount >0))
                {
                    currentBackground = getResources().getDrawable(R.drawable.grad_yellow);
                    containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_yellow));
                }
                
                scanContentView.setText(String.format(getResources().getString(R.string.antivirus_scanning), getResources().getString(R.string.antivirus_junk)));
                privacyImage.clearAnimation();
                
                rotation = new RotationAnimation(0, 90, virusImage.getWidth()/2, virusImage.getHeight()/2);
                rotation.setDuration(400);
                privacyImage.startAnimation(rotation);
                
                lsn = new Animation.AnimationListener() 
                {
                    @Override
                    public void onAnimationEnd(Animation animation) 
                    {
                        privacyCountView.setVisibility(View.VISIBLE);
                        // The privacy count shows the summed sizes from the suspicious scan.
                        privacyCountView.setText(String.valueOf(junkCount));
                        privacyImage.clearAnimation();
                        privacyImage.setVisibility(View.GONE);

                        junkImage.startAnimation(blinkAnimation);
                        scanStatusView.setText(getResources().getString(R.string.antivirus_scanning_cache));
                    } 
                    @Override
                    public void onAnimationRepeat(Animation animation)
                    { 
                    }
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }
                };
                
                rotation.setAnimationListener(lsn);
                break;
                
            // Cache phase done. The junk icon turns away, then the size text turns in from 270 to
            // 360 degrees, becoming visible with its formatted value as that second turn starts.
            case msgCacheDone:
                // hide junk image 
                junkImage.clearAnimation();
                
                rotation = new RotationAnimation(0, 90, virusImage.getWidth()/2, virusImage.getHeight()/2);
                rotation.setDuration(400);
                junkImage.startAnimation(rotation);
                
                rotation.setAnimationListener(new Animation.AnimationListener() 
                {
                    @Override
                    public void onAnimationEnd(Animation animation) 
                    {
                        junkImage.clearAnimation();
                        junkImage.setVisibility(View.GONE);
                        
                        RotationAnimation rotation = new RotationAnimation(270, 360, virusImage.getWidth()/2, virusImage.getHeight()/2);
                        rotation.setDuration(400);
                        junkSizeView.startAnimation(rotation);
                        
                        rotation.setAnimationListener(new Animation.AnimationListener() 
                        {
                            @Override
                            public void onAnimationEnd(Animation animation) 
                            {
                                junkSizeView.clearAnimation();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {
                            }
                            
                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                                junkSizeView.setVisibility(View.VISIBLE);
                                junkSizeView.setText(SizeFormatter.makeSizeToString(cacheSize.get()));
                            }
                        });
                    } 
                    @Override
                    public void onAnimationRepeat(Animation animation)
                    { 
                    }
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }
                });
                
                scanStatusView.setText("");

                // A non-empty cache becomes a "Junk Files" record. If no viruses were found, the
                // background crossfades over one second from the current gradient to yellow.
                if (cacheSize.get()>0)
                {
                    suspiciousRecords.add(new SuspiciousRecord("Junk Files", cacheSize.get(), getResources().getString(R.string.antivirus_suspicious_junk)));

                    if (virusCount == 0)
                    {
                        TransitionDrawable crossfader =
                                new TransitionDrawable(new Drawable[]{currentBackground, getResources().getDrawable(R.drawable.grad_yellow)});
                        containerLayout.setBackground(crossfader);
                        crossfader.startTransition(1000);

                        // Stores the new gradient so that `currentBackground` keeps matching what
                        // is shown.
                        currentBackground = getResources().getDrawable(R.drawable.grad_yellow);
                    }
                }

                // Saves the record list, including any junk entry, under "SUSPICIOUS LIST" in the
                // string form produced by `RecordJsonUtil`.
                PreferenceUtil.setPreferences(ScanVirusActivity.this, "SUSPICIOUS LIST", RecordJsonUtil.SuspiciousRecordToString(suspiciousRecords));
                break;

            default:
                ;
            }
        }
    };

    // ----------------------------------------------------------
    @Override
    public void onBackPressed()
    {
        // Stops the scanners and sets `cancelled` before leaving, so the background thread and
        // both tick loops return instead of touching a finished activity.
        stopScan();
        
        super.onBackPressed();
    }

    /** Activity function */
    // ----------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(getResources().getString(R.string.title_scanning));

        LinearLayout backButton = (LinearLayout) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopScan();
                finish();
            }
        });

        virusCountView      = (TextView)findViewById(R.id.text_virus_count);
        privacyCountView    = (TextView)findViewById(R.id.text_privacy_count);
        junkSizeView        = (TextView)findViewById(R.id.text_junk_size);
        scanStatusView      = (TextView)findViewById(R.id.text_scanning);
        scanContentView     = (TextView)findViewById(R.id.text_scan_content);
        progressView        = (TextView)findViewById(R.id.text_progress);
        
        virusImage          = (ImageView)findViewById(R.id.image_virus);
        privacyImage        = (ImageView)findViewById(R.id.image_privacy);
        junkImage           = (ImageView)findViewById(R.id.image_junk);
        containerLayout     = (LinearLayout)findViewById(R.id.layout_container);

        // Must run after `containerLayout` is found, since it sets that layout's background.
        updateBackground();

        ImageView scan = (ImageView) findViewById(R.id.image_scan);
        Animation scan_ani = AnimationUtils.loadAnimation(this, R.anim.rotation);
        scan_ani.setDuration(1000);
        scan.startAnimation(scan_ani);
        
        // Infinite fade from opaque to clear, passed from the virus icon to the privacy icon to
        // the junk icon as each phase begins.
        blinkAnimation = new AlphaAnimation(1, 0);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        
        // Created on the main thread, so `ScanHandler` messages sent from the scan thread are
        // handled there.
        eventHandler = new ScanHandler();
        
        // The activity passes itself as the `ScanVirusProxy`, and these objects must exist before
        // `startScan`, because `scanTask` and `textTick` use them.
        appScanner = new AppScanner(this, getPackageManager(), this);
        junkScanner = new JunkScanner();
        
        startScan();
    }

    // ----------------------------------------------------------
    /**
     * Start scanning.
     */
    private void startScan()
    {
        // Counts stay hidden until each phase's animation reveals them.
        virusCountView.setVisibility(View.GONE);
        privacyCountView.setVisibility(View.GONE);
        junkSizeView.setVisibility(View.GONE);

        scanStatusView.setText("");
        scanContentView.setText(String.format(getResources().getString(R.string.antivirus_scanning), getResources().getString(R.string.antivirus_virus)));

        // Resets all shared progress state before the thread starts, since the tick loops and
        // callbacks read it immediately.
        cacheSize.set(0);
        progress.set(0);
        targetProgress.set(0);
        appsScanned.set(0);

        scanFinished = false;
        cancelled = false;
        
        virusImage.startAnimation(blinkAnimation);
        new Thread(scanTask).start();
    }
    
    /**
     * Asks both scanners to stop, then raises `cancelled`, which every loop, posted runnable and
     * message handler checks before continuing.
     */
    private void stopScan() 
    {
        appScanner.stop();
        junkScanner.stop();
        
        cancelled = true;
    }

    // ----------------------------------------------------------
    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Cancels here too, so leaving by any path other than the back button also ends the
        // background thread and the tick loops.
        stopScan();

        super.onDestroy();
    }
}
////////////////////////////////////////////////////////////////////////////////
