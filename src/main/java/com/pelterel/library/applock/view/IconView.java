/*
 * Compound view that shows an installed app's icon twice, in a foreground image and in a
 * background image. Both images are filled from the package manager by package name. The
 * constructors inflate the layout and cache both image views, so setPackageName works any time
 * after construction.
 */
package com.pelterel.library.applock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelterel.library.R;
import com.pelterel.library.applock.helper.DebugLog;

public class IconView extends RelativeLayout {

    private ImageView lockIcon;
    private ImageView lockIconBackground;

    public IconView(Context context) {
        super(context);
        initView();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the layout root's own params are dropped and addView
        // supplies default params.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.applock_item_icon, null));
        lockIcon = findViewById(R.id.lock_icon);
        lockIconBackground = findViewById(R.id.lock_icon_background);
    }

    public void setPackageName(String packageName) {
        try
        {
            // An unknown package name throws here. Control jumps to the catch, and both images
            // keep whatever they showed before.
            Drawable drawable = getContext().getPackageManager().getApplicationIcon(packageName);
            lockIcon.setImageDrawable(drawable);
            // Making a new drawable from the constant state gives the background its own instance.
            // State changes on one image's drawable then do not carry over to the other.
            lockIconBackground.setImageDrawable(drawable.getConstantState().newDrawable());
        }
        catch (Exception e)
        {
            DebugLog.error("-----------", "---" + e.getMessage());

        }
    }
}
