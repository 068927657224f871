package com.master.hd.wallpapers.backgrounds;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
