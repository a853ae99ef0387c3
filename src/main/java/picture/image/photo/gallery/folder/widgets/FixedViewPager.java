/*
 * A slideshow pager whose swiping can be switched off with setEnableScroll. While it is off, the
 * pager neither intercepts nor consumes touches, so children or parents handle them. Errors thrown
 * by the superclass's touch handling are swallowed and reported as not handled.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends SlideShowViewPager {
    private boolean scrollEnabled;

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        boolean intercepted = false;
        try {
            if (scrollEnabled) {
                intercepted = super.onInterceptTouchEvent(event);
            }
        } catch (Exception ex) {
        }

        return intercepted;
    }

    public boolean onTouchEvent(final MotionEvent event) {
        boolean result;
        // Only IllegalArgumentException is caught here, while interception catches any Exception.
        try {
            if (this.scrollEnabled) {
                return super.onTouchEvent(event);
            }
            result = false;
        } catch (IllegalArgumentException ex) {
            result = false;
        }
        return result;
    }

    public void setEnableScroll(final boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
