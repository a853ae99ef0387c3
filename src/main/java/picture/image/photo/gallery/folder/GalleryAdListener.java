package picture.image.photo.gallery.folder;

import com.google.android.gms.ads.AdListener;

/**
 * Keeps activity.interstitialAd loaded by requesting a fresh ad each time c fires.
 */
class GalleryAdListener extends AdListener {
    final CCGalleryActivity activity;
    GalleryAdListener(CCGalleryActivity activity){
        this.activity=activity;
    }
    @Override
    public void c() {
        super.c();
        // Request the next interstitial ad
        activity.interstitialAd.a(new com.google.android.gms.ads.f().a());
    }
}
