/*
 * startAutoSlide posts a SlideShowRunnable on a shared Handler, which calls scrollToNextPage and
 * reposts itself every slideInterval ms until stopAutoScroll removes it. state goes IDLE to START
 * to STOP and can return to START, and enableAutoScroll must be called before any start takes
 * effect. Each page step swaps in a SpeedScroller through reflection to stretch its animation.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that moves forward one page every slideInterval milliseconds while the slide show
 * runs. Any touch down, or leaving the window, stops it.
 */
public class SlideShowViewPager extends ViewPager {

    /**
     * Shared with SlideShowRunnable, which reposts itself on it; bound to the looper of the
     * constructing thread.
     */
    Handler handler;
    private List transformers;
    /**
     * Milliseconds between steps; 3000 until startAutoSlide overwrites it.
     */
    long slideInterval = 3000;
    /**
     * Created on the first page step and reused afterwards.
     */
    private SpeedScroller scroller;
    private boolean autoScrollEnabled = false;
    private SlideShowState state = SlideShowState.IDLE;
    private WeakReference pageTransformerRef;

    /**
     * A single instance, so one removeCallbacks cancels every pending post of it.
     */
    private Runnable autoScrollRunnable = new SlideShowRunnable(this);

    public SlideShowViewPager(Context context) {
        super(context);
        initialize();
    }

    public SlideShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        handler = new Handler();
        transformers = new ArrayList();
        transformers.add(new com.b.a.a_2());
        transformers.add(new com.b.a.b_2());
        transformers.add(new com.b.a.d());
        transformers.add(new SlideTransformer());
        transformers.add(new com.b.a.e());
        transformers.add(new com.b.a.f());
        transformers.add(new com.b.a.g());
        transformers.add(new com.b.a.h());
        transformers.add(new com.b.a.i());
        transformers.add(new com.b.a.j());
        transformers.add(new com.b.a.k());
    }

    /**
     * interval is the delay in milliseconds between page changes. The call is ignored while already
     * running, but a stopped show can be started again.
     */
    public void startAutoSlide(int interval) {
        // A false autoScrollEnabled or an already running show makes this a no-op, interval
        // included.
        if ( autoScrollEnabled && state != SlideShowState.START) {
            state = SlideShowState.START;
            slideInterval = interval;
            // Remove pending callbacks first to avoid the runnable being posted many times.
            handler.removeCallbacks(autoScrollRunnable);
            // post has no delay, so the first step happens at once; with interval 3000 the next
            // ones follow at about 3 s, 6 s and so on.
            handler.post(autoScrollRunnable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        /*
         * Stop the slide show on touch down.
         */
        if (action == MotionEvent.ACTION_DOWN) {
            // The show stops before dispatch, and the event is still passed on so the touch
            // behaves normally.
            stopAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A closed screen ends the show; startAutoSlide can begin it again.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void enableAutoScroll() {
        autoScrollEnabled = true;
    }

    public void stopAutoScroll() {
        // From IDLE or STOP nothing changes, so a never-started show stays IDLE.
        if ( state == SlideShowState.START ) {
            handler.removeCallbacks(autoScrollRunnable);
            state = SlideShowState.STOP;
        }
    }

    public boolean isAutoScrolling() {
        return state == SlideShowState.START;
    }

    protected void scrollToNextPage() {
        if (scroller == null) {
            scroller = new SpeedScroller(getContext(), new AccelerateInterpolator());
        }
        try {
            // Replaces ViewPager's private mScroller field; if this fails, the error is logged and
            // the page still advances with the default scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);

            // Factor 6.0 gives 250 * 6 = 1500 ms for the step started just below.
            scroller.setSpeedFactor(6.0);
        } catch (Exception e) {
            Log.e("AutoScrollViewPager", "scrollSelf(): Can't changed scroller, long.", e);
        }

        // On the last page ViewPager clamps the index, so the pager stays put.
        setCurrentItem(getCurrentItem() + 1, true);

        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);

            // Scroller fixes a duration when a scroll starts, so this 500 ms (250 * 2.0) applies
            // only to later scrolls, such as settling after a swipe.
            scroller.setSpeedFactor(2.0);
        } catch (Exception e) {
            Log.e("AutoScrollViewPager", "scrollSelf(): Can't changed scroller, short.", e);
        }
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);
        pageTransformerRef = new WeakReference(transformer);
    }
}
