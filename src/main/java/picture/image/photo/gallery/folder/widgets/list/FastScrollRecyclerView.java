/*
 * A RecyclerView that hosts a FastScroller: the scroller receives scroll callbacks to place its
 * thumb and title popup, gets the first look at every touch, and is drawn after the list so it
 * stays on top. Measured size and detach are forwarded to it. The scroller calls back through the
 * ScrollHost methods to request a redraw and to report show and hide to an optional listener. The
 * adapter must be a SectionIndexAdapter, and the grid span count decides where positionForOffset
 * looks for a child.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class FastScrollRecyclerView extends RecyclerView implements ScrollHost {

    private Context context;
    private FastScroller scroller;
    /**
     * Number of columns probed by positionForOffset; it starts at 1 and follows a
     * GridLayoutManager's span count.
     */
    private int columnCount;
    private ThumbVisibilityListener thumbShowListener;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.scroller = new FastScroller(this, this.context, attrs);
        addOnScrollListener(this.scroller);
        this.columnCount = 1;
    }

    /**
     * Probes x = width*i/columnCount at the given y for i = 1..columnCount, which is each column's
     * right edge, and returns the adapter position of the first child hit. For example, width 900
     * with 3 columns tries 300, then 600, then 900. Returns -1 when no column has a child at that
     * height.
     */
    @Override
    public int positionForOffset(float offset) {
        int i;
        View result = null;
        for (i = 1; i <= this.columnCount; i++) {
            result = findChildViewUnder((getWidth() * i) / this.columnCount, offset);
            if (result != null) {
                break;
            }
        }
        if (result == null) {
            return -1;
        }
        return getChildAdapterPosition(result);
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the scroller claims the event, the list never sees it, so a thumb drag does not
        // also scroll the list by touch.
        boolean result = this.scroller.handleTouchEvent(event, ViewConfiguration.get(this.context));
        if (!result) {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        this.scroller.draw(canvas);
    }

    @Override
    public RecyclerView getHost() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.scroller.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        this.scroller.afterOnMeasure(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any adapter other than null or a SectionIndexAdapter throws. The span count is read
        // again here to cover a grid layout manager that was set before the adapter.
        if (adapter == null || (adapter instanceof SectionIndexAdapter)) {
            super.setAdapter(adapter);
            if (adapter != null) {
                this.scroller.setScrollIndexAdapter((SectionIndexAdapter) adapter);
            } else {
                this.scroller.setScrollIndexAdapter(null);
            }
            RecyclerView.LayoutManager lm = getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                this.columnCount = ((GridLayoutManager) lm).getSpanCount();
                return;
            }
            return;
        }
        throw new IllegalArgumentException("Adapter must impl SectionedAdapter");
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            this.columnCount = ((GridLayoutManager) layout).getSpanCount();
        }
    }

    public void setThumbShowListener(ThumbVisibilityListener listener) {
        this.thumbShowListener = listener;
    }

    @Override
    public void redraw() {
        invalidate();
    }

    @Override
    public void onScrollerShown() {
        if (this.thumbShowListener != null) {
            this.thumbShowListener.onThumbShown();
        }
    }

    @Override
    public void onScrollerHidden() {
        if (this.thumbShowListener != null) {
            this.thumbShowListener.onThumbHidden();
        }
    }
}
