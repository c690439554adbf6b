/*
 * A button that shows either a lock image or an unlock image from an inflated layout, and keeps a
 * locked flag in step with which image is visible. setLock and setUnlock act only when the state
 * actually changes. They then either swap visibility at once or run a rotate-and-fade animation
 * followed by the same swap. The view starts locked whether it is built in code or inflated from
 * XML.
 */
package com.pelterel.library.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelterel.library.R;

public class LockButtonView extends RelativeLayout {
    private ImageView lockImage, unlockImage;
    /**
     * Current state; animateSwap reads it to decide which image to leave visible, so callers must
     * update it before animating.
     */
    private boolean locked = true;

    public LockButtonView(Context context) {
        super(context);
        initView();
    }

    public LockButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void animateSwap(View hideView, float hideTransY, View showView, float showTransY) {
        // Both animation sets spin a full turn about the view centre; integer division means a
        // width of 101 gives a pivot x of 50.
        RotateAnimation hideRotate = new RotateAnimation(0, 360, getWidth() / 2, getHeight() / 2);
        hideRotate.setDuration(300);
        hideRotate.setFillAfter(true);

        AlphaAnimation hideAlpha = new AlphaAnimation(1, 0);
        hideAlpha.setDuration(300);
        // Fill-after keeps the outgoing image fully transparent after its fade instead of snapping
        // back to opaque.
        hideAlpha.setFillAfter(true);

        AnimationSet hideAs = new AnimationSet(true);
        hideAs.addAnimation(hideRotate);
        hideAs.addAnimation(hideAlpha);

        RotateAnimation showRotate = new RotateAnimation(0, 360, getWidth() / 2, getHeight() / 2);
        showRotate.setDuration(300);
        // The incoming image starts 80 ms after the outgoing one, so the two 300 ms animations
        // overlap for 220 ms.
        showRotate.setStartOffset(80);

        AlphaAnimation showAlpha = new AlphaAnimation(0, 1);
        showAlpha.setDuration(300);
        showAlpha.setStartOffset(80);

        AnimationSet showAs = new AnimationSet(true);
        showAs.addAnimation(showRotate);
        showAs.addAnimation(showAlpha);

        hideView.startAnimation(hideAs);
        showView.startAnimation(showAs);

        // Visibility is switched right away rather than when the animations end, so the final
        // state does not depend on them finishing.
        if(!locked)
            showUnlockImage();
        else
            showLockImage();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.applock_item_lock_button, this, true);
        lockImage = (ImageView) findViewById(R.id.lock_image);
        unlockImage = (ImageView) findViewById(R.id.unlock_image);
        showLockImage();
    }

    private void showLockImage(){
        lockImage.setVisibility(VISIBLE);
        unlockImage.setVisibility(GONE);
    }

    private void showUnlockImage(){
        lockImage.setVisibility(GONE);
        unlockImage.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks the images up again after XML inflation and resets the state to locked so the flag
        // matches the visible image.
        lockImage = (ImageView) findViewById(R.id.lock_image);
        unlockImage = (ImageView) findViewById(R.id.unlock_image);

        showLockImage();
        locked = true;
    }

    public void setLock(boolean AnimationToggle) {
        // Calling setLock while already locked does nothing, so the animation is not replayed.
        if (!locked) {
            locked = true;
            if (AnimationToggle) {
                animateSwap(unlockImage, getHeight(),lockImage, -getHeight());
            } else {
                showLockImage();
            }
        }
    }

    public void setUnlock(boolean AnimationToggle) {

        if (locked) {
            locked = false;
            if (AnimationToggle) {
                animateSwap(lockImage, -getHeight(), unlockImage, getHeight());
            } else {
                showUnlockImage();
            }
        }
    }

}
