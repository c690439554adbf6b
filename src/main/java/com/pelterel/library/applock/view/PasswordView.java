/*
 * Base container that wraps an inflated PatternView. The constructors read an optional
 * widthPercent attribute, inflate the pattern view, and then register callbacks through the
 * overridable initListeners, which subclasses replace to add password checks. Detected patterns
 * and gesture starts go to a single PasswordListener set through setOnPatternListener. Themes from
 * ThemeRegistry set the path color and the cell bitmaps, and saveLockPassword writes the value
 * that LockView and LoginView compare against.
 */
package com.pelterel.library.applock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelterel.library.R;
import com.pelterel.library.applock.model.ThemeItem;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.data.ThemeRegistry;
import com.eftimoff.patternview.PatternView;
import com.eftimoff.patternview.cells.Cell;

import java.util.ArrayList;

public class PasswordView extends BaseView implements PatternView.c {

    public interface PasswordListener {
        void onPatternDetected(String pass, int difficulty);
        void onPatternPassed(String pass);
        void onVerifyFailed(int difficulty);
        void onPatternStarted();
    }

    protected PatternView patternView;
    protected String pattern = "";

    protected PasswordListener listener;
    /**
     * Fraction of the width and height that the pattern occupies; 1.0 means no padding. It is read
     * only by the attribute constructor.
     */
    private float widthPercent = 1.0f;

    public PasswordView(Context context) {
        super(context);
        // initListeners runs inside this constructor, so subclass overrides run before any
        // subclass field initializers. Overrides must only touch fields set here, or read their
        // own fields later, from inside callbacks.
        initPatternView();
        initListeners();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ApplockPatternView);
        // If the attribute read fails, widthPercent stays at 1.0. The finally block recycles the
        // TypedArray either way.
        try {
            widthPercent = typedArray.getFloat(R.styleable.ApplockPatternView_widthPercent, 1.0f);
        } catch (Exception e) {
        } finally {
            typedArray.recycle();
        }

        initPatternView();
        initListeners();
    }

    /**
     * Writes under SettingShare.passwordKey, the key that LockView and LoginView read when they
     * verify a pattern.
     */
    public static void saveLockPassword(Context context, String password) {
        new SettingShare(context).putString(SettingShare.passwordKey, password);
    }

    protected void initListeners() {
        patternView.setOnPatternDetectedListener(this);
        patternView.setOnPatternStartListener(new PatternView.d() {
            @Override
            public void a() {
                if (listener != null) {
                    listener.onPatternStarted();
                }
            }
        });
    }

    @Override
    public void a(String pass, int difficulty, ArrayList<Cell> cells) {
        patternView.c();
        if (listener != null) {
            listener.onPatternDetected(pass, difficulty);
        }
    }

    public void applyTheme(boolean isDefault) {
        SettingShare settingShare = new SettingShare(getContext());
        ThemeItem themeItem = settingShare.getLockTheme();

        // Falls back to theme0 when no theme is saved or the caller forces the default.
        if (themeItem == null || isDefault)
        {
            themeItem = ThemeRegistry.themes.get("theme0");
        }
        // getColor takes a resource id, so pathColor holds a color resource, not an ARGB value.
        patternView.setPathColor(getResources().getColor(themeItem.pathColor));
        patternView.setDefaultBitmap(themeItem.defaultBitmap);
        patternView.setSelectedBitmap(themeItem.selectedBitmap);
    }

    public void clearPattern() {
        pattern = "";
        patternView.c();
    }

    protected void initPatternView() {
        // Inflated without a parent, so the layout root's params are ignored and MATCH_PARENT
        // params are passed to addView instead.
        patternView = (PatternView) LayoutInflater.from(getContext()).inflate(R.layout.applock_layout_password, null);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(patternView, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The padding comes from the spec sizes handed down by the parent, not from the measured
        // children.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Pad evenly so the pattern takes up widthPercent of the measured size.
        int widthPadding = (int) (width * (1 - widthPercent));
        int heightPadding = (int) (height * (1 - widthPercent));

        // For example, 1000x800 with widthPercent 0.5 gives paddings of 500 and 400, split into
        // 250 left and right and 200 top and bottom. An odd padding loses one pixel to integer
        // division.
        setPadding(widthPadding / 2, heightPadding / 2, widthPadding / 2, heightPadding / 2);
    }

    public void setOnPatternListener(PasswordListener passwordListener) {
        this.listener = passwordListener;
    }

    /**
     * A null or unknown key falls back to theme0. Unlike applyTheme, this never looks at the saved
     * setting.
     */
    public void setTheme(String themeKey) {
        ThemeItem themeItem = null;

        if (themeKey != null && ThemeRegistry.themes.containsKey(themeKey)) {
            themeItem = ThemeRegistry.themes.get(themeKey);
        } else {
            themeItem = ThemeRegistry.themes.get("theme0");
        }

        patternView.setPathColor(getResources().getColor(themeItem.pathColor));
        patternView.setDefaultBitmap(themeItem.defaultBitmap);
        patternView.setSelectedBitmap(themeItem.selectedBitmap);
    }
}
