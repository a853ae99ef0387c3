/*
 * A fast-scroll RecyclerView that, once drag selection starts, takes over touch handling so the
 * user can select a contiguous range by dragging, and auto-scrolls when the finger enters the top
 * or bottom hotspot. isSelectable, the PositionFilter method this view hands to a GridAdapter,
 * starts drag mode with an anchor. dispatchTouchEvent then keeps the latest move event and posts
 * dragMoveRunnable, and it ends the mode on up or cancel. onDragMove works out the ranges to
 * select and deselect relative to the anchor and reports them to the adapter, which must implement
 * DragSelectCallback.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import picture.image.photo.gallery.folder.AttrStyleables;
import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.adapter.GridAdapter;
import picture.image.photo.gallery.folder.interfaces.PositionFilter;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

public class DragSelectRecyclerView extends FastScrollRecyclerView implements PositionFilter {

    /**
     * Delay in ms for both runnables. Because each move first removes the queued dragMoveRunnable,
     * moves within this window collapse into one run that uses lastEvent.
     */
    static final int AUTOSCROLL_DELAY = 10;

    /**
     * The anchor position where the drag began; -1 when no drag is active.
     */
    private int dragStart;
    /**
     * The position last reported to onDragSelect; onDragMove ignores moves that stay on it.
     */
    private int dragEnd;
    private boolean dragSelectActive;
    Handler handler;

    private Runnable autoScrollRunnable = new AutoScrollRunnable(this);
    private Runnable dragMoveRunnable = new SelectionUpdateRunnable(this);

    /**
     * A copy obtained from the dispatched event, because the system reuses that event after
     * dispatch. It is recycled when replaced and when the drag ends.
     */
    MotionEvent lastEvent;

    int scrollSpeed;
    /**
     * Which auto-scroll direction is currently posted; Idle means none.
     */
    ScrollState scrollState;

    /**
     * The distance in px to begin autoscrolling when the user is at the top or bottom of the view.
     */
    private int hotspotTopHeight;
    /**
     * @see #hotspotTopHeight
     * @see #hotspotRect
     */
    private int hotspotBottomHeight;

    /**
     * The band between the two hotspots, rebuilt in onMeasure. Leaving it through the top or
     * bottom starts auto-scrolling.
     */
    private Rect hotspotRect;

    private DragSelectCallback dragSelectListener;

    public DragSelectRecyclerView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    /**
     * Reads the hotspot heights from XML. A missing value or 0 falls back to defaultHotspotHeight,
     * so a height of 0 cannot turn a hotspot off.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AttrStyleables.DragSelectRecyclerView, 0, 0);
            try {
                hotspotTopHeight = a.getDimensionPixelSize(R.styleable.DragSelectRecyclerView_hotspotTopHeight, 0);
                hotspotBottomHeight = a.getDimensionPixelSize(R.styleable.DragSelectRecyclerView_hotspotBottomHeight, 0);
            } finally {
                a.recycle();
            }
        }
        int defaultHotspotHeight = getResources().getDimensionPixelSize(R.dimen.defaultHotspotHeight);
        hotspotTopHeight = hotspotTopHeight == 0 ? defaultHotspotHeight : hotspotTopHeight;
        hotspotBottomHeight = hotspotBottomHeight == 0 ? defaultHotspotHeight : hotspotBottomHeight;

        scrollState = ScrollState.Idle;
        // The no-argument Handler binds to the constructing thread's looper, so the view must be
        // built on the UI thread for the posted runnables to run there.
        handler = new Handler();
        scrollSpeed = 10;
    }

    /**
     * Ignores points off any item (-1) and positions already reported. It compares the anchor
     * dragStart, the old end dragEnd and the new position dragPos to get a selection range and a
     * deselection range that also covers the old span.
     */
    void onDragMove(MotionEvent e) {
        int dragPos = getItemPosition(e);
        if (dragPos != -1 && dragPos != dragEnd) {
            int minSelection;
            int maxSelection;
            int minDeselection;
            int maxDeselection;
            // Dragged above the anchor. Example: anchor 5, old end 8, new 2 takes the last case,
            // which selects 2..5 and deselects 2..8.
            if (dragStart > dragPos) {
                maxSelection = dragStart;
                if (dragEnd <= dragPos) {
                    minDeselection = dragEnd;
                    maxDeselection = dragStart;
                    minSelection = dragPos;
                } else if (dragEnd <= dragStart) {
                    maxDeselection = dragStart;
                    minDeselection = dragPos;
                    minSelection = dragPos;
                } else {
                    maxDeselection = dragEnd;
                    minDeselection = dragPos;
                    minSelection = dragPos;
                }
            } else {
                minSelection = dragStart;
                if (dragEnd <= dragStart) {
                    minDeselection = dragEnd;
                    maxDeselection = dragPos;
                    maxSelection = dragPos;
                } else if (dragEnd <= dragPos) {
                    minDeselection = dragStart;
                    maxDeselection = dragPos;
                    maxSelection = dragPos;
                } else {
                    minDeselection = dragStart;
                    maxDeselection = dragEnd;
                    maxSelection = dragPos;
                }
            }
            dragEnd = dragPos;

            if (this.dragSelectListener != null) {
                this.dragSelectListener.onDragSelect(minSelection, maxSelection, minDeselection, maxDeselection);
            }

            // The scroll direction changes only when y enters a different zone, so staying in a
            // hotspot does not keep reposting the runnable. Example: height 1000 with 50px
            // hotspots gives a band from 50 to 950, and y 960 scrolls down.
            float y = e.getY();
            if (y >= hotspotRect.bottom) {
                if (scrollState != ScrollState.ScrollDown) {
                    scrollState = ScrollState.ScrollDown;
                    handler.removeCallbacks(autoScrollRunnable);
                    handler.postDelayed(autoScrollRunnable, AUTOSCROLL_DELAY);
                }
            } else if (y <= hotspotRect.top) {
                if (scrollState != ScrollState.ScrollUp) {
                    scrollState = ScrollState.ScrollUp;
                    handler.removeCallbacks(autoScrollRunnable);
                    handler.postDelayed(autoScrollRunnable, AUTOSCROLL_DELAY);
                }
            } else if (y > hotspotRect.top && y < hotspotRect.bottom && scrollState != ScrollState.Idle) {
                scrollState = ScrollState.Idle;
                handler.removeCallbacks(autoScrollRunnable);
            }
        }
    }

    /**
     * Returns -1 when no child is under the point or it has no holder; getAdapterPosition also
     * returns -1 (NO_POSITION) while the adapter is changing.
     */
    private int getItemPositionAt(float x, float y) {
        int pos = -1;
        View view = findChildViewUnder(x, y);
        if (view != null) {
            RecyclerView.ViewHolder holder = findContainingViewHolder(view);
            if (holder != null) {
                pos = holder.getAdapterPosition();
            }
        }
        return pos;
    }

    private int getItemPosition(MotionEvent e) {
        return getItemPositionAt(e.getX(), e.getY());
    }

    /**
     * The first call sets the anchor and enters drag mode. While a drag is active it returns false
     * and leaves the anchor unchanged.
     */
    @Override
    public boolean isSelectable(int position) {
        if (dragSelectActive) return false;
        this.dragStart = position;
        this.dragEnd = position;
        startDragSelection();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (dragSelectActive) {
            // A new down event moves the anchor only when it lands on an item.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int itemPosition = getItemPosition(motionEvent);
                if (itemPosition != -1) {
                    this.dragStart = itemPosition;
                    this.dragEnd = itemPosition;
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (lastEvent != null)
                    lastEvent.recycle();
                lastEvent = MotionEvent.obtain(motionEvent);
                handler.removeCallbacks(dragMoveRunnable);
                handler.postDelayed(dragMoveRunnable, AUTOSCROLL_DELAY);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Stops both runnables and recycles the copy, so no queued move or scroll runs
                // after the drag ends.
                endDragSelection();
                scrollState = ScrollState.Idle;
                handler.removeCallbacks(autoScrollRunnable);
                handler.removeCallbacks(dragMoveRunnable);
                if (lastEvent != null) {
                    lastEvent.recycle();
                    lastEvent = null;
                }
            }
            // While drag mode is active the event is consumed without calling super, so neither
            // the list nor its children handle it.
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Example: a 1080x1800 view with 60px hotspots gives the rect (0, 60, 1080, 1740).
        hotspotRect = new Rect(
                0,
                hotspotTopHeight,
                w,
                h - hotspotBottomHeight
        );
    }

    public void startDragSelection() {
        dragSelectActive = true;
    }

    /**
     * A non-null adapter without DragSelectCallback throws IllegalArgumentException after super
     * has already installed it. A null adapter leaves dragSelectListener as it was.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DragSelectCallback) {
            this.dragSelectListener = (DragSelectCallback) adapter;
        } else if (adapter != null) {
            throw new IllegalArgumentException("Adapter must impl OnDragSelectedListener.");
        }
        if (adapter instanceof GridAdapter) {
            ((GridAdapter) adapter).setSelectionCallback(this);
        }
    }

    /**
     * -1 marks both ends as unset until isSelectable or a down event sets a new anchor.
     */
    public void endDragSelection() {
        this.dragStart = -1;
        this.dragEnd = -1;
        dragSelectActive = false;
    }
}
