/*
 * Ad listener that makes the container it was given visible when an ad finishes loading.
 */
package picture.image.photo.gallery.folder.display;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

final class BannerAdListener extends AdListener {
    final LinearLayout adContainer;
    BannerAdListener(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public void onAdLoaded() {
        adContainer.setVisibility(View.VISIBLE);
    }
}
