/*
 * Creates a smart-banner ad view in code, attaches it to the activity's googlead container and
 * starts loading it. BannerAdListener makes the container visible once an ad loads.
 */
package picture.image.photo.gallery.folder.display;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdRequest.Builder;

import picture.image.photo.gallery.folder.R;

public class AdHelper {

    public static void showBannerAd(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The activity's layout must already hold a LinearLayout with id googlead; if none is
        // found, addView throws a NullPointerException.
        LinearLayout adContainer = (LinearLayout) activity.findViewById(R.id.googlead);
        adContainer.addView(adView);
        // The container is only shown once the listener reports the ad
        adView.setAdListener(new BannerAdListener(adContainer));
        adView.loadAd(adRequest);
    }
}
