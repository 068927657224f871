package com.master.hd.wallpapers.backgrounds;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.View;

/**
 * Holds the zoom of a PhotoDraweeView. The maximum scale is ActivityBase.bigScale, the factor
 * getScreenInfo derives from the default image size and the screen size.
 */
public class Attacher {
    private final View mView;
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1.0F;

    Attacher(View view) {
        mView = view;
    }

    public float getMaximumScale() {
        return ActivityBase.bigScale;
    }

    /**
     * Zooms to scale around the focal point (view coordinates), stepping there when animate is set.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (!animate) {
            applyScale(scale, focalX, focalY);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(mScale, scale);
        animator.addUpdateListener(a -> applyScale((float) a.getAnimatedValue(), focalX, focalY));
        animator.start();
    }

    private void applyScale(float scale, float focalX, float focalY) {
        mScale = scale;
        mMatrix.setScale(scale, scale, focalX, focalY);
        mView.invalidate();
    }

    Matrix getDrawMatrix() {
        return mMatrix;
    }
}
