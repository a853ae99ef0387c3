/*
 * Skip button handler that removes queued countdown steps (what 1) from timerHandler before
 * finishing the activity.
 */
package net.fenvaro.android.xmlparser;

import android.view.View;

/**
 * Closes the ad screen.
 */
class SkipClickListener implements View.OnClickListener {
    final FlashAdActivity activity;

    SkipClickListener(FlashAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.timerHandler.removeMessages(1);
        activity.finish();
    }
}
