/*
 * Draws and drives a fast-scroll thumb on a RecyclerView's right edge, with a track and a
 * FastScrollTitlePopup beside it. The host forwards its size through afterOnMeasure, its touches
 * through handleTouchEvent and its scrolls through onScrolled. onScrolled moves the thumb to match
 * the list offset and asks the adapter for the section title at the thumb's centre, while a drag
 * on the thumb scrolls the list in proportion. Show and hide slide the track, thumb and popup
 * sideways through ObjectAnimators on offsetX. When auto-hide is on, a posted runnable hides them
 * after a delay.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import picture.image.photo.gallery.folder.AttrStyleables;
import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.display.ViewUtils;

public class FastScroller extends RecyclerView.OnScrollListener {
    private int mAnimOffsetX;
    /**
     * Milliseconds from the last show or drag end to the auto-hide; it is read from attributes and
     * defaults to 2000.
     */
    private int mAutoHideDelay;
    private boolean mAutoHideEnabled;
    /**
     * Y of the ACTION_DOWN, used to test the touch slop before a drag can begin.
     */
    private int mDownY;
    private Paint mMainPaint;
    private ObjectAnimator mHideAnimator;
    boolean mIsHiding;
    boolean mIsShowing;
    private int mHostHeight;
    private int mHostWidth;
    private boolean mIsDragging;
    /**
     * Set from the start of a hide until show runs; show only animates while this is set.
     */
    private boolean mIsHide;
    private boolean mIsThumbPressed;
    private int mLastY;
    private Runnable mHideRunnable;
    private ScrollHost mScrollHost;
    private SectionIndexAdapter mScrollIndexAdapter;
    private ObjectAnimator mShowAnimator;
    private RectF mThumbBound;
    private RectF mThumbBoundDraw;
    private Drawable mThumbDrawable;
    private int mThumbHeight;
    private int mThumbColor;
    private ColorStateList mThumbColorState;
    private float mThumbPaddingRight;
    private FastScrollTitlePopup mTitlePopup;
    private RectF mThumbTouchBound;
    private int mThumbWidth;
    /**
     * How far the touch area reaches past the thumb on each side: 48 dp minus the thumb size. Zero
     * or less means no extension.
     */
    private int mTouchInsetX;
    private int mTouchInsetY;
    private int mTrackColor;
    private int mTrackWidth;
    private static final int DEFAULT_AUTO_HIDE_DELAY = 2000;
    private static final String TAG = "FastScroller";

    public FastScroller(ScrollHost host, Context context, AttributeSet attrs) {
        this.mScrollHost = host;
        this.mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mMainPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The TypedArray is recycled in finally so it is released even if a read throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, AttrStyleables.FastScrollRecyclerView, 0, 0);
        try {
            this.mAutoHideEnabled = ta.getBoolean(R.styleable.FastScrollRecyclerView_autoHideEnabled, true);
            this.mAutoHideDelay = ta.getInteger(R.styleable.FastScrollRecyclerView_autoHideDelay, DEFAULT_AUTO_HIDE_DELAY);
            this.mTrackColor = ta.getColor(R.styleable.FastScrollRecyclerView_trackColor, 520093696);
            if (this.mThumbColorState == null) {
                this.mThumbColorState = context.getResources().getColorStateList(R.color.scroller_thumb_default_color);
            }
            this.mThumbDrawable = ta.getDrawable(R.styleable.FastScrollRecyclerView_thumbDrawable);
            this.mThumbPaddingRight = ta.getDimension(R.styleable.FastScrollRecyclerView_thumbPaddingRight, 0.0f);
            int popupBackground = ta.getColor(R.styleable.FastScrollRecyclerView_popupBackgroundColor, Color.BLACK);
            int popupTextColor = ta.getColor(R.styleable.FastScrollRecyclerView_popupTextColor, Color.WHITE);
            // These dimension defaults are returned as given, in pixels, not converted from dp.
            float popupTextSize = ta.getDimension(R.styleable.FastScrollRecyclerView_popupTextSize, 15.0f);
            float titlePadding = ta.getDimension(R.styleable.FastScrollRecyclerView_titlePadding, 40.0f);
            float thumbTitleSpace = ta.getDimension(R.styleable.FastScrollRecyclerView_thumbTitleSpace, 0.0f);
            Drawable popupBg = ta.getDrawable(R.styleable.FastScrollRecyclerView_popupBackgroundDrawable);
            this.mTitlePopup = new FastScrollTitlePopup(this.mScrollHost, popupTextColor, popupTextSize, titlePadding, thumbTitleSpace);
            this.mTitlePopup.setPopupBackground(popupBackground);
            if (popupBg != null) {
                this.mTitlePopup.setBackgroundDrawable(popupBg);
            }
        } finally {
            ta.recycle();
        }
        this.mHostWidth = 0;
        this.mHostHeight = 0;
        this.mThumbBound = new RectF();
        this.mThumbBoundDraw = new RectF();
        this.mThumbTouchBound = new RectF();
        // Thumb size comes from the drawable's intrinsic size; otherwise the plain rectangle is 10
        // by 30 dp.
        if (this.mThumbDrawable != null) {
            this.mThumbWidth = this.mThumbDrawable.getIntrinsicWidth();
            this.mThumbHeight = this.mThumbDrawable.getIntrinsicHeight();
        } else {
            this.mThumbWidth = ViewUtils.dpToPx(this.mScrollHost.getHost().getResources(), 10.0f);
            this.mThumbHeight = ViewUtils.dpToPx(this.mScrollHost.getHost().getResources(), 30.0f);
        }
        this.mTrackWidth = ViewUtils.dpToPx(this.mScrollHost.getHost().getResources(), 10.0f);
        // A 10 dp wide thumb gives an inset of 38 dp, so the touch area spans 10 + 2*38 = 86 dp
        // across.
        this.mTouchInsetX = ViewUtils.dpToPx(this.mScrollHost.getHost().getResources(), 48.0f) - this.mThumbWidth;
        this.mTouchInsetY = ViewUtils.dpToPx(this.mScrollHost.getHost().getResources(), 48.0f) - this.mThumbHeight;
        this.mHideRunnable = new ScrollerHideRunnable(this);
        if (this.mAutoHideEnabled) {
            // The thumb starts visible at offset 0. This first hide, 500 ms later, slides it out
            // until a scroll shows it again.
            this.mScrollHost.getHost().postDelayed(this.mHideRunnable, 500);
        }
    }

    final void hide() {
        // Skipped while a drag is in progress or a hide is already running; a running show is
        // cancelled first. The single-value animator starts from getOffsetX's 0 and ends at the
        // thumb width, which setOffsetX turns into a slide to the right.
        if (!this.mIsDragging && !this.mIsHiding) {
            if (this.mIsShowing) {
                this.mShowAnimator.cancel();
            }
            if (this.mHideAnimator == null) {
                // The target width is taken when the animator is first built and reused on later
                // hides.
                this.mHideAnimator = ObjectAnimator.ofInt(this, "offsetX", new int[]{(int) this.mThumbBound.width()});
                this.mHideAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
                this.mHideAnimator.setDuration(200);
                this.mHideAnimator.addListener(new HideAnimatorListener(this));
            }
            this.mHideAnimator.start();
            this.mTitlePopup.hide();
            this.mIsHiding = true;
            this.mIsHide = true;
            this.mScrollHost.onScrollerHidden();
        }
    }

    private boolean isThumbTouch(int x, int y) {
        if (this.mThumbTouchBound == null) {
            return false;
        }
        this.mThumbTouchBound.set(this.mThumbBound);
        this.mThumbTouchBound.inset(this.mTouchInsetX > 0 ? -this.mTouchInsetX : 0.0f, this.mTouchInsetY > 0 ? -this.mTouchInsetY : 0.0f);
        return this.mThumbTouchBound.contains(x, y);
    }

    public void afterOnMeasure(int w, int h) {
        if (this.mHostWidth != w || this.mHostHeight != h) {
            this.mHostWidth = w;
            this.mHostHeight = h;
            // Only a size change rebuilds the thumb, placing it at the top right inside the right
            // padding. Its vertical place then waits for the next onScrolled.
            this.mThumbBound.set((w - this.mThumbWidth) - this.mThumbPaddingRight, 0.0f, w - this.mThumbPaddingRight, this.mThumbHeight);
            this.mTitlePopup.setThumbBound(this.mThumbBound);
        }
        this.mTitlePopup.afterOnMeasure(w, h);
    }

    protected void cancelAutoHide() {
        if (this.mScrollHost.getHost() != null) {
            this.mScrollHost.getHost().removeCallbacks(this.mHideRunnable);
        }
    }

    public void draw(Canvas canvas) {
        this.mMainPaint.setColor(this.mTrackColor);
        // The track spans the host's full height at the right edge and shifts by the same offset
        // as the thumb, so it slides out with it.
        canvas.drawRect(this.mScrollHost.getHost().getWidth() - this.mTrackWidth + this.mAnimOffsetX, 0.0f, this.mScrollHost.getHost().getWidth() + this.mAnimOffsetX, this.mScrollHost.getHost().getHeight(), this.mMainPaint);
        // The popup is drawn before the thumb so the thumb covers any overlap.
        this.mTitlePopup.draw(canvas);
        this.mThumbBoundDraw.set(this.mThumbBound);
        this.mThumbBoundDraw.offset(this.mAnimOffsetX, 0.0f);
        if (this.mThumbDrawable != null) {
            if (this.mIsThumbPressed) {
                this.mThumbDrawable.setState(new int[]{android.R.attr.state_pressed});
            } else {
                this.mThumbDrawable.setState(new int[]{android.R.attr.state_enabled});
            }
            this.mThumbDrawable.setBounds((int) this.mThumbBoundDraw.left, (int) this.mThumbBoundDraw.top, (int) this.mThumbBoundDraw.right, (int) this.mThumbBoundDraw.bottom);
            this.mThumbDrawable.draw(canvas);
            return;
        }
        if (this.mIsThumbPressed) {
            this.mMainPaint.setColor(this.mThumbColorState.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        } else {
            this.mMainPaint.setColor(this.mThumbColorState.getDefaultColor());
        }
        canvas.drawRect(this.mThumbBoundDraw, this.mMainPaint);
    }

    public int getOffsetX() {
        return 0;
    }

    public boolean handleTouchEvent(MotionEvent ev, ViewConfiguration vc) {
        int action = ev.getAction();
        int eventX = (int) ev.getX();
        int eventY = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mLastY = eventY;
                this.mDownY = eventY;
                if (isThumbTouch(eventX, eventY)) {
                    this.mIsThumbPressed = true;
                    this.mScrollHost.redraw();
                    break;
                }
                this.mIsThumbPressed = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The auto-hide that fell due during the drag was dropped, so it starts again.
                if (this.mIsDragging && this.mAutoHideEnabled) {
                    postAutoHideDelayed();
                }
                this.mIsDragging = false;
                this.mIsThumbPressed = false;
                this.mScrollHost.redraw();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the thumb was pressed and the finger has moved more than
                // the touch slop from the down point.
                if (!(this.mIsDragging || !this.mIsThumbPressed || Math.abs(eventY - this.mDownY) <= vc.getScaledTouchSlop())) {
                    this.mIsDragging = true;
                }
                if (this.mIsDragging) {
                    int scrollRange = this.mScrollHost.getHost().computeVerticalScrollRange();
                    int scrollExtent = this.mScrollHost.getHost().computeVerticalScrollExtent();
                    this.mScrollHost.getHost().stopScroll();
                    // The finger's travel is scaled by range/extent so the thumb follows the
                    // finger. For example, range 5000, extent 1000 and a 10 px move scroll the
                    // list 50 px. stopScroll first halts any fling so it does not fight the drag.
                    this.mScrollHost.getHost().scrollBy(0, (scrollRange * (eventY - this.mLastY)) / scrollExtent);
                }
                this.mLastY = eventY;
                break;
        }
        // Returning true makes the host consume the event, so the list only gets touches that miss
        // the thumb.
        return this.mIsThumbPressed | this.mIsDragging;
    }

    public boolean isDragging() {
        return this.mIsDragging;
    }

    public void onDetachedFromWindow() {
        this.mScrollHost.getHost().removeCallbacks(this.mHideRunnable);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Every scroll shows the thumb and restarts the auto-hide timer.
        show();
        int scrollRange = this.mScrollHost.getHost().computeVerticalScrollRange();
        int scrollExtent = this.mScrollHost.getHost().computeVerticalScrollExtent();
        int scrollOffset = this.mScrollHost.getHost().computeVerticalScrollOffset();
        // When content does not exceed the visible extent, the thumb stays put, and the division
        // below never sees a zero divisor.
        if (scrollRange > scrollExtent && this.mThumbBound != null) {
            // y = (extent - thumbHeight) * offset / (range - extent), in integer math, so the thumb
            // ends at the bottom. Example: extent 1000, thumb 30, range 5000, offset 2000 gives 485.
            this.mThumbBound.offsetTo(this.mThumbBound.left, ((scrollExtent - ((int) this.mThumbBound.height())) * scrollOffset) / (scrollRange - scrollExtent));
            // The title is looked up at the thumb's vertical centre, so the popup names the item
            // beside the thumb.
            int position = this.mScrollHost.positionForOffset(this.mThumbBound.centerY());
            // With no child at that height, or no adapter, the popup keeps its previous title and
            // place.
            if (!(position == -1 || this.mScrollIndexAdapter == null)) {
                String title = this.mScrollIndexAdapter.getSectionTitle(position);
                this.mTitlePopup.setThumbBound(this.mThumbBound);
                this.mTitlePopup.setTitle(title);
            }
        }
    }

    protected void postAutoHideDelayed() {
        if (this.mScrollHost.getHost() != null) {
            // Removing first keeps at most one pending hide, so the delay counts from the latest
            // call.
            cancelAutoHide();
            this.mScrollHost.getHost().postDelayed(this.mHideRunnable, this.mAutoHideDelay);
        }
    }

    public void setOffsetX(int value) {
        // Show runs value from 0 to -width, so width + value slides the thumb from off-screen back
        // to 0; for example, width 30 and value -10 give 20. Hide runs value from 0 to width and
        // uses it directly. At exactly 0, the previous offset stays.
        if (value < 0) {
            this.mAnimOffsetX = value + ((int) this.mThumbBound.width());
        } else if (value > 0) {
            this.mAnimOffsetX = value;
        }
        // Any non-zero offset adds the right padding so a hidden thumb fully clears the edge.
        if (this.mAnimOffsetX != 0) {
            this.mAnimOffsetX = (int) (this.mAnimOffsetX + this.mThumbPaddingRight);
        }
        this.mScrollHost.redraw();
    }

    public void setScrollIndexAdapter(SectionIndexAdapter adapter) {
        this.mScrollIndexAdapter = adapter;
    }

    public void show() {
        if (!this.mIsShowing && this.mIsHide) {
            if (this.mIsHiding) {
                this.mHideAnimator.cancel();
            }
            if (this.mShowAnimator == null) {
                this.mShowAnimator = ObjectAnimator.ofInt(this, "offsetX", new int[]{-((int) this.mThumbBound.width())});
                this.mShowAnimator.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                this.mShowAnimator.setDuration(150);
                this.mShowAnimator.addListener(new ShowAnimatorListener(this));
            }
            this.mIsHide = false;
            this.mIsShowing = true;
            this.mShowAnimator.start();
            this.mTitlePopup.show();
            this.mScrollHost.onScrollerShown();
        }
        // Runs on every call, so each scroll pushes the auto-hide back by mAutoHideDelay.
        if (this.mAutoHideEnabled) {
            postAutoHideDelayed();
        } else {
            cancelAutoHide();
        }
    }
}
