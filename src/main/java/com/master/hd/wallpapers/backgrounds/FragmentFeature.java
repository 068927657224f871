/*
 * Shows the featured wallpaper screen: the base fragment's thumbnail grid with prev/next buttons
 * and, for the "All" category only, a banner ViewPager with a radio tab strip. A worker thread
 * builds one ImageView per banner resource and then sends a message, so MyActivityViewHandler sets
 * the adapter on the handler's thread. The adapter serves those views and, on a click, opens
 * ActivityFeatureTheme with the matching title. The page-change listener, the tab listener and
 * BannerSlideTask share currentItemId and the pager to keep the pages, tabs and page advance in
 * step. The handler holds the fragment only weakly, and onDestroy clears it.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * show the feature's images
 */

public class FragmentFeature extends FragmentBase {

    /**
     * Background resource IDs for the banner, one ImageView per entry; entry i becomes the view
     * whose id is i, so its order must match featureTitles and the three tabs.
     */
    int[] featureImageIDs = new int[]{
    };
    /**
     * Category names sent to ActivityFeatureTheme, indexed by the clicked banner view's id, so
     * index 1 opens "christmas_theme".
     */
    String[] featureTitles = new String[]{
            "asian",
            "christmas_theme",
            "valentine"
    };

    ViewPager mFeatureViewPager;
    /**
     * Reads bannerImageViews directly, so it reflects whatever the worker thread has added by the
     * time the pager asks for its count.
     */
    MyBannerViewPagerAdapter myBannerViewPagerAdapter = new MyBannerViewPagerAdapter();
    /**
     * Written by the worker thread in onCreateView and read by the adapter; views are reused, with
     * no new views made per page.
     */
    List<ImageView> bannerImageViews = new ArrayList<ImageView>();

    /**
     * Runs pager changes on the Looper of the thread that built the fragment, because the
     * no-argument Handler constructor binds to the current thread's Looper.
     */
    protected static class MyActivityViewHandler extends Handler {

        protected static final int MSG_VIEWPAGER_CHANGE = 1;
        protected static final int MSG_UPDATE_FEATURE_VIEWPAGER = 2;

        /**
         * A weak reference so queued messages do not keep a destroyed fragment alive; a message
         * that arrives after collection is dropped.
         */
        private WeakReference<FragmentFeature> mFragmentFeature;

        MyActivityViewHandler(FragmentFeature fragmentFeature) {
            mFragmentFeature = new WeakReference<>(fragmentFeature);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mFragmentFeature.get() == null) {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                // Moves the pager to the index that BannerSlideTask last computed.
                case MSG_VIEWPAGER_CHANGE:
                    // the automatically playing for FeatureViewpager
                    mFragmentFeature.get().mFeatureViewPager.setCurrentItem(mFragmentFeature.get().currentItemId);
                    break;
                // Setting the adapter here, after the worker has filled bannerImageViews, makes
                // the pager read a complete list.
                case MSG_UPDATE_FEATURE_VIEWPAGER:
                    mFragmentFeature.get().mFeatureViewPager.setAdapter(mFragmentFeature.get().myBannerViewPagerAdapter);
                    break;
            }
        }

        /**
         * Only enqueues the message; the page change runs later on the handler's thread, not on
         * the caller's.
         */
        public void setMsgViewpagerChange() {
            sendEmptyMessage(MSG_VIEWPAGER_CHANGE);
        }

