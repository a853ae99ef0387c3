/*
 * Drives the ad screen's skip countdown on the main looper. Each message with what 1 lowers the
 * activity's countdownSeconds, shows the new value and posts the next step one second later, until
 * the count reaches zero.
 */
package net.fenvaro.android.xmlparser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts the skip label down one step a second and closes the ad screen at 0.
 */
class CountdownHandler extends Handler {
    final FlashAdActivity activity;

    CountdownHandler(FlashAdActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // With countdownSeconds at 3, the first message shows 2, the second shows 1 and the third
        // finishes the activity.
        activity.countdownSeconds--;
        if (activity.countdownSeconds > 0) {
            activity.setSkipCountdown(activity.countdownSeconds);
            sendEmptyMessageDelayed(1, 1000);
        } else {
            activity.finish();
        }
    }
}
