/*
 * Backs a timeline grid. items holds date headers and media in display order, mediaItems holds
 * only the media, and weakRefsById maps a media id to its entry. addItem appends, prependMediaItem
 * inserts at the top behind a matching date header, and removeItem drops a row plus any header it
 * leaves empty. Each change is reported to SectionChangeListeners by index.
 */
package picture.image.photo.gallery.folder.models;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Flat list of header and media entries. TYPE_MEDIA entries are also kept in mediaItems, in list
 * order, and indexed by id through weak references.
 */
public class TimelineMediaList implements MediaListModel {

	/**
	 * Created on the first addListener; every notify method skips a null list.
	 */
	private ArrayList listeners;
	private ArrayList items = new ArrayList<>();
	private ArrayList mediaItems = new ArrayList<>();
	/**
	 * Keyed by boxed media id; removeItem deletes a key when its media row goes.
	 */
	private android.support.v4.util.ArrayMap weakRefsById = new android.support.v4.util.ArrayMap();

	public TimelineMediaList(SectionChangeListener listener) {
		addListener(listener);
	}

	private void notifyRemoved(int position) {
		if (listeners != null) {
			Iterator iterator = listeners.iterator();
			while (iterator.hasNext()) {
				final SectionChangeListener listener = (SectionChangeListener) iterator.next();
				listener.onRemoved(position);
			}
		}
	}

	private void notifyInserted(int position) {
		if (listeners != null) {
			Iterator iterator = listeners.iterator();
			while (iterator.hasNext()) {
				final SectionChangeListener listener = (SectionChangeListener) iterator.next();
				listener.onInserted(position);
			}
		}
	}

	/**
	 * Reports through onInserted, the same as notifyInserted; listeners get no separate add
	 * callback.
	 */
	private void notifyAdded(int position) {
		if (listeners != null) {
			Iterator iterator = listeners.iterator();
			while (iterator.hasNext()) {
				final SectionChangeListener listener = (SectionChangeListener) iterator.next();
				listener.onInserted(position);
			}
		}
	}

	/**
	 * Counts headers and media alike; getMediaCount counts media only.
	 */
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Returns 0, the top of the list, when the id is unknown or its entry has been collected, so a
	 * grid scrolls to where a new item is put. Otherwise returns the entry's current index, found
	 * by a linear search.
	 */
	public int findPositionById(long id) {
		final WeakReference weakRef = (WeakReference) this.weakRefsById.get(id);
		if (weakRef != null) {
			final ListEntry item = (ListEntry) weakRef.get();
			if (item != null) {
				return this.items.indexOf(item);
			}
		}
		return 0;
	}

	public ListEntry getItem(int position) {
		return (ListEntry) this.items.get(position);
	}

	/**
	 * The position reported to listeners is the size before adding, which is the new last index.
	 * Only TYPE_MEDIA entries are cast to MediaItem and indexed.
	 */
	public void addItem(ListEntry item) {
		final int position = this.items.size();
		this.items.add(item);
		final int itemType = item.getItemType();
		if (itemType == ListEntry.TYPE_MEDIA) {
			final MediaItem mediaItem = (MediaItem) item;
			this.mediaItems.add(mediaItem);
			final WeakReference weakRef = new WeakReference(item);
			// An id added twice keeps only the newer entry in the map, while both stay in items
			// and mediaItems.
			this.weakRefsById.put(mediaItem.getId(), weakRef);
		}
		notifyAdded(position);
	}

