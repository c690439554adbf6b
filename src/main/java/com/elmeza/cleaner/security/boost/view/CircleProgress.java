/*
 * Draws a ring whose swept arc shows a value from 0 to 100 with a green-to-red gradient, with the
 * number and a percent sign centered inside. enqueueProgress appends target values to a queue, and
 * startNextAnimation takes one target at a time and runs progressAnimation from the current value.
 * Each frame rewrites progress and redraws the view. The listener's end callback starts the next
 * target until the queue is empty, and the animating flag makes new values join a running chain
 * instead of starting a second one.
 */
package com.elmeza.cleaner.security.boost.view;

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
	private int progress = 0;
	private Paint progressPaint = null;
	private Paint textPaint = null;
	private Paint percentPaint = null;
	private Paint trackPaint = null;
	private Rect textBounds = new Rect();
	private Rect percentBounds = new Rect();
	/**
	 * Inset in pixels of the arc's bounding rectangle from each edge of the view.
	 */
	private int padding = 30;

	private int startProgress;
	private int endProgress;
	private boolean animating = false;
	/**
	 * Targets waiting their turn; each one animates from whatever progress holds when it starts.
	 */
	private Queue<Integer> pendingProgress = new LinkedList<Integer>();

	Shader sweepShader;
	Matrix rotationMatrix = new Matrix();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = 0;

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);

		percentPaint = new Paint(textPaint);

		progressPaint = new Paint();
		progressPaint.setColor(Color.WHITE);
		progressPaint.setStrokeWidth(30);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);

		int[] colors = new int[] { Color.parseColor("#00ff00"),
				Color.parseColor("#FFFF00"), Color.parseColor("#FF0000") };
		// The gradient is centered at the origin, and onDraw moves it to the view center on every
		// frame.
		sweepShader = new SweepGradient(0, 0, colors, null);
		progressPaint.setShader(sweepShader);
		trackPaint = new Paint(progressPaint);
		// The track uses the same gradient at low alpha and paints the unfilled part of the ring.
		trackPaint.setAlpha(0x24);

		// Only an initial value; startNextAnimation sets a new duration for every target.
		progressAnimation.setDuration(1000);
		progressAnimation.setAnimationListener(animationListener);
	}

	private boolean startNextAnimation() {
		// The flag is set before polling and cleared again when nothing is queued, so a later
		// enqueueProgress can restart the chain. A queued null also ends the chain here, and any
		// entries after it wait for the next enqueue.
		animating = true;
		progressAnimation.reset();
		final Integer p = pendingProgress.poll();
		if (p == null) {
			animating = false;
			return false;
		}
		startProgress = progress;
		endProgress = p;
		// The duration is 10 ms per unit of change. From 20 to 80 it takes 600 ms, a full 0 to 100
		// takes 1000 ms, and equal start and end give 0.
		progressAnimation.setDuration(Math.abs(startProgress - endProgress)
				* 3600 / 360);
		this.startAnimation(progressAnimation);
		return true;
	}

	private Animation progressAnimation = new Animation() {
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// The start point is skipped, so progress only changes after the animation begins.
			if (interpolatedTime <= 0.f)
				return;
			// Linear interpolation truncated to int: from 20 to 80 at time 0.5 it gives 50.
			progress = (int) (startProgress + (endProgress - startProgress)
					* interpolatedTime);
			postInvalidate();
		}
	};
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			startNextAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	public void enqueueProgress(Integer... progress) {
		pendingProgress.addAll(Arrays.asList(progress));
		// While a chain is running, new values wait in the queue and onAnimationEnd picks them up
		// in order.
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

	@Override
	protected void onDraw(Canvas canvas) {
		int cWidth = getWidth();
		int cHeight = getHeight();
		int cx = cWidth / 2;
		int cy = cHeight / 2;

		int radius = (Math.min(cWidth, cHeight)) / 2;

		RectF rectF = new RectF(padding, padding, cWidth - padding, cHeight
				- padding);
		// A SweepGradient starts on the positive x axis. Rotating it by -90 moves the start to the
		// top to match the arcs, and the translate puts its center on the view center.
		rotationMatrix.setRotate(-90f, 0, 0);
		rotationMatrix.postTranslate(cx, cy);
		sweepShader.setLocalMatrix(rotationMatrix);

		// Maps 0–100 onto 0–360 degrees; 25 gives 90, a quarter ring clockwise from the top.
		final float progressAngle = 1f * progress / 100f * 360f;
		canvas.drawArc(rectF, -90f, progressAngle, false, progressPaint);
		// The track starts where the progress arc ends and covers the rest, so the two always form
		// a full circle.
		canvas.drawArc(rectF, progressAngle - 90f, 360f - progressAngle, false,
				trackPaint);

		String text = String.valueOf(progress);
		// The text is measured at 50 px and then scaled linearly so the digit height becomes a
		// quarter of the radius. With radius 200 the target is 50, and if 50 px digits measure 36
		// px tall the size becomes about 69.4.
		textPaint.setTextSize(50f);
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		final float targetTextHeight = 0.25f * radius;
		float textSize = 50f / textBounds.height() * targetTextHeight;
		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		percentPaint.setTextSize(textSize / 2);
		percentPaint.getTextBounds("%", 0, 1, percentBounds);

		// The number and percent sign are centered as one group with a gap of 0.3 of the sign's
		// width. A baseline at (height + text height) / 2 centers the text vertically.
		canvas.drawText(text, (cWidth - textBounds.width()
				- percentBounds.width() * 1.3f) / 2f,
				(textBounds.height() + cHeight) / 2, textPaint);
		canvas.drawText("%", (cWidth - textBounds.width() - percentBounds
				.width()) / 2 + textBounds.width() + percentBounds.width()
				* 0.3f, (cHeight + textBounds.height()) / 2, percentPaint);

	}

	public void setProgress(int p) {
		// The value is clamped to 0–100 and no redraw is requested here. A later queued animation
		// starts from this value.
		progress = p;
		progress = Math.min(100, progress);
		progress = Math.max(0, progress);
	}
}
