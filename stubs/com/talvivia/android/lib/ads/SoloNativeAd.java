package com.talvivia.android.lib.ads;

/** Stand-in for the ad library's native ad: there never is an ad. */
public class SoloNativeAd {
    public void destroy() {
    }
}
