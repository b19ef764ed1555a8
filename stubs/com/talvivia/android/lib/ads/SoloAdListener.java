package com.talvivia.android.lib.ads;

/** Stand-in for the ad library's listener: no ad ever loads. */
public class SoloAdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
