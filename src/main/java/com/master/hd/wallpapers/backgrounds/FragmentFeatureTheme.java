/*
 * Lists the wallpapers of one feature theme category from the feature table, newest _id first, in
 * pages of 8, with rows fetched in blocks of 96. When the image screen reports a favorite change,
 * it removes that thumbnail. It finishes the hosting activity once no thumbnails remain in the
 * current page range. Search is turned off.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * for feature theme
 */

public class FragmentFeatureTheme extends FragmentBase {

    @Override
    public void onAttach(Context context) {
        orderBy = "_id";
        orderRule = "DESC";
        super.onAttach(context);
    }

    MyDatabase myDatabase;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The database is obtained before loading starts, so the load below can use it.
        myDatabase = MyDatabase.getInstance(getActivity().getApplicationContext());
        loadDBDatasTask();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void getTotalPages(String category) {
        // count this category's pages
        totalCounts = myDatabase.getCountsByCategoryFromFeatureTABLE(fragmentCategory);

        // Rounds the page count up, so 16 rows give 2 pages and 17 rows give 3.
        if (totalCounts % 8 == 0) {
            totalPages = totalCounts / 8;
        } else {
            totalPages = totalCounts / 8 + 1;
        }
    }

    @Override
    protected void getImagesFromDB() {
        int MAX_DB_INDEX = 96;
        // Integer division rounds down to the start of a 96-row block: pageIndex 13 gives 104 / 96
        // = 1, so 96; pages 0 to 11 share the block starting at 0.
        DBBeginIndex = pageIndex * 8 / MAX_DB_INDEX * MAX_DB_INDEX;

        myThumbsList = myDatabase.getWpssByCategoryFromFeatureTABLE(fragmentCategory, orderBy, orderRule, DBBeginIndex, MAX_DB_INDEX);
    }
    @Override
    public void initSearchView(View view) {
        // does nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the favorite result for the image request removes a thumbnail. The returned
        // position is relative to imageBeginIndex, and -1 or out-of-range values are ignored.
        if (resultCode == ActivityBase.RESULT_CODE_SET_FAVORITE) {
            if (requestCode == ActivityBase.REQUEST_CODE_TO_IMAGE) {
                if (data != null) {
                    int index = data.getIntExtra("position", -1);
                    // Turns the returned position into an index in myThumbsList, so index 3 with
                    // imageBeginIndex 8 removes entry 11.
                    int position = index + imageBeginIndex;
                    if (index != -1 && position >= 0 && position < myThumbsList.size()) {
                        myThumbsList.remove(position);
                        imageEndIndex--;

                        // When the visible range becomes empty, the screen closes instead of
                        // showing an empty page.
                        if (imageEndIndex == imageBeginIndex) {
                                getActivity().finish();
                        } else {
                            updateViews();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
