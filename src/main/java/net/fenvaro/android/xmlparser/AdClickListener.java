/*
 * Click handler that keeps its FlashAdActivity; each click parses the activity's targetUrl as it
 * is at that moment and starts a VIEW intent through the activity.
 */
package net.fenvaro.android.xmlparser;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the ad's target URL.
 */
class AdClickListener implements View.OnClickListener {
    final FlashAdActivity activity;

    AdClickListener(FlashAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.targetUrl)));
    }
}