	public void addListener(final SectionChangeListener listener) {
		if (this.listeners == null) {
			this.listeners = new ArrayList();
		}
		// Null and duplicate listeners are ignored.
		if (listener != null && !this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	public int getMediaCount() {
		int count = 0;
		if (this.mediaItems != null) {
			count = this.mediaItems.size();
		}
		return count;
	}

	/**
	 * A header left with nothing under it is removed too. That happens when both neighbours are
	 * headers, or when the removed row was last and a header is now at the end. Each removal is
	 * notified with its index at the moment it happens.
	 */
	public void removeItem(int position) {
		// Read before any removal, because the index cleanup at the end needs the entry.
		final ListEntry item = (ListEntry) this.items.get(position);
		int length = this.items.size();
		// For [H1, a, H2, b], removing a (1) sees H1 and H2, so a goes at 1 and then H1 at 0.
		// Removing b (3, last) leaves H2 at the end, so H2 goes too, at 2.
		if (position > 0 && position < length - 1) {
			ListEntry previous = getItem(position - 1);
			ListEntry next = getItem(position + 1);
			if (previous.getItemType() == ListEntry.TYPE_SECTION && next.getItemType() == ListEntry.TYPE_SECTION) {
				// The header before the removed item has no items left under it
				this.items.remove(position);
				notifyRemoved(position);
				// Still position - 1, because only rows after the header have shifted.
				int headerIndex = this.items.indexOf(previous);
				this.items.remove(previous);
				notifyRemoved(headerIndex);
			} else {
				this.items.remove(position);
				notifyRemoved(position);
			}
		} else {
			// Row 0 and the last row take this branch; row 0 never triggers header cleanup, since
			// the position > 0 test fails.
			this.items.remove(position);
			notifyRemoved(position);
			// After the decrement, length is the new size, so this branch runs only when the last
			// row was removed.
			if (position == --length && position > 0) {
				ListEntry previous = getItem(position - 1);
				if (previous.getItemType() == ListEntry.TYPE_SECTION) {
					int headerIndex = this.items.indexOf(previous);
					this.items.remove(previous);
					notifyRemoved(headerIndex);
				}
			}
		}
		// Removal uses equality and does nothing for entries that are not media.
		this.mediaItems.remove(item);
		// Only media had a key; a header removed along the way had none.
		if (item.getItemType() == ListEntry.TYPE_MEDIA)
			this.weakRefsById.remove(Long.valueOf(((MediaItem) item).getId()));
	}

	/**
	 * Puts a photo at the top. A new date header comes first when the list is empty, or when the
	 * first row is a date header whose label differs from the photo's date. The photo then goes to
	 * index 1. Entries of other types are ignored.
	 */
	public void prependMediaItem(ListEntry item) {
		if (item.getItemType() == ListEntry.TYPE_MEDIA) {
			if (this.items.size() > 0) {
				ListEntry first = (ListEntry) this.items.get(0);
				// If the first header's label differs from the photo's getFormattedDate, a new
				// header for the photo's date goes in at 0 and the old header moves to 2.
				if (first.getItemType() == ListEntry.TYPE_SECTION && first instanceof DateHeaderItem
						&& !((DateHeaderItem) first).getDateLabel().equals(((MediaItem) item).getFormattedDate())) {
					DateHeaderItem headerItem = new DateHeaderItem(null, 0);
					headerItem.setDateMillis(((MediaItem) item).getDateTaken());
					this.items.add(0, headerItem);
					notifyInserted(0);
				}
			} else {
				DateHeaderItem headerItem = new DateHeaderItem(null, 0);
				headerItem.setDateMillis(((MediaItem) item).getDateTaken());
				this.items.add(0, headerItem);
				notifyInserted(0);
			}
			// When row 0 already matches, or is not a date header, the photo still goes to index
			// 1, after whatever row 0 holds.
			this.items.add(1, item);
			notifyInserted(1);
			MediaItem mediaItem = (MediaItem) item;
			// Added to the front of mediaItems whatever index it took in items.
			this.mediaItems.add(0, mediaItem);
			WeakReference weakRef = new WeakReference(item);
			this.weakRefsById.put(mediaItem.getId(), weakRef);
		}
	}

	/**
	 * Returns the live list, so callers' changes skip index upkeep and listener notifications.
	 */
	public ArrayList getMediaItems() {
		return this.mediaItems;
	}

	public void removeMediaItem(ListEntry mediaItem) {
		if(mediaItem.getItemType() == ListEntry.TYPE_MEDIA){
			// The position is looked up first; the key check stops an unknown id, for which
			// findPositionById returns 0, from removing row 0.
			int i = this.findPositionById(((MediaItem)mediaItem).getId());
			if (this.weakRefsById.containsKey(((MediaItem)mediaItem).getId())) this.removeItem(i);
		}
	}

	/**
	 * Returns the live list, so callers' changes skip listener notifications.
	 */
	public List getItems() {
		return this.items;
	}
}
