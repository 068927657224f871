// Stand-in for the Unity Ads SDK class; never has an ad.
package com.unity3d.ads;

public final class UnityAds {
    public enum FinishState {
    }
}
