/* Stand-in for Google Mobile Ads' InterstitialAd: an ad that never fills. loadAd does nothing,
   the listener is kept but never called, show() does nothing. Not the real library. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    /**
     * Unlike Google's InterstitialAd, the context is ignored and there is no isLoaded().
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** No ad server here: nothing is loaded and no callback follows. */
    public void loadAd(AdRequest request) {
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
