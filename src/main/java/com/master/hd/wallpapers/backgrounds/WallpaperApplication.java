package com.master.hd.wallpapers.backgrounds;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Initializes Fresco, which every SimpleDraweeView needs, with its Java-only set-up.
 */
public class WallpaperApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, null, null, false);
    }
}
