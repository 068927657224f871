/*
 * Runs a banner area that stacks an AdMob banner, an Amazon banner and an in-house app ad inside
 * one FrameLayout, plus a Unity full-screen ad shown after a delay. Callers build it with an
 * activity and, optionally, a root view in which to find the ad views, then call initAllADs. That
 * call finds the views, collapses the container to one pixel high, and starts each banner that
 * Config enables; if Config.ok is not positive it retries itself every three seconds instead. Each
 * network's load callback sets its success flag and calls setAdLayoutVisibility, which brings the
 * preferred loaded child to the front. All timed work runs as messages on MyADHandler, and
 * destroyADs clears that work.
 */
package com.master.hd.wallpapers.backgrounds;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdListenerAdapter;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.unity3d.services.monetization.placementcontent.purchasing.PromoAdPlacementContent;


public class MyADs {
    private Activity mActivity;
    private View mRootView;

    private FrameLayout mAdLayout;
    private FrameLayout mAmazonLayout;
    private FrameLayout mAdmobLayout;
    private LinearLayout mOwnAdLayout;
    private FrameLayout mAdBlackLayout;
    private SimpleDraweeView mAdIcon;
    private TextView mAdTitle;
    private TextView mAdContent;
    private FrameLayout mBtnAdInstall;

    private FrameLayout.LayoutParams normalLayoutParams;
    private FrameLayout.LayoutParams zeroLayoutParams;

    /**
     * Set by every load callback. setAdLayoutVisibility expands the container only when this is
     * true; the three per-network flags below decide which child goes in front.
     */
    private boolean adSuccess = false;
    private boolean adADMOBSuccess = false;
    private boolean adAMAZONSuccess = false;
    /**
     * This field, adMyOwnADSuccess and mMyOwnADIndex are written on the background thread in
     * initMyOwnAD and read when the handler runs MSG_SHOW_MY_OWN_AD or MSG_SHOW_INSTALL_DIALOG.
     */
    private MyOwnAD mShowingOwnAD = null;
    private boolean adMyOwnADSuccess = false;
    /**
     * The start of the rotation over MyDatas.myOwnADS. It moves up by one after each successful
     * pick, not to the picked position: with size 3, a start of 0 and entry 0 installed, entry 1
     * is shown and the start becomes 1, so the next pass tries entry 1 first again.
     */
    private int mMyOwnADIndex = 0;

    /**
     * Used as the delay before the Unity ad is shown again after one finishes. The 30 s value
     * below is the delay between in-house ad refreshes.
     */
    public static final int FULL_AD_SUCCESS_REFRESH_TIME = 300000;   //5 min
    public static final int FULL_AD_FAILED_REFRESH_TIME = 30000;   //30 s

    //which banner is currently showing
    public static final int mShowingADNull = 0;
    public static final int mShowingADFacebook = 1;
    public static final int mShowingADAdmob = 2;
    public static final int mShowingADAmazon = 3;
    public static final int mShowingADMyOwn = 4;

    //for Ad
    public static String FACEBOOK_BANNER_ID = "YOUR_FACEBOOK_BANNER_ID";
    public static String FACEBOOK_FULLAD_ID = "YOUR_FACEBOOK_FULLAD_ID";
    /**
     * An empty ADMOB_BANNER or AMAZON_ID keeps that banner from being started in initAllADs.
     */
    public static String ADMOB_APP_ID = "";
    public static String ADMOB_BANNER = "";
    public static String AMAZON_ID = "YOUR_AMAZON_APP_KEY";
    public static String UNITY_FULL_AD_ID = "YOUR_UNITY_GAME_ID";
    /**
     * Starts empty and is filled by UnityMonetizationListener.onPlacementContentReady. The Unity
     * message reads it only when it fires.
     */
    public static String UNITY_FULL_AD_PLACEMENT = "";

    public AdView mAdmobBanner;
    private AdLayout mAmazonBanner;
    private InterstitialAd mAmazonFullAD;
    /**
     * Static, so it is shared by every MyADs instance. It records the child that
     * setAdLayoutVisibility last brought to the front.
     */
    public static int mShowingAD = mShowingADNull;

    int adLayoutWidth = 320;
    int adLayoutHeight = 50;

    /**
     * Handler's no-argument constructor binds to the Looper of the creating thread, so a MyADs
     * must be constructed on a thread that has one (such as the UI thread). All handleMessage
     * work, including view changes, then runs there.
     */
    private MyADHandler myADHandler = new MyADHandler();

