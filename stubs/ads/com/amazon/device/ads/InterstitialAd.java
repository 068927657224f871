// Stand-in for the Amazon Mobile Ads SDK class; loads no ad.
package com.amazon.device.ads;

public class InterstitialAd {
}
