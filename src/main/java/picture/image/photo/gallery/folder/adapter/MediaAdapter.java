/*
 * Shows album sections from a SectionedMediaList in the grid. The constructor registers the
 * adapter as an observer of the list, so its own edits (removeItems, insertItem, removeItem) come
 * back as onRemoved, onInserted and onChanged calls, and these are forwarded to the RecyclerView.
 * Photo and video clicks send the clicked item's whole album, with foldType 2, to the
 * MediaClickListener. Title and "more" clicks are passed on with their selection flag.
 */
package picture.image.photo.gallery.folder.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.ListEntry;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreEntry;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.SectionedMediaList;
import picture.image.photo.gallery.folder.models.VideoItem;

public class MediaAdapter extends GridAdapter {

	private Context context;
	private SectionedMediaList dataSource;
	private MediaClickListener clickListener;

	public MediaAdapter(Context context, SectionedMediaList listModel, MediaClickListener listener) {
		super(context);
		this.context = context;
		dataSource = listModel;
		clickListener = listener;

		// Registration happens in the constructor, so changes the model makes from this point on
		// reach the RecyclerView.
		dataSource.registerObserver(this);
	}

	@Override
	public ListEntry getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public ArrayList getRemovedItems() {
		return null;
	}

	@Override
	public ArrayList getAddedItems() {
		return null;
	}

	@Override
	List getEntries() {
		return dataSource.getItems();
	}

	@Override
	public int indexOfId(long mediaId) {
		return 0;
	}

	@Override
	protected void onPhotoClick(View view, PhotoItem item) {
		if (clickListener != null) {
			// Looks up the section for the item's album id, so the item's album must have a
			// section in the list; the detail screen then pages through that album only.
			AlbumSection fold = dataSource.getSectionById(item.getAlbumId());
			clickListener.onPhotoClick(view, fold.getAllItems(), item, 2);
		}
	}

	@Override
	protected void onVideoClick(View view, VideoItem item) {
		if (clickListener != null) {
			// As for photos, the album's full item list is passed on instead of the visible rows.
			AlbumSection fold = dataSource.getSectionById(item.getAlbumId());
			clickListener.onVideoClick(view, fold.getAllItems(), item, 2);
		}
	}

	@Override
	protected void onTitleClick(View view, AlbumSection fold, boolean selection) {
		// Ignores a null section or a missing listener.
		if (clickListener != null && fold != null) clickListener.onTitleClick(view, fold, selection);
	}

	@Override
	protected void onMoreClick(View view, MoreEntry header, boolean selection) {
		if (clickListener != null && header != null) clickListener.onMoreClick(view, header, selection);
	}

	@Override
	protected boolean onItemLongPress(View view, MediaItem item) {
		if (clickListener != null) return clickListener.onItemLongClick(view, item);
		else return false;
	}

	@Override
	public String getSectionTitle(int position) {
		ListEntry entry = dataSource.getItem(position);
		// A media row gives its own album name and a section row gives the section's album name,
		// while any other entry gives null.
		return entry.getItemType() == ListEntry.TYPE_MEDIA ? ((MediaItem)entry).getAlbumName() : entry instanceof AlbumSection ? ((AlbumSection)entry).getAlbumName() : null;
	}

	@Override
	public void removeItems(ArrayList newList) {
		// The whole batch is removed under the first item's album id, so every item in newList
		// should share one album; for [x, y] in album 5, both are removed as album 5. A null or
		// empty list does nothing.
		if (newList != null && newList.size() > 0) {
			MediaItem item = (MediaItem) newList.get(0);
			long albumId = item.getAlbumId();
			dataSource.removeItems(newList, albumId);
		}
	}

	@Override
	public int getTotalCount() {
		return 0;
	}

	@Override
	public void onItemChanged(MediaItem changedItem) {
		dataSource.removeItem(changedItem);
	}

	@Override
	public void addItems(ArrayList addList) {
		// Inserts from last to first; where each item lands is up to the list's insertItem.
		for (int i = addList.size() - 1; i >= 0; i--) {
			MediaItem item = (MediaItem) addList.get(i);
			dataSource.insertItem(item);
		}
	}

	@Override
	public void addItem(MediaItem addItem) {
		dataSource.insertItem(addItem);
		// Only the single-item path calls onLoadEnd after inserting.
		onLoadEnd ();
	}

	@Override
	public int getItemCount() {
		// Guards against a null dataSource and reports no rows in that case.
		return dataSource != null ? dataSource.getCount() : 0;
	}

	@Override
	public void onRemoved(int position) {
		notifyItemRemoved(position);
	}

	@Override
	public void onInserted(int position) {
		notifyItemInserted(position);
	}

	@Override
	public void onChanged(int position) {
		notifyItemChanged(position);
	}
}
