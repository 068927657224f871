/*
 * Runs the app's server-backed jobs under Robolectric and checks their results. Each test starts
 * one or two WallpaperServer instances over a copied data folder, builds an activity and waits for
 * its "Loading" dialog to close. It then checks the requests each server logged, the database, the
 * preferences and static fields such as Config, MyDatas and MyADs. The helpers at the bottom build
 * the data (data patches config_alpha.json, data110 appends CSV rows), seed the preferred server
 * and find shown MaterialDialogs. start() chains these steps, so a test that calls it begins after
 * a finished first sync.
 */
package com.master.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import wallpaperserver.WallpaperServer;

/** The jobs that talk to the server stand-in, and the paging, count and config rules they rest on. */
public class ServerJobsTest extends AppTestBase {
    /**
     * JUnit gives each test fresh folders for data() and deletes them afterwards, so a patched
     * config never leaks into another test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The config can set this static banner id, and statics outlive the activity, so it is reset
     * after each test.
     */
    @After
    public void restoreAdIds() {
        MyADs.ADMOB_BANNER = "";
    }

    @Test
    public void firstStartCopiesDbOnceAppliesConfigAndAddsNewerRows() throws Exception {
        // Both servers run because the app may pick either as main; their request logs are merged
        // below for the same reason.
        WallpaperServer s1 = startServer(1), s2 = startServer(2);
        MySharedPreferences p = MySharedPreferences.getInstance(app());
        // On a fresh install the copy-done flag is false until the first activity copies the
        // bundled DB.
        assertFalse(p.getIsInitCopyDBFile());
        ActivityCategories a = Robolectric.buildActivity(ActivityCategories.class).setup().get();
        waitLoaded(1);
        waitFor(() -> db().getTopID() == 20);
        assertTrue(p.getIsInitCopyDBFile());
        // The preference keeps 12, the bundled top id, while the DB reaches 20; the sync request
        // below is made with topid=12.
        assertEquals(12, p.getTopID());
        List<String> req = new ArrayList<>(s1.requests());
        req.addAll(s2.requests());
        assertTrue(req.containsAll(Arrays.asList("/config_alpha.json", "/db_sync_new_remote.php?topid=12")));
        assertTrue(p.getMainServerID() == 1 || p.getMainServerID() == 2);
        assertEquals(p.getMainServerID(), MyDatas.mainServerID);
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        // Thumbnail width is half the screen; height is the screen minus 125dp, split into four
        // rows, e.g. at density 1 and 800 px high, (800 - 125) / 4 = 168 with integer division.
        assertEquals(dm.widthPixels / 2, ActivityBase.thumbWidthPIX);
        assertEquals((dm.heightPixels - ActivityBase.dip2px(a, 125)) / 4, ActivityBase.thumbHeightPIX);
        assertEquals(1, Config.ok);
        // Index 1 of the own-ads list comes from the config served by the running server.
        assertEquals("com.example.wallpaper.weather", MyDatas.myOwnADS.get(1).pkg);
        assertEquals("YOUR_AMAZON_APP_KEY", MyADs.AMAZON_ID); // a blank id keeps the built-in one
        assertTrue(dialogs(Config.update_msg).isEmpty()); // update_ver 0 < versionCode 1
        RecyclerView list = a.findViewById(R.id.category_list);
        // The category list is expected to fill with 27 rows, "All" first.
        waitFor(() -> list.getAdapter().getItemCount() == 27 && list.getChildCount() > 0
                && "All".equals(text(list.getChildAt(0), R.id.list_category_name)));

        // A favorite is set before the second start, so a second copy of the bundled DB would wipe
        // it out.
        db().setFavoriteByFileName("blue_sea_sunset", "1");
        Robolectric.buildActivity(ActivityCategories.class).setup();
        // The shown-dialog list still holds the first activity's "Loading", so the second one is
        // number 2.
        waitLoaded(2);
        assertTrue(db().getIsFavoriteByFilename("blue_sea_sunset")); // not copied again
    }

