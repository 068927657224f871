/*
 * Drives the wallpaper screen end to end under Robolectric. Before each test the app's database is
 * prepared, external storage is mounted and server 1 is started. Then ActivityImage is opened for
 * one file, and most tests wait until its loading text reaches 100%. The helpers read back what
 * the screen produced: the fragment's flags, the wallpaper manager's system bitmap, the file saved
 * in the public Pictures folder, the latest toast, and a view drawn into a bitmap. settle gives
 * the worker threads time to run before a test asserts that something did not happen.
 */
package com.master.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import wallpaperserver.WallpaperServer;

/** The wallpaper screen (jobs 8-12): ActivityImage opened with the extras a thumbnail tap passes. */
public class ImageScreenTest extends AppTestBase {
    /**
     * The file name must match both an image the server holds and a wps row, because the favorite
     * test updates that row by this name.
     */
    private static final String NAME = "blue_sea_sunset";
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The exact bytes the server sends for NAME, which the tests compare with what the app saved,
     * shared or set as wallpaper.
     */
    private final File served = new File("stubs/server/data/images/" + NAME + ".jpg");
    private WallpaperServer server;
    private ActivityImage a;
    private ActivityController<ActivityImage> c;
    /**
     * Every value the loading text took, in order, so the tests can check that progress never goes
     * down and that it reached 100.
     */
    private final List<Integer> percents = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Prepares the app's database with initCopyDBFile before any screen reads it.
        new ActivityBase().initCopyDBFile(app, 0);
        // Storage is mounted by default. The save test unmounts it once to reach the no-sdcard
        // branch, then mounts it again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Server 1 listens on the port taken from the WALLPAPER_SERVER_1 setting.
        server = startServer(1);
    }

    private void open(String name) {
        // These are the extras a thumbnail tap passes. The favorite test checks that position 5
        // and the favorite value come back in the screen's result.
        Intent i = new Intent(app, ActivityImage.class).putExtra("filename", name).putExtra("position", 5).putExtra("favorite", "");
        c = Robolectric.buildActivity(ActivityImage.class, i);
        // getScreenInfo runs on the activity instance before create, so the static screen size and
        // bigScale used by the zoom assertions are set from the start.
        c.get().getScreenInfo();
        a = c.create().start().get(); // the fragment's views exist; the fetch starts once the window shows
        ((TextView) a.findViewById(R.id.loading_progress_txt)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int st, int c, int af) {}
            public void onTextChanged(CharSequence s, int st, int b, int c) {}
            // The watcher is attached before the window is made visible, so it catches the very
            // first percentage the fetch writes.
            public void afterTextChanged(Editable s) {
                // Each text must be an integer followed by "%". For example "42%" becomes 42, and
                // any other text would make parseInt throw.
                percents.add(Integer.parseInt(s.toString().replace("%", "")));
            }
        });
        // visible() attaches the window, and that is the step that starts the image fetch.
        c.postCreate(null).resume().visible();
    }

    private void openLoaded() throws Exception {
        open(NAME);
        // The screen counts as loaded once 100 has been recorded, not merely once the progress
        // views are hidden.
        waitFor(() -> percents.contains(100));
    }

    private FragmentImage fragment() {
        // The image fragment is looked up by its layout id, fragment_image, not by a container id.
        return (FragmentImage) a.getSupportFragmentManager().findFragmentById(R.id.fragment_image);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private File picture() {
        // The picture is expected in the public Pictures folder under the same name as the served
        // file.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), NAME + ".jpg");
    }

    private Bitmap wallpaper() {
        // Returns null while nothing has been set as the system wallpaper, which the failed-fetch
        // test relies on.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static Bitmap decode(File f) throws Exception {
        byte[] b = Files.readAllBytes(f.toPath());
        // The wallpaper manager holds a bitmap, not bytes, so the tests compare decoded dimensions
        // instead of file contents.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    private boolean toast(String s) {
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    private Bitmap drawn(View v) {
        // Draws the view at its laid-out size. The view must already have a non-zero width and
        // height, or createBitmap throws.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Lets worker threads and the main looper run a while, for checks that nothing happened. */
    private void settle() throws Exception {
        // Thirty rounds of idling plus 10 ms of sleep give worker threads about 300 ms to act
        // before a negative check.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void viewLoadsImageCountsUpAndZoomsToMaximumAroundScreenCentre() throws Exception {
        openLoaded();
        assertTrue(server.requests().contains("/images/" + NAME + ".jpg"));
        // Each recorded percentage must be at least the one before it. For example 10, 40, 40, 100
        // passes, but 40, 10 fails.
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.get(i) >= percents.get(i - 1));
        }
        assertEquals(View.GONE, a.findViewById(R.id.loading_progress_txt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loading_progress).getVisibility());
        assertTrue(fragment().mIsWallpaperDownloaded);

        PhotoDraweeView big = a.findViewById(R.id.big_image);
        Bitmap before = drawn(big);
        // Moves the main looper's clock on two seconds, so the zoom animation, which runs on that
        // clock, can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        float s = big.getAttacher().getMaximumScale();
        float[] m = new float[9];
        big.getAttacher().getDrawMatrix().getValues(m);
        assertTrue(s > 1);
        // The matrix must end exactly at the maximum scale, which shows the animation ran to its
        // end and not partway.
        assertEquals(s, m[Matrix.MSCALE_X], 1e-4);
        assertEquals(s, m[Matrix.MSCALE_Y], 1e-4);
        // setScale around a centre point gives a translation of centre × (1 − s). With a width of
        // 1080 and s = 2, that is 540 × (−1) = −540.
        assertEquals(ActivityBase.screenWidthPIX / 2 * (1 - s), m[Matrix.MTRANS_X], 1e-2);
        assertEquals(ActivityBase.screenHeightPIX / 2 * (1 - s), m[Matrix.MTRANS_Y], 1e-2);
        // onDraw applies the zoom matrix, so the drawn pixels must differ from those captured
        // before the zoom.
        assertFalse(before.sameAs(drawn(big)));

        c.recreate(); // as on rotation: one image fragment, still this image
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
        assertEquals(NAME, ((FragmentImage) c.get().getSupportFragmentManager().getFragments().get(0)).mFileName);
    }

    @Test
    public void setWallpaperGivesServerImageToWallpaperManagerAndCountsDownload() throws Exception {
        // The thread recorder starts before the screen opens, so every thread the app starts for
        // fetching and setting the wallpaper is recorded.
        AppThreads threads = new AppThreads();
        openLoaded();
        click(R.id.btn_layout_set_wallpaper);
        String set = "/db_set_downloads.php?filename=" + NAME;
        // Waits for both the success toast and the download-count request, since either one can
        // arrive first.
        waitFor(() -> toast("Set Wallpaper Success!") && server.requests().contains(set));
        Bitmap b = wallpaper();
        Bitmap o = decode(served);
        assertEquals(o.getWidth(), b.getWidth());
        assertEquals(o.getHeight(), b.getHeight());
        // After the worker threads settle, the count request must still appear only once.
        settle();
        assertEquals(1, server.requests().stream().filter(set::equals).count());
        // This also fails if the app started no threads of its own at all.
        threads.assertEnded();
    }

    @Test
    public void saveWritesPictureWhenPermittedButNotWithoutStorage() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        openLoaded();
        // Storage is removed only after the image has loaded, so the click reaches the storage
        // check instead of a not-loaded state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.btn_layout_download);
        waitFor(() -> toast("No Sdcard found!"));
        assertFalse(picture().exists());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.btn_layout_download);
        waitFor(() -> toast(a.getString(R.string.toast_savewallpaper_success)));
        // The saved file must be byte for byte what the server sent.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(picture().toPath()));
    }

    @Test
    public void saveAsksPermissionThenDenialToastsAndGrantSaves() throws Exception {
        shadowOf(app).denyPermissions(WRITE);
        openLoaded();
        ShadowActivity sa = shadowOf(a);
        // Denial is tried first. Because the picture must not exist before each click, the denial
        // pass must have written nothing.
        for (int grant : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            assertFalse(picture().exists());
            click(R.id.btn_layout_download);
            // the request is made on the click's worker thread: answer it once that thread is done
            waitFor(() -> sa.peekNextStartedActivityForResult() != null && !fragment().mIsSavingPicToSDCard);
            // The system permission dialog arrives as an activity started for result, with the
            // requested names in its extras.
            Intent r = sa.getNextStartedActivityForResult().intent;
            assertArrayEquals(new String[]{WRITE}, r.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
            // Answers the request the way the framework does, through an activity result that
            // carries the grant array.
            sa.receiveResult(r, Activity.RESULT_OK, new Intent(r).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is −1, so a grant of 0 expects the
            // success toast and −1 expects the need-permission toast.
            waitFor(() -> toast(a.getString(grant == 0 ? R.string.toast_savewallpaper_success : R.string.toast_need_save_permission)));
        }
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(picture().toPath()));
    }

    @Test
    public void shareWritesFileAndStartsSendImageChooser() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        openLoaded();
        click(R.id.btn_layout_share);
        // The chooser is started from a worker thread, so the test polls until it appears.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared stream is a file URI to the same Pictures path that saving uses.
        assertEquals(Uri.fromFile(picture()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(decode(served).getWidth(), decode(picture()).getWidth());
    }

    @Test
    public void favoriteShowsStoredStateTogglesDatabaseResultAndServerCountThenBackCloses() throws Exception {
        // Marks the row as a favorite before opening, so the button must show as selected once the
        // stored state has been read.
        MySQLiteHelper.getInstance(app).getWritableDatabase().execSQL("UPDATE wps SET favorite = '1' WHERE filename = ?", new Object[]{NAME});
        openLoaded();
        View button = a.findViewById(R.id.image_activity_btn_favorite);
        waitFor(button::isSelected);
        click(R.id.btn_layout_favorites);
        String request = "/db_set_favorite.php?filename=" + NAME;
        waitFor(() -> !button.isSelected() && server.requests().contains(request));
        // Un-favoriting stores an empty string in the favorite column.
        assertEquals("", value("favorite", NAME));
        Intent r = shadowOf(a).getResultIntent();
        // Result code 2 returns the original filename and position with the new favorite value, so
        // the list that opened the screen can update that item.
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(NAME, r.getStringExtra("filename"));
        assertEquals(5, r.getIntExtra("position", -1));
        assertEquals("", r.getStringExtra("favorite"));

        // The time is taken before the click, because favoriting stores the current time in
        // milliseconds, which must be at least t.
        long t = System.currentTimeMillis();
        click(R.id.btn_layout_favorites);
        // Each toggle sends the same favorite request, so two toggles must produce exactly two
        // matching requests.
        waitFor(() -> button.isSelected() && server.requests().stream().filter(request::equals).count() == 2);
        assertTrue(Long.parseLong(value("favorite", NAME)) >= t);
        // The result intent carries the timestamp just stored in the database.
        assertEquals(value("favorite", NAME), shadowOf(a).getResultIntent().getStringExtra("favorite"));
        click(R.id.btn_layout_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedFetchKeepsLoadingAndButtonsDoNothing() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // The server has no image under this name, so the fetch never completes.
        open("no_such_wallpaper");
        waitFor(() -> server.requests().contains("/images/no_such_wallpaper.jpg"));
        settle();
        // Presses every action button while the image is not loaded.
        for (int id : new int[]{R.id.btn_layout_set_wallpaper, R.id.btn_layout_download, R.id.btn_layout_share, R.id.btn_layout_favorites}) {
            click(id);
        }
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_progress).getVisibility());
        assertFalse("100%".equals(text(R.id.loading_progress_txt)));
        assertNull(wallpaper());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(new File(picture().getParent(), "no_such_wallpaper.jpg").exists());
        assertFalse(a.findViewById(R.id.image_activity_btn_favorite).isSelected());
        // The only request made is the failed image fetch: the buttons caused no count, favorite
        // or other request.
        assertEquals(1, server.requests().size());
    }
}
