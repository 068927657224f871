/*
 * Shows the wallpaper categories and opens the thumbnail tabs for the one the user picks. Three
 * static parallel arrays hold each category's title, display-name string resource and icon.
 * onCreate lets initCategoriesInfo choose one of three sets from MyDatas.myDoneFolder, then builds
 * a RecyclerView with a CategoryListAdapter that is given mCategoryCallback. Remote config and
 * remote DB sync run on two background threads started in onCreate; when tags finish syncing,
 * updateViewsAfterSyncTags chooses the set again and refreshes the adapter. A pick stores the
 * category in MyDatas.global_current_category before ActivityTabMain starts, and Back shows an
 * exit dialog.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;


public class ActivityCategories extends ActivityBase {
    RecyclerView mCategoriesList;
    CategoryListAdapter myCategoriesListAdapter;
    private static Snackbar mSnackbar;

    /**
     * Title count taken just before initCategoriesInfo replaces the arrays. Statics outlive the
     * activity within a process, so it is 27 on the first call and afterwards the size the
     * previous call chose, such as 9 after a "/DONE_PRE/" pass.
     */
    public static int preSize;

    /**
     * Raw category keys, returned by MyCategoriesListAdapter.getItem and stored by a click. Entry
     * i must name the same category as categoryTitlesIDs[i] and categoryIcons[i], because one
     * position indexes all three. These 27 starting values are replaced in onCreate before any
     * view is built.
     */
    public static String[] categoryTitles = {
            "All",
            "Abstract",
            "Art",
            "Plane",
            "Anime",
            "Animal",
            "Blur",
            "Bokeh",
            "BW",
            "Car",
            "City",
            "Cute",
            "Digital",
            "Girl",
            "Game",
            "Hero",
            "Kpop",
            "Man",
            "Music",
            "Nature",
            "Space",
            "Sport",
            "Film",
            "flower",
            "Love",
            "Minimal",
            "Pattern",
    };

    /**
     * Localised names that rows actually display, one per entry of categoryTitles and in the same
     * order.
     */
    public static int categoryTitlesIDs[] = {
            R.string.c_all,
            R.string.c_abstract,
            R.string.c_art,
            R.string.c_plane,
            R.string.c_anime,
            R.string.c_animal,
            R.string.c_blur,
            R.string.c_bokeh,
            R.string.c_blacknwhite,
            R.string.c_car,
            R.string.c_city,
            R.string.c_cute,
            R.string.c_digital,
            R.string.c_girl,
            R.string.c_game,
            R.string.c_hero,
            R.string.c_kpop,
            R.string.c_man,
            R.string.c_music,
            R.string.c_nature,
            R.string.c_space,
            R.string.c_sport,
            R.string.c_film,
            R.string.c_flower,
            R.string.c_love,
            R.string.c_minimal,
            R.string.c_pattern,
    };
    public static int categoryIcons[] = {
            R.drawable.c_all, R.drawable.c_abstract,
            R.drawable.c_art,
            R.drawable.c_plane,
            R.drawable.c_anime,
            R.drawable.c_animal,
            R.drawable.c_blur,
            R.drawable.c_bokeh,
            R.drawable.c_blacknwhite,
            R.drawable.c_car,
            R.drawable.c_city,
            R.drawable.c_cute,
            R.drawable.c_digital,
            R.drawable.c_girl,
            R.drawable.c_game,
            R.drawable.c_hero,
            R.drawable.c_kpop,
            R.drawable.c_man,
            R.drawable.c_music,
            R.drawable.c_nature,
            R.drawable.c_space,
            R.drawable.c_sport,
            R.drawable.c_film,
            R.drawable.c_flower,
            R.drawable.c_love,
            R.drawable.c_minimal,
            R.drawable.c_pattern,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        /*
         * init the Database.
         */
        initCopyDBFile(this, 0);
        initApplicationData(this);
        // Runs after the two setup calls and before initViews, so the list is created after the
        // category set has been chosen.
        initCategoriesInfo();
        /*
         * init Remote Config info.
         */
        new Thread(() -> {
            // This block runs on a worker thread, so initViews and the DB sync thread go ahead
            // without waiting for the config. The progress dialog stays up across both the sync
            // and the ad setup, and is dismissed only after both have returned.
            mMyActivityHandler.showProgressDialog("Loading", "Please wait...");
            /*
             * sync the Remote config
             */
            syncRemoteConfig(this);
            // Requested only once syncRemoteConfig has returned.
            mMyActivityHandler.setMsgInitFullAds();
            mMyActivityHandler.dismissProgressDialog();
        }).start();
        /*
         * init the ui components.
         */
        initViews();
        /*
         * sync remote DB info.
         */
        new Thread(() -> {
            // A separate thread from the config sync, so the two syncs can overlap and finish in
            // either order.
            syncRemoteDB();
        }).start();
    }

    /**
     * Item-click handler for an AdapterView. The title comes from getItemAtPosition, which is null
     * for any position that MyCategoriesListAdapter.getItem rejects, and a null title does
     * nothing.
     */
    AdapterView.OnItemClickListener myGategoryOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String newCategory = (String) parent.getItemAtPosition(position);
            if (newCategory != null) {
                boolean myFlag = true;
                Debug.v("N:" + newCategory);
                // A title containing "rating" opens only after the rating bonus has been granted.
                // Otherwise the rating dialog is shown and navigation is skipped for this click.
                if (newCategory.contains("rating") && !MySharedPreferences.getInstance (getApplicationContext()).getIsRatingBonus()) {
                    myFlag = false;
                    mMyActivityHandler.showRatingDialog (0);
                }
                if (myFlag) {
                    // The category is written to the shared static before startActivity, so it is
                    // already set when ActivityTabMain is created.
                    MyDatas.global_current_category = newCategory;
                    Intent my_Intent = new Intent(ActivityCategories.this, ActivityTabMain.class);
                    startActivity(my_Intent);
                }
            }
        }
    };

    /**
     * Same gate and navigation as the item-click listener, but it receives the title directly.
     * This is the callback passed to CategoryListAdapter in initViews.
     */
    CategoryCallback mCategoryCallback = new CategoryCallback() {
        @Override
        public void onclick(String newCategory) {
            if (newCategory != null) {
                boolean myFlag = true;
                if (newCategory.contains("rating") && !MySharedPreferences.getInstance (getApplicationContext()).getIsRatingBonus()) {
                    myFlag = false;
                    mMyActivityHandler.showRatingDialog (0);
                }
                if (myFlag) {
                    MyDatas.global_current_category = newCategory;
                    Intent my_intent = new Intent(ActivityCategories.this, ActivityTabMain.class);
                    startActivity(my_intent);
                }
            }
        }
    };

    /**
     * Replaces all three arrays together with one of three sets, chosen by MyDatas.myDoneFolder.
     * "/DONE_PRE/" gives 9 categories, "/DONE/" gives the full 27, and any other value, including
     * null, gives 22: the full set minus Car, Game, Hero, Music and Film. The arrays are
     * reassigned rather than edited in place, so a list already drawn from the old ones has to be
     * refreshed, as updateViewsAfterSyncTags does.
     */
    public void initCategoriesInfo() {
        preSize = categoryTitles.length;
        if (MyDatas.myDoneFolder != null && MyDatas.myDoneFolder.equals ("/DONE_PRE/")) {
            categoryTitles = (new String[]{
                    "Abstract",
                    "Plane",
                    "Animal",
                    "Blur",
                    "Bokeh",
                    "Digital",
                    "Nature",
                    "Space",
                    "flower",
            });
            categoryTitlesIDs = (new int[]{
                    R.string.c_abstract,
                    R.string.c_plane,
                    R.string.c_animal,
                    R.string.c_blur,
                    R.string.c_bokeh,
                    R.string.c_digital,
                    R.string.c_nature,
                    R.string.c_space,
                    R.string.c_flower,
            });
            categoryIcons = (new int[]{
                    R.drawable.c_abstract,
                    R.drawable.c_plane,
                    R.drawable.c_animal,
                    R.drawable.c_blur,
                    R.drawable.c_bokeh,
                    R.drawable.c_digital,
                    R.drawable.c_nature,
                    R.drawable.c_space,
                    R.drawable.c_flower,
            });
        } else if (MyDatas.myDoneFolder != null && MyDatas.myDoneFolder.equals ("/DONE/")) {
            categoryTitles = (new String[]{
                    "All",
                    "Abstract",
                    "Art",
                    "Plane",
                    "Anime",
                    "Animal",
                    "Blur",
                    "Bokeh",
                    "BW",
                    "Car",
                    "City",
                    "Cute",
                    "Digital",
                    "Girl",
                    "Game",
                    "Hero",
                    "Kpop",
                    "Man",
                    "Music",
                    "Nature",
                    "Space",
                    "Sport",
                    "Film",
                    "flower",
                    "Love",
                    "Minimal",
                    "Pattern",
            });
            categoryTitlesIDs = (new int[]{
                    R.string.c_all,
                    R.string.c_abstract,
                    R.string.c_art,
                    R.string.c_plane,
                    R.string.c_anime,
                    R.string.c_animal,
                    R.string.c_blur,
                    R.string.c_bokeh,
                    R.string.c_blacknwhite,
                    R.string.c_car,
                    R.string.c_city,
                    R.string.c_cute,
                    R.string.c_digital,
                    R.string.c_girl,
                    R.string.c_game,
                    R.string.c_hero,
                    R.string.c_kpop,
                    R.string.c_man,
                    R.string.c_music,
                    R.string.c_nature,
                    R.string.c_space,
                    R.string.c_sport,
                    R.string.c_film,
                    R.string.c_flower,
                    R.string.c_love,
                    R.string.c_minimal,
                    R.string.c_pattern,
            });
            categoryIcons = (new int[]{
                    R.drawable.c_all, R.drawable.c_abstract,
                    R.drawable.c_art,
                    R.drawable.c_plane,
                    R.drawable.c_anime,
                    R.drawable.c_animal,
                    R.drawable.c_blur,
                    R.drawable.c_bokeh,
                    R.drawable.c_blacknwhite,
                    R.drawable.c_car,
                    R.drawable.c_city,
                    R.drawable.c_cute,
                    R.drawable.c_digital,
                    R.drawable.c_girl,
                    R.drawable.c_game,
                    R.drawable.c_hero,
                    R.drawable.c_kpop,
                    R.drawable.c_man,
                    R.drawable.c_music,
                    R.drawable.c_nature,
                    R.drawable.c_space,
                    R.drawable.c_sport,
                    R.drawable.c_film,
                    R.drawable.c_flower,
                    R.drawable.c_love,
                    R.drawable.c_minimal,
                    R.drawable.c_pattern,
            });
        } else {
            categoryTitles = (new String[]{
                    "All",
                    "Abstract",
                    "Art",
                    "Plane",
                    "Anime",
                    "Animal",
                    "Blur",
                    "Bokeh",
                    "BW",
                    "City",
                    "Cute",
                    "Digital",
                    "Girl",
                    "Kpop",
                    "Man",
                    "Nature",
                    "Space",
                    "Sport",
                    "flower",
                    "Love",
                    "Minimal",
                    "Pattern",
            });
            categoryTitlesIDs = (new int[]{
                    R.string.c_all,
                    R.string.c_abstract,
                    R.string.c_art,
                    R.string.c_plane,
                    R.string.c_anime,
                    R.string.c_animal,
                    R.string.c_blur,
                    R.string.c_bokeh,
                    R.string.c_blacknwhite,
                    R.string.c_city,
                    R.string.c_cute,
                    R.string.c_digital,
                    R.string.c_girl,
                    R.string.c_kpop,
                    R.string.c_man,
                    R.string.c_nature,
                    R.string.c_space,
                    R.string.c_sport,
                    R.string.c_flower,
                    R.string.c_love,
                    R.string.c_minimal,
                    R.string.c_pattern,
            });
            categoryIcons = (new int[]{
                    R.drawable.c_all, R.drawable.c_abstract,
                    R.drawable.c_art,
                    R.drawable.c_plane,
                    R.drawable.c_anime,
                    R.drawable.c_animal,
                    R.drawable.c_blur,
                    R.drawable.c_bokeh,
                    R.drawable.c_blacknwhite,
                    R.drawable.c_city,
                    R.drawable.c_cute,
                    R.drawable.c_digital,
                    R.drawable.c_girl,
                    R.drawable.c_kpop,
                    R.drawable.c_man,
                    R.drawable.c_nature,
                    R.drawable.c_space,
                    R.drawable.c_sport,
                    R.drawable.c_flower,
                    R.drawable.c_love,
                    R.drawable.c_minimal,
                    R.drawable.c_pattern,
            });
        }
    }

    @Override
    protected void updateViewsAfterSyncTags() {
        // Chooses the category set again after tag sync, then refreshes the adapter. The null
        // check skips the refresh if initViews has not yet created an adapter.
        super.updateViewsAfterSyncTags();
        initCategoriesInfo();
        if (myCategoriesListAdapter != null) {
            myCategoriesListAdapter.notifyItemRangeInserted();
        }
    }

    /**
     * Builds a vertical RecyclerView backed by CategoryListAdapter, which is given
     * mCategoryCallback for picks. The adapter's no-argument notifyItemRangeInserted runs once
     * before setAdapter attaches it.
     */
    protected void initViews() {
        mCategoriesList = (RecyclerView) this.findViewById(R.id.category_list);
        mCategoriesList.setLayoutManager(new LinearLayoutManager(this));
        myCategoriesListAdapter = new CategoryListAdapter(this, mCategoryCallback);
        myCategoriesListAdapter.notifyItemRangeInserted();
        mCategoriesList.setAdapter(myCategoriesListAdapter);

        // Keeps the RecyclerView itself from taking focus.
        mCategoriesList.setFocusable(false);
    }

    /**
     * BaseAdapter over the static arrays. Count and items come from categoryTitles, row text and
     * icon come from the same index of the other two arrays, and each item's ID is simply its
     * position.
     */
    protected class MyCategoriesListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categoryTitles.length;
        }

        @Override
        public Object getItem(int position) {
            // Any position outside the array gives null, and the click listener ignores null.
            if (position >= 0 && position < categoryTitles.length) {
                return categoryTitles[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder myHolder = null;
            // A holder is created only for a newly inflated row and stored as its tag. A recycled
            // convertView already carries one, so findViewById runs once per row view rather than
            // once per bind.
            if (null == convertView) {
                convertView = LayoutInflater.from(ActivityCategories.this).inflate(
                        R.layout.adapter_categories_list, parent, false);
                myHolder = new ViewHolder();
                myHolder.categoryTitle = (TextView) convertView.findViewById(R.id.list_category_name);
                myHolder.categoryIcon = (SimpleDraweeView) convertView.findViewById(R.id.list_category_icon);
                convertView.setTag(myHolder);
            } else {
                myHolder = (ViewHolder) convertView.getTag();
            }
            if (myHolder != null) {
                String categoryTitle = getString(categoryTitlesIDs[position]);
                int categoryIcon = categoryIcons[position];
                Uri myUri = Uri.parse("res://" + getPackageName() + "/" + categoryIcon);
                if (categoryTitle != null) {
                    myHolder.categoryTitle.setText(categoryTitle);
                    myHolder.categoryIcon.setImageURI(myUri);
                }
            }
            return convertView;
        }

        /**
         * Caches a row's child views; it is kept as the row view's tag.
         */
        protected class ViewHolder {
            TextView categoryTitle;
            SimpleDraweeView categoryIcon;
            FrameLayout categoryNameLayout;
        }
    }

    public void removeVipLayout() {
        mMyActivityHandler.removeVipLayout();
    }

    public void setVipLayoutGone() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here by returning true, and it shows the exit dialog instead of
            // running the default back handling. Every other key goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                mMyActivityHandler.showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
