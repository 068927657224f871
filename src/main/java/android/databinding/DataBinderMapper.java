package android.databinding;

import android.view.View;

/**
 * The mapper that data binding 1.3.1's DataBindingUtil creates and ViewDataBinding reads. The data
 * binding compiler used to generate it; here each call is handed to the app's DataBinderMapperImpl.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;
    private DataBinderMapper mImpl;

    private DataBinderMapper impl() {
        if (mImpl == null) {
            mImpl = new DataBinderMapperImpl();
        }
        return mImpl;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return impl().getDataBinder(component, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return impl().getDataBinder(component, views, layoutId);
    }

    public int getLayoutId(String tag) {
        return impl().getLayoutId(tag);
    }

    public String convertBrIdToString(int id) {
        return impl().convertBrIdToString(id);
    }
}
