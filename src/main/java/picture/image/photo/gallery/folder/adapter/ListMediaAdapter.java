package picture.image.photo.gallery.folder.adapter;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.ListEntry;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreEntry;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

/**
 * Flat adapter over a plain list. Items taken out go to removedItems and items put back go to
 * addedItems, so a remove and an add of the same item cancel.
 */
public class ListMediaAdapter extends GridAdapter {

	private ArrayList items;
	private ArrayList removedItems;
	private ArrayList addedItems;
	private android.support.v4.util.ArrayMap itemIndex;
	private MediaClickListener clickListener;

	public ListMediaAdapter(Context context, ArrayList mediaItems, MediaClickListener mediaClickListener) {
		super(context);
		items = mediaItems;
		clickListener = mediaClickListener;
		itemIndex = new android.support.v4.util.ArrayMap();
	}

	/**
	 * Model callbacks are no-ops, because this adapter notifies directly in removeItems, addItems and
	 * onItemChanged.
	 */
	@Override
	public void onInserted(int position) {
	}

	@Override
	public int indexOfId(long mediaId) {
		// itemIndex is filled in getItem and addItems. An id never bound is looked for in the list;
		// one not in it, or whose item was collected, gives -1.
		WeakReference<MediaItem> itemRef = (WeakReference<MediaItem>) itemIndex.get(mediaId);
		if (itemRef != null) {
			MediaItem item = itemRef.get();
			return item != null ? items.indexOf(item) : -1;
		}
		for (int i = 0; i < items.size(); i++) {
			if (((MediaItem) items.get(i)).getId() == mediaId) return i;
		}
		return -1;
	}

	@Override
	public ListEntry getItem(int position) {

		MediaItem item = (MediaItem) items.get(position);
		long mediaId = item.getId();

		// Adds one entry per id. The weak reference keeps the index from holding items alive.
		if (!itemIndex.containsKey(mediaId)) {
			WeakReference<MediaItem> itemRef = new WeakReference<>(item);
			itemIndex.put(mediaId, itemRef);
		}

		return item;
	}

	@Override
	public ArrayList getRemovedItems() {
		return removedItems;
	}

	@Override
	public ArrayList getAddedItems() {
		return addedItems;
	}

	@Override
	List getEntries() {
		return items;
	}

	@Override
	public String getSectionTitle(int position) {
		return null;
	}

	@Override
	protected void onPhotoClick(View view, PhotoItem item) {
		if (clickListener != null) clickListener.onPhotoClick(view, items, item, 1);
	}

	@Override
	protected void onVideoClick(View view, VideoItem item) {
		if (clickListener != null) clickListener.onVideoClick(view, items, item, 1);
	}

	@Override
	protected void onTitleClick(View view, AlbumSection fold, boolean selection) {
	}

	@Override
	protected void onMoreClick(View view, MoreEntry header, boolean selection) {
	}

	@Override
	protected boolean onItemLongPress(View view, MediaItem item) {
		if (clickListener != null) return clickListener.onItemLongClick(view, item);
		else return false;
	}

	@Override
	public void removeItems(ArrayList newList) {
		if (removedItems == null) removedItems = new ArrayList();
		for (MediaItem item: (ArrayList<MediaItem>)newList) {
			// Every item must be in the list; a position of -1 makes remove throw.
			int position = indexOfId(item.getId());
			items.remove(position);
			notifyItemRemoved(position);
			// An item put back earlier through addItems is only dropped from addedItems. For
			// example, after adding X and then removing X, neither list holds X.
			if (addedItems != null && addedItems.contains(item)) addedItems.remove(item);
			else removedItems.add(item);
		}
	}

	@Override
	public int getTotalCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public void onRemoved(int position) {
	}

	@Override
	public void onItemChanged(MediaItem changedItem) {
		if (removedItems == null) removedItems = new ArrayList();
		int position = indexOfId(changedItem.getId());
		// Unknown ids are ignored here, unlike in removeItems.
		if (position > -1) {
			MediaItem item = (MediaItem) items.remove(position);
			notifyItemRemoved(position);
			if (addedItems != null && addedItems.contains(changedItem)) addedItems.remove(changedItem);
			else removedItems.add(item);
		}
	}

	@Override
	public void onChanged(int position) {
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public void addItems(ArrayList addList) {
		if (addedItems == null) addedItems = new ArrayList();
		// Walking from the end while inserting at 0 keeps the list order. For [A,B,C], C goes in
		// first, then B, then A, leaving A,B,C at the top.
		for (int i = addList.size() - 1; i >= 0; i--) {
			MediaItem item = (MediaItem) addList.get(i);
			items.add(0, item);
			WeakReference<MediaItem> itemRef = new WeakReference<>(item);
			itemIndex.put(item.getId(), itemRef);
			notifyItemInserted(0);
			addedItems.add(item);
		}
	}

	@Override
	public void addItem(MediaItem item) {

	}
}
