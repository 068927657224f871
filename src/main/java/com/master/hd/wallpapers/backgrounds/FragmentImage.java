/*
 * Shows one wallpaper at full size and lets the user save it, set it as the device wallpaper,
 * share it or toggle it as a favorite. The host ActivityImage loads the image into a Fresco view.
 * That view's progress drawable turns load levels into percent text, and reaching 100% marks the
 * download as done, which unlocks the action buttons. Button work runs on new worker threads, and
 * UI changes from there go through a handler that holds the fragment only weakly. getInstance
 * hands out one shared fragment: each call overwrites the per-image fields, and onCreate clears
 * the action flags.
 */
package com.master.hd.wallpapers.backgrounds;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.master.hd.wallpapers.backgrounds.databinding.CotentFragmentImageBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class FragmentImage extends Fragment {
    private CotentFragmentImageBinding mBinding;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so the first getInstance call must run on the main thread for these messages to
     * reach the UI.
     */
    MyFragmentImageHandler mMyFragmentImageHandler = new MyFragmentImageHandler(this);
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile FragmentImage mInstance;
    private MyADs myADs;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult. The two
     * FROM values record which action asked, through the static field below.
     */
    private static final int REQUEST_PERMISSION_STORGE = 1;
    private static final int REQUEST_PERMISSION_STORGE_FROM_SAVEPIC = 0;
    private static final int REQUEST_PERMISSION_STORGE_FROM_SHARE = 1;
    private static int request_permission_storge_from;

    /**
     * Busy and ready flags read by the click listener. mIsWallpaperDownloaded is set only by
     * afterDownloadSuccess, and resetDatas clears all five.
     */
    boolean mIsWallpaperDownloaded = false;
    boolean mIsSettingWallpaper = false;
    boolean mIsSavingPicToSDCard = false;
    boolean mIsSharingWallpaper = false;
    boolean mIsSettingFavorites = false;

    /**
     * Base name without extension. Every server path and saved file name is this value plus
     * ".jpg".
     */
    String mFileName = "";
    int mPosition = -1;
    String mFavorites = "";
    String mBigPath = "";

    /**
     * Creates the single instance lazily under double-checked locking. Every call, including later
     * ones, then overwrites filename, position and favorites on that same object, so the most
     * recent caller's image wins.
     */
    public static FragmentImage getInstance(String filename, String favorites, int position) {
        if (mInstance == null) {
            synchronized (FragmentImage.class) {
                if (mInstance == null) {
                    mInstance = new FragmentImage();
                }
            }
        }
        // These setters run outside the lock and on every call, not only when the instance is
        // first created.
        mInstance.setFilename(filename);
        mInstance.setPosition(position);
        mInstance.setFavorites(favorites);
        return mInstance;
    }

    /**
     * Each action needs a finished download (set by afterDownloadSuccess) and is refused while the
     * same action is running. The work runs on a fresh thread off the main thread, so all UI
     * changes go through the handler.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_layout_download:
                    if (!mIsWallpaperDownloaded || mIsSavingPicToSDCard) return;
                    new Thread(() -> savePicToSDCard()).start();
                    break;
                case R.id.btn_layout_set_wallpaper:
                    if (!mIsWallpaperDownloaded || mIsSettingWallpaper) return;
                    // setRemoteDownloadsTask is called once setWallpaper returns. setWallpaper
                    // only subscribes to the fetch, so this call can run before the bitmap has
                    // actually been applied.
                    new Thread(() -> {
                        setWallpaper();
                        ((ActivityImage) getActivity()).setRemoteDownloadsTask(mFileName);
                    }).start();
                    break;
                case R.id.btn_layout_share:
                    if (!mIsWallpaperDownloaded || mIsSharingWallpaper) return;
                    new Thread(() -> sharePic()).start();
                    break;
                case R.id.btn_layout_favorites:
                    if (!mIsWallpaperDownloaded || mIsSettingFavorites) return;
                    // The favorite toggle and its database write finish on this worker thread
                    // before the host reports the file name remotely.
                    new Thread(() -> {
                        setWallpaperFavorites();
                        ((ActivityImage) getActivity()).setRemoteFavoriteTask(mFileName);
                    }).start();
                    break;
                case R.id.btn_layout_back:
                    // Back needs no finished download and simply closes the host activity.
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears every flag, so the reused instance starts with its buttons locked until the new image
     * reaches 100%.
     */
    private void resetDatas() {
        mIsWallpaperDownloaded = false;
        mIsSettingWallpaper = false;
        mIsSavingPicToSDCard = false;
        mIsSharingWallpaper = false;
        mIsSettingFavorites = false;
    }

    public void setFilename(String filename) {
        mFileName = filename;
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public void setFavorites(String favorites) {
        mFavorites = favorites;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because getInstance reuses one object, flags left over from the previous image would
        // otherwise carry into this one.
        resetDatas();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // setCallback hands the listener to the binding, so the layout's buttons are dispatched
        // through myOnClickListener by view id.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.cotent_fragment_image, container, false);
        mBinding.setCallback(myOnClickListener);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order is: ads first, then the favorite state read off the main thread, then the image
        // load that drives the progress text.
        loadADTask();
        // The database query runs on a worker thread, and its result is posted through the handler
        // because setFavoritesView touches a view.
        new Thread(() -> {
            MyDatabase myDatabase=MyDatabase.getInstance(getActivity().getApplicationContext());
            mMyFragmentImageHandler.setFavoritesView(myDatabase.getIsFavoriteByFilename(mFileName));
        }).start();
        loadImageTask();
    }

    public void loadADTask() {
        myADs = new MyADs(getActivity());
        myADs.initAllADs(0);
    }

    /**
     * Touches a view, so it must run on the main thread. Worker threads reach it through the
     * handler's MSG_SET_FAVORITES_VIEW.
     */
    public void setFavoritesView(boolean isSelected){
        mBinding.imageActivityBtnFavorite.setSelected(isSelected);
    }

    public void setProgressTxtView(String setTxt) {
        mBinding.loadingProgressTxt.setText(setTxt);
    }


    /**
     * Called by the handler when the percent reaches 100. The flag is set before anything else, so
     * the buttons work even if the attacher is missing or the zoom throws.
     */
    public void afterDownloadSuccess() {
        mIsWallpaperDownloaded = true;

        mBinding.loadingProgressTxt.setVisibility(View.GONE);
        mBinding.loadingProgress.setVisibility(View.GONE);
        Attacher attacher = mBinding.bigImage.getAttacher();
        // When there is no attacher, the progress views are already hidden and only the zoom is
        // skipped.
        if (null == attacher) return;
        try {
            // Zooms to the maximum scale around the centre of the screen size recorded by
            // ActivityBase. Any exception from the animation is swallowed.
            float mCenterRotationX = ActivityBase.screenWidthPIX / 2;
            float mCenterRotationY = ActivityBase.screenHeightPIX / 2;
            attacher.setScale(attacher.getMaximumScale(), mCenterRotationX, mCenterRotationY, true);
        } catch (Exception mE) {
        }
    }

    public void loadImageTask() {
        mBigPath=mFileName+".jpg";
        // Fresco sets the progress bar drawable's level as the download proceeds.
        // MyAnimationDrawable turns that level into the percent text and the completion call.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setProgressBarImage(new MyAnimationDrawable())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        mBinding.bigImage.setHierarchy(hierarchy);
        // On an exception the progress text and spinner stay visible and mIsWallpaperDownloaded
        // stays false, so every action button remains locked.
        try {
           ((ActivityImage)getActivity()).connectImageBig(getActivity(),mBinding.bigImage,mBigPath,MyDatas.mainServerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the image URI through the host's iyp with mBigPath and the main server id, then
     * fetches the decoded bitmap. CallerThreadExecutor runs the callback on whichever thread
     * delivers the result, which is why toasts and the dialog go through the handler.
     */
    public void setWallpaper() {
        ImageRequest imageRequest = null;
        try {
            imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(((ActivityImage)getActivity()).iyp(getActivity(),mBigPath,MyDatas.mainServerID)))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                     @Override
                                     public void onNewResultImpl(Bitmap bitmap) {
                                         // A null bitmap shows the save-failed string, which is
                                         // reused here for the wallpaper case.
                                         if (bitmap == null) {
                                             mMyFragmentImageHandler.showToast(getString(R.string.toast_savePics_failed));
                                             return;
                                         }
                                         try {
                                             // The busy flag is set only once a bitmap has
                                             // arrived, and the finally block clears it whether
                                             // setBitmap succeeds or throws.
                                             mIsSettingWallpaper = true;
                                             mMyFragmentImageHandler.showProgressDialog("Setting Wallpaper", "Please Wait...");
                                             WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getActivity());
                                             myWallpaperManager.setBitmap(bitmap);
                                             mMyFragmentImageHandler.showToast("Set Wallpaper Success!");
                                         } catch (Exception mE) {
                                             mE.printStackTrace();
                                             mMyFragmentImageHandler.showToast(getString(R.string.toast_savePics_failed));
                                         } finally {
                                             mIsSettingWallpaper = false;
                                             mMyFragmentImageHandler.dismissProgressDialog();
                                         }
                                     }

                                     // A failed fetch shows no toast and no dialog.
                                     @Override
                                     public void onFailureImpl(DataSource dataSource) {
                                     }
                                 },
                    CallerThreadExecutor.getInstance());
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mounted external storage and WRITE_EXTERNAL_STORAGE. Without the permission it records
     * SAVEPIC as the origin and asks, and savePic then runs later from onRequestPermissionsResult.
     * The finally clears the busy flag as soon as this method returns, even on that permission
     * path.
     */
    public void savePicToSDCard() {
        try {
            mIsSavingPicToSDCard = true;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    request_permission_storge_from = REQUEST_PERMISSION_STORGE_FROM_SAVEPIC;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORGE);
                } else {
                    savePic();
                }
            } else {
                mMyFragmentImageHandler.showToast("No Sdcard found!");
            }
        } catch (Exception mE) {
            mE.printStackTrace();
        } finally {
            mIsSavingPicToSDCard = false;
        }
    }

    /**
     * Writes Pictures/<name>.jpg in one of two ways. If Fresco's main disk cache already holds the
     * encoded file, its bytes are copied unchanged. Otherwise the decoded bitmap is fetched and
     * re-encoded. Either way a media-scan broadcast makes the file visible to gallery apps.
     */
    private void savePic() {
        try {
            mMyFragmentImageHandler.showProgressDialog("Save Wallpaper", "Saving wallpaper,Please wait...");
            final String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            final String storeFileName=mFileName+".jpg";
            File mFile = new File(storePath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            File mDestFile = new File(storePath, storeFileName);
            // The target is created empty up front. The FileOutputStream that writes it later
            // overwrites its contents.
            if (!mDestFile.exists()) {
                mDestFile.createNewFile();
            }

            ImageRequest imgrequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(((ActivityImage) getActivity()).iyp(getActivity(),mFileName+".jpg",MyDatas.mainServerID)))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // The key is computed from this request, so the lookup finds a file only when the same
            // URI was fetched before and is still in the main disk cache.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imgrequest, this);
            File cacheFile = getCachedImageOnDisk(cacheKey);
            if (cacheFile != null) {
                try (InputStream inputStream = new FileInputStream(cacheFile);
                     OutputStream outputStream = new FileOutputStream(mDestFile)) {
                    // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(mDestFile));
                getActivity().sendBroadcast(intent);
                mMyFragmentImageHandler.showToast(getString(R.string.toast_savewallpaper_success));
                return;
            }
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(imgrequest, this);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                     @Override
                                     public void onNewResultImpl(Bitmap bitmap) {
                                         if (bitmap == null) {
                                             mMyFragmentImageHandler.showToast(getString(R.string.toast_savePics_failed));
                                             return;
                                         }
                                         File dir = new File(Environment.getExternalStorageDirectory(), "Coderfun");
                                         if (!dir.exists()) {
                                             dir.mkdir();
                                         }
                                         File file = new File(storePath, storeFileName);
                                         try {
                                             FileOutputStream fos = new FileOutputStream(file);
                                             // Re-encodes the decoded bitmap as JPEG at quality
                                             // 100, so the saved bytes can differ from the
                                             // server's file.
                                             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                             fos.flush();
                                             fos.close();
                                             Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                             intent.setData(Uri.fromFile(file));
                                             getActivity().sendBroadcast(intent);
                                             mMyFragmentImageHandler.showToast(getString(R.string.toast_savewallpaper_success));
                                         } catch (IOException mE) {
                                             mE.printStackTrace();
                                         }
                                     }

                                     @Override
                                     public void onFailureImpl(DataSource dataSource) {
                                     }
                                 },
                    CallerThreadExecutor.getInstance());
        } catch (Exception mE) {
            mE.printStackTrace();
        } finally {
            mMyFragmentImageHandler.dismissProgressDialog();
        }
    }

    /**
     * Same storage and permission checks as savePicToSDCard, but with SHARE as the origin. When
     * storage is not mounted it returns without a toast.
     */
    public void sharePic() {
        try {
            mIsSharingWallpaper = true;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    request_permission_storge_from = REQUEST_PERMISSION_STORGE_FROM_SHARE;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORGE);
                } else {
                    share();
                }
            }
        } catch (Exception mE) {
            mE.printStackTrace();
        } finally {
            mIsSharingWallpaper = false;
        }


    }

    /**
     * Builds an ACTION_SEND intent with subject and text, and always fetches the decoded bitmap,
     * without the disk-cache shortcut. It writes that bitmap to Pictures/<name>.jpg, then attaches
     * the file URI as EXTRA_STREAM and opens a chooser titled with the activity's title.
     */
    public void share() {
        try {
            final Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
            mIntent.putExtra(Intent.EXTRA_TEXT, "I would like to share this with you...");
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ImageRequest mImgrequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(((ActivityImage)getActivity()).iyp(getActivity(),mFileName + ".jpg",MyDatas.mainServerID)))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            final String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            final String storeFileName=mFileName+".jpg";
            File mFile = new File(storePath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            File mDestFile = new File(storePath, storeFileName);
            if (!mDestFile.exists()) {
                mDestFile.createNewFile();
            }

            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(mImgrequest, this);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                     @Override
                                     public void onNewResultImpl(Bitmap bitmap) {
                                         if (bitmap == null) {
                                             mMyFragmentImageHandler.showToast("Share wallpaper failed.");
                                             return;
                                         }
                                         File dir = new File(Environment.getExternalStorageDirectory(), "Coderfun");
                                         if (!dir.exists()) {
                                             dir.mkdir();
                                         }
                                         File file = new File(storePath, storeFileName);
                                         try {
                                             FileOutputStream fos = new FileOutputStream(file);
                                             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                             fos.flush();
                                             fos.close();
                                             // The stream is attached only when the write left a
                                             // regular file behind.
                                             if (file.exists() && file.isFile()) {
                                                 mIntent.setType("image/*");
                                                 Uri uri = Uri.fromFile(file);
                                                 mIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                                 startActivity(Intent.createChooser(mIntent, getActivity().getTitle()));
                                             }
                                         } catch (IOException mE) {
                                             mE.printStackTrace();
                                         }

                                     }

                                     @Override
                                     public void onFailureImpl(DataSource dataSource) {
                                     }
                                 },
                    CallerThreadExecutor.getInstance());


        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }


    /**
     * The new state is the opposite of the button's current selection. Turning on stores the
     * current time in milliseconds as a string; turning off stores "". The database, the button
     * and the activity result all receive that same value.
     */
    public void setWallpaperFavorites(){
        mIsSettingFavorites=true;
        boolean mIsFavorite=!mBinding.imageActivityBtnFavorite.isSelected();
        mMyFragmentImageHandler.setFavoritesView(mIsFavorite);
        MyDatabase myDatabase=MyDatabase.getInstance(getActivity().getApplicationContext());
        mFavorites = System.currentTimeMillis() + "";
        if (!mIsFavorite) mFavorites = "";
        myDatabase.setFavoriteByFileName(mFileName,mFavorites);
        Intent mIntent=new Intent();
        mIntent.putExtra("filename",mFileName);
        mIntent.putExtra("position",mPosition);
        mIntent.putExtra("favorite",mFavorites);
        // The result returns filename, position and favorite, so the caller can update that row of
        // its list.
        getActivity().setResult(ActivityBase.RESULT_CODE_SET_FAVORITE,mIntent);
        mIsSettingFavorites=false;
    }

    /**
     * Returns the file behind the cache entry for this key in Fresco's main disk cache. It returns
     * null for a null key or when the key is absent. The resource is cast to FileBinaryResource.
     */
    public static File getCachedImageOnDisk(final CacheKey cacheKey) {
        File localFile = null;
        if(cacheKey != null) {
            if(ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                localFile = ((FileBinaryResource)resource).getFile();
            }
            else return null;
        }
        return localFile;
    }


    /**
     * Only request code 1 is handled. On a grant it reruns the action recorded in
     * request_permission_storge_from. Here savePic or share runs on the thread that delivers the
     * result, the main thread, not on a worker thread as from a click.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_STORGE) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (request_permission_storge_from == REQUEST_PERMISSION_STORGE_FROM_SAVEPIC) {
                savePic();
            } else if (request_permission_storge_from == REQUEST_PERMISSION_STORGE_FROM_SHARE) {
                share();
            }
        } else {
            mMyFragmentImageHandler.showToast(getString(R.string.toast_need_save_permission));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any progress dialog so it does not stay on screen after the fragment pauses.
        mMyFragmentImageHandler.dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        if (myADs != null) myADs.destroyADs();
        // A null token removes every pending message, so no queued UI update reaches the fragment
        // after it is destroyed.
        mMyFragmentImageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * An inner, non-static class so it can reach the fragment's handler. Fresco sets levels from 0
     * to 10000, and dividing by 100 gives a percent: 5000 gives 50, 9999 gives 99.99 which
     * truncates to 99, and only 10000 gives 100, which triggers afterDownloadSuccess.
     */
    class MyAnimationDrawable extends AnimationDrawable {
        @Override
        protected boolean onLevelChange(int level) {
            mMyFragmentImageHandler.setMsgUpdateProgressTxt((int) (level / 100.0f));
            return super.onLevelChange(level);
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment alive. Each
     * setter stores its argument in a field and sends an empty message. If two calls of one kind
     * queue before the first is handled, both messages use the later value.
     */
    private static class MyFragmentImageHandler extends Handler {
        private static final int MSG_UPDATE_PROGRESS_TXT = 0;
        private static final int MSG_SHOW_PROGRESSDIALOG = 1;
        private static final int MSG_DISMISS_PROGRESSDIALOG = 2;
        private static final int MSG_SHOW_TOAST = 3;
        private static final int MSG_SET_FAVORITES_VIEW=4;
        private WeakReference<FragmentImage> mFragmentImage;
        MaterialDialog mProgressDialog;
        int mProgressPercent = 0;
        String mDialogTitle = "";
        String mDialogMSG = "";
        String mToastMSG = "";
        boolean mIsFavoritesViewSelected=false;

        MyFragmentImageHandler(FragmentImage fragmentImage) {
            mFragmentImage = new WeakReference<FragmentImage>(fragmentImage);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the fragment has been garbage-collected.
            if (mFragmentImage.get() == null) return;
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS_TXT:
                    mFragmentImage.get().setProgressTxtView(String.valueOf(mProgressPercent) + "%");
                    // Reaching 100 or more unlocks the buttons and starts the zoom.
                    if (mProgressPercent >= 100) {
                        mFragmentImage.get().afterDownloadSuccess();
                    }
                    break;
                case MSG_SHOW_PROGRESSDIALOG:
                    Activity mCurrentActivity = mFragmentImage.get().getActivity();
                    if (mCurrentActivity != null) {
                        // progress(true, 0) shows an indeterminate spinner. The dialog is kept so
                        // the dismiss message can find it.
                        mProgressDialog = new MaterialDialog.Builder(mCurrentActivity)
                                .title(mDialogTitle)
                                .content(mDialogMSG)
                                .progress(true, 0)
                                .show();
                    }
                    break;
                case MSG_DISMISS_PROGRESSDIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception mE) {
                        mE.printStackTrace();
                    } finally {
                        // Cleared even when dismiss throws, so a later show always builds a fresh
                        // dialog.
                        mProgressDialog = null;
                    }
                    break;
                case MSG_SHOW_TOAST:
                    Activity mCurrentActivity2 = mFragmentImage.get().getActivity();
                    if (mCurrentActivity2 != null) {
                        // Uses the application context, so the toast does not depend on the
                        // activity staying alive.
                        MyUtils.showToast(mCurrentActivity2.getApplication(), mToastMSG);
                    }
                    break;

                case MSG_SET_FAVORITES_VIEW:
                    mFragmentImage.get().setFavoritesView(mIsFavoritesViewSelected);
                    break;
                default:
                    break;
            }
        }

        public void setMsgUpdateProgressTxt(int progress) {
            mProgressPercent = progress;
            sendEmptyMessage(MSG_UPDATE_PROGRESS_TXT);
        }

        public void showProgressDialog(String title, String message) {
            mDialogTitle = title;
            mDialogMSG = message;
            sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
        }

        public void dismissProgressDialog() {
            sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
        }

        public void showToast(String message) {
            mToastMSG = message;
            sendEmptyMessage(MSG_SHOW_TOAST);
        }

        public void setFavoritesView(boolean isSelected){
            mIsFavoritesViewSelected=isSelected;
            sendEmptyMessage(MSG_SET_FAVORITES_VIEW);
        }


    }
}