    /**
     * Without a root view, initViews looks up every ad view in the activity's own layout.
     */
    public MyADs(Activity act) {
        this.mActivity = act;
        mRootView = null;
    }

    public MyADs(Activity act, View root) {
        this.mActivity = act;
        this.mRootView = root;
    }

    /**
     * Starts the Unity SDK only when Config enables it and a game id is set; the last argument
     * asks for test mode. Placement ids arrive later through UnityMonetizationListener.
     */
    public void initAllFullADs() {
        if (Config.is_full_unity > 0 && !"".equals(MyADs.UNITY_FULL_AD_ID)) {
            Debug.v("INIT UNITY........" + MyADs.UNITY_FULL_AD_ID);
            UnityMonetization.initialize(mActivity, MyADs.UNITY_FULL_AD_ID, new UnityMonetizationListener(), true);
        }
    }

    /**
     * Uses the same guard as initAllFullADs and schedules the ad Config.time_full ms from now. The
     * placement id is read when the message fires, so the ready callback can still fill it during
     * that delay.
     */
    public void showAllFullADs() {
        if (Config.is_full_unity > 0 && !"".equals(MyADs.UNITY_FULL_AD_ID)) {
            Debug.v("SHOW UNITY FULL IN:" + Config.time_full);
            showFullADUnity(Config.time_full);
        }
    }

    /**
     * Also called from onAdFinished, which makes the full ad repeat every
     * FULL_AD_SUCCESS_REFRESH_TIME ms.
     */
    public void showFullADUnity(int time) {
        myADHandler.setMsgShowFullAdUnity(time);
    }

    /**
     * index is only logged. While Config.ok is not positive, each call schedules
     * MSG_INIT_BANNER_LATER, which calls initAllADs(0) again. This polls every 3 s, and each pass
     * re-runs initViews and collapses the container again.
     */
    protected void initAllADs(int index) {
        initViews();
        if (Config.ok > 0) {
            //init ads
            Debug.v("init Banner AD NOW...." + mActivity);

            if (Config.is_bn_admob > 0 && !"".equals(ADMOB_BANNER)) {
                Debug.v("ADMOB>>>>:" + ADMOB_APP_ID + "," + ADMOB_BANNER);
                initAdmobBanner();
            }
            if (Config.is_bn_amazon > 0 && !"".equals(AMAZON_ID)) {
                Debug.v("AMAZON>>>>:" + AMAZON_ID);
                initAmazonBanner();
            }
            if (Config.is_bn_my > 0) {
                Debug.v("MyOwnAD>>>>:" + index);
                initMyOwnAD();
            }
        } else {
            Debug.v("init Banner AD Delay...." + mActivity);
            myADHandler.setMsgInitBannerLater(3000);
        }
    }

    protected void initViews() {
        // At a density of 2.0, for example, w is 640 px and h is 100 px.
        int w = toPixelUnits(320), h = toPixelUnits(50);
        normalLayoutParams = new FrameLayout.LayoutParams(w, h);
        zeroLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 1);

