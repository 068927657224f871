/*
 * Base activity that sizes thumbnails and the full image from the screen, loads remote
 * configuration and wallpaper records through the native connectRDB method, and seeds the local
 * database from a bundled asset. connectConfig wraps connectRDB with a server switch and retries.
 * syncRemoteConfig and syncRemoteDB parse the returned JSON into shared static state in Config,
 * MyDatas and MyADs. initApplicationData loads the server ID that these network methods read from
 * MyDatas. UI work requested from other threads is posted to MyActivityHandler, which holds the
 * activity weakly and drops messages once it is gone.
 */
package com.master.hd.wallpapers.backgrounds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBase
        extends AppCompatActivity {
    static {
        // Runs once when the class is initialized, so the native methods below are linked before
        // any instance can call them; if the library cannot be loaded, class initialization fails.
        System.loadLibrary("test");
    }

    public static final int REQUEST_CODE_TO_IMAGE = 1;
    public static final int RESULT_CODE_SET_FAVORITE = 2;
    /**
     * Process-wide defaults are used until getScreenInfo replaces the screen, thumbnail and scale
     * values. The big default size is read there as the reference size for bigScale.
     */
    public static int bigDefaultWidthPIX = 1280, bigDefaultHeightPIX = 850;
    public static int screenWidthPIX = 320, screenHeightPIX = 480;
    public static float bigScale = 1.0F;
    public static int thumbWidthPIX = 160, thumbHeightPIX = 120;
    /**
     * This is static, so in the shown code the full-screen ads are shown at most once per process
     * across every activity extending this class.
     */
    public static boolean fullADHasShowed = false;
    public static String ratingAlertMsg = "Rating us 5 Stars(★★★★★) on google play to unlock limited category!";
    /**
     * Created with the activity on the thread that constructs it, so its messages are handled on
     * that thread's looper, which lets background callers post UI work to it.
     */
    MyActivityHandler mMyActivityHandler = new MyActivityHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    void getScreenInfo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        screenWidthPIX = width;
        screenHeightPIX = height;
        // Thumbnails fill two columns and four rows of the height left after subtracting 125 dp.
        // For example, 1080x1920 at density 3 gives 1920 − 375 = 1545, so thumbnails are 540x386.
        int thumbAreaHeight = height - dip2px(this, 125);
        thumbWidthPIX = (int) (width / 2.0F);
        thumbHeightPIX = (int) (thumbAreaHeight / 4.0F);
        // scale factor for the big image derived from the default image size and the screen size
        float widthRatio = (float) bigDefaultWidthPIX / width;
        float heightRatio = (float) bigDefaultHeightPIX / height;
        // There are three cases: both ratios at least 1, both below 1, or mixed. For example, a
        // 640x480 screen gives 2.0 and 1.771, so 2.0 − 0.771 = 1.229, and 1.329 after the final
        // +0.1.
        if ((widthRatio >= 1.0F) && (heightRatio >= 1.0F)) {
            if (widthRatio > heightRatio) {
                bigScale = (widthRatio - (heightRatio - 1.0F));
            } else {
                bigScale = (heightRatio - (widthRatio - 1.0F));
            }
        } else if ((widthRatio < 1.0F) && (heightRatio < 1.0F)) {
            // When both ratios are below 1, the larger reciprocal is taken. For example, 1440x2560
            // gives 0.889 and 0.332, so the scale is 1 / 0.332 ≈ 3.01, then 3.11.
            if (widthRatio < heightRatio) {
                bigScale = (1.0F / widthRatio);
            } else {
                bigScale = (1.0F / heightRatio);
            }
        } else if (widthRatio < heightRatio) {
            bigScale = (heightRatio + 1.0F / widthRatio);
        } else {
            bigScale = (widthRatio + 1.0F / heightRatio);
        }
        bigScale = (bigScale + 0.1F);
    }

    /**
     * Converts dp to pixels, rounding to the nearest integer for non-negative input by adding 0.5
     * before truncation. For example, 10 dp at density 1.75 is 17.5, giving 18.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Inverse of dip2px with the same rounding. For example, 18 px at density 1.75 is 10.29,
     * giving 10.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Fetches the config JSON with retries, then copies each field into Config and, for non-empty
     * ID strings, into MyADs. getInt and getString throw on a missing key or wrong type, and the
     * exception is caught and printed. Every field assigned before the failure keeps its new
     * value, while later fields, the server choice and both posted actions are skipped.
     */
    public void syncRemoteConfig(Context context) {
        String configJson = connectConfig(context, "config_alpha.json", 0);
        if (configJson == null) {
            return;
        }
        try {
            JSONObject configObject = new JSONObject(configJson);
            Config.ok = configObject.getInt("ok");
            Config.sv_idx = configObject.getInt("sv_idx");
            Config.is_rating = configObject.getInt("is_rating");
            Config.update_ver = configObject.getInt("update_ver");
            Config.update_pkg = configObject.getString("update_pkg");
            Config.update_msg = configObject.getString("update_msg");
            Config.is_category = configObject.getInt("is_category");
            Config.is_pic = configObject.getInt("is_pic");
            Config.is_ad = configObject.getInt("is_ad");
            Config.is_bonus = configObject.getInt("is_bonus");
            Config.bn_order = configObject.getInt("bn_order");
            Config.is_bn_my = configObject.getInt("is_bn_my");
            Config.is_bn_fb = configObject.getInt("is_bn_fb");
            Config.is_bn_admob = configObject.getInt("is_bn_admob");
            Config.is_bn_amazon = configObject.getInt("is_bn_amazon");
            Config.bn_my = configObject.getString("bn_my");
            // The ad list is cleared and refilled in array order, so an empty MyADs array leaves
            // the list empty.
            JSONArray adsArray = configObject.getJSONArray("MyADs");
            if (MyDatas.myOwnADS != null) {
                MyDatas.myOwnADS.clear();
            }
            for (int i = 0; i < adsArray.length(); i++) {
                JSONObject adObject = adsArray.getJSONObject(i);
                MyOwnAD ad = new MyOwnAD();
                ad.pkg = adObject.getString("myadpkg");
                ad.title = adObject.getString("myadtitle");
                ad.content = adObject.getString("myadcontent");
                MyDatas.myOwnADS.add(ad);
            }
            Config.bn_fb = configObject.getString("bn_fb");
            // An empty string keeps the ID MyADs already holds. The same rule applies to each ad
            // ID below.
            if (!"".equals(Config.bn_fb)) {
                MyADs.FACEBOOK_BANNER_ID = Config.bn_fb;
            }
            Config.bn_admob_appid = configObject.getString("bn_admob_appid");
            if (!"".equals(Config.bn_admob_appid))
                MyADs.ADMOB_APP_ID = Config.bn_admob_appid;
            Config.bn_admob = configObject.getString("bn_admob");
            if (!"".equals(Config.bn_admob))
                MyADs.ADMOB_BANNER = Config.bn_admob;
            Config.bn_amazon = configObject.getString("bn_amazon");
            if (!"".equals(Config.bn_amazon))
                MyADs.AMAZON_ID = Config.bn_amazon;
            Config.full_order = configObject.getInt("full_order");
            Config.is_full_fb = configObject.getInt("is_full_fb");
            Config.is_full_cb = configObject.getInt("is_full_cb");
            Config.is_full_amazon = configObject.getInt("is_full_amazon");
            Config.is_full_unity = configObject.getInt("is_full_unity");
            Config.full_fb = configObject.getString("full_fb");
            if (!"".equals(Config.full_fb))
                MyADs.FACEBOOK_FULLAD_ID = Config.full_fb;
            Config.full_cb_id = configObject.getString("full_cb_id");
            Config.full_cb_sig = configObject.getString("full_cb_sig");
            Config.full_unity = configObject.getString("full_unity");
            if (!"".equals(Config.full_unity))
                MyADs.UNITY_FULL_AD_ID = Config.full_unity;
            Config.time_full = configObject.getInt("time_full");
            Config.time_bn_amazon = configObject.getInt("time_bn_amazon");
            Config.is_bn_line = configObject.getInt("is_bn_line");
            // Only a positive sv_idx overrides the server chosen by connectConfig or loaded from
            // preferences.
            if (Config.sv_idx > 0)
                MyDatas.mainServerID = Config.sv_idx;
            MyDatas.setNeed4Check(this);
            // The view refresh is posted through the handler, so updateViewsAfterSyncTags runs on
            // the handler's thread rather than the caller's.
            if (MyDatas.needUpdateAllViews)
                this.mMyActivityHandler.updateViewsAdapter();
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // The dialog is posted whenever update_ver is at least the installed versionCode. For
            // example, versionCode 12 with update_ver 12 shows it, and update_ver 11 does not.
            if (Config.update_ver >= versionCode)
                this.mMyActivityHandler.showUpdateDialog();
            Debug.v("Config ok:" + Config.ok);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes up to four attempts. On the first failure it switches the server, where 1 becomes 2
     * and any other ID becomes 1, then retries that server twice more, and returns null after the
     * fourth failure. A success after any retry stores the current server in preferences, which
     * initApplicationData reads on later launches. For example, server 1 fails, server 2 succeeds
     * on the first retry, and 2 is saved.
     */
    public String connectConfig(Context context, String path, int retryCount) {
        String result = connectRDB(this, path, MyDatas.mainServerID);
        if (result == null) {
            int nextRetry = retryCount + 1;
            if (nextRetry <= 3) {
                if (nextRetry == 1) {
                    // switch to the other server on the first retry
                    MyDatas.mainServerID = MyDatas.mainServerID == 1 ? 2 : 1;
                }
                return connectConfig(context, path, nextRetry);
            }
            return null;
        }
        if (retryCount > 0)
            MySharedPreferences.getInstance(context).setMainServer(MyDatas.mainServerID);
        return result;
    }

    /**
     * Stores the ID from getTopID in preferences, then sends it as topid. Every wallpaper in the
     * wps array is added only when success is "1". A parse error partway through keeps the rows
     * already added.
     */
    public void syncRemoteDB() {
        String wpsJson;
        try {
            MyDatabase db = MyDatabase.getInstance(getApplicationContext());
            int topid = db.getTopID();
            MySharedPreferences.getInstance(getApplicationContext()).setTopID(topid);
            wpsJson = connectRDB(this, "db_sync_new_remote.php?topid=" + topid, MyDatas.mainServerID);
            if (wpsJson == null)
                return;
            // Android's getString also returns a numeric 1 as "1", so either form in the JSON
            // passes.
            if (new JSONObject(wpsJson).getString("success").equals("1")) {
                JSONArray wpsArray = new JSONObject(wpsJson).getJSONArray("wps");
                for (int i = 0; i < wpsArray.length(); i++) {
                    JSONObject wpObject = wpsArray.getJSONObject(i);
                    MyWP wp = new MyWP();
                    wp._id = wpObject.getInt("_id");
                    wp.filename = wpObject.getString("filename");
                    wp.title = wpObject.getString("title");
                    wp.downloads = wpObject.getString("downloads");
                    wp.ratings = wpObject.getString("ratings");
                    wp.category = wpObject.getString("category");
                    db.addWps(wp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call runs on a new thread, which keeps the network call off the caller's thread and
     * ends with it; the result is ignored.
     */
    public void setRemoteDownloadsTask(String filename) {
        new Thread( () ->  this.connectRDB(this, "db_set_downloads.php?filename=" + filename, MyDatas.mainServerID) ).start();
    }

    /**
     * Uses the same one-thread-per-call request as setRemoteDownloadsTask, sent to the favorite
     * endpoint.
     */
    public void setRemoteFavoriteTask(String filename) {
        new Thread( () ->  this.connectRDB(this, "db_set_favorite.php?filename=" + filename, MyDatas.mainServerID) ).start();
    }

    /**
     * Computes the screen sizes first, then loads the check flags, rating state and server ID from
     * preferences into MyDatas.
     */
    public void initApplicationData(Activity activity) {
        getScreenInfo();
        MySharedPreferences preferences = MySharedPreferences.getInstance(getApplicationContext());
        MyDatas.isShowAD4Check = preferences.isShowAD4Check();
        MyDatas.isShowWPS4Check = preferences.isShowWPSs4Check();
        MyDatas.isShowWPS4USCheck = preferences.isShowWPSs4Check4USCountry();
        MyDatas.mainServerID = preferences.getMainServerID();
        // 0 means no server is stored yet. nextInt(2) yields 0 or 1, so the first launch picks
        // server 1 or 2 at random and saves it.
        if (MyDatas.mainServerID == 0) {
            MyDatas.mainServerID = 1 + new Random().nextInt(2);
            preferences.setMainServer(MyDatas.mainServerID);
        }
        MyDatas.isHasShowedRatingDialog = preferences.getHasShowedRatingDialog();
        MyDatas.setDoneFolder();
    }

    /**
     * Copies the bundled wp.mp3 asset into the app's database path once. The preference flag is
     * set only after the whole stream is copied, so an interrupted copy is redone on a later call.
     */
    public void initCopyDBFile(Context context, int retryCount) {
        MySharedPreferences preferences = MySharedPreferences.getInstance(context);
        if (preferences.getIsInitCopyDBFile()) {
            return;
        }
        try {
            File databaseFile = context.getDatabasePath("wp.mp3");
            File databaseDir = new File(databaseFile.getParent());
            if (!databaseDir.exists()) {
                databaseDir.mkdirs();
            }
            databaseFile.createNewFile();
            try (InputStream inputStream = context.getAssets().open("wp.mp3")) {
                if (inputStream != null) {
                    try (FileOutputStream outputStream = new FileOutputStream(databaseFile)) {
                        // Copies in 1 KB chunks, writing only the bytes read each time, until read
                        // returns -1 at the end of the stream.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1)
                                break;
                            outputStream.write(buffer, 0, read);
                        }
                    }
                    preferences.setIsInitCopyDBFile(true);
                    return;
                }
            }
        } catch (Exception e) {
            // On an exception the streams are closed, the flag is cleared and the copy is retried,
            // at most three more times. FileOutputStream truncates the file, so each retry
            // rewrites it from the start.
            preferences.setIsInitCopyDBFile(false);
            int nextRetry = retryCount + 1;
            if (nextRetry <= 3) {
                initCopyDBFile(context, nextRetry);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set before the ads are shown, so later onStart calls in any activity skip
        // this even if showing fails. Nothing is shown while Config.ok is negative.
        if (!fullADHasShowed && Config.ok >= 0) {
            fullADHasShowed = true;
            new MyADs(this).showAllFullADs();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics agent sees each pause and resume of every
        // subclass.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued and delayed messages, such as a pending rating dialog, so none are handled
        // after the activity is destroyed.
        this.mMyActivityHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty hook that the handler runs after a config sync marks views for update; subclasses
     * override it to refresh their views.
     */
    protected void updateViewsAfterSyncTags() {
    }

    /**
     * Posts the update dialog through the handler instead of building it here, so any thread may
     * call this.
     */
    public void showUpdateDialog() {
        this.mMyActivityHandler.showUpdateDialog();
    }

    /**
     * Turns requests from any thread into UI actions by message code. The text for the progress
     * dialog and the toast is stored in fields before the message is sent, so if two such requests
     * are queued before handling, both messages use the later text.
     */
    public static class MyActivityHandler
            extends Handler {
        private static final int MSG_DISMISS_PROGRESSDIALOG = 5;
        private static final int MSG_INIT_FULL_ADS = 9;
        private static final int MSG_REMOVE_VIP_LAYOUT = 8;
        private static final int MSG_SHOW_BUY_DIALOG = 1;
        private static final int MSG_SHOW_EXIT_DIALOG = 2;
        private static final int MSG_SHOW_PROGRESSDIALOG = 4;
        private static final int MSG_SHOW_RATING_DIALOG = 0;
        private static final int MSG_SHOW_TOAST = 6;
        private static final int MSG_SHOW_UPDATE_DIALOG = 3;
        private static final int MSG_UPATE_VIEWS_ADAPTER = 7;
        String mDialogContent;
        String mDialogTitle;
        MaterialDialog mProgressDialog;
        String mToastContent;
        /**
         * Held weakly so queued messages do not keep a finished activity alive. handleMessage
         * ignores messages once the reference is cleared.
         */
        private WeakReference<ActivityBase> mActivity;

        MyActivityHandler(ActivityBase activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.mActivity.get() == null) {
                return;
            }
            super.handleMessage(message);
            // MSG_SHOW_BUY_DIALOG falls through to default and does nothing.
            switch (message.what) {
            case MSG_SHOW_BUY_DIALOG:
            default:
                return;
            case MSG_SHOW_RATING_DIALOG:
                // The shown flag is saved when the dialog is built, whatever the user picks. The
                // rating bonus is set after a positive tap even if opening the store page throws.
                MySharedPreferences preferences = MySharedPreferences.getInstance(this.mActivity.get().getApplicationContext());
                preferences.setHasShowedRatingDialog(true);
                new MaterialDialog.Builder(this.mActivity.get()).title("Rate us").content(ActivityBase.ratingAlertMsg).positiveText("Rate us!").onPositive( (dialog, action) -> {
                    dialog.dismiss();
                    try {
                        String packageName = this.mActivity.get().getPackageName();
                        this.mActivity.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    preferences.setIsRatingBonus(true);
                }).negativeText("No!").onNegative( (dialog, action) -> dialog.dismiss() ).show();
                return;
            case MSG_SHOW_EXIT_DIALOG:
                new MaterialDialog.Builder(this.mActivity.get()).title(this.mActivity.get().getString(R.string.dialog_exit_title)).content(this.mActivity.get().getString(R.string.dialog_exit_message)).positiveText(this.mActivity.get().getString(R.string.dialog_ok_button)).onPositive( (dialog, action) -> {
                    dialog.dismiss();
                    // Ends the whole process, not just this activity.
                    System.exit(0);
                }).negativeText(this.mActivity.get().getString(R.string.dialog_cancel_button)).onNegative( (dialog, action) -> dialog.dismiss() ).show();
                return;
            case MSG_SHOW_UPDATE_DIALOG:
                try {
                    new MaterialDialog.Builder(this.mActivity.get()).theme(Theme.LIGHT)
                            .maxIconSize(ActivityBase.dip2px(this.mActivity.get(), 40.0F)).content(Config.update_msg).positiveText("Install")
                            .positiveColor(this.mActivity.get().getResources().getColor(R.color.positive_color))
                            .onPositive( (dialog, action) -> {
                        dialog.dismiss();
                        String packageName = Config.update_pkg;
                        // A package name that is empty or only spaces falls back to this app's own
                        // package. For example, "  " opens this app's store page.
                        if ((packageName != null) && (packageName.replaceAll(" ", "").equals(""))) {
                            packageName = this.mActivity.get().getPackageName();
                        }
                        try {
                            this.mActivity.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } ).negativeText(this.mActivity.get().getString(R.string.dialog_cancel_button))
                            .negativeColor(this.mActivity.get().getResources().getColor(R.color.negative_color))
                            .onNegative( (dialog, action) -> dialog.dismiss() ).show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case MSG_SHOW_PROGRESSDIALOG:
                try {
                    // progress(true, 0) makes the dialog indeterminate. The dialog is kept in a
                    // field so the dismiss message can close it.
                    this.mProgressDialog = new MaterialDialog.Builder(this.mActivity.get()).title(this.mDialogTitle)
                            .content(this.mDialogContent).progress(true, 0).show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case MSG_DISMISS_PROGRESSDIALOG:
                try {
                    // Dismissing is skipped when no progress dialog was shown or it is already
                    // closed, so extra dismiss requests do nothing.
                    if ((this.mProgressDialog != null) && (this.mProgressDialog.isShowing()))
                        this.mProgressDialog.dismiss();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case MSG_SHOW_TOAST:
                MyUtils.showToast(this.mActivity.get(), this.mToastContent);
                return;
            case MSG_UPATE_VIEWS_ADAPTER:
                this.mActivity.get().updateViewsAfterSyncTags();
                return;
            case MSG_REMOVE_VIP_LAYOUT:
                // The message only acts when the activity is an ActivityCategories; for any other
                // activity it is ignored.
                if ((this.mActivity.get() instanceof ActivityCategories))
                    ((ActivityCategories) this.mActivity.get()).setVipLayoutGone();
                return;
            case MSG_INIT_FULL_ADS:
                new MyADs(this.mActivity.get()).initAllFullADs();
                return;
            }
        }

        /**
         * Delivered after delayMillis; onDestroy removes it if the activity is destroyed first.
         */
        public void showRatingDialog(long delayMillis) {
            sendEmptyMessageDelayed(MSG_SHOW_RATING_DIALOG, delayMillis);
        }

        public void showExitDialog() {
            sendEmptyMessage(MSG_SHOW_EXIT_DIALOG);
        }

        public void showUpdateDialog() {
            sendEmptyMessage(MSG_SHOW_UPDATE_DIALOG);
        }

        public void showProgressDialog(String dialogTitle, String dialogContent) {
            this.mDialogTitle = dialogTitle;
            this.mDialogContent = dialogContent;
            sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
        }

        public void dismissProgressDialog() {
            sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
        }

        public void showToast(String toastContent) {
            this.mToastContent = toastContent;
            sendEmptyMessage(MSG_SHOW_TOAST);
        }

        public void removeVipLayout() {
            sendEmptyMessage(MSG_REMOVE_VIP_LAYOUT);
        }

        public void updateViewsAdapter() {
            sendEmptyMessage(MSG_UPATE_VIEWS_ADAPTER);
        }

        public void setMsgInitFullAds() {
            sendEmptyMessage(MSG_INIT_FULL_ADS);
        }
    }

    /**
     * These are native methods from the library loaded in the static block. connectConfig and
     * syncRemoteDB treat a null result from connectRDB as a failed request and otherwise parse it
     * as JSON.
     */
    public native String connectAppsJson(Context context, String path);

    public native String connectImageAppIcon(Context context, SimpleDraweeView view, String path);

    public native String connectImageBig(Context context, PhotoDraweeView view, String path, int serverId);

    public native String connectImageThumb(Context context, SimpleDraweeView view, String path, int serverId);

    public native String connectMyAdsIcon(Context context, SimpleDraweeView view, String path, int serverId);

    public native String connectRDB(Context context, String path, int serverId);

    public native String iyp(Context context, String path, int serverId);
}