    @Test
    public void configTriesFourTimesThenFailsOverToServer2() throws Exception {
        File dir = data();
        Path cfg = dir.toPath().resolve("config_alpha.json");
        byte[] body = Files.readAllBytes(cfg);
        // With config_alpha.json gone from the served folder, every config fetch fails on both
        // servers.
        Files.delete(cfg);
        WallpaperServer s1 = startServer(1, dir), s2 = startServer(2, dir);
        // Server 1 is stored as main, so the first try goes there before the fail-over.
        prefsServer(1);
        Robolectric.buildActivity(ActivityCategories.class).setup();
        waitLoaded(1);
        // One attempt on server 1 and three on server 2 make four in all; then Config.ok is -1 and
        // the stored main server stays 1.
        assertEquals(1, count(s1, "/config_alpha.json"));
        assertEquals(3, count(s2, "/config_alpha.json"));
        assertEquals(-1, Config.ok);
        assertEquals(1, MySharedPreferences.getInstance(app()).getMainServerID());

        // Server 1 goes down and the config file returns, so the next start can only get its
        // config from server 2 and must switch the stored main to 2.
        servers.remove(s1);
        s1.stop();
        Files.write(cfg, body);
        Robolectric.buildActivity(ActivityCategories.class).setup();
        waitLoaded(2);
        assertEquals(1, Config.ok);
        assertEquals(2, MySharedPreferences.getInstance(app()).getMainServerID());
    }

    @Test
    public void updatePromptOpensStorePageOfUpdatePkgOrOwnPackage() throws Exception {
        prefsServer(1);
        // The patched config raises update_ver to 1 and names an update package, so the prompt is
        // expected on start.
        startServer(1, data("\"update_ver\": 0", "\"update_ver\": 1", "\"update_pkg\": \"\"", "\"update_pkg\": \"com.example.newer\""));
        ActivityCategories a = Robolectric.buildActivity(ActivityCategories.class).setup().get();
        waitFor(() -> dialogs("A new version is available.").size() == 1);
        assertEquals("market://details?id=com.example.newer", install(0));
        // An update_pkg of a single space counts as blank, and the store link falls back to the
        // app's own package.
        Config.update_pkg = " ";
        a.showUpdateDialog();
        waitFor(() -> dialogs("A new version is available.").size() == 2);
        assertEquals("market://details?id=" + a.getPackageName(), install(1));
    }

