// Stand-in for the Google Mobile Ads SDK class; loads no ad.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
