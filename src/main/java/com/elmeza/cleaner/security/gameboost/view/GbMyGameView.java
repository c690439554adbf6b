/*
 * FrameLayout that shows the user's games in a grid, followed by one extra cell that opens
 * AddInstalledActivity, plus a boost indicator. startBoostAnimation plays an accelerating
 * rotation, then after one second switches to a fast endless spin. stopBoostAnimation and
 * setBoostInfo cancel the pending switch and clear the rotation, and setBoostInfo also fades in
 * the boosted-by text with the percentage. Every public update is posted through a Handler bound
 * to the thread that built the view, so callers may run on other threads.
 */
package com.elmeza.cleaner.security.gameboost.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.lib.report.ReportManager;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.gameboost.activity.AddInstalledActivity;
import com.elmeza.cleaner.security.gameboost.adapter.MyGameAdapter;

import java.util.List;

public class GbMyGameView extends FrameLayout {
    private Context context;
    private View view;
    private ViewGroup self;
    private FrameLayout animFrame;
    private ImageView animImage;
    private ImageView nullAnimImage;
    private TextView boostedByText;
    private MyGameAdapter adapter;

    private Handler handler;

    private List<AppInfo> addList;
    private AlphaAnimation fadeAnim;
    private RotateAnimation boostAnim;
    private RotateAnimation spinAnim;
    /**
     * Kept as one instance so removeCallbacks can cancel the exact delayed post made by
     * startBoostAnimation.
     */
    private final Runnable startSpinRunnable = new Runnable() {
        @Override
        public void run() {
            animImage.startAnimation(spinAnim);
        }
    };

    /**
     * Read by the runnable that setBoostInfo posts, so a second call made before that post runs
     * shows the newer value.
     */
    private long boostPercent = 31;

    public GbMyGameView(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    public GbMyGameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    public GbMyGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    public void initViews() {
        self = this;
        view = inflate(context, R.layout.gb_my_game_in, self);

        final GridView gv = (GridView) view.findViewById(R.id.gb_my_game_in_gv);
        adapter = new MyGameAdapter(context);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new MyGameItemClickListener());

        animFrame = (FrameLayout) view.findViewById(R.id.gb_my_game_in_anim_fl);
        animImage = (ImageView) view.findViewById(R.id.gb_my_game_in_anim);
        nullAnimImage = (ImageView) view.findViewById(R.id.gb_my_game_in_anim_null);
        boostedByText = (TextView) view.findViewById(R.id.gb_my_game_in_boosted_by);

        handler = new Handler();

        boostAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        boostAnim.setDuration(1000);
        // One repeat means two turns of 1000 ms each, but startBoostAnimation replaces it with
        // spinAnim after the first 1000 ms.
        boostAnim.setRepeatCount(1);
        boostAnim.setFillAfter(true);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        boostAnim.setInterpolator(interpolator);

        spinAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnim.setDuration(100);
        // -1 is Animation.INFINITE, so at 100 ms per turn the spin continues until it is cleared.
        spinAnim.setRepeatCount(-1);
        spinAnim.setFillAfter(true);
        LinearInterpolator interpolator1 = new LinearInterpolator();
        spinAnim.setInterpolator(interpolator1);

        fadeAnim = new AlphaAnimation(0, 1);
        fadeAnim.setDuration(1000);
        // fillAfter keeps the text fully opaque once the fade ends.
        fadeAnim.setFillAfter(true);
    }

    public void startBoostAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boostedByText.setText(getResources().getString(R.string.gb_boosting));
                nullAnimImage.setVisibility(GONE);
                animFrame.setVisibility(VISIBLE);
                animImage.startAnimation(boostAnim);

                // The delay matches one turn of boostAnim, so the fast spin follows its first
                // rotation.
                handler.postDelayed(startSpinRunnable, 1000);
            }
        });
    }

    public void stopBoostAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The pending spin is removed first; otherwise a start posted less than a second
                // earlier would restart the spin after it was cleared.
                handler.removeCallbacks(startSpinRunnable);
                animImage.clearAnimation();
            }
        });
    }

    public void setAddList(List<AppInfo> list) {
        this.addList = list;
        adapter.setApps(this.addList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setBoostInfo(long percent) {
        this.boostPercent = percent;
        handler.post(new Runnable() {
            @Override
            public void run() {
                nullAnimImage.setVisibility(VISIBLE);
                // Hides the rotating image and shows the idle one, undoing what
                // startBoostAnimation set.
                animFrame.setVisibility(GONE);
                handler.removeCallbacks(startSpinRunnable);
                animImage.clearAnimation();
                boostedByText.startAnimation(fadeAnim);
                // The gb_boosted_by string receives the number with a percent sign appended, for
                // example "51%".
                boostedByText.setText(String.format(getResources().getString(R.string.gb_boosted_by), boostPercent + "%"));
            }
        });
    }

    private class MyGameItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item after the last game opens the screen for adding installed apps
            if (position == addList.size()) {
                Intent intent = new Intent(context, AddInstalledActivity.class);
                context.startActivity(intent);
            } else {
                // Other positions index addList directly, so the adapter must list the games in
                // the same order with the add cell last, and setAddList must have been called
                // before any tap.
                AppInfo item = addList.get(position);
                if (item != null) {
                    PreferenceUtil.launchApp(context, item.getPackageName());
                    // Reports with "0" as the first argument, where GbHotGameView passes "1".
                    ReportManager.getInstance(context).reportGameLaunch("0", item.getPackageName());
                }
            }
        }
    }
}
