// Stand-in for the Google Mobile Ads SDK (not served by any registry): an interstitial that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Does nothing: no ad is ever loaded. */
    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, whereas the SDK's returns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show, since nothing is ever loaded. */
    public void show() {
    }
}
