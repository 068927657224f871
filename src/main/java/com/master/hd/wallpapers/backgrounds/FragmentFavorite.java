/*
 * Turns the paged grid into a favorites list: it orders by the favorite column, counts and fetches
 * through favorite-only queries, and drops an item from the current page when the image screen
 * reports a favorite change. The database handle is taken in onActivityCreated, before any load
 * can use it.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class FragmentFavorite extends FragmentBase {
	
	MyDatabase myDatabase;
	@Override
	public void onAttach(Context context) {
		// These are set before the base class runs. Because the ordering is not "_id", the ratings
		// sync and the "new" tags are skipped.
		orderBy = "favorite";
		orderRule = "DESC";
		super.onAttach(context);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The handle must exist before loadDBDatasTask, because its worker thread calls the
		// overridden count and fetch. The base class may load again if the fragment is already
		// visible.
		myDatabase = MyDatabase.getInstance(getActivity().getApplicationContext());
		loadDBDatasTask();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected void getTotalPages(String category) {
		totalCounts = myDatabase.getCountsFavorite();
		if (totalCounts % 8 == 0) {
			totalPages = totalCounts / 8;
		} else {
			totalPages = totalCounts / 8 + 1;
		}
	}
	
	@Override
	protected void getImagesFromDB() {
		DBBeginIndex = (pageIndex * 8) / 96 * 96;
		myThumbsList = myDatabase.getWpssByFavorite(orderBy, orderRule, DBBeginIndex, 96);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every favorite-change result counts as a removal. With 17 favorites in 3 pages, a
		// removal leaves 16; since 16 % 8 == 0, totalPages becomes 2. If the last page, now
		// pageIndex 2, lost its only item at position 0, the view steps back to page 1.
		if (resultCode == ActivityBase.RESULT_CODE_SET_FAVORITE && requestCode == ActivityBase.REQUEST_CODE_TO_IMAGE && data != null) {
			int position = data.getIntExtra("position", -1);
			int myPositon = imageBeginIndex + position;
			if (position != -1 && myPositon >= 0 && myPositon < myThumbsList.size()) {
				totalCounts -= 1;
				if (totalCounts % 8 == 0) {
					totalPages -= 1;
					if (pageIndex == totalPages && position == 0) {
						pageIndex -= 1;
					}
				}

				myThumbsList.remove(myPositon);
				getDisplayImagesBeginAndEnd();
				// When the recomputed slice ends at 0, nothing is left to show, so the hosting
				// activity is closed.
				if (imageEndIndex == 0) {
					getActivity().finish();
				} else {
					updateViews();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initSearchView(View rootView) {
	}

}
