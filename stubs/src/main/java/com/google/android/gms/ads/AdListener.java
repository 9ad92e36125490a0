/* Stand-in for Google Mobile Ads' AdListener: callbacks an app may override, all empty.
   The stand-in ads never load, so nothing ever calls them. Not the real library. */
package com.google.android.gms.ads;

/**
 * Google's AdListener has more callbacks (onAdFailedToLoad, onAdOpened and others); only these two
 * exist here.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
