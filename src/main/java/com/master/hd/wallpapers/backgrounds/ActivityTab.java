/*
 * Main screen of the app: it hosts three fragment tabs in a ViewPager and a toolbar menu with
 * search, favourites and the more-apps list. onCreate starts the setup and sync calls on a
 * separate thread, then builds the pager and tabs on the main thread. Work that must run on the
 * UI, such as opening search results, showing toasts and the exit dialog, goes through
 * MyBaseViewHandler. Its setters first store their data in handler fields and then send a message,
 * and handleMessage reads those fields on the main thread. The back key asks for confirmation
 * before the process exits.
 */
package com.master.hd.wallpapers.backgrounds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ActivityTab extends ActivityBase {

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity mTabActivity;

    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Parallel to mFragmentTitleList: the same index gives a page's fragment and its title.
     */
    private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private final List<String> mFragmentTitleList = new ArrayList<String>();
    /**
     * Created with the activity on the main thread, so its messages are handled there. It holds
     * the activity only through a weak reference.
     */
    MyBaseViewHandler myBaseViewHandler =new MyBaseViewHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // These four calls run in this order on a single background thread, while the UI below is
        // built without waiting for them.
        new Thread(() -> {
            initCopyDBFile(this,0);
            initApplicationData(this);
            syncRemoteConfig(this);
            syncRemoteDB();
        }).start();

        mTabActivity=this;
        mToolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(this.getString(R.string.toolbar_name));
        mViewPager=(ViewPager) this.findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps the pages on both sides of any page alive, so no
        // fragment view is destroyed when the user swipes.
        mViewPager.setOffscreenPageLimit(2);
        setupViewPager(mViewPager);
        mTabLayout=(TabLayout) this.findViewById(R.id.tabs);
        // Creates the tabs from the adapter, so it must run after setupViewPager; setupTabIcons
        // then needs those three tabs to exist.
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tab, menu);
        SearchManager searchManager=(SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView=(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Intent intentSearch=new Intent(ActivityTab.this, ActivitySearch.class);
                intentSearch.putExtra("keywords",s);
                ActivityTab.this.startActivity(intentSearch);
                // Returning false lets the SearchView also run its own default submit action after
                // this activity is started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu){
        if (menu != null) {
            // Matches the menu class by simple name only. It then calls setOptionalIconsVisible by
            // reflection so overflow items show their icons; if that fails, the error is only
            // logged and the menu shows without icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    Log.e(this.getClass().getSimpleName(),
                            "onMenuOpened...unable to set icons for overflow menu",
                            e);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_more_apps:
                gotoMoreAppsActivity(mToolbar);
                break;
            case R.id.action_my_favorite:
                gotoMyFavoriteActivity(mToolbar);
                break;
            default:
                break;
        }
        // Handled items still pass to super, which gets every item.
        return super.onOptionsItemSelected(item);
    }

    protected void gotoMyFavoriteActivity(View v){
        // The favourites screen opens only if the database reports at least one favourite.
        // Otherwise a toast is shown through the handler.
        int countsFavorite= MyDatabase.getInstance(this.getApplicationContext()).getCountsFavorite();
        if (countsFavorite > 0) {
            // The animation scales up from the centre of the given view, starting from a size of
            // zero by zero.
            ActivityOptionsCompat options=ActivityOptionsCompat.makeScaleUpAnimation(v, v.getWidth()/2, v.getHeight()/2, 0, 0);
            Intent sIntent=new Intent(ActivityTab.this, ActivityFavorite.class);
            sIntent.putExtra(ActivityTab.this.getString(R.string.favorites_counts),countsFavorite);
            ActivityCompat.startActivity(ActivityTab.this, sIntent, options.toBundle());
        } else {
            myBaseViewHandler.setMsgShowToast(ActivityTab.this.getString(R.string.favorites_not_found));
        }
    }

    protected void gotoMoreAppsActivity(View v){
        ActivityOptionsCompat options=ActivityOptionsCompat.makeScaleUpAnimation(v, v.getWidth()/2, v.getHeight()/2, 0, 0);
        Intent sIntent=new Intent(ActivityTab.this, ActivityMoreApps.class);
        ActivityCompat.startActivity(ActivityTab.this, sIntent, options.toBundle());
    }
    protected void gotoSearchResultActivity(View v, ArrayList<String> keyWords, int resultCounts){
        ActivityOptionsCompat options=ActivityOptionsCompat.makeScaleUpAnimation(v, v.getWidth()/2, v.getHeight()/2, 0, 0);
        Intent sIntent=new Intent(ActivityTab.this, ActivitySearch.class);
        sIntent.putStringArrayListExtra(ActivityTab.this.getString(R.string.search_keywords_array),keyWords);
        sIntent.putExtra(ActivityTab.this.getString(R.string.search_result_counts), resultCounts);
        ActivityCompat.startActivity(ActivityTab.this, sIntent, options.toBundle());
    }

    public void searchTask(View v,String keyWords){
        // Counting runs off the main thread. The handler then brings the result back to the main
        // thread, to open results or to show a toast.
        new Thread(){
            int resultCounts=0;
            final ArrayList<String> keywordsArray=new ArrayList<String>();
            @Override
            public void run() {
                super.run();
                // Gives the thread a looper. Quitting it before loop() lets loop() return right
                // away, so the thread ends.
                Looper.prepare();
                if(keyWords!=null){
                    // Splits on a single space or a single comma. For example, "a, sky" gives "a",
                    // "" and "sky", and only "sky" passes the length check below.
                    String[] splits=keyWords.split(" |,");
                    if(splits!=null&&splits.length>0){
                        for (int i = 0; i < splits.length; i++) {
                            String split = splits[i];
                            // Empty pieces and one-character pieces are dropped.
                            if(split!=null&&split.length()>1){
                                keywordsArray.add(split);
                            }
                        }
                    }
                    resultCounts= MyDatabase.getInstance(ActivityTab.this.getApplicationContext()).getSearchResultCounts(keywordsArray);
                    // When the count is zero or less, the no-result toast is shown instead of a
                    // results screen.
                    if(resultCounts>0){
                        myBaseViewHandler.setMsgGotoSearchResult(v,keywordsArray,resultCounts);
                    }else{
                        myBaseViewHandler.setMsgShowToast(ActivityTab.this.getString(R.string.search_no_result));
                    }
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    private void setupTabIcons() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tv1 = (TextView) view1.findViewById(R.id.tab_txt);
        tv1.setText(this.getString(R.string.tab_new));
        // Indexes 0 to 2 follow the order in which setupViewPager adds the fragments: new, hot,
        // best.
        mTabLayout.getTabAt(0).setCustomView(view1);

        View view2 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tv2 = (TextView) view2.findViewById(R.id.tab_txt);
        tv2.setText(this.getString(R.string.tab_hot));
        mTabLayout.getTabAt(1).setCustomView(view2);

        View view3 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tv3 = (TextView) view3.findViewById(R.id.tab_txt);
        tv3.setText(this.getString(R.string.tab_best));
        mTabLayout.getTabAt(2).setCustomView(view3);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of these adds sets each tab's position and must match setupTabIcons.
        FragmentNew fragmentNew=new FragmentNew();
        mFragmentList.add(fragmentNew);
        mFragmentTitleList.add(this.getString(R.string.tab_new));
        FragmentHot fragmentHot=new FragmentHot();
        mFragmentList.add(fragmentHot);
        mFragmentTitleList.add(this.getString(R.string.tab_hot));
        FragmentRandom fragmentRandom=new FragmentRandom();
        mFragmentList.add(fragmentRandom);
        mFragmentTitleList.add(this.getString(R.string.tab_best));

        // The adapter reads the two lists above, so they must be filled before it is set.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

    }

    class ViewPagerAdapter extends FragmentPagerAdapter{

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the same fragment instances that were created in setupViewPager.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the screen never closes on back; the exit dialog
        // decides instead.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            myBaseViewHandler.setMsgShowExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the analytics agent the process is ending when the screen is closed for good; the
        // exit dialog, whose System.exit skips this, tells it itself.
        if (isFinishing()) MobclickAgent.onKillProcess(this);
        // Drops pending messages, so no toast, dialog or screen change runs after destroy.
        myBaseViewHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Carries UI work from any thread to the main thread. The data for a message is kept in the
     * fields below rather than in the Message itself.
     */
    protected static class MyBaseViewHandler extends Handler {
        protected static final int MSG_UPDATE_VIEWS=1;
        protected static final int MSG_GOTO_SEARCH_RESULT=2;
        protected static final int MSG_SHOW_TOAST=3;
        protected static final int MSG_SHOW_EXIT_DIALOG=4;
        private WeakReference<ActivityTab> mActivityTab;
        /**
         * Each setter overwrites its field. If a second message of the same kind is sent before
         * the first is handled, both use the newer value.
         */
        String mToastMsg;
        ArrayList<String> mKeywords;
        int mResultCounts;
        View mSearchView;

        MyBaseViewHandler(ActivityTab activityTab){
            mActivityTab=new WeakReference<ActivityTab>(activityTab);
        }
        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, every message is ignored.
            if (mActivityTab.get() == null)return;
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_GOTO_SEARCH_RESULT:
                    // Reads the view, keywords and count that setMsgGotoSearchResult stored.
                    mActivityTab.get().gotoSearchResultActivity(mSearchView,mKeywords,mResultCounts);
                    break;
                case MSG_SHOW_TOAST:
                    Toast.makeText(mActivityTab.get(),mToastMsg,Toast.LENGTH_LONG).show();
                    break;
                case MSG_SHOW_EXIT_DIALOG:
                    new AlertDialog.Builder(mActivityTab.get())
                            .setTitle(mActivityTab.get().getString(R.string.dialog_exit_title))
                            .setMessage(mActivityTab.get().getString(R.string.dialog_exit_message))
                            .setPositiveButton(mActivityTab.get().getString(R.string.dialog_ok_button),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Reports to analytics first, because System.exit ends
                                            // the process straight away and onDestroy does not
                                            // run.
                                            MobclickAgent.onKillProcess(mActivityTab.get());
                                            System.exit(0);
                                        }
                                    })
                            .setNegativeButton(mActivityTab.get().getString(R.string.dialog_cancel_button),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                    break;
                default:
                    break;
            }
        }
        /**
         * The fields are set before the message is sent, so handleMessage finds them already
         * filled in on the main thread.
         */
        public void setMsgGotoSearchResult(View v, ArrayList<String> keywords, int resultCounts){
            mKeywords=keywords;
            mResultCounts=resultCounts;
            mSearchView=v;
            this.sendEmptyMessage(MSG_GOTO_SEARCH_RESULT);
        }
        /**
         * Can be called from any thread; the toast itself is shown on the main thread.
         */
        public void setMsgShowToast(String toastMsg){
            mToastMsg=toastMsg;
            this.sendEmptyMessage(MSG_SHOW_TOAST);
        }
        /**
         * Called from onKeyDown. The dialog is built when the message is handled, not here.
         */
        public void setMsgShowExitDialog(){
            this.sendEmptyMessage(MSG_SHOW_EXIT_DIALOG);
        }
    }


}
