/*
 * Exercises the browsing screens through Robolectric activity controllers: the category list, the
 * tab screens, search, favorites, feature themes and analytics. Most tests build an activity with
 * setup(), poll with waitFor until its list or toast appears, and read the grid back through
 * shown(). copyDb prepares the database before screens that query it. unfavoriteInImageScreen
 * plays the image screen's part by clearing the favorite and returning result 2, so list tests
 * never need to open ActivityImage. Several tests recreate the activity, as a rotation would, and
 * check that only one fragment survives.
 */
package com.master.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wallpaperserver.WallpaperServer;

/** Categories, search, favorites, feature themes, exit and analytics, through the app's screens. */
public class ScreensTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void categoryTapOpensItsTabsAndRatingKeyNeedsBonus() throws Exception {
        ActivityCategories a = Robolectric.buildActivity(ActivityCategories.class).setup().get();
        RecyclerView list = a.findViewById(R.id.category_list);
        // Loading counts as over once the rows are shown and the handler's progress dialog exists
        // and is hidden.
        waitFor(() -> list.getChildCount() > 1 && a.mMyActivityHandler.mProgressDialog != null && !a.mMyActivityHandler.mProgressDialog.isShowing());
        // Taps row 1 rather than row 0, then checks that the matching title becomes the global
        // category.
        list.getChildAt(1).findViewById(R.id.list_category_layout).performClick();
        assertEquals(ActivityTabMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ActivityCategories.categoryTitles[1], MyDatas.global_current_category);

        // Without the rating bonus this category is locked: the first tap shows the rate dialog
        // and starts nothing.
        a.mCategoryCallback.onclick("top rating");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Rate us".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        assertNull(shadowOf(a).getNextStartedActivity());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button opens the app's market page and also sets the rating bonus flag.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(MySharedPreferences.getInstance(app).getIsRatingBonus());
        // Once the bonus is set, the same tap opens the tab screen with that category.
        a.mCategoryCallback.onclick("top rating");
        assertEquals(ActivityTabMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("top rating", MyDatas.global_current_category);
    }

    /** Rows are 27 (/DONE/), 9 (/DONE_PRE/) or 22 (other); the list is rebuilt from the old row count. */
    @Test
    public void categorySetFollowsFolderAndListRebuilds() throws Exception {
        ActivityCategories a = Robolectric.buildActivity(ActivityCategories.class).setup().get();
        RecyclerView list = a.findViewById(R.id.category_list);
        // Each case gives a folder, the expected row count and the first title. The last case
        // returns to /DONE/ to check that the list grows again after shrinking to 22.
        String[][] cases = {{"/DONE/", "27", "All"}, {"/DONE_PRE/", "9", "Abstract"}, {"/DONE_4US/", "22", "All"}, {"/DONE/", "27", "All"}};
        for (String[] c : cases) {
            MyDatas.myDoneFolder = c[0];
            a.updateViewsAfterSyncTags();
            int n = Integer.parseInt(c[1]);
            // The wait also requires layout to be finished, so the first child reflects the new
            // data and not the old rows.
            waitFor(() -> list.getAdapter().getItemCount() == n && !list.isLayoutRequested() && list.getChildCount() > 0
                    && c[2].equals(((TextView) list.getChildAt(0).findViewById(R.id.list_category_name)).getText().toString()));
            assertEquals(n, ActivityCategories.categoryTitlesIDs.length);
            assertEquals(n, ActivityCategories.categoryIcons.length);
            // Those five titles appear only in the 27-row set.
            assertEquals(n == 27, Arrays.stream(ActivityCategories.categoryTitles)
                    .anyMatch(Arrays.asList("Car", "Game", "Hero", "Music", "Film")::contains));
        }
    }

