// Stand-in for the Unity Ads SDK class; never has an ad.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {
    public void show(Activity activity, ShowAdListenerAdapter listener) {
    }
}
