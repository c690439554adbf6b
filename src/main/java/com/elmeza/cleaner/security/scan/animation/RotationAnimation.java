/*
 * Rotates a view about the vertical axis with a 3D camera and moves the centre of rotation to a
 * given pivot.
 */
package com.elmeza.cleaner.security.scan.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotationAnimation extends Animation {

    private float fromDegrees;
    private float toDegrees;
    private float pivotX=0, pivotY=0;

    public RotationAnimation(float from, float to, float pivotX, float pivotY) {
        fromDegrees = from;
        toDegrees = to;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Going from 0 to 180 degrees at an interpolated time of 0.5 gives 90.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        Matrix matrix = t.getMatrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by minus the pivot before the rotation and back after it makes the camera
        // rotate around the pivot instead of the view's top-left corner.
        matrix.preTranslate(-pivotX,-pivotY);
        matrix.postTranslate(pivotX,pivotY);
    }

}
