/*
 * Animates a view's layout height between two values given to setRange, writing the interpolated
 * height into its layout params on each frame and requesting a new layout.
 */
package com.elmeza.cleaner.security.aisecurity.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewHeightAnimation extends Animation {

    private View targetView;
    private int startHeight;
    private int heightDelta;

    public ViewHeightAnimation(View view) {
        targetView = view;
    }

    public void setRange(int start, int end) {
        startHeight = start;
        heightDelta = end - startHeight;
    }

    @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        // For a range of 100 to 300, an interpolated time of 0.5 gives 100 + 200 * 0.5 = 200.
        params.height = (int) (startHeight + heightDelta * interpolatedTime);
        targetView.requestLayout();
    }

    @Override public boolean willChangeBounds() {
        return true;
    }

}
