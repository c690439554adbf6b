/*
 * Places a ring of StarView children around the centre of this layout and, when animation is on,
 * makes each star drift toward the centre again and again. initStars builds unit-circle directions
 * and one star per direction and multiplier slot. onLayout scales those directions by half the
 * layout's shorter side, adds a random offset, and positions each star by hand. Only the
 * two-argument constructor can turn animation on, when the inflated android:tag is "animation".
 */
package com.elmeza.cleaner.security.scan.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;

public class StarLinearLayout extends LinearLayout {
    private ArrayList<StarView> stars = new ArrayList<StarView>();
    private ArrayList<PointF> points = new ArrayList<PointF>();
    private int pointCount = 10;

    /**
     * onLayout takes stars in order, so the list must hold pointCount times this many views.
     */
    private static int starMultiplier = 1;

    private boolean animated = false;

    public StarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStars(context);

        String tag = (String) getTag();
        if (tag != null && tag.equals("animation")) {
            animated = true;
        } else {
            animated = false;
        }
    }

    public StarLinearLayout(Context context) {
        super(context);
        initStars(context);
    }

    /**
     * Returns a value in [min, max); when max is not above min it returns min, which covers small
     * layouts where layoutRadius / 4 is 0.
     */
    private int randomInRange(int min, int max) {
        Random rand = new Random();
        int range = max - min;
        return (range > 0) ?
                (min + rand.nextInt(range)) :
                min;
    }

    private void initStars(Context context) {
        // The step is 360 / 10 = 36 degrees, converted to radians for Math.sin/Math.cos.
        double unit = 360.0 / pointCount;
        for (int i = 0; i < pointCount; i++) {
            double rad = Math.toRadians(i * unit);
            // Sine gives x and cosine gives y, so the first point is (0, 1), directly below the
            // centre on screen.
            PointF point = new PointF((float) Math.sin(rad), (float) Math.cos(rad));
            points.add(point);
        }

        for (int i = 0; i < pointCount * starMultiplier; i++) {
            StarView starView = new StarView(context);
            stars.add(starView);
        }

        for (StarView v: stars) {
            this.addView(v);
        }

        measure(0, 0);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass first places the children in a line; each star.layout call below then
        // replaces that placement.
        super.onLayout(changed, left, top, right, bottom);
        int starIndex = 0;
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        int layoutRadius = (Math.min(layoutWidth, layoutHeight)) / 2;

        for (PointF point: points) {
            for (int multiplier = 0; multiplier < starMultiplier; multiplier++) {
                int randomOffset = randomInRange(0, layoutRadius / 4);

                // Cause some random offset: even stars move outward, odd ones inward.
                int bias = randomOffset * (multiplier % 2 == 0 ? 1 : -1);
                // With starMultiplier at 1 only multiplier 0 runs, so every star is pushed
                // outward. Example: a 400 by 600 layout gives layoutRadius 200 and offsets in
                // 0..49; the first point with offset 20 gets radius 220 and a centre at (200,
                // 520).
                float radius = layoutRadius + bias;

                // Center point of the star
                int positionX = (int) (radius * point.x) + layoutWidth / 2;
                int positionY = (int) (radius * point.y) + layoutHeight / 2;

                StarView star = stars.get(starIndex++);
                float starRadius = star.getRadius();

                star.layout(
                        (int) (positionX - starRadius),
                        (int) (positionY - starRadius),
                        (int) (positionX + starRadius),
                        (int) (positionY + starRadius)
                );

                if (animated) {
                    // Moves the star from its position to the layout centre and restarts from its
                    // position on each repeat; every layout pass draws new offsets and starts new
                    // animations.
                    TranslateAnimation animation = new TranslateAnimation(
                            0,
                            layoutWidth / 2 - positionX,
                            0,
                            layoutHeight / 2 - positionY);

                    animation.setDuration(randomInRange(500, 3000));
                    animation.setRepeatCount(Animation.INFINITE);
                    star.startAnimation(animation);
                }
            }
        }
    }
}
