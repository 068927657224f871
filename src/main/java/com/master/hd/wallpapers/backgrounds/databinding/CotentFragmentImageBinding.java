/*
 * Binds the views of the image fragment layout to typed fields and puts one shared click listener
 * on five button containers. The constructor walks the view tree once with mapBindings into a
 * 25-slot array. Slots 0-5 are views found by binding tag, and slots 6-24 are views found by id
 * through sViewsWithIds. invalidateAll then schedules the first bind. setCallback stores the
 * listener, sets a dirty bit and requests a rebind, and executeBindings later takes and clears the
 * dirty bits under the lock and applies the listener. Instances come from the static inflate and
 * bind factories, and bind checks the root view's tag first.
 */
package com.master.hd.wallpapers.backgrounds.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.master.hd.wallpapers.backgrounds.BR;
import com.master.hd.wallpapers.backgrounds.PhotoDraweeView;
import com.master.hd.wallpapers.backgrounds.R;

public class CotentFragmentImageBinding extends ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings gets null here and finds views only by binding
     * tag and through sViewsWithIds.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each id-only view's resource id to its slot in the bindings array. For example,
     * R.id.big_image maps to 22, so bigImage is cast from bindings[22].
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ad_align_layout, 6);
        sViewsWithIds.put(R.id.ad_layout, 7);
        sViewsWithIds.put(R.id.amazonAdLayout, 8);
        sViewsWithIds.put(R.id.admobLayout, 9);
        sViewsWithIds.put(R.id.myOwnAdLayout, 10);
        sViewsWithIds.put(R.id.ad_icon, 11);
        sViewsWithIds.put(R.id.ad_title, 12);
        sViewsWithIds.put(R.id.ad_content, 13);
        sViewsWithIds.put(R.id.btn_install, 14);
        sViewsWithIds.put(R.id.ad_black_layout, 15);
        sViewsWithIds.put(R.id.bottom_button_bar, 16);
        sViewsWithIds.put(R.id.image_activity_btn_back, 17);
        sViewsWithIds.put(R.id.image_activity_btn_preview, 18);
        sViewsWithIds.put(R.id.image_activity_btn_download, 19);
        sViewsWithIds.put(R.id.image_activity_btn_share, 20);
        sViewsWithIds.put(R.id.image_activity_btn_favorite, 21);
        sViewsWithIds.put(R.id.big_image, 22);
        sViewsWithIds.put(R.id.loading_progress_txt, 23);
        sViewsWithIds.put(R.id.loading_progress, 24);
    }
    // views
    @NonNull
    public final FrameLayout adAlignLayout;
    @NonNull
    public final FrameLayout adBlackLayout;
    @NonNull
    public final TextView adContent;
    @NonNull
    public final SimpleDraweeView adIcon;
    @NonNull
    public final FrameLayout adLayout;
    @NonNull
    public final TextView adTitle;
    @NonNull
    public final FrameLayout admobLayout;
    @NonNull
    public final FrameLayout amazonAdLayout;
    @NonNull
    public final PhotoDraweeView bigImage;
    @NonNull
    public final LinearLayout bottomButtonBar;
    @NonNull
    public final FrameLayout btnInstall;
    @NonNull
    public final RelativeLayout btnLayoutBack;
    @NonNull
    public final RelativeLayout btnLayoutDownload;
    @NonNull
    public final RelativeLayout btnLayoutFavorites;
    @NonNull
    public final RelativeLayout btnLayoutSetWallpaper;
    @NonNull
    public final RelativeLayout btnLayoutShare;
    @NonNull
    public final ImageView imageActivityBtnBack;
    @NonNull
    public final ImageView imageActivityBtnDownload;
    @NonNull
    public final ImageView imageActivityBtnFavorite;
    @NonNull
    public final ImageView imageActivityBtnPreview;
    @NonNull
    public final ImageView imageActivityBtnShare;
    @NonNull
    public final ProgressBar loadingProgress;
    @NonNull
    public final TextView loadingProgressTxt;
    /**
     * Slot 0 of the bindings array: the layout root, kept private because only the binding itself
     * needs it.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final LinearLayout myOwnAdLayout;
    // variables
    @Nullable
    private View.OnClickListener mCallback;

    public CotentFragmentImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 25 is the slot count: the root plus four button containers (slots 0-4), the favorites
        // container (slot 5) and 19 id-only views (slots 6-24). Each index below must match the
        // slot mapBindings filled, or the cast fails.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.adAlignLayout = (FrameLayout) bindings[6];
        this.adBlackLayout = (FrameLayout) bindings[15];
        this.adContent = (TextView) bindings[13];
        this.adIcon = (SimpleDraweeView) bindings[11];
        this.adLayout = (FrameLayout) bindings[7];
        this.adTitle = (TextView) bindings[12];
        this.admobLayout = (FrameLayout) bindings[9];
        this.amazonAdLayout = (FrameLayout) bindings[8];
        this.bigImage = (PhotoDraweeView) bindings[22];
        this.bottomButtonBar = (LinearLayout) bindings[16];
        this.btnInstall = (FrameLayout) bindings[14];
        this.btnLayoutBack = (RelativeLayout) bindings[1];
        // Slots 0-5 were found by their binding tag, and clearing it after mapping leaves each
        // view's tag free for other code.
        this.btnLayoutBack.setTag(null);
        this.btnLayoutDownload = (RelativeLayout) bindings[3];
        this.btnLayoutDownload.setTag(null);
        this.btnLayoutFavorites = (RelativeLayout) bindings[5];
        this.btnLayoutFavorites.setTag(null);
        this.btnLayoutSetWallpaper = (RelativeLayout) bindings[2];
        this.btnLayoutSetWallpaper.setTag(null);
        this.btnLayoutShare = (RelativeLayout) bindings[4];
        this.btnLayoutShare.setTag(null);
        this.imageActivityBtnBack = (ImageView) bindings[17];
        this.imageActivityBtnDownload = (ImageView) bindings[19];
        this.imageActivityBtnFavorite = (ImageView) bindings[21];
        this.imageActivityBtnPreview = (ImageView) bindings[18];
        this.imageActivityBtnShare = (ImageView) bindings[20];
        this.loadingProgress = (ProgressBar) bindings[24];
        this.loadingProgressTxt = (TextView) bindings[23];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.myOwnAdLayout = (LinearLayout) bindings[10];
        // Records this binding on the root view so DataBindingUtil can return it for that view
        // later.
        setRootTag(root);
        // Marks everything dirty and schedules a bind, so the buttons get the current callback
        // even if setCallback is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones start value with just the
                // full-rebind bit 0x2. Bit 0x1 is left for setCallback.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No included bindings exist, so pending work depends only on this object's own dirty
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only the callback variable is accepted, and a value of another type makes the cast
            // throw ClassCastException. Any other id returns false so the caller knows it was
            // ignored.
            if (BR.callback == variableId) {
                setCallback((View.OnClickListener) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setCallback(@Nullable View.OnClickListener callback) {
        // Stored before the lock, and executeBindings reads it after taking the flags. A rebind
        // that has already run shows the new value once the bit set below triggers another pass.
        this.mCallback = callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Lets observers registered for BR.callback react. The listener itself reaches the views
        // only in executeBindings.
        notifyPropertyChanged(BR.callback);
        // Schedules the bind rather than running it, so several setCallback calls before the next
        // frame collapse into one pass.
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getCallback() {
        return mCallback;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the bits and zeroing them in one locked step means a setCallback that runs
            // after this point sets its bit again and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener callback = mCallback;
        // 0x3 covers both bits. After invalidateAll the flags are 0x2, and after a later
        // setCallback they are 0x3. Either way 0x3 & flags is nonzero and all five containers get
        // the same listener.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnLayoutBack.setOnClickListener(callback);
            this.btnLayoutDownload.setOnClickListener(callback);
            this.btnLayoutFavorites.setOnClickListener(callback);
            this.btnLayoutSetWallpaper.setOnClickListener(callback);
            this.btnLayoutShare.setOnClickListener(callback);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static CotentFragmentImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CotentFragmentImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout by resource id through DataBindingUtil, which attaches it to root
        // only when attachToRoot is true and builds this binding from the inflated view.
        return DataBindingUtil.<CotentFragmentImageBinding>inflate(inflater, R.layout.cotent_fragment_image, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CotentFragmentImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CotentFragmentImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, so layout params from a parent are not
        // applied. bind then checks the tag and builds the binding.
        return bind(inflater.inflate(R.layout.cotent_fragment_image, null, false), bindingComponent);
    }
    @NonNull
    public static CotentFragmentImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CotentFragmentImageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root of this layout carries this exact tag. Any other view, including one with a
        // null tag, fails the equals check and gets a RuntimeException instead of a binding with
        // wrong casts.
        if (!"layout/cotent_fragment_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CotentFragmentImageBinding(bindingComponent, view);
    }

    // This layout observes no fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returning false means no field change ever marks this binding dirty. Only
        // setCallback and invalidateAll do.
        return false;
    }
}
