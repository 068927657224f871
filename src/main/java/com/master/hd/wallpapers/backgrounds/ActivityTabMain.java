/*
 * Runs the main screen: a ViewPager of three wallpaper fragments with a custom strip of three tab
 * layouts, plus a toolbar menu that opens other activities. initViews builds the toolbar, fills
 * the pager through setupViewPager, then wires the tabs. Tab clicks move the pager, and page
 * changes call setTabSelected, so the highlight and the visible page stay in step. The chosen
 * category lives in MyDatas.global_current_category, and reloadCategory pushes it into all three
 * fragments. The fragments must exist, which means setupViewPager has run, before reloadCategory
 * is called.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ActivityTabMain extends ActivityBase {
    DrawerLayout drawer;

    Toolbar mToolbar;
    ImageView mBtnCategory;

    LinearLayout mTabNewLayout;
    LinearLayout mTabBestLayout;
    LinearLayout mTabRandomLayout;
    TextView mTabNewTxt;
    TextView mTabBestTxt;
    TextView mTabRandomTxt;

    /**
     * Remembers the highlighted tab so setTabSelected can clear it before highlighting the next
     * one; both fields must be set before the first setTabSelected call.
     */
    LinearLayout mCurrentLayout;
    TextView mCurrentTabTxt;

    ViewPager mFragmentsViewPager;
    FragmentViewPagerAdapter mFragmentViewPagerAdapter;

    /**
     * Holds the FragmentRandom instance, which sits at pager index 2 with the tab_best title.
     */
    FragmentBase mFragmentNew;
    FragmentBase mFragmentHot;
    FragmentBase mFragmentBest;

    /**
     * These two lists are parallel: index i of each gives the fragment and title of page i, in the
     * order setupViewPager adds them.
     */
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

    RadioGroup mTabsRadioGroup;
    RadioButton mTabNewRadioButton;
    RadioButton mTabBestRadioButton;
    RadioButton mTabHotRadioButton;

    /**
     * Treats the clicked item as a category string and ignores null items; after reloading, it
     * closes the start drawer only if a drawer exists and is visible.
     */
    AdapterView.OnItemClickListener myGategoryOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String strCategory = (String) parent.getItemAtPosition(position);
            if (strCategory != null) {
                reloadCategory(strCategory);
                if (drawer != null && drawer.isDrawerVisible(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Show icons in the overflow menu via reflection
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            }
            catch (Exception e) {
                Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Ids not matched here fall through to super, and the super result is returned even for
        // handled items.
        switch (id) {
            case R.id.action_more_apps:
                gotoMoreAppsActivity(mToolbar);
                break;
            case R.id.action_favorite:
                gotoMyFavoriteActivity(mToolbar);
                break;
            // The toolbar's home/up button ends this activity instead of navigating elsewhere.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void gotoMyFavoriteActivity(View v) {
        Intent intent = new Intent(this, ActivityFavorite.class);
        startActivity(intent);
    }

    protected void gotoMoreAppsActivity(View v) {
        int width = v.getWidth();
        int height = v.getHeight();
        // The new activity scales up from the centre of the given view, starting from zero size;
        // for a toolbar 1080×168 the origin is (540, 84).
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, width / 2, height / 2, 0, 0);

        Intent intent = new Intent(this, ActivityMoreApps.class);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    /**
     * Stores the category globally and hands it to every fragment, also resetting each one's
     * ad-init flag. Only the New fragment is told to reload at once; Hot and Best just get the
     * category and have their shown flag cleared.
     */
    protected void reloadCategory(String category) {
        MyDatas.global_current_category = category;

        mFragmentNew.setIsAdInit(false);
        mFragmentNew.setFragmentCategory(MyDatas.global_current_category);
        mFragmentNew.reloadCategory();

        mFragmentHot.setIsAdInit(false);
        mFragmentHot.setIsFragmentShowed(false);
        mFragmentHot.setFragmentCategory(MyDatas.global_current_category);

        mFragmentBest.setIsAdInit(false);
        mFragmentBest.setIsFragmentShowed(false);
        mFragmentBest.setFragmentCategory(MyDatas.global_current_category);
    }

    protected void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Clears the title; the null check below guards only the later display settings.
        getSupportActionBar().setTitle("");
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
        }

        mFragmentsViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps every page alive from any position, e.g. on page 0
        // both pages 1 and 2 stay retained.
        mFragmentsViewPager.setOffscreenPageLimit(2);
        mFragmentsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Swipes and programmatic page changes both update the tab highlight here.
                setTabSelected(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1,
                                       int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Must run before any tab click, since the click handlers index into the adapter this
        // creates.
        setupViewPager(mFragmentsViewPager);

        mTabNewLayout = (LinearLayout) findViewById(R.id.tab_new_layout);
        // Each tab layout selects the pager index matching the order fragments were added in
        // setupViewPager: 0, 1 and 2.
        mTabNewLayout.setOnClickListener(v -> mFragmentsViewPager.setCurrentItem(0));
        mTabNewTxt = (TextView) findViewById(R.id.tab_new_txt);

        mTabBestLayout = (LinearLayout) findViewById(R.id.tab_best_layout);
        mTabBestLayout.setOnClickListener(v -> mFragmentsViewPager.setCurrentItem(1));
        mTabBestTxt = (TextView) findViewById(R.id.tab_best_txt);

        mTabRandomLayout = (LinearLayout) findViewById(R.id.tab_random_layout);
        mTabRandomLayout.setOnClickListener(v -> mFragmentsViewPager.setCurrentItem(2));
        mTabRandomTxt = (TextView) findViewById(R.id.tab_random_txt);

        // Seeds the current tab before setTabSelected(0), because that method reads these fields
        // before replacing them.
        mCurrentLayout = mTabNewLayout;
        mCurrentTabTxt = mTabNewTxt;
        mFragmentsViewPager.setCurrentItem(0);
        setTabSelected(0);
    }

    /**
     * Clears the old tab's selected state and text colour, then marks the tab at index 0, 1 or 2
     * as current. Any other index leaves the tabs unchanged. Reselecting the same tab just clears
     * it and applies the highlight again.
     */
    private void setTabSelected(int index) {

        switch (index) {
            case 0:
                mCurrentLayout.setSelected(false);
                mCurrentTabTxt.setTextColor(getResources().getColor(R.color.tab_txt));
                mCurrentLayout = mTabNewLayout;
                mCurrentTabTxt = mTabNewTxt;
                mCurrentLayout.setSelected(true);
                mCurrentTabTxt.setTextColor(getResources().getColor(R.color.tab_txt_selected));
                break;
            case 1:
                mCurrentLayout.setSelected(false);
                mCurrentTabTxt.setTextColor(getResources().getColor(R.color.tab_txt));
                mCurrentLayout = mTabBestLayout;
                mCurrentTabTxt = mTabBestTxt;
                mCurrentLayout.setSelected(true);
                mCurrentTabTxt.setTextColor(getResources().getColor(R.color.tab_txt_selected));
                break;
            case 2:
                mCurrentLayout.setSelected(false);
                mCurrentTabTxt.setTextColor(getResources().getColor(R.color.tab_txt));
                mCurrentLayout = mTabRandomLayout;
                mCurrentTabTxt = mTabRandomTxt;
                mCurrentLayout.setSelected(true);
                mCurrentTabTxt.setTextColor(getResources().getColor(R.color.tab_txt_selected));
                break;
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        // Each fragment gets the current global category before being appended, so its list
        // position becomes its page index.
        mFragmentNew = FragmentNew.newInstance();
        mFragmentNew.setFragmentCategory(MyDatas.global_current_category);
        mFragmentList.add(mFragmentNew);
        mFragmentTitleList.add(getString(R.string.tab_new));

        mFragmentHot = FragmentHot.newInstance();
        mFragmentHot.setFragmentCategory(MyDatas.global_current_category);
        mFragmentList.add(mFragmentHot);
        mFragmentTitleList.add(getString(R.string.tab_hot));

        mFragmentBest = FragmentRandom.newInstance();
        mFragmentBest.setFragmentCategory(MyDatas.global_current_category);
        mFragmentList.add(mFragmentBest);
        mFragmentTitleList.add(getString(R.string.tab_best));

        // Built after the lists are filled; the adapter reads the activity's lists directly, so
        // later list changes show through getCount and getItem.
        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mFragmentViewPagerAdapter);
    }

    /**
     * Serves the activity's existing fragment instances by position instead of creating new ones.
     */
    class FragmentViewPagerAdapter extends FragmentStatePagerAdapter
    {
        public FragmentViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged runs, so pages are rebuilt from getItem.
            return POSITION_NONE;
        }

        /**
         * An empty body means the base class never restores pager state saved earlier.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }
    }

    protected void gotoSearchResultActivity(View v, ArrayList<String> strings, int counts) {
        int width = v.getWidth();
        int height = v.getHeight();
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, width / 2, height / 2, 0, 0);

        Intent intent = new Intent(this, ActivitySearch.class);
        // The keys come from string resources, so ActivitySearch must read the extras with the
        // same resource strings.
        intent.putStringArrayListExtra(getString(R.string.search_keywords_array), strings);
        intent.putExtra(getString(R.string.search_result_counts), counts);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
