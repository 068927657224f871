// Stand-in for the Unity Ads SDK class; never has an ad.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
}
