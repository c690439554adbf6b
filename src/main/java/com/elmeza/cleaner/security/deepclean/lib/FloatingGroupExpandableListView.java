package com.elmeza.cleaner.security.deepclean.lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list view with a floating group header, from fgelv (com.diegocarloslima:fgelv), under the
 * name the screens use.
 */
public class FloatingGroupExpandableListView extends com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView {

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
