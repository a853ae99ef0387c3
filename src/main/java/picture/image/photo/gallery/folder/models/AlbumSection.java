/*
 * Section header for one album. It keeps the album's media items in a SortedList ordered by
 * ItemSortCallback, plus an id-keyed map of weak references used to find an item again on removal.
 * It also decides how the album looks in a grid preview: at most previewCount cells (6 by
 * default), and when there are more items the last cell becomes a MoreEntry. removeItem expects
 * its id to have been stored by addItem first.
 */
package picture.image.photo.gallery.folder.models;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumSection extends SectionItem {
    private final long albumId;
    private final String albumName;
    private int previewCount;
    /**
     * Its order comes from ItemSortCallback, so getItemAt and the preview methods index into that
     * sorted order rather than insertion order.
     */
    private android.support.v7.util.SortedList sortedItems;
    private android.support.v4.util.ArrayMap referenceById;

    public AlbumSection(long albumId, String albumName) {
        super(ListEntry.TYPE_SECTION);
        this.albumId = albumId;
        this.albumName = albumName;
        sortedItems = new android.support.v7.util.SortedList(MediaItem.class,
                new ItemSortCallback(this));
        referenceById = new android.support.v4.util.ArrayMap();
        previewCount = 6;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setPreviewCount(int previewCount) {
        this.previewCount = previewCount;
    }

    public void addItem(MediaItem item) {
        sortedItems.add(item);
        WeakReference<MediaItem> itemRef =
                new WeakReference<MediaItem>(item);
        // The entry is keyed by the media id so that removeItem can find this exact instance
        // again.
        referenceById.put(item.getId(), itemRef);
    }

    public String getAlbumName() {
        return albumName;
    }

    public MediaItem getItemAt(int position) {
        // Any out-of-range position returns null.
        if (position >= 0 && position < sortedItems.size()) {
            return (MediaItem) sortedItems.get(position);
        }
        return null;
    }

    public MediaItem removeItem(MediaItem item) {
        // Returns the instance stored for that id, which can be a different object from the
        // argument. SectionedMediaList relies on this to locate the entry in its own list. The
        // scan keeps the last index whose id matches.
        WeakReference<MediaItem> itemRef = (WeakReference<MediaItem>) referenceById.get(item.getId());
        MediaItem targetItem = itemRef.get();
        int position = -1;
        for (int i = 0; i < sortedItems.size(); i++) {
            MediaItem inItem = (MediaItem) sortedItems.get(i);
            if (inItem.getId() == targetItem.getId()) {
                position = i;
            }
        }
        sortedItems.removeItemAt(position);
        return targetItem;
    }

    public int getCount() {
        return sortedItems.size();
    }

    // When the album holds more items than the preview shows, the last slot is a "more" entry
    public List getPreviewItems() {
        // Example with a preview of 6: 10 items give 5 items plus a MoreEntry, exactly 6 items
        // give all 6, and 4 items give 4.
        List mPreviewItems = new ArrayList();
        int preCount = sortedItems.size() > previewCount
                ? previewCount : sortedItems.size();
        for (int position = 0; position < preCount; position++) {
            if (position < previewCount - 1) {
                mPreviewItems.add(sortedItems.get(position));
            } else if (sortedItems.size() == previewCount) {
                mPreviewItems.add(sortedItems.get(position));
            } else {
                MoreEntry mMoreEntry = new MoreEntry(this);
                mPreviewItems.add(mMoreEntry);
            }
        }
        return mPreviewItems;
    }

    public ArrayList<MediaItem> getAllItems() {
        ArrayList<MediaItem> itemList = new ArrayList<MediaItem>();
        int totalCount = sortedItems.size();
        for (int i = 0; i < totalCount; i++) {
            itemList.add((MediaItem) sortedItems.get(i));
        }
        return itemList;
    }

    /**
     * With more items than the preview holds, this returns the item at index previewCount - 1, the
     * one the MoreEntry covers (index 5 for a preview of 6). Otherwise it returns null.
     */
    public MediaItem getLastPreviewItem() {
        return sortedItems.size() <= previewCount
                ? null : (MediaItem) sortedItems.get(previewCount - 1);
    }

    public MoreEntry getMoreEntry() {
        return new MoreEntry(this);
    }

    public int getHiddenCount() {
        // Counts the hidden items, including the one the more cell replaces: 10 items with a
        // preview of 6 give 10 - 6 + 1 = 5.
        return getCount() <= previewCount ? 0 : getCount() - previewCount + 1;
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
