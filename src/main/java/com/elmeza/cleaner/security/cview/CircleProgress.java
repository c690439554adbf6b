/*
 * Circular percentage gauge. It draws a gradient arc for the current progress, a faint track for
 * the rest of the circle, and the number with a "%" sign centred inside. Callers either set
 * progress directly or enqueue target values. Queued targets animate one at a time: each
 * animation's end listener polls the next value until the queue is empty. The animating flag makes
 * sure only one chain runs. The animation writes progress on each frame and requests a redraw, and
 * onDraw renders from that field alone.
 */
package com.elmeza.cleaner.security.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class CircleProgress extends View {
    /**
     * Drawn as a percentage; setProgress clamps it to 0..100, while enqueued targets are used as
     * given.
     */
    private int progress = 0;
    private Paint arcPaint = null;
    private Paint textPaint = null;
    private Paint percentPaint = null;
    private Paint trackPaint = null;
    private Rect textBounds = new Rect();
    private Rect percentBounds = new Rect();
    /**
     * Used both as the stroke width and as the inset of the arc's bounding rectangle.
     */
    private int arcPadding = 30;

    private int startProgress;
    private int endProgress;

    private boolean animating = false;

    /**
     * FIFO of target percentages waiting to be animated.
     */
    private Queue<Integer> pendingQueue = new LinkedList<Integer>();

    /**
     * The gradient is built around the origin; onDraw rotates it by -90° and moves it to the view
     * centre so the sweep begins at the top, where the arc starts.
     */
    Shader s = new SweepGradient(0, 0, new int[]{Color.parseColor("#00ff00"), Color.parseColor("#FFFF00"), Color.parseColor("#FF0000")}, null);// 轴的颜色
    Matrix m = new Matrix();

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = 0;

        // textPaint
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);

        // percentPaint
        percentPaint = new Paint(textPaint);

        // arcPaint
        arcPaint = new Paint();
        arcPaint.setColor(0xFFFFFFFF);
        arcPaint.setStrokeWidth(arcPadding);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setShader(s);

        // track
        trackPaint = new Paint(arcPaint);
        // A copy of the arc paint, so it keeps the stroke width and the gradient, with alpha
        // lowered to 36 of 255.
        trackPaint.setAlpha(36);

        progressAnimation.setDuration(1000);
        progressAnimation.setAnimationListener(animationListener);
    }

    /**
     * Resets the shared animation before reuse and clears animating when the queue is empty. The
     * duration is 10 ms per percentage point: going from 20 to 95 gives 75 * 3600 / 360 = 750 ms.
     */
    private boolean startNextAnimation() {
        animating = true;
        progressAnimation.reset();
        Integer next = pendingQueue.poll();
        if (next == null) {
            animating = false;
            return false;
        }
        startProgress = progress;
        endProgress = next;
        progressAnimation.setDuration(Math.abs(startProgress - endProgress) * 3600 / 360);
        startAnimation(progressAnimation);
        return true;
    }

    /**
     * Starts a chain only when idle; while one is running, the new values are picked up one by one
     * by onAnimationEnd.
     */
    public void enqueue(Integer... percentages) {
        pendingQueue.addAll(Arrays.asList(percentages));
        if (!animating) {
            startNextAnimation();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getProgress() {
        return progress;
    }

    private Animation progressAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The frame at time 0 is skipped, leaving progress at its start value.
            if (interpolatedTime <= 0.f) {
                return;
            }
            // Linear interpolation truncated to int; from 20 to 80 at time 0.5 gives 50.
            progress = (int) (startProgress + (endProgress - startProgress) * interpolatedTime);
            CircleProgress.this.postInvalidate();
        }
    };

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            // Chains to the next queued target, or ends the run if none is left.
            startNextAnimation();
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int cx = w / 2;
        int cy = h / 2;
        // r only scales the text; the arc rectangle follows the full width and height, so a
        // non-square view draws an oval.
        int r = Math.min(w, h) / 2;

        RectF rect = new RectF(arcPadding, arcPadding, w - arcPadding, h - arcPadding);

        m.setRotate(-90, 0, 0);
        m.postTranslate(cx, cy);
        s.setLocalMatrix(m);

        // Converts the percentage to a sweep angle, e.g. 25 gives 90°. The arc runs clockwise from
        // the top (-90°), and the track covers the remaining angle.
        float angleof360 = progress / 100.0f * 360.0f;
        canvas.drawArc(rect, -90, angleof360, false, arcPaint);
        canvas.drawArc(rect, angleof360 - 90, 360.0f - angleof360, false, trackPaint);

        // 字体的大小
        String text = String.valueOf(progress);
        // The text is measured at size 50 first, then rescaled so its glyph height is a quarter of
        // the radius. With r = 200 and a measured height of 36, the size becomes 50 / 36 * 50 ≈
        // 69.4.
        textPaint.setTextSize(50);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // 此处根据半径调整文本边界大小
        float textHeight = 50.0f / textBounds.height() * (0.25f * r);
        textPaint.setTextSize(textHeight);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The "%" sign is drawn at half the number's text size.
        percentPaint.setTextSize(textHeight / 2);
        percentPaint.getTextBounds("%", 0, 1, percentBounds);

        // 中嵌文字
        canvas.drawText(text, (w - textBounds.width() - 1.3f * percentBounds.width()) / 2, (textBounds.height() + h) / 2,
                textPaint);
        // The number and the "%" sign are centred together: the first drawText takes 1.3 times the
        // sign's width as its share, which leaves a gap of 0.3 times that width before the sign.
        // The baseline at (textHeight + h) / 2 centres the glyphs vertically.
        canvas.drawText("%", (w - textBounds.width() - percentBounds.width()) / 2 + textBounds.width() + 0.3f * percentBounds.width(),
                (textBounds.height() + h) / 2, percentPaint);
    }

    /**
     * Clamps to 0..100, e.g. 130 becomes 100 and -5 becomes 0; the new value shows at the next
     * draw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.progress = Math.min(100, this.progress);
        this.progress = Math.max(0, this.progress);
    }
}
