package com.master.hd.wallpapers.backgrounds;

public interface OnScaleChangeListener {
    void onScaleChange(float mScaleFactor,float focusX, float focusY);
}
