/*
 * Draws one soft white dot whose radius, 10 to 49 px, and alpha are chosen at random when it is
 * created. The view measures itself as a square of twice the radius, and both the radial gradient
 * and the circle are centred at (radius, radius), so the dot exactly fills its bounds.
 */
package com.elmeza.cleaner.security.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import com.elmeza.cleaner.security.aisecurity.util.Logger;

import java.util.Random;

public class StarView extends View {
    private Paint paint = new Paint();
    private PointF position = getRadomPointF();
    private float radius;

    private PointF getRadomPointF() {
        Random rand = new Random();
        PointF point = new PointF();
        // Each coordinate falls in [0, 1).
        point.x = rand.nextFloat();
        point.y = rand.nextFloat();
        return point;
    }

    private int randomInRange(int min, int max) {
        Random rand = new Random();
        // Needs max greater than min, because Random.nextInt rejects a bound of zero or less.
        return min + rand.nextInt(max - min);
    }

    public StarView(Context context) {
        super(context);
        // setColor resets alpha to opaque, so setAlpha has to come after it.
        paint.setColor(Color.WHITE);
        paint.setAlpha(randomInRange(50, 100));
        paint.setAntiAlias(true);

        radius = randomInRange(10, 50);

        paint.setShader(new RadialGradient(radius, radius, radius,
                new int[]{0xa0ffffff, 0x50ffffff, 0x0fffffff},
                new float[]{0.0F, 0.5F, 1.0F},
                Shader.TileMode.CLAMP));
        Logger.d("StarView", "mRadius:" + radius);
    }

    public PointF getPostion() {
        return position;
    }

    public float getRadius() {
        return  radius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (radius * 2), (int) (radius * 2));
    }
}
