package com.master.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jdk.jfr.consumer.RecordedFrame;
import jdk.jfr.consumer.RecordingStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperserver.WallpaperServer;

/**
 * Robolectric gives each test a fresh application but keeps the app's statics, so they are put
 * back here; the server stand-in runs in-process on the ports the native library is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final List<WallpaperServer> servers = new ArrayList<>();

    @Before
    public void resetStatics() throws Exception {
        for (Class<?> c : new Class<?>[]{MyDatabase.class, MySQLiteHelper.class, MySharedPreferences.class,
                FragmentNew.class, FragmentHot.class, FragmentRandom.class, FragmentImage.class}) {
            setStatic(c, "mInstance", null);
        }
        setStatic(MyUtils.class, "mToast", null);
        for (Field f : Config.class.getDeclaredFields()) {
            f.set(null, f.getType() == String.class ? "" : (Object) 0);
        }
        Config.full_order = -1;
        Config.is_bn_line = -1;
        Config.ok = -1;
        Config.time_full = 60000;
        Config.time_bn_amazon = 30000;
        MyDatas.mainServerID = 0;
        MyDatas.global_current_category = "All";
        MyDatas.myDoneFolder = MyDatas.DONE_4US_FOLDER;
        MyDatas.QUERY_DB_BY_ICHECK = false;
        MyDatas.myOwnADS.clear();
        MyDatas.needUpdateAllViews = false;
        MyDatas.isShowWPS4Check = true;
        MyDatas.isShowWPS4USCheck = true;
        MyDatas.isShowAD4Check = true;
        ActivityBase.fullADHasShowed = false;
        FragmentBase.topID = 100000;
        MyADs.mShowingAD = 0;
    }

    @After
    public void stopServers() {
        for (WallpaperServer server : servers) {
            server.stop();
        }
    }

    /** Starts the server stand-in as server n (1 or 2) on the port its setting names. */
    protected WallpaperServer startServer(int n) throws Exception {
        return startServer(n, new File("stubs/server/data"));
    }

    /** The same, serving the data folder dir. */
    protected WallpaperServer startServer(int n, File dir) throws Exception {
        int port = URI.create(System.getenv("WALLPAPER_SERVER_" + n)).getPort();
        WallpaperServer server = WallpaperServer.start(port, dir);
        servers.add(server);
        return server;
    }

    /** The wps column of the row with this filename, as the app's database holds it now. */
    protected static String value(String column, String filename) {
        return DatabaseUtils.stringForQuery(MySQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "SELECT " + column + " FROM wps WHERE filename = ?", new String[]{filename});
    }

    /** Runs the main looper until the condition holds, while the app's worker threads go on. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /**
     * Records, from its creation on, each thread that the app's own code starts (itself or through
     * an executor); assertEnded then waits until every one of them has finished.
     */
    protected static final class AppThreads {
        private final Set<Long> started = ConcurrentHashMap.newKeySet();
        private final AtomicInteger flushes = new AtomicInteger();
        private final RecordingStream stream = new RecordingStream();

        AppThreads() {
            stream.enable("jdk.ThreadStart").withStackTrace();
            stream.onEvent("jdk.ThreadStart", e -> {
                for (RecordedFrame f : e.getStackTrace().getFrames()) { // the starter's frames, innermost first
                    String c = f.getMethod().getType().getName();
                    if (!c.startsWith("java.") && !c.startsWith("jdk.") && !c.startsWith("sun.")) {
                        if (c.startsWith("com.master.hd.wallpapers.backgrounds.") && !c.startsWith(AppTestBase.class.getName())) {
                            started.add(e.getThread("thread").getJavaThreadId());
                        }
                        break;
                    }
                }
            });
            stream.onFlush(flushes::incrementAndGet);
            stream.startAsync();
        }

        void assertEnded() throws Exception {
            int f = flushes.get();
            waitFor(() -> flushes.get() > f + 1); // the starts so far have all been delivered
            stream.close();
            assertFalse(started.isEmpty());
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> started.contains(t.getId())));
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
