/*
 * SortedList callback that orders an album's MediaItems newest first by getDateTaken; the Object
 * overrides cast their arguments and forward to typed helpers. Because both sameness checks return
 * false, SortedList treats every item as distinct.
 */
package picture.image.photo.gallery.folder.models;

/**
 * Supplies the newest-first date comparison for an album's items; the position hooks have empty
 * bodies.
 */
public class ItemSortCallback extends android.support.v7.util.SortedList.Callback {

    final AlbumSection album;

    public ItemSortCallback(AlbumSection album) {
        this.album = album;
    }

    // Newest items first
    public int compareByDate(MediaItem left, MediaItem right) {
        // Taken 200 against 100 returns -1, so the 200 item sorts first; equal times return 0.
        return left.getDateTaken() > right.getDateTaken() ? -1 :
                left.getDateTaken() < right.getDateTaken() ? 1 : 0;
    }

    /**
     * With these hooks empty, SortedList changes raise no adapter notifications through this
     * callback.
     */
    @Override
    public void onInserted(int position, int count) {}

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return areContentsSame((MediaItem) oldItem, (MediaItem) newItem);
    }

    @Override
    public void onRemoved(int position, int count) {}

    @Override
    public boolean areItemsTheSame(Object item1, Object item2) {
        return areItemsSame((MediaItem) item1, (MediaItem) item2);
    }

    /**
     * Always false, so no two items are ever reported as unchanged or the same.
     */
    public boolean areContentsSame(MediaItem oldItem, MediaItem newItem) {
        return false;
    }

    @Override
    public void onChanged(int position, int count) {}

    @Override
    public void onMoved(int fromPosition, int toPosition) {}

    /**
     * Always false, so SortedList never matches an added item to an existing one and adds repeats
     * as new entries.
     */
    public boolean areItemsSame(MediaItem item1, MediaItem item2) {
        return false;
    }

    @Override
    public int compare(Object left, Object right) {
        return compareByDate((MediaItem) left, (MediaItem) right);
    }
}
