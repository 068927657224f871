/*
 * Gives out one shared FragmentHot that sorts thumbnails by ratings, highest first. The first call
 * creates it with own-ads index 1; each later call returns the same instance after resetInitDatas.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Context;

/**
 * for Hot thumbnails
 */

public class FragmentHot extends FragmentBase {
    private static FragmentHot mInstance = null;
    public static FragmentHot newInstance() {

        if (mInstance == null) {
            synchronized (FragmentNew.class) {
                if (mInstance == null) {
                    mInstance = new FragmentHot();
                    mInstance.setMyOwnAdsIdx(1);
                }
            }
        } else {
            mInstance.resetInitDatas();
        }
        return mInstance;
    }

    @Override
    public void onAttach(Context context) {
        orderBy = "ratings";
        orderRule = "DESC";
        super.onAttach(context);
    }
}
