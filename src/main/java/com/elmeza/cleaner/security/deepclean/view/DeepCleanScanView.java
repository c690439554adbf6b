/*
 * A custom LinearLayout that runs a deep-clean scan screen: two scan-line images take turns
 * sweeping up and down while a scan runs, then the screen collapses into a result panel with a
 * clean button. showJunkSize and showScanning post messages to ScanHandler, so the view text only
 * changes on the thread the handler is bound to, and callers may run elsewhere. setScanResult
 * stores the scan lists and, after a 500 ms timer, posts the finished message. Handling that
 * message stops the scan lines, shrinks the title area and calls getCleanInfo to total the
 * selected items. Clicking the button passes those totals and lists to DeepCleanDeleteView.
 */
package com.elmeza.cleaner.security.deepclean.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.anim.ViewHeightAnimation;
import com.elmeza.cleaner.security.aisecurity.util.DensityUtils;
import com.elmeza.cleaner.security.aisecurity.util.FileCopyUtil;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.deepclean.lib.CleanOptions;
import com.elmeza.cleaner.security.deepclean.struct.CleanItem;
import com.elmeza.cleaner.security.deepclean.struct.FileSuffix;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeepCleanScanView extends LinearLayout {

    private ViewGroup container;
    private View rootView;
    private Context context;
    /**
     * Created in initViews, which every constructor calls, so the message-posting methods can rely
     * on it. With no looper argument, it binds to the thread that builds the view.
     */
    private ScanHandler handler;

    /**
     * Takes over once the user confirms, receiving the selected count, size and the scan lists.
     */
    private DeepCleanDeleteView deleteView;

    private TextView sizeText = null;
    private TextView progressText = null;
    private Button cleanButton = null;
    private FrameLayout downFrame = null;
    private LinearLayout upLayout = null;

    private RelativeLayout scanTextLayout = null;//标题控件

    /**
     * Message codes read by ScanHandler. Each one selects which views its branch updates.
     */
    private static final int MSG_JUNK_SIZE = 1;
    private static final int MSG_SCANNING = 2;
    private static final int MSG_SCAN_FINISHED = 3;

    private ImageView phoneImage = null;

    private ImageView scanLineBelow = null;//扫描线
    private ImageView scanLineAbove = null;//扫描线
    /**
     * Checked by each scan line's end listener before it starts the other line. Setting it to
     * false on scan finish breaks the up/down loop.
     */
    private boolean scanAnimating = true;

    /**
     * Replaced by setScanResult. getCleanInfo reads it to compute selectedCount and selectedSize,
     * which the click listener then hands to deleteView.
     */
    private CopyOnWriteArrayList<CleanItem> junkItems = new CopyOnWriteArrayList<>();
    private ArrayList<File> junkFiles = new ArrayList<>();
    private CleanOptions cleanOptions = null;
    private int selectedCount = 0;
    private long selectedSize = 0;

    public DeepCleanScanView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DeepCleanScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DeepCleanScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Passing this view as the root makes View.inflate attach the layout to it and return this
     * view. rootView lookups therefore search the same tree as findViewById.
     */
    private void initViews() {
        container = (ViewGroup) DeepCleanScanView.this;
        rootView = View.inflate(context, R.layout.activity_deepclean_scan, container);
        handler = new ScanHandler();

        deleteView = (DeepCleanDeleteView) rootView.findViewById(R.id.deep_clean_delete);

        downFrame = (FrameLayout) rootView.findViewById(R.id.frame_dclean_down);

        upLayout = (LinearLayout) rootView.findViewById(R.id.linear_dclean_up);
        downFrame = (FrameLayout) rootView.findViewById(R.id.frame_dclean_down);
        scanTextLayout = (RelativeLayout) findViewById(R.id.scan_text);
        phoneImage = (ImageView) rootView.findViewById(R.id.dclean_phone);
        scanLineBelow = (ImageView) rootView.findViewById(R.id.dclean_scan_line_below);
        scanLineAbove = (ImageView) rootView.findViewById(R.id.dclean_scan_line_above);
        progressText = (TextView) rootView.findViewById(R.id.text_dclean_progress);
        sizeText = (TextView) rootView.findViewById(R.id.text_dclean_size);

        cleanButton = (Button) rootView.findViewById(R.id.button_dclean);
        cleanButton.setOnClickListener(cleanClickListener);
        // Stays hidden until the finished message reveals it, so a clean can't start before
        // results exist.
        cleanButton.setVisibility(View.GONE);

        startAnimations();
    }

    /**
     * Builds two 1600 ms sets: one moves a line up by 230 dp and the other moves a line down by
     * 230 dp (460 px at density 2). Each line fades in over the first 800 ms and fades out from
     * 1400 to 1600 ms, so it vanishes just before its move ends.
     */
    private void startAnimations() {
        try {
            int offset = DensityUtils.dip2px(context, 230.0f);
            TranslateAnimation movetopAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -offset);
            movetopAnim.setInterpolator(new LinearInterpolator());
            movetopAnim.setDuration(1600);
            movetopAnim.setFillAfter(true);

            TranslateAnimation movedownAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, offset);
            movedownAnim.setInterpolator(new LinearInterpolator());
            movedownAnim.setDuration(1600);
            movedownAnim.setFillAfter(true);

            AlphaAnimation alphaAnim1 = new AlphaAnimation(0, 1);
            alphaAnim1.setInterpolator(new LinearInterpolator());
            alphaAnim1.setDuration(800);
            alphaAnim1.setFillAfter(true);

            AlphaAnimation alphaAnim2 = new AlphaAnimation(1, 0);
            alphaAnim2.setInterpolator(new LinearInterpolator());
            alphaAnim2.setStartOffset(1400);
            alphaAnim2.setDuration(200);
            alphaAnim2.setFillAfter(true);

            final AnimationSet scanningAnimation1 = new AnimationSet(true);
            scanningAnimation1.addAnimation(movetopAnim);
            scanningAnimation1.addAnimation(alphaAnim1);
            scanningAnimation1.addAnimation(alphaAnim2);

            final AnimationSet scanningAnimation2 = new AnimationSet(true);
            scanningAnimation2.addAnimation(movedownAnim);
            scanningAnimation2.addAnimation(alphaAnim1);
            scanningAnimation2.addAnimation(alphaAnim2);

            // The listener sits on the translate animation rather than the set. When the lower
            // line finishes rising, it hides that line and starts the upper line falling.
            movetopAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    scanLineBelow.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scanLineBelow.setAlpha(0.0f);
                    if (scanAnimating) {
                        scanLineAbove.startAnimation(scanningAnimation2);
                    }
                }
            });

            // Mirror of the listener above: when the upper line finishes falling, it restarts the
            // lower line. The two lines alternate until scanAnimating is false.
            movedownAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    scanLineAbove.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scanLineAbove.setAlpha(0.0f);
                    if (scanAnimating) {
                        scanLineBelow.startAnimation(scanningAnimation1);
                    }
                }
            });

            // Starts the loop with the lower line. Everything after this is driven by the end
            // listeners.
            scanLineBelow.startAnimation(scanningAnimation1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private class ScanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Animation anim;
            Bundle bundle;
            switch (msg.what) {
                case MSG_JUNK_SIZE:
                    bundle = msg.getData();
                    // The Bundle key must match the one used in showJunkSize, or the text will be
                    // null.
                    sizeText.setText(bundle.getString("mTextJunkSize"));
                    break;
                case MSG_SCANNING:
                    bundle = msg.getData();
                    progressText.setText(bundle.getString("mTextScanning"));
                    break;
                // Finish sequence: the result text and button appear, the bottom frame slides in,
                // the title area shrinks, and the scan visuals stop.
                case MSG_SCAN_FINISHED:
                    progressText.setText(getResources().getString(R.string.clean_scanning_finished));
                    cleanButton.setText(getResources().getString(R.string.clean_btn));
                    cleanButton.setVisibility(View.VISIBLE);
                    anim = AnimationUtils.loadAnimation(context, R.anim.anim_downtotop);
                    downFrame.startAnimation(anim);
                    downFrame.setVisibility(View.VISIBLE);

                    // shrink the title area to a fifth of the screen height
                    LayoutParams params = (LayoutParams) scanTextLayout.getLayoutParams();
                    ViewHeightAnimation animation = new ViewHeightAnimation(scanTextLayout);
                    animation.setDuration(500);
                    // The target height is a fifth of the full display height from the system
                    // metrics. For example, a 1920 px tall display gives 384 px.
                    animation.setRange(params.height, Resources.getSystem().getDisplayMetrics().heightPixels / 5);

                    progressText.setVisibility(View.GONE);
                    scanTextLayout.startAnimation(animation);
                    // Cleared before the animations are stopped, so any end listener that still
                    // fires does not restart the other line.
                    scanAnimating = false;
                    phoneImage.setVisibility(View.GONE);
                    scanLineBelow.clearAnimation();
                    scanLineBelow.setVisibility(View.GONE);
                    scanLineAbove.clearAnimation();
                    scanLineAbove.setVisibility(View.GONE);
                    // Run last so the button text set just above gains the selected size.
                    getCleanInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only builds a message, so it can be called from a scanning thread. The text reaches sizeText
     * in ScanHandler.
     */
    public void showJunkSize(String text) {
        try {
            Message msg = Message.obtain();
            msg.what = MSG_JUNK_SIZE;
            Bundle data = new Bundle();
            data.putString("mTextJunkSize", text);
            msg.setData(data);
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the passed list references instead of copying them. The 500 ms delay lets the last
     * progress messages show before the finish screen.
     */
    public void setScanResult(CopyOnWriteArrayList<CleanItem> cleanItems, ArrayList<File> junkFiles, CleanOptions cleanOptions) {

        this.junkItems = cleanItems;
        this.junkFiles = junkFiles;
        this.cleanOptions = cleanOptions;

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = DeepCleanScanView.MSG_SCAN_FINISHED;
                handler.sendMessage(msg);
                timer.cancel();
            }
        }, 500);
    }

    /**
     * Same pattern as showJunkSize, but it feeds progressText through the scanning key.
     */
    public void showScanning(String text) {
        try {
            Message msg = Message.obtain();
            msg.what = MSG_SCANNING;
            Bundle data = new Bundle();
            data.putString("mTextScanning", text);
            msg.setData(data);
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both totals first, so repeated calls do not add up twice. Thumbnail items count the
     * stored DCLEAN_THUM_SIZE preference, folders are measured recursively via getFolderSize, and
     * other items use the file length. For example, a selected thumbnail entry with a stored size
     * of 2048 plus a selected 1000-byte file gives a size of 3048 and a count of 2.
     */
    public void getCleanInfo() {

        selectedCount = 0;
        selectedSize = 0;
        long thumSize = PreferenceUtil.gettPreferences(context, "DCLEAN_THUM_SIZE", 0L);

        for (int i = 0; i < junkItems.size(); ++i) {
            CleanItem item = junkItems.get(i);

            if (item.selected) {
                if (item.type == FileSuffix.FILE_SUFFIX_THUM) {
                    selectedSize += thumSize;
                } else if (item.type == FileSuffix.FILE_SUFFIX_FOLDER) {
                    selectedSize += FileCopyUtil.getFolderSize(junkItems.get(i).file);
                } else {
                    selectedSize += junkItems.get(i).file.length();
                }
                selectedCount += 1;
            }
        }

        // The size is appended only when something measurable is selected. Otherwise the plain
        // label is restored.
        if (selectedSize > 0) {
            cleanButton.setText(getResources().getString(R.string.clean_btn) + " " + SizeFormatter.makeSizeToString(selectedSize));
        } else {
            cleanButton.setText(getResources().getString(R.string.clean_btn));
        }
    }

    /**
     * Cleaning proceeds only when at least one item is selected; otherwise a toast explains why
     * nothing happens. Making the button unclickable stops a second tap from starting another
     * delete.
     */
    View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedCount > 0) {
                cleanButton.setClickable(false);
                hideButtonPanels();
                deleteView.startDelete(selectedCount, selectedSize, junkItems, junkFiles, cleanOptions);
            } else {
                Toast.makeText(context, getResources().getString(R.string.dclean_toast_no_selected), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Animates the upper layout out with dclean_up and the bottom frame out with dclean_down,
     * leaving both GONE so the delete view takes the screen. Errors are only printed.
     */
    private void hideButtonPanels() {
        try {
            Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.dclean_up);
            upLayout.startAnimation(upAnim);
            upLayout.setVisibility(View.GONE);

            Animation downAnim = AnimationUtils.loadAnimation(context, R.anim.dclean_down);
            downFrame.startAnimation(downAnim);
            downFrame.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
