/*
 * Scroller whose scrolls all last 250 ms times a speed factor, whatever duration the caller asks
 * for.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {

    private int duration = 250;
    private double speedFactor = 1.0;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setSpeedFactor(double speedFactor) {
        this.speedFactor = speedFactor;
        // Example: factor 2.0 gives 500 ms and 0.5 gives 125 ms; the cast drops any fraction.
        this.duration = (int) (250 * speedFactor);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The passed duration is ignored in favour of the stored one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
