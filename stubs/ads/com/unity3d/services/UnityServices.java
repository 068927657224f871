// Stand-in for the Unity Ads SDK class; never has an ad.
package com.unity3d.services;

public class UnityServices {
    public enum UnityServicesError {
    }
}
