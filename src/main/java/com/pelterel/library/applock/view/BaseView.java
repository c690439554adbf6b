package com.pelterel.library.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Common base of the app-lock views: a RelativeLayout that each view fills with its own layout.
 */
public class BaseView extends RelativeLayout {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
