package picture.image.photo.gallery.folder;

import com.google.android.gms.ads.AdListener;

/**
 * Keeps activity.interstitialAd loaded by requesting a fresh ad each time the ad is closed.
 */
class GalleryAdListener extends AdListener {
    final CCGalleryActivity activity;
    GalleryAdListener(CCGalleryActivity activity){
        this.activity=activity;
    }
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // Request the next interstitial ad
        activity.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }
}