    @Test
    public void searchButtonAsksKeywordsAndListsMatchesBy8() throws Exception {
        copyDb();
        ActivityTabMain main = Robolectric.buildActivity(ActivityTabMain.class).setup().get();
        waitFor(() -> main.mFragmentNew.mBtnSearch != null);
        main.mFragmentNew.mBtnSearch.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The spaces around the text are trimmed, as the title check shows, leaving three
        // two-letter words.
        dialog.getInputEditText().setText(" in ea re ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());

        ActivitySearch s = Robolectric.buildActivity(ActivitySearch.class, search).setup().get();
        assertEquals("in ea re", s.getSupportActionBar().getTitle());
        FragmentBase f = fragment(s);
        // A page holds 8 items. These 11 matches fill page 1 and leave 3 for page 2.
        waitFor(() -> f.mThumbsGrid.getCount() == 8);
        assertEquals(Arrays.asList("green_hills_mist", "waterfall_in_jungle", "red_nebula_stars", "tropical_beach_palm",
                "red_car_night", "desert_dunes_evening", "snowy_pine_trees", "autumn_leaves_road"), shown(f));
        f.mBtnNext.performClick();
        assertEquals(Arrays.asList("mountain_lake_morning", "green_forest_path", "blue_sea_sunset"), shown(f));
        for (int i = 0; i < 3; i++) { // each result 2 takes the item off; the emptied page 2 closes the screen
            assertFalse(s.isFinishing());
            unfavoriteInImageScreen(s, f, 0);
        }
        // Removing the last item of the only remaining page closes the search screen.
        assertTrue(s.isFinishing());
    }

    /** One-letter words and empty pieces are dropped, then only the first five words count (Desert is the sixth). */
    @Test
    public void searchKeepsFiveWordsOfTwoOrMoreLetters() throws Exception {
        copyDb();
        FragmentBase f = fragment(Robolectric.buildActivity(ActivitySearch.class,
                new Intent(app, ActivitySearch.class).putExtra("keywords", "a Blue,Green  Red Snowy Tropical Desert")).setup().get());
        waitFor(() -> f.mThumbsGrid.getCount() == 8);
        assertEquals(Arrays.asList("green_hills_mist", "red_nebula_stars", "tropical_beach_palm", "red_car_night",
                "blue_planet_orbit", "snowy_pine_trees", "green_forest_path", "blue_sea_sunset"), shown(f));
        // Exactly 8 matches fit on a single page.
        assertEquals(1, f.totalPages);
    }

    @Test
    public void searchWithoutMatchOrWordsToastsAndCloses() throws Exception {
        copyDb();
        // An empty query and a word with no match both end in the same toast and close.
        for (String words : new String[]{"", "zebra"}) {
            ActivitySearch s = Robolectric.buildActivity(ActivitySearch.class,
                    new Intent(app, ActivitySearch.class).putExtra("keywords", words)).setup().get();
            waitFor(() -> s.isFinishing() && "Sorry,no result found.".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast, so the second pass cannot be satisfied by the first pass's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void tabScreenSearchViewFavoritesToastAndBackDialog() throws Exception {
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        // Waits until the database is ready before using the menu.
        waitFor(() -> MySharedPreferences.getInstance(app).getIsInitCopyDBFile());
        Toolbar toolbar = tab.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Blue Sea", true);
        // Submitting the search view starts the search screen with the query, unchanged, as its
        // keywords.
        Intent search = shadowOf(tab).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
        assertEquals("Blue Sea", search.getStringExtra("keywords"));

        // The fresh database has no favorites, so the favorites action only shows a toast.
        shadowOf(tab).clickMenuItem(R.id.action_my_favorite);
        waitFor(() -> app.getString(R.string.favorites_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tab).getNextStartedActivity());
        // The recorder starts just before searchTask, so the threads it must see ended are the
        // ones that search started.
        AppThreads threads = new AppThreads();
        tab.searchTask(toolbar, "zebra");
        waitFor(() -> app.getString(R.string.search_no_result).equals(ShadowToast.getTextOfLatestToast()));
        threads.assertEnded();

        // The back key shows an exit dialog instead of finishing.
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_exit_message), shadowOf(exit).getMessage());
        assertEquals("OK", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button only dismisses the dialog; the tab screen stays open.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(tab.isFinishing());
    }

    @Test
    public void favoritesListLosesUnfavoritedItemAndClosesWhenEmpty() throws Exception {
        copyDb();
        MyDatabase db = MyDatabase.getInstance(app);
        // Favorite values are timestamps, so red_car_night's 2000 is newer than 1000 and is listed
        // first.
        db.setFavoriteByFileName("blue_sea_sunset", "1000");
        db.setFavoriteByFileName("red_car_night", "2000");
        ActivityTabMain main = Robolectric.buildActivity(ActivityTabMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_favorite);
        Intent favIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFavorite.class.getName(), favIntent.getComponent().getClassName());
        ActivityController<ActivityFavorite> c = Robolectric.buildActivity(ActivityFavorite.class, favIntent).setup();
        c.recreate(); // as on rotation: one list, not a second one over the restored one
        ActivityFavorite fav = c.get();
        assertEquals(1, fav.getSupportFragmentManager().getFragments().size());
        FragmentBase f = fragment(fav);
        // Two favorites fit on one page.
        waitFor(() -> f.mThumbsGrid.getCount() == 2);
        assertEquals(Arrays.asList("red_car_night", "blue_sea_sunset"), shown(f));

        unfavoriteInImageScreen(fav, f, 0);
        // Result 2 removes the item at the returned position from the grid.
        assertEquals(Arrays.asList("blue_sea_sunset"), shown(f));
        assertFalse(fav.isFinishing());
        unfavoriteInImageScreen(fav, f, 0);
        // Removing the last favorite closes the screen.
        assertTrue(fav.isFinishing());
    }

    /** 9 favorites make 2 pages; removing the only item of page 2 leaves 1 page and steps back to it. */
    @Test
    public void favoritesRemovalOnLastPageStepsBack() throws Exception {
        copyDb();
        MyDatabase db = MyDatabase.getInstance(app);
        // Favorites the first 9 rows by _id, each with a distinct value of 1000 + _id.
        for (MyWP w : db.getWpssByCategory("All", "_id", "ASC", 0, 9)) {
            db.setFavoriteByFileName(w.filename, String.valueOf(1000 + w._id));
        }
        ActivityFavorite fav = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        FragmentBase f = fragment(fav);
        waitFor(() -> f.mThumbsGrid.getCount() == 8);
        f.mBtnNext.performClick();
        // The second page holds only the ninth item.
        assertEquals(Arrays.asList("blue_sea_sunset"), shown(f));

        unfavoriteInImageScreen(fav, f, 0);
        assertFalse(fav.isFinishing());
        // Emptying page 2 reduces the page count to 1 and moves back to page 1 with its 8 items.
        assertEquals(1, f.totalPages);
        assertEquals(8, shown(f).size());
        assertEquals("tropical_beach_palm", shown(f).get(0));
    }

    @Test
    public void featureThemeShowsItsRowsNewestFirst() throws Exception {
        WallpaperServer server = startServer(1);
        copyDb();
        // featureTitles[1] is the category whose action bar title is checked below.
        ActivityController<ActivityFeatureTheme> c = Robolectric.buildActivity(ActivityFeatureTheme.class,
                new Intent(app, ActivityFeatureTheme.class).putExtra("category", new FragmentFeature().featureTitles[1])).setup();
        ActivityFeatureTheme a = c.recreate().get(); // as on rotation: one fragment, with its category
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        assertEquals("christmas_theme", a.getSupportActionBar().getTitle());
        FragmentBase f = fragment(a);
        // This theme has three rows, listed newest first.
        waitFor(() -> f.mThumbsGrid.getCount() == 3);
        assertEquals(Arrays.asList("red_nebula_stars", "night_sky_galaxy", "snowy_pine_trees"), shown(f));
        // The grid fetches that thumbnail from server 1.
        waitFor(() -> server.requests().contains("/thumbs/night_sky_galaxy.jpg"));
    }

    /** "All" lists the feature table's rows of the shown categories, as its count does, icheck filter included. */
    @Test
    public void featureThemeAllListsFeatureRowsItCounts() throws Exception {
        copyDb();
        // Adds two Nature feature rows, only one of which has icheck '1'.
        MySQLiteHelper.getInstance(app).getWritableDatabase().execSQL("INSERT INTO feature (_id, filename, category, icheck) "
                + "VALUES (10, 'mountain_lake_morning', 'Nature', '1'), (11, 'blue_sea_sunset', 'Nature', '')");
        List<List<String>> expected = Arrays.asList(Arrays.asList("blue_sea_sunset", "mountain_lake_morning"), Arrays.asList("mountain_lake_morning"));
        for (List<String> rows : expected) {
            // The icheck filter is off for the two-row case and on for the one-row case.
            MyDatas.QUERY_DB_BY_ICHECK = rows.size() == 1;
            FragmentBase f = fragment(Robolectric.buildActivity(ActivityFeatureTheme.class,
                    new Intent(app, ActivityFeatureTheme.class).putExtra("category", "All")).setup().get());
            // The count and the shown list must agree, with and without the filter.
            waitFor(() -> f.totalCounts == rows.size() && rows.equals(shown(f)));
        }
    }

    /** FragmentFeature's banner set-up thread changes its views on the UI thread, then ends. */
    @Test
    public void featureBannerSetUpRunsViewsOnUiThreadAndEnds() throws Exception {
        copyDb();
        ActivityFeatureTheme a = Robolectric.buildActivity(ActivityFeatureTheme.class,
                new Intent(app, ActivityFeatureTheme.class).putExtra("category", "asian")).setup().get();
        // The recorder starts before the feature fragment is added, so it catches the fragment's
        // set-up thread.
        AppThreads threads = new AppThreads();
        FragmentFeature feature = new FragmentFeature();
        // commitNow adds the fragment synchronously, so its views exist when the wait begins.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, feature).commitNow();
        waitFor(() -> feature.mFeatureViewPager.getAdapter() != null);
        // Once the set-up has run, the pager has an adapter, but both the pager and the tabs stay
        // hidden.
        assertEquals(View.GONE, feature.mFeatureViewPager.getVisibility());
        assertEquals(View.GONE, feature.mTabsRadioGroup.getVisibility());
        threads.assertEnded();
    }

    @Test
    public void resumeAndPauseGoThroughServedUmengAgent() throws Exception {
        copyDb();
        ActivityController<ActivityFavorite> c = Robolectric.buildActivity(ActivityFavorite.class).setup();
        // Two pause and resume cycles go through the analytics agent without closing the screen.
        c.pause().resume().pause().resume();
        assertFalse(c.get().isFinishing());
        // Checks which jar the agent class was loaded from, by the artifact path in that jar's
        // URL.
        assertTrue(MobclickAgent.class.getClassLoader().getResource("com/umeng/analytics/MobclickAgent.class")
                .toString().contains("/com/umeng/analytics/analytics/6.1.4/"));
    }

    /** What the image screen does on un-favoriting: clears the row and returns result 2 with the position. */
    private void unfavoriteInImageScreen(ActivityBase fav, FragmentBase f, int position) {
        // Tapping a thumbnail starts the image screen with that item's filename.
        f.mThumbsGrid.performItemClick(f.mThumbsGrid.getChildAt(position), position, position);
        Intent image = shadowOf(fav).getNextStartedActivity();
        assertEquals(ActivityImage.class.getName(), image.getComponent().getClassName());
        MyDatabase.getInstance(app).setFavoriteByFileName(image.getStringExtra("filename"), "");
        // Returns result 2 with the tapped position and an empty favorite, as the image screen
        // does when an item is un-favorited.
        shadowOf(fav).receiveResult(image, 2, new Intent().putExtra("position", position).putExtra("favorite", ""));
    }

    private void copyDb() {
        new ActivityBase().initCopyDBFile(app, 0);
    }

    private static FragmentBase fragment(ActivityBase a) {
        // Each list screen keeps its fragment in fragment_layout.
        return (FragmentBase) a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    private static List<String> shown(FragmentBase f) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < f.mThumbsGrid.getCount(); i++) {
            // Grid items are MyWP rows, read back by filename in the order shown.
            names.add(((MyWP) f.mThumbsGrid.getItemAtPosition(i)).filename);
        }
        return names;
    }
}
