package com.master.hd.wallpapers.backgrounds;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(final View view, float x, float y);
}