        public void setMsgUpdateFeatureViewpager() {
            sendEmptyMessage(MSG_UPDATE_FEATURE_VIEWPAGER);
        }
    }

    public static FragmentFeature newInstance() {
        return new FragmentFeature();
    }

    /**
     * The banner page to show next, kept equal to the scrolled page by onPageScrolled and advanced
     * by BannerSlideTask.
     */
    int currentItemId = 0;
    public ScheduledExecutorService scheduledExecutorService;
    MyActivityViewHandler myActivityViewHandler = new MyActivityViewHandler(this);

    /**
     * Sorts thumbnails by the ratings column in descending order; both values are set before the
     * base onAttach is called.
     */
    @Override
    public void onAttach(Context context) {
        orderBy = "ratings";
        orderRule = "DESC";
        super.onAttach(context);
    }

    RadioGroup mTabsRadioGroup;
    RadioButton mRadioButtonOne,
            mRadioButtonTwo,
            mRadioButtonThree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cotent_fragment_feature, container, false);

        // The grid, prev and next buttons use the adapter and listeners that this class inherits;
        // prev and next share one click listener.
        mThumbsGrid = rootView.findViewById(R.id.thumbs_grid);
        mThumbsGrid.setAdapter(myThumbsGridAdapter);
        mThumbsGrid.setOnItemClickListener(myThumbsOnItemClickListener);

        mBtnPrev = rootView.findViewById(R.id.btn_prev);
        mBtnPrev.setOnClickListener(myOnClickListener);

        mBtnNext = rootView.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(myOnClickListener);

        // the feature radioGroup
        mRadioButtonOne = rootView.findViewById(R.id.tab_one);
        mRadioButtonTwo = rootView.findViewById(R.id.tab_two);
        mRadioButtonThree = rootView.findViewById(R.id.tab_three);
        mTabsRadioGroup = rootView.findViewById(R.id.tab_feature_radioGroup);

        // the feature viewpager
        mFeatureViewPager = rootView.findViewById(R.id.feature_viewpager);

        // Only the "All" category gets the banner; every other category hides both the pager and
        // its tabs at once.
        if (fragmentCategory.equals("All")) {
            // this is for the banner
            Thread workThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Gives this worker its own looper; the loop below is quit first, so it only
                    // handles what is already queued and the thread then ends.
                    Looper.prepare();

                    // Views are changed on the handler's (UI) thread, not on this worker.
                    myActivityViewHandler.post(() -> {
                        if (MyDatas.isShowWPS4Check) {
                            mFeatureViewPager.setVisibility(View.GONE);
                            mTabsRadioGroup.setVisibility(View.GONE);
                        } else {
                            mFeatureViewPager.setVisibility(View.VISIBLE);
                            mTabsRadioGroup.setVisibility(View.VISIBLE);
                        }
                    });
                    // Each view's id is its array index, which is what the banner click handler
                    // switches on.
                    for (int i=0; i< featureImageIDs.length; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setBackgroundResource(featureImageIDs[i]);
                        imageView.setId(i);
                        bannerImageViews.add(imageView);
                    }

                    // set the banner adapter on the handler's thread
                    myActivityViewHandler.setMsgUpdateFeatureViewpager();

                    mFeatureViewPager.addOnPageChangeListener(mOnPageChangeListener);

                    Looper.myLooper().quitSafely();
                    Looper.loop();

                }
            };
            workThread.start();
        } else {
            mFeatureViewPager.setVisibility(View.GONE);
            mTabsRadioGroup.setVisibility(View.GONE);
        }

        mTabsRadioGroup.setFocusable(false);
        // Checking tab one, two or three shows page 0, 1 or 2; other ids do nothing.
        mTabsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_one:
                        if (mFeatureViewPager != null) {
                            mFeatureViewPager.setCurrentItem(0);
                        }

                        break;
                    case R.id.tab_two:
                        if (mFeatureViewPager != null) {
                            mFeatureViewPager.setCurrentItem(1);
                        }
                        break;

                    case R.id.tab_three:
                        if (mFeatureViewPager != null) {
                            mFeatureViewPager.setCurrentItem(2);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mTabsRadioGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tab_one:
                        break;
                    case R.id.tab_two:
                        break;
                    case R.id.tab_three:
                        break;
                    default:
                        break;
                }
            }
        });

        // Sets up search on the inflated view; FragmentFeatureTheme overrides this to do nothing.
        initSearchView(rootView);

        // set to the root view
        mRootView = rootView;

        return rootView;
    }

    private void startPlayBanner() {
    }

    private void stopPlayBanner() {
    }

    // show the banner only for the default category when not in check mode
    @Override
    protected void reloadCategory() {
        // The base reload runs first, then the banner's visibility is set to match the new
        // category.
        super.reloadCategory();
        if (fragmentCategory.equals("All") && !MyDatas.isShowWPS4Check) {
            // The null checks cover a reload that happens before onCreateView has found the views.
            if (mFeatureViewPager != null) {
                mFeatureViewPager.setVisibility(View.VISIBLE);
            }
            if (mTabsRadioGroup != null) {
                mTabsRadioGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFeatureViewPager != null) {
                mFeatureViewPager.setVisibility(View.GONE);
            }
            if (mTabsRadioGroup != null) {
                mTabsRadioGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        stopPlayBanner();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message and posted Runnable, including the visibility
        // change posted by the worker, so none of them reaches the views after destroy.
        super.onDestroy();
        // clear all messages
        myActivityViewHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Serves the prebuilt banner ImageViews, using each view itself as the page key.
     */
    protected class MyBannerViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the view itself as the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; it stays in bannerImageViews and is added
            // again when its page comes back.
            container.removeView(bannerImageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = bannerImageViews.get(position);
            // Attaches a fresh listener on each instantiation; the view id picks the title, so id
            // 2 opens "valentine", and ids above 2 do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String category = null;
                    switch (v.getId()) {
                        case 0:
                            category = featureTitles[0];
                        {
                            Intent intent = new Intent(mContext, ActivityFeatureTheme.class);
                            intent.putExtra("category", category);
                            startActivity(intent);
                        }
                            break;
                        case 1:
                            category = featureTitles[1];
                        {
                            Intent intent = new Intent(mContext, ActivityFeatureTheme.class);
                            intent.putExtra("category", category);
                            startActivity(intent);
                        }
                            break;
                        case 2:
                            category = featureTitles[2];
                        {
                            Intent intent = new Intent(mContext, ActivityFeatureTheme.class);
                            intent.putExtra("category", category);
                            startActivity(intent);
                        }
                            break;
                        default:
                            break;
                    }
                }
            });
            container.addView(view);
            return bannerImageViews.get(position);
        }
    }

    /**
     * Steps currentItemId forward by one and wraps at the image count, so with three images 2
     * becomes 0, then asks the handler to show that page.
     */
    protected class BannerSlideTask implements Runnable {

        @Override
        public void run() {
            synchronized (mFeatureViewPager) {
                currentItemId = (currentItemId + 1) % featureImageIDs.length;
                myActivityViewHandler.setMsgViewpagerChange();
            }
        }
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts true so that an idle state reached without any drag does not trigger the
        // end-to-end wrap.
        boolean isAutoPlay = true;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Keeps currentItemId on the page being scrolled, so the next BannerSlideTask step
            // starts from where the user left it.
            currentItemId = position;
        }

        @Override
        public void onPageSelected(int position) {
            if (mTabsRadioGroup != null) {
                // Requires the radio group's child at each page index to be a RadioButton, with
                // tabs in page order; checking it also fires the tab listener, which selects the
                // page that is already showing.
                RadioButton radioButton = (RadioButton)mTabsRadioGroup.getChildAt(position);
                radioButton.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag that settles re-enables isAutoPlay, so the idle check wraps only when a drag
            // ended without moving a page. For example, dragging past the last page jumps to page 0.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // wrap around when the user drags past either end
                    if (mFeatureViewPager.getCurrentItem() == mFeatureViewPager.getAdapter().getCount() - 1
                            && !isAutoPlay) {
                        mFeatureViewPager.setCurrentItem(0);
                    } else if (mFeatureViewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        mFeatureViewPager.setCurrentItem(mFeatureViewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }
    };
}
