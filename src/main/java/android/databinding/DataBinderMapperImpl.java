/*
 * Maps the app's single bound layout and its root-view tag to a generated binding class, and maps
 * binding resource IDs to names. Any other layout or tag yields null or 0.
 */
package android.databinding;

import android.view.View;

import com.master.hd.wallpapers.backgrounds.R;
import com.master.hd.wallpapers.backgrounds.databinding.CotentFragmentImageBinding;

class DataBinderMapperImpl
  extends DataBinderMapper
{
  public DataBinderMapperImpl() {}
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId)
  {
    if (layoutId != R.layout.cotent_fragment_image) {
      return null;
    }
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Only the exact expected tag is accepted. A missing tag throws RuntimeException and any other
    // tag throws IllegalArgumentException.
    if (!"layout/cotent_fragment_image_0".equals(tag)) {
      throw new IllegalArgumentException("The tag for cotent_fragment_image is invalid. Received: " + tag);
    }
    return new CotentFragmentImageBinding(component, view);
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
  {
    return null;
  }
  
  @Override
  public int getLayoutId(String tag)
  {
    if (tag == null) {
      return 0;
    }
    // The switch narrows by string hash, and the equals check confirms the match, so another tag
    // with the same hash still returns 0.
    switch (tag.hashCode())
    {
    case -1228556844: 
      if (tag.equals("layout/cotent_fragment_image_0")) {
        return R.layout.cotent_fragment_image;
      }
      break;
    default: 
      break;
    }
    return 0;
  }
  
  @Override
  public String convertBrIdToString(int id)
  {
    // IDs outside the key table return null. For example, 1 gives "callback" and 2 gives null.
    if ((id < 0) || (id >= DataBinderMapperImpl.InnerBrLookup.sKeys.length)) {
      return null;
    }
    return DataBinderMapperImpl.InnerBrLookup.sKeys[id];
  }
  
  private static class InnerBrLookup
  {
    static String[] sKeys = { "_all", "callback" };
  }
}
