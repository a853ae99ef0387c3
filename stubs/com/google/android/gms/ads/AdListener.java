// Stand-in for the Google Mobile Ads SDK (not served by any registry): since no ad ever loads, no callback fires.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
