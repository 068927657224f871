/*
 * Provides the wallpaper list sorted by _id descending as one reused instance. newInstance creates
 * it with own-ad index 0, or otherwise resets its data.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Context;

public class FragmentNew extends FragmentBase {
    private static FragmentNew mInstance;

    public static FragmentNew newInstance() {
        if (mInstance == null) {
            synchronized (FragmentNew.class) {
                if (mInstance == null) {
                    mInstance = new FragmentNew();
                    mInstance.setMyOwnAdsIdx(0);
                }
            }
        } else {
            mInstance.resetInitDatas();
        }
        return mInstance;
    }

    @Override
    public void onAttach(Context context) {
        orderBy = "_id";
        orderRule = "DESC";
        super.onAttach(context);
        // topID is read from shared preferences only after the base class has attached.
        topID = MySharedPreferences.getInstance(context.getApplicationContext()).getTopID();
    }
}
