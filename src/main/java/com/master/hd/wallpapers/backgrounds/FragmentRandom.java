/*
 * Provides the wallpaper list ordered by "Random()" as one reused instance with own-ad index 2.
 * Its database read fetches eight rows, starting from a block of 96.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Context;

public class FragmentRandom extends FragmentBase {
    private static FragmentRandom mInstance;

    public static FragmentRandom newInstance() {
        if (mInstance == null) {
            synchronized (FragmentNew.class) {
                if (mInstance == null) {
                    mInstance = new FragmentRandom();
                    mInstance.setMyOwnAdsIdx(2);
                }
            }
        } else {
            mInstance.resetInitDatas();
        }
        return mInstance;
    }


    @Override
    public void onAttach(Context context) {
        orderBy = "Random()";
        orderRule = "DESC";
        super.onAttach(context);
    }

    @Override
    protected void getImagesFromDB(){
        MyDatabase myDatabase=MyDatabase.getInstance(getActivity().getApplicationContext());
        // start index rounded down to a block of 96 rows
        DBBeginIndex = (pageIndex * 8 / 96) * 96;
        // For example, pageIndex 13 gives 104 / 96 = 1, so reading starts at row 96. Pages 0 to 11
        // all start at row 0.
        myThumbsList =myDatabase.getWpssByCategory(fragmentCategory,orderBy,orderRule,DBBeginIndex,8);
    }
}
