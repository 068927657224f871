/*
 * Shows wallpaper thumbnails that match search keywords taken from the hosting activity's
 * "keywords" intent extra. A background thread splits the keywords, counts matches, resets the
 * paging fields it shares with FragmentBase, works out the page count, loads a block of rows and
 * posts a view update through the fragment handler. When the image screen reports a favorite, that
 * item is dropped from the loaded list, and the activity closes once the visible range is empty.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class FragmentSearch extends FragmentBase {
    ArrayList<String> keywordsArray = new ArrayList<>();
    String mKeywords;
    MyDatabase myDatabase;

    @Override
    public void onAttach(Context context) {
        // Search results are listed newest first by _id.
        orderBy = "_id";
        orderRule = "DESC";
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        myDatabase = MyDatabase.getInstance(getActivity().getApplicationContext());
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mKeywords = intent.getStringExtra("keywords");
            searchTask(mKeywords);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void searchTask(final String keywords) {
        new Thread(() -> {
            mKeywords = keywords;
            if (mKeywords != null) {
                // Splits on a single space or comma, so "sea, sky" gives "sea", "" and "sky"; the
                // length check below drops the empty piece and any one-letter word.
                String[] keywordsArr = mKeywords.split(" |,");
                if (keywordsArr.length > 0) {
                    keywordsArray.clear();
                    for (int i = 0; i < keywordsArr.length; i++) {
                        String keyStr = keywordsArr[i];
                        if (keyStr != null && keyStr.length() > 1) {
                            keywordsArray.add(keyStr);
                        }
                    }
                }
                totalCounts =
                        myDatabase.getSearchResultCounts(keywordsArray);
                if (totalCounts > 0) {
                    DBBeginIndex = 0;
                    pageIndex = 0;
                    imageBeginIndex = 0;
                    imageEndIndex = 0;
                    getTotalPages(fragmentCategory);
                    getImagesFromDB();
                    getDisplayImagesBeginAndEnd();
                    mMyFragmentHandler.setMsgUpdateViews();
                } else {
                    mMyFragmentHandler.setMsgShowToast("Sorry,no result found.");
                    // With no matches the toast is queued and the search screen closes.
                    getActivity().finish();
                }
            }
        }).start();
    }

    @Override
    protected void getTotalPages(String category) {
        // Rounds up to whole pages of 8, so 17 results give 17 / 8 + 1 = 3 pages; the category
        // argument is not used.
        if (totalCounts % 8 == 0) {
            totalPages = totalCounts / 8;
        } else {
            totalPages = totalCounts / 8 + 1;
        }
    }

    @Override
    protected void getImagesFromDB() {
        // 8 thumbs per page, loaded from the database in blocks of 96
        DBBeginIndex = pageIndex * 8 / 96 * 96;
        // Integer division snaps to the start of a 96-row block, so page 13 gives 13 * 8 = 104,
        // 104 / 96 = 1, and rows are loaded from 96.
        myThumbsList =
                myDatabase.getWpssBySearch(keywordsArray, orderBy,
                        orderRule, DBBeginIndex, 96);

    }

    @Override
    public void initSearchView(View rootView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == ActivityBase.RESULT_CODE_SET_FAVORITE && requestCode == ActivityBase.REQUEST_CODE_TO_IMAGE) {
            if (data != null) {
                int whichItem = data.getIntExtra("position", -1);
                // The returned position counts from the first visible thumb, so adding
                // imageBeginIndex gives its index in myThumbsList.
                int whichWpss = imageBeginIndex + whichItem;
                if (whichItem != -1 && whichWpss >= 0 && whichWpss < myThumbsList.size()) {
                    myThumbsList.remove(whichWpss);
                    imageEndIndex--;
                    // Removing the last visible item leaves an empty range, and the activity
                    // closes.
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
