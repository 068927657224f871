// Stand-in for the Amazon Mobile Ads SDK class; loads no ad.
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize();
}
