/*
 * Posts the first countdown message, what 1 with a one-second delay, to the activity's
 * timerHandler; CountdownHandler posts every step after that.
 */
package net.fenvaro.android.xmlparser;

/**
 * Starts the countdown: the first step comes one second after the label first shows.
 */
class CountdownRunnable implements Runnable {
    final FlashAdActivity activity;

    CountdownRunnable(FlashAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
    }
}