        //ad container views
        if (mRootView != null) {
            mAdLayout = mRootView.findViewById(R.id.ad_layout);
            mAdBlackLayout = mRootView.findViewById(R.id.ad_black_layout);
            mAmazonLayout = mRootView.findViewById(R.id.amazonAdLayout);
            mAdmobLayout = mRootView.findViewById(R.id.admobLayout);
            mOwnAdLayout = mRootView.findViewById(R.id.myOwnAdLayout);
            mAdIcon = mRootView.findViewById(R.id.ad_icon);
            mAdTitle = mRootView.findViewById(R.id.ad_title);
            mAdContent = mRootView.findViewById(R.id.ad_content);
            mBtnAdInstall = mRootView.findViewById(R.id.btn_install);
            // The click only posts a message. The dialog is built in handleMessage from the ad
            // held at that moment.
            mBtnAdInstall.setOnClickListener(v -> {
                if (v.getId() == R.id.btn_install) {
                    myADHandler.setMsgShowInstallDialog();
                }
            });
        } else {
            mAdLayout = mActivity.findViewById(R.id.ad_layout);
            mAdBlackLayout = mActivity.findViewById(R.id.ad_black_layout);
            mAmazonLayout = mActivity.findViewById(R.id.amazonAdLayout);
            mAdmobLayout = mActivity.findViewById(R.id.admobLayout);
            mOwnAdLayout = mActivity.findViewById(R.id.myOwnAdLayout);
            mAdIcon = mActivity.findViewById(R.id.ad_icon);
            mAdTitle = mActivity.findViewById(R.id.ad_title);
            mAdContent = mActivity.findViewById(R.id.ad_content);
            mBtnAdInstall = mActivity.findViewById(R.id.btn_install);
            mBtnAdInstall.setOnClickListener(v -> {
                if (v.getId() == R.id.btn_install) {
                    myADHandler.setMsgShowInstallDialog();
                }
            });
        }
        // The container starts 1 px tall until a load callback runs setAdLayoutVisibility with
        // adSuccess true.
        setLayoutZero(mAdLayout);
    }

    /**
     * The null checks let these run before initViews has found the container.
     */
    protected void hiddenADLayout() {
        if (mAdLayout != null)
            setLayoutZero(mAdLayout);
    }

    protected void showADLayout() {
        if (mAdLayout != null)
            setLayoutNormal(mAdLayout);
    }

    public boolean isADSuccess() {
        return adSuccess;
    }

    /**
     * Package lookups run on a new thread, and the result is handed to the handler through
     * MSG_SHOW_MY_OWN_AD so that views are touched only on the handler's thread. With an empty
     * list the loop never runs, so the modulo never divides by zero; no ad is picked, but the
     * message is still posted.
     */
    private void initMyOwnAD() {
        try {
            new Thread(() -> {
                int size = MyDatas.myOwnADS.size();

                Debug.v("initMyOwnAD size:" + size);
                adMyOwnADSuccess = false;
                mShowingOwnAD = null;
                for (int i = 0; i < size; i++) {
                    // With size 4 and mMyOwnADIndex 2, the entries are tried in the order 2, 3, 0,
                    // 1.
                    int index = (mMyOwnADIndex + i) % size;
                    MyOwnAD ad = MyDatas.myOwnADS.get(index);
                    Debug.v("MyOWnAD:" + ad.pkg);

                    PackageManager pm = mActivity.getPackageManager();
                    PackageInfo pi = null;
                    try {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed, which leaves pi null and marks that entry as showable.
                        pi = pm.getPackageInfo(ad.pkg, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // only advertise apps that are not installed yet
                    if (pi == null) {
                        Debug.v("MyOWnAD:" + ad.pkg + " success");
                        mShowingOwnAD = ad;
                        adMyOwnADSuccess = true;
                        adSuccess = true;
                        mMyOwnADIndex++;
                        break;
                    }
                }

                // This thread only ever raises adSuccess and never lowers it. The AdMob flag is
                // not consulted here.
                if (!adMyOwnADSuccess && adAMAZONSuccess) {
                    adSuccess = true;
                }
                // The message is posted even when nothing was picked, so the visible child is
                // recomputed after every refresh.
                myADHandler.setMsgShowMyOwnAd();
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The AdView is created in code with a smart banner size, added to mAdmobLayout, and then
     * loaded. Its listener updates the flags and re-runs setAdLayoutVisibility on both success and
     * failure.
     */
    public void initAdmobBanner() {
        MobileAds.initialize(mActivity, ADMOB_APP_ID);
        mAdmobBanner = new AdView(mActivity);
        mAdmobBanner.setAdSize(AdSize.SMART_BANNER);
        mAdmobBanner.setAdUnitId(ADMOB_BANNER);
        mAdmobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Debug.v("Admob load failed");
                // On failure adSuccess follows the Amazon flag alone. setAdLayoutVisibility
                // collapses the container only in its final branch, so a false here leaves the
                // current size in place when another child is still picked.
                adADMOBSuccess = false;
                if (adAMAZONSuccess) {
                    adSuccess = true;
                } else {
                    adSuccess = false;
                }
                setAdLayoutVisibility();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Debug.v("Admob load success");
                adADMOBSuccess = true;
                adSuccess = true;
                setAdLayoutVisibility();
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mAdmobLayout.addView(mAdmobBanner);
        mAdmobBanner.loadAd(adRequest);
    }

    /**
     * Registers the app key, adds a 320x50 Amazon view to its frame, and then posts
     * MSG_SHOW_AMAZON_AD at once. That message loads an ad and re-posts itself every
     * Config.time_bn_amazon ms.
     */
    public void initAmazonBanner() {
        try {
            AdRegistration.enableLogging(false);
            AdRegistration.enableTesting(false);
            AdRegistration.setAppKey(AMAZON_ID);

            mAmazonBanner = new AdLayout(mActivity, com.amazon.device.ads.AdSize.SIZE_320x50);
            FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            mAmazonBanner.setLayoutParams(layoutParameters);
            mAmazonLayout.addView(mAmazonBanner);
            AmazonAdListener lis = new AmazonAdListener();
            mAmazonBanner.setListener(lis);

            myADHandler.setMsgShowAmazonAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mAdLayout must already be set by initViews. Case 0 and the default use the priority AdMob,
     * Amazon, in-house; case 1 uses Amazon, in-house, AdMob. For example, with bn_order 1 and only
     * AdMob and in-house loaded, the in-house ad is brought to the front. The in-house branch has
     * no Config check here, because initAllADs only starts that ad when Config.is_bn_my is
     * positive.
     */
    protected void setAdLayoutVisibility() {
        if (adSuccess) {
            setLayoutNormal(mAdLayout);
        }
        switch (Config.bn_order) {
            case 0:
                if (adADMOBSuccess && Config.is_bn_admob > 0) {
                    Debug.v("***MAIN SHOW admob:admob");
                    mAdLayout.bringChildToFront(mAdmobLayout);
                    mShowingAD = mShowingADAdmob;
                } else if (adAMAZONSuccess && Config.is_bn_amazon > 0) {
                    Debug.v("***MAIN SHOW admob:amazon");
                    mAdLayout.bringChildToFront(mAmazonLayout);
                    mShowingAD = mShowingADAmazon;
                } else if (adMyOwnADSuccess) {
                    Debug.v("***MAIN SHOW admob:mOwnAdLayout");
                    mAdLayout.bringChildToFront(mOwnAdLayout);
                    mShowingAD = mShowingADMyOwn;
                } else {
                    Debug.v("***MAIN SHOW NOTHING>..........");
                    setLayoutZero(mAdLayout);
                    mAdLayout.bringChildToFront(mAdBlackLayout);
                    mShowingAD = mShowingADNull;
                }
                break;

            case 1:
                if (adAMAZONSuccess && Config.is_bn_amazon > 0) {
                    Debug.v("***MAIN SHOW Amazon:amazon");
                    mAdLayout.bringChildToFront(mAmazonLayout);
                    mShowingAD = mShowingADAmazon;
                } else if (adMyOwnADSuccess) {
                    Debug.v("***MAIN SHOW Amazon:mOwnAdLayout");
                    mAdLayout.bringChildToFront(mOwnAdLayout);
                    mShowingAD = mShowingADMyOwn;
                } else if (adADMOBSuccess && Config.is_bn_admob > 0) {
                    Debug.v("***MAIN SHOW Amazon:admob");
                    mAdLayout.bringChildToFront(mAdmobLayout);
                    mShowingAD = mShowingADAdmob;
                } else {
                    Debug.v("***MAIN SHOW NOTHING>..........");
                    setLayoutZero(mAdLayout);
                    mAdLayout.bringChildToFront(mAdBlackLayout);
                    mShowingAD = mShowingADNull;
                }
                break;

            default:
                if (adADMOBSuccess && Config.is_bn_admob > 0) {
                    Debug.v("***MAIN SHOW Admob:admob");
                    mAdLayout.bringChildToFront(mAdmobLayout);
                    mShowingAD = mShowingADAdmob;
                } else if (adAMAZONSuccess && Config.is_bn_amazon > 0) {
                    Debug.v("***MAIN SHOW Admob:amazon");
                    mAdLayout.bringChildToFront(mAmazonLayout);
                    mShowingAD = mShowingADAmazon;
                } else if (adMyOwnADSuccess) {
                    Debug.v("***MAIN SHOW Admob:mOwnAdLayout");
                    mAdLayout.bringChildToFront(mOwnAdLayout);
                    mShowingAD = mShowingADMyOwn;
                } else {
                    Debug.v("***MAIN SHOW NOTHING>..........");
                    setLayoutZero(mAdLayout);
                    mAdLayout.bringChildToFront(mAdBlackLayout);
                    mShowingAD = mShowingADNull;
                }
                break;
        }
    }

    /**
     * Edits the view's existing layout params instead of replacing them, so the view must already
     * have params from its parent layout. The result is full width and 1 px tall.
     */
    public void setLayoutZero(FrameLayout layout) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.FILL_PARENT;
        lp.height = 1;
        layout.setLayoutParams(lp);
    }

    /**
     * Expands to full width with the height wrapped to the visible child.
     */
    public void setLayoutNormal(FrameLayout layout) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.FILL_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(lp);
    }

    /**
     * Every pending message is cancelled here: the Amazon reload, the in-house refresh, the Unity
     * full ad and the banner retry.
     */
    public void destroyADs() {
        if (myADHandler != null) {
            myADHandler.removeAmazonAd();
            myADHandler.removeMyOwnAd();
            myADHandler.removeCallbacksAndMessages(null);
        }
        // Nulling the banners makes the handler's Amazon null check skip a load if one were still
        // delivered.
        if (mAdmobBanner != null) {
            mAdmobBanner.destroy();
            mAdmobBanner = null;
        }
        if (mAmazonBanner != null) {
            mAmazonBanner.destroy();
            mAmazonBanner = null;
        }
    }

    /**
     * Rounds dp times density. For example, 50 dp at a density of 1.5 gives 75 px.
     */
    private int toPixelUnits(int dipUnit) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        return Math.round((float) dipUnit * density);
    }

    /**
     * Mirrors the AdMob listener: on failure adSuccess falls back to the AdMob flag alone.
     */
    class AmazonAdListener extends DefaultAdListener {
        @Override
        public void onAdLoaded(Ad ad, AdProperties properties) {
            adAMAZONSuccess = true;
            adSuccess = true;
            setAdLayoutVisibility();
            Debug.v("Amazon AD SUCCESS");
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            adAMAZONSuccess = false;
            if (adADMOBSuccess) {
                adSuccess = true;
            } else {
                adSuccess = false;
            }
            setAdLayoutVisibility();

            Debug.v("Amazon AD FAILED" + error.getMessage());
        }
    }

    /**
     * Picks the placement used by the Unity message. "video", "singlePlacement" and
     * "mixedPlacement" always overwrite the choice. The two rewarded ids are taken only while the
     * choice is still empty, and any other id is ignored. For example, if "rewardedVideoZone" is
     * ready first and "video" second, the result is "video"; in the reverse order it stays
     * "video".
     */
    private class UnityMonetizationListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            Debug.v("ON UNITY FULL AD LISTENER");
            switch (placementId) {
                case "video":
                case "singlePlacement":
                case "mixedPlacement":
                    Debug.v("A" + placementId);
                    UNITY_FULL_AD_PLACEMENT = placementId;
                    break;
                case "rewardedVideoZone":
                case "incentivizedZone":
                    Debug.v("B" + placementId);
                    if (UNITY_FULL_AD_PLACEMENT.length() <= 0) {
                        UNITY_FULL_AD_PLACEMENT = placementId;
                    }
                    break;
            }
            Debug.v("Final:" + UNITY_FULL_AD_PLACEMENT);
        }

        @Override
        public void onPlacementContentStateChange(String placementId,
                                                  PlacementContent placementContent,
                                                  UnityMonetization.PlacementContentState oldState,
                                                  UnityMonetization.PlacementContentState newState) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {

        }
    }

    /**
     * The message codes must stay distinct, because handleMessage dispatches on msg.what. The
     * set... helpers post messages and the remove... helpers cancel them.
     */
    class MyADHandler extends Handler {
        static final private int MSG_SHOW_FACEBOOK_FULLAD = 0;
        static final private int MSG_SHOW_AMAZON_AD = 1;
        static final private int MSG_SHOW_AMAZON_FULLAD = 3;
        static final private int MSG_SHOW_MY_OWN_AD = 4;
        static final private int MSG_REFRESH_MY_OWN_AD = 5;
        static final private int MSG_SHOW_INSTALL_DIALOG = 6;
        static final private int MSG_SHOW_FULL_AD_UNITY = 7;
        static final private int MSG_INIT_BANNER_LATER = 8;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SHOW_FACEBOOK_FULLAD:
                    break;

                case MSG_SHOW_AMAZON_AD:
                    try {
                        if (mAmazonBanner != null)
                            mAmazonBanner.loadAd();
                        // The next load is scheduled even when the banner is null. Only
                        // removeAmazonAd or destroyADs stops this loop.
                        sendEmptyMessageDelayed(MSG_SHOW_AMAZON_AD, Config.time_bn_amazon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_SHOW_MY_OWN_AD:
                    // A refresh is scheduled only when an ad was picked. A pass that finds every
                    // listed app installed therefore ends the in-house rotation. The icon is
                    // fetched under the package name plus ".png".
                    if (adMyOwnADSuccess && mShowingOwnAD != null) {
                        new ActivityBase().connectMyAdsIcon(mActivity, mAdIcon,
                                mShowingOwnAD.pkg + ".png", MyDatas.mainServerID);
                        mAdTitle.setText(mShowingOwnAD.title);
                        mAdContent.setText(mShowingOwnAD.content);
                        setMsgRefreshMyOwnAd();
                    }
                    // Shows the in-house ad, or lets the shown one give way when nothing is left.
                    setAdLayoutVisibility();
                    break;

                case MSG_REFRESH_MY_OWN_AD:
                    initMyOwnAD();
                    break;

                // Both buttons dismiss the dialog; only the positive one opens a store page.
                case MSG_SHOW_INSTALL_DIALOG:
                    try {
                        // The ad is kept as shown now; a refresh may replace mShowingOwnAD while the
                        // dialog is open.
                        MyOwnAD shownAD = mShowingOwnAD;
                        new MaterialDialog.Builder(mActivity)
                                .theme(Theme.LIGHT)
                                .maxIconSize(ActivityBase.dip2px(mActivity, 40))
                                .title(shownAD.title)
                                .content(shownAD.content)
                                .positiveText("Install")
                                .positiveColor(mActivity.getResources().getColor(R.color.positive_color))
                                .onPositive((materialDialog, dialogAction) -> {
                                    materialDialog.dismiss();
                                    String pkg = shownAD.pkg;
                                    // A package made only of spaces, such as "  ", is replaced by
                                    // this app's own package name.
                                    if (pkg != null && pkg.replaceAll(" ", "").equals(""))
                                        pkg = mActivity.getPackageName();
                                    try {
                                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + pkg)));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                })
                                .negativeText(mActivity.getString(R.string.dialog_cancel_button))
                                .negativeColor(mActivity.getResources().getColor(R.color.negative_color))
                                .onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_SHOW_AMAZON_FULLAD:
                    break;

                case MSG_SHOW_FULL_AD_UNITY:
                    try {
                        // Only ShowAdPlacementContent is shown. Any other result, including promo
                        // content or null, schedules nothing further, so the repeating full ad
                        // stops there.
                        PlacementContent placementContent = UnityMonetization.getPlacementContent(UNITY_FULL_AD_PLACEMENT);
                        if (placementContent instanceof PromoAdPlacementContent) {
                            //promo content is not shown
                        } else if (placementContent instanceof ShowAdPlacementContent) {
                            ((ShowAdPlacementContent) placementContent).show(mActivity, new ShowAdListenerAdapter() {
                                @Override
                                public void onAdStarted(String placementId) {
                                }

                                @Override
                                public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                                    Debug.v("UNITY FULL AD FINISHED:" + placementId);
                                    // Each finished ad schedules the next one 300000 ms (5 min)
                                    // later.
                                    showFullADUnity(FULL_AD_SUCCESS_REFRESH_TIME);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_INIT_BANNER_LATER:
                    Debug.v("IIIIIII");
                    // This re-enters initAllADs, which schedules this message again while
                    // Config.ok is still not positive.
                    initAllADs(0);
                    break;
            }
        }

        public void setMsgShowAmazonAd() {
            // Sent with no delay, so the first Amazon load runs on the next handler pass.
            sendEmptyMessage(MSG_SHOW_AMAZON_AD);
        }

        public void removeAmazonAd() {
            removeMessages(MSG_SHOW_AMAZON_AD);
        }

        public void setMsgShowFullAdUnity(int time) {
            sendEmptyMessageDelayed(MSG_SHOW_FULL_AD_UNITY, time);
        }

        public void setMsgInitBannerLater(int time) {
            sendEmptyMessageDelayed(MSG_INIT_BANNER_LATER, time);
        }

        public void setMsgShowMyOwnAd() {
            sendEmptyMessage(MSG_SHOW_MY_OWN_AD);
        }

        public void setMsgRefreshMyOwnAd() {
            // The in-house ad is refreshed every 30 s by re-running initMyOwnAD.
            sendEmptyMessageDelayed(MSG_REFRESH_MY_OWN_AD, FULL_AD_FAILED_REFRESH_TIME);
        }

        public void setMsgShowInstallDialog() {
            sendEmptyMessage(MSG_SHOW_INSTALL_DIALOG);
        }

        public void removeMyOwnAd() {
            removeMessages(MSG_REFRESH_MY_OWN_AD);
        }
    }
}