    @Test
    public void browseCategoryNewAndHotPagesThumbsPagingAndTabs() throws Exception {
        WallpaperServer s = start(data(), 20);
        MyDatas.global_current_category = "Nature";
        ActivityTabMain a = Robolectric.buildActivity(ActivityTabMain.class).setup().get();
        FragmentBase n = a.mFragmentNew, hot = a.mFragmentHot;
        waitFor(() -> n.mThumbsGrid.getChildCount() == 8);
        // The Nature rows come newest first, eight to a page.
        assertEquals(Arrays.asList(19, 16, 13, 12, 11, 9, 7, 5), ids(n));
        for (int i = 0; i < 8; i++) {
            // Only the first three thumbs on the page carry the new tag.
            assertEquals(i < 3, n.mThumbsGrid.getChildAt(i).findViewById(R.id.thumb_new_tag).getVisibility() == View.VISIBLE);
            String thumb = "/thumbs/" + ((MyWP) n.myThumbsGridAdapter.getItem(i)).filename + ".jpg";
            // Each thumb is fetched from /thumbs/<filename>.jpg on the server.
            waitFor(() -> s.requests().contains(thumb));
        }
        // Page two holds the last four Nature rows; Next on the last page leaves it unchanged.
        n.mBtnNext.performClick();
        assertEquals(Arrays.asList(4, 3, 2, 1), ids(n));
        n.mBtnNext.performClick();
        assertEquals(Arrays.asList(4, 3, 2, 1), ids(n));
        n.mBtnPrev.performClick();
        assertEquals(Arrays.asList(19, 16, 13, 12, 11, 9, 7, 5), ids(n));

        View pager = a.mFragmentsViewPager;
        long t = SystemClock.uptimeMillis();
        // A synthesized swipe: down at 90% of the width, seven moves stepping 10% left every 20
        // ms, then up at 10%.
        for (int i = 0; i < 9; i++) { // swipe to the left
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i < 8 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, pager.getWidth() * (.9f - i * .1f), 100, 0));
        }
        // Page 1 of the pager is the Hot fragment, and the Best tab is expected to show as
        // selected.
        assertEquals(1, a.mFragmentsViewPager.getCurrentItem());
        assertTrue(a.mTabBestLayout.isSelected() && !a.mTabNewLayout.isSelected());
        // A second of idle time lets the pager's posted work run before the scroll is driven to
        // its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> { // frames end the settling scroll, then the Hot page loads
            a.mFragmentsViewPager.computeScroll();
            return hot.myThumbsGridAdapter.getCount() == 8;
        });
        assertEquals(Arrays.asList(3, 1, 13, 19, 9, 2, 4, 5), ids(hot)); // ratings 402 down to 177

        // Tapping the Random tab moves the pager to page 2.
        a.mTabRandomLayout.performClick();
        assertEquals(2, a.mFragmentsViewPager.getCurrentItem());
        assertTrue(a.mTabRandomLayout.isSelected() && !a.mTabBestLayout.isSelected());
    }

    @Test
    public void ratingsSyncOnNewPageAndNearHotWindowEnd() throws Exception {
        AppThreads threads = new AppThreads();
        WallpaperServer s = start(data110(), 110);
        // Ratings and downloads are zeroed, so any value that shows up later can only come from
        // the sync.
        db().mDB.execSQL("UPDATE wps SET ratings = '0', downloads = '0'");
        ActivityTabMain a = Robolectric.buildActivity(ActivityTabMain.class).setup().get();
        // A shipped row regaining 402 shows the start-up ratings sync has run.
        waitFor(() -> "402".equals(value("ratings", "mountain_lake_morning")));
        assertTrue(s.requests().contains("/db_sync_ratings_remote.php?startIndex=0&category=All"));
        assertEquals("0", value("ratings", "w21")); // 110th by ratings, past the first 96

        a.mTabBestLayout.performClick();
        FragmentBase hot = a.mFragmentHot;
        waitFor(() -> hot.myThumbsGridAdapter.getCount() == 8);
        // Eleven Next clicks at eight rows each reach rows 88..95, the last page of the first
        // 96-row window, which should fetch ratings from startIndex 88.
        for (int i = 0; i < 11; i++) {
            hot.mBtnNext.performClick();
        }
        waitFor(() -> "21".equals(value("ratings", "w21")));
        assertTrue(s.requests().contains("/db_sync_ratings_remote.php?startIndex=88&category=All"));
        // With ordering switched to downloads, Prev then Next reloads the same page and should
        // sync downloads for that window.
        hot.orderBy = "downloads";
        hot.mBtnPrev.performClick();
        hot.mBtnNext.performClick();
        waitFor(() -> "21".equals(value("downloads", "w21")));
        threads.assertEnded(); // the start-up, load and sync threads end with their work
    }

    @Test
    public void moreAppsListsOtherAppsOpensStoreOrAppAndRefreshesOnInstall() throws Exception {
        AppThreads threads = new AppThreads();
        WallpaperServer s = startServer(1);
        ActivityMoreApps a = Robolectric.buildActivity(ActivityMoreApps.class).setup().get();
        ListView list = a.myAppList;
        // The config's app list is expected to show two other apps.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Clock Wallpaper", text(list.getChildAt(0), R.id.appName));
        assertEquals("Notes Widget", text(list.getChildAt(1), R.id.appName));
        waitFor(() -> s.requests().containsAll(Arrays.asList("/icons/com.example.wallpaper.clock.png", "/icons/com.example.notes.png")));
        // While the app is not installed, its button opens the store page.
        list.getChildAt(1).findViewById(R.id.installedButton).performClick();
        assertEquals("market://details?id=com.example.notes", shadowOf(a).getNextStartedActivity().getDataString());

        // Delivering PACKAGE_ADDED after registering the package makes the screen refresh its
        // installed state.
        installApp("com.example.notes");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
        // As the platform does, the receiver gets the context it was registered on (Robolectric would pass the sender's).
        shadowOf(app()).getReceiversForIntent(added).get(0).onReceive(a, added);
        // Runs the refresh the receiver posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Once installed, the button launches the app's launcher activity instead of the store.
        list.getChildAt(1).findViewById(R.id.installedButton).performClick();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), shadowOf(a).getNextStartedActivity().getComponent());
        threads.assertEnded();
    }

    @Test
    public void ownBannerShowsAppNotInstalledRepicksEvery30sAndInstallOpensStore() throws Exception {
        WallpaperServer s = start(data(), 20);
        ActivityTabMain a = Robolectric.buildActivity(ActivityTabMain.class).setup().get();
        View v = a.mFragmentNew.getView();
        // The own banner first shows the clock app, which is not installed.
        waitFor(() -> "Clock Wallpaper".equals(text(v, R.id.ad_title)));
        assertEquals("A big clock on your home screen.", text(v, R.id.ad_content));
        waitFor(() -> s.requests().contains("/icons/com.example.wallpaper.clock.png"));
        // After 30 s of idle time the banner is expected to pick again, here the weather app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> "Weather Wallpaper".equals(text(v, R.id.ad_title)));

        installApp("com.example.wallpaper.clock");
        // The showing-ad marker is reset, so waiting for the own-ad value proves a new pick
        // happened.
        MyADs.mShowingAD = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> MyADs.mShowingAD == MyADs.mShowingADMyOwn);
        assertEquals("Weather Wallpaper", text(v, R.id.ad_title)); // the clock app is installed now
        // Install opens a dialog titled with the app name, and install(0) presses its button.
        v.findViewById(R.id.btn_install).performClick();
        waitFor(() -> dialogs("Weather Wallpaper").size() == 1);
        assertEquals("market://details?id=com.example.wallpaper.weather", install(0));
    }

    @Test
    public void secondMainScreenStartsUpInBackgroundWithThreeCustomTabs() throws Exception {
        AppThreads threads = new AppThreads();
        WallpaperServer s1 = startServer(1), s2 = startServer(2);
        ActivityTab a = Robolectric.buildActivity(ActivityTab.class).setup().get();
        String[] labels = {"New", "Hot", "Best"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) a.mTabLayout.getTabAt(i).getCustomView()).getText().toString());
        }
        // Exactly one new-rows sync request is expected across both servers, with the config
        // loaded.
        waitFor(() -> Config.ok == 1 && count(s1, "/db_sync_new_remote.php?topid=12") + count(s2, "/db_sync_new_remote.php?topid=12") == 1);
        waitFor(() -> db().getTopID() == 20);
        assertTrue(MySharedPreferences.getInstance(app()).getIsInitCopyDBFile());
        threads.assertEnded();
    }

    // ---- rules ----

    @Test
    public void pagingCrossesThe96RowWindowBothWays() throws Exception {
        // 110 rows exceed one 96-row window, so paging has to load the next window.
        start(data110(), 110);
        FragmentBase n = Robolectric.buildActivity(ActivityTabMain.class).setup().get().mFragmentNew;
        waitFor(() -> n.myThumbsGridAdapter.getCount() == 8);
        // 12 pages of 8 reach row 96, the first row past the window.
        for (int i = 0; i < 12; i++) {
            n.mBtnNext.performClick();
        }
        assertEquals(Arrays.asList(14, 13, 12, 11, 10, 9, 8, 7), ids(n)); // rows 96..103
        // The first click shows rows 104..109 (ids 6..1); the second stays on that last page.
        n.mBtnNext.performClick();
        n.mBtnNext.performClick();
        assertEquals(Arrays.asList(6, 5, 4, 3, 2, 1), ids(n));
        // Two pages back land at rows 88..95, inside the first window again.
        n.mBtnPrev.performClick();
        n.mBtnPrev.performClick();
        assertEquals(Arrays.asList(22, 21, 20, 19, 18, 17, 16, 15), ids(n)); // rows 88..95
    }

    @Test
    public void categoryCountCoversEveryRowTheListShows() throws Exception {
        start(data(), 20);
        // Rows 21..26 go into Cartoon, whose name starts with Car; the Car list must still end
        // with page two holding only id 8.
        for (int i = 21; i <= 26; i++) {
            MyWP w = new MyWP();
            w._id = i;
            w.filename = "toon" + i;
            w.title = "Toon";
            w.category = "Cartoon";
            db().addWps(w);
        }
        MyDatas.global_current_category = "Car";
        FragmentBase n = Robolectric.buildActivity(ActivityTabMain.class).setup().get().mFragmentNew;
        waitFor(() -> n.myThumbsGridAdapter.getCount() == 8);
        n.mBtnNext.performClick();
        assertEquals(Arrays.asList(8), ids(n));
    }

    @Test
    public void categoryListFollowsTheDoneFolder() throws Exception {
        // No server is started, so the built-in defaults stay in force.
        ActivityCategories a = Robolectric.buildActivity(ActivityCategories.class).setup().get();
        waitLoaded(1); // no server: the defaults keep /DONE_PRE/
        RecyclerView list = a.findViewById(R.id.category_list);
        // Expected row counts for is_pic 0, 1 and 2.
        int[] rows = {9, 22, 27};
        for (int pic = 0; pic < 3; pic++) {
            Config.is_pic = pic;
            // The check flag is set before the list is rebuilt, and idling runs the posted update.
            MyDatas.setNeed4Check(a);
            a.updateViewsAfterSyncTags();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(rows[pic], list.getAdapter().getItemCount());
            // Only is_pic 0 starts with Abstract, and only is_pic 2 lists Car.
            assertEquals(pic == 0 ? "Abstract" : "All", text(list.getChildAt(0), R.id.list_category_name));
            assertEquals(pic == 2, Arrays.asList(ActivityCategories.categoryTitles).contains("Car"));
        }
    }

    @Test
    public void badConfigValueKeepsWhatWasParsedBeforeIt() throws Exception {
        // sv_idx and bn_admob get valid values, while time_full gets a string that cannot be read
        // as a number.
        start(data("\"sv_idx\": 0", "\"sv_idx\": 2", "\"bn_admob\": \"\"", "\"bn_admob\": \"ca-test\"",
                "\"time_full\": 60000", "\"time_full\": \"soon\""), 20);
        assertEquals(1, Config.ok);
        assertEquals(2, Config.sv_idx);
        assertEquals("ca-test", MyADs.ADMOB_BANNER);
        assertEquals(60000, Config.time_full);
        assertEquals(1, MyDatas.mainServerID); // sv_idx is applied only after a full parse
        // The done folder keeps its pre-folder default.
        assertEquals(MyDatas.DONE_PRE_FOLDER, MyDatas.myDoneFolder);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MyDatabase db() {
        return MyDatabase.getInstance(app());
    }

    private static void prefsServer(int n) {
        // commit() writes at once, so the activity built next reads the seeded server.
        app().getSharedPreferences("shared", 0).edit().putInt("mainServer", n).commit();
    }

    /** First start on server 1 (kept in prefs) serving dir, until the config is in and the DB holds top. */
    private WallpaperServer start(File dir, int top) throws Exception {
        prefsServer(1);
        WallpaperServer s = startServer(1, dir);
        Robolectric.buildActivity(ActivityCategories.class).setup();
        waitLoaded(1);
        // Returning only after the top id matches means the config and the new rows are both in.
        waitFor(() -> db().getTopID() == top);
        return s;
    }

    /** A copy of the shipped data, with config_alpha.json's text replaced pairwise. */
    private File data(String... replace) throws Exception {
        // Files.walk lists parents before children, so folders exist before their files are
        // copied. The root maps to the new folder itself, which REPLACE_EXISTING accepts because
        // that folder is still empty.
        Path from = new File("stubs/server/data").toPath(), to = tmp.newFolder().toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, to.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path cfg = to.resolve("config_alpha.json");
        String s = new String(Files.readAllBytes(cfg), "UTF-8");
        // Arguments pair up as old text then new text; an odd count throws on the missing
        // replacement.
        for (int i = 0; i < replace.length; i += 2) {
            s = s.replace(replace[i], replace[i + 1]);
        }
        Files.write(cfg, s.getBytes("UTF-8"));
        return to.toFile();
    }

    /** Shipped data plus rows 21..110 (w21..w110, downloads and ratings equal to the id). */
    private File data110() throws Exception {
        File dir = data();
        StringBuilder sb = new StringBuilder();
        for (int i = 21; i <= 110; i++) {
            // Each line reads like "21,w21,W21,21,21,Abstract", with downloads and ratings both
            // equal to the id.
            sb.append(i).append(",w").append(i).append(",W").append(i).append(',').append(i).append(',').append(i).append(",Abstract\n");
        }
        Files.write(new File(dir, "wps.csv").toPath(), sb.toString().getBytes("UTF-8"), StandardOpenOption.APPEND);
        return dir;
    }

    private static void waitLoaded(int n) throws Exception {
        waitFor(() -> {
            List<MaterialDialog> l = dialogs("Loading");
            // n counts every "Loading" dialog shown so far in the test, and only the n-th must be
            // closed, e.g. waitLoaded(2) for a second start.
            return l.size() == n && !l.get(n - 1).isShowing();
        });
    }

    /** Shown MaterialDialogs whose title or content is text. */
    private static List<MaterialDialog> dialogs(String text) {
        return dialogs(d -> text.equals(d.getTitleView().getText().toString()) || text.equals(d.getContentView().getText().toString()));
    }

    private static List<MaterialDialog> dialogs(Predicate<MaterialDialog> which) {
        List<MaterialDialog> l = new ArrayList<>();
        // The shown list keeps dialogs even after they are dismissed, which is why waitLoaded
        // checks isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && which.test((MaterialDialog) d)) {
                l.add((MaterialDialog) d);
            }
        }
        return l;
    }

    /** Presses Install on the i-th update/ad dialog; returns the store page it opened. */
    private static String install(int i) {
        // The update and ad dialogs share an Install button; i picks one of the matches in the
        // order they were shown.
        dialogs(d -> "Install".equals(d.getActionButton(DialogAction.POSITIVE).getText().toString()))
                .get(i).getActionButton(DialogAction.POSITIVE).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees only newer
        // starts.
        return shadowOf(app()).getNextStartedActivity().getDataString();
    }

    private static void installApp(String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // A package alone has no launch target, so a Main activity with a MAIN/LAUNCHER filter is
        // added as well.
        pm.installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static long count(WallpaperServer s, String request) {
        // Locks the request list for the whole stream, since the server can still be recording
        // while the test counts.
        synchronized (s.requests()) {
            return s.requests().stream().filter(request::equals).count();
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<Integer> ids(FragmentBase f) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < f.myThumbsGridAdapter.getCount(); i++) {
            // Items are MyWP rows in display order; their ids are compared to expected pages.
            l.add(((MyWP) f.myThumbsGridAdapter.getItem(i))._id);
        }
        return l;
    }

}
