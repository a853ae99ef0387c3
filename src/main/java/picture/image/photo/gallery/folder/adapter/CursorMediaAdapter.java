/*
 * Builds a date-grouped photo timeline from a media cursor. The constructor creates the
 * TimelineMediaList and then starts a load. loadEntries walks the cursor and publishes a date
 * header before the first photo of each new date string, then the photo itself, and each published
 * entry lands in the list through addEntry. onLoadFinished closes the cursor. Later edits go
 * through the list, which calls back onInserted, onRemoved and onChanged, and these are forwarded
 * to the RecyclerView.
 */
package picture.image.photo.gallery.folder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.DateHeaderItem;
import picture.image.photo.gallery.folder.models.ListEntry;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.TimelineMediaList;
import picture.image.photo.gallery.folder.models.MoreEntry;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

/**
 * Adapter that loads photos from a cursor, grouped under date headers.
 */
public class CursorMediaAdapter extends LoadingMediaAdapter {

	private TimelineMediaList dataSource;
	private Cursor cursor;
	private Context context;
	private MediaClickListener clickListener;

	public CursorMediaAdapter(Context context, Cursor cursor, MediaClickListener listener) {
		super(context);
		this.context = context;
		this.cursor = cursor;
		clickListener = listener;
		// Must be set up before startLoad, because loading publishes entries into dataSource.
		dataSource = new TimelineMediaList(this);
		startLoad();
	}

	@Override
	Boolean loadEntries(LoadMediaTask loadMediaTask) {
		// Without a provider the query gives no cursor and nothing is listed.
		if (cursor == null) return false;
		int count = cursor.getCount();
		// The query must supply every column looked up here, including one named "date", whose
		// string value decides the header grouping.
		int idIndex = cursor.getColumnIndex(BaseColumns._ID),
				nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE),
				bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID),
				dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA),
				dateIndex = cursor.getColumnIndex("date"),
				dateTakenIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN),
				sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
		// Stays false when the cursor is empty, since moveToFirst then fails.
		Boolean done = false;

		if (cursor.moveToFirst()) {
			// Holds the date strings already given a header. A header is published only for a date
			// not yet seen anywhere, so the rows need to come sorted by date. For example, the row
			// order A, B, A gives header A, photo, header B, photo, photo, and the second A photo
			// ends up under header B.
			ArrayList sections = new ArrayList();
			for (int i = 0; i < count; i++) {

				// extract date taken to build section in this adapter
				long mediaDateMillis = cursor.getLong(dateTakenIndex);
				String sectionDateTaken = cursor.getString(dateIndex);
				if (!sections.contains(sectionDateTaken)) {
					DateHeaderItem dateHeader = new DateHeaderItem(sectionDateTaken, 0);
					// The header takes its millis from the first row of its date.
					dateHeader.setDateMillis(mediaDateMillis);
					sections.add(sectionDateTaken);
					loadMediaTask.publishEntry(dateHeader);
				}

				int mId = cursor.getInt(idIndex);
				String mName = cursor.getString(nameIndex);
				long bucketId = cursor.getLong(bucketIndex);
				String mData = cursor.getString(dataIndex);

				long mSize = cursor.getLong(sizeIndex);
				PhotoItem item = new PhotoItem(mId, mName, mData, bucketId, null, mSize);
				item.setDateTaken(mediaDateMillis);
				// The cursor moves on before the publish, which is fine because every value for
				// this row has already been read.
				cursor.moveToNext();
				loadMediaTask.publishEntry(item);
			}
			done = true;
		}

		return done;
	}

	@Override
	protected boolean onItemLongPress(View view, MediaItem item) {
		if (clickListener != null) return clickListener.onItemLongClick(view, item);
		else return false;
	}

	@Override
	void onLoadFinished(Boolean result) {
		// Closing here means the same cursor can't be loaded again; a new adapter needs a fresh
		// cursor.
		if (cursor != null) cursor.close();
		if (dataSource.getCount() == 0) onLoadStart();
	}

	@Override
	public String getSectionTitle(int position) {
		ListEntry entry = dataSource.getItem(position);
		// Both photos and headers are formatted with the pattern "LLL dd, yyyy", and any other
		// entry type gives no title.
		return entry.getItemType() == ListEntry.TYPE_MEDIA ? ((MediaItem)entry).formatDate("LLL dd, yyyy") : entry instanceof DateHeaderItem ? ((DateHeaderItem)entry).formatDate("LLL dd, yyyy") : null;
	}

	@Override
	protected void onPhotoClick(View view, PhotoItem item) {
		if (clickListener != null) clickListener.onPhotoClick(view, dataSource.getMediaItems(), item, 1);
	}

	@Override
	protected void onVideoClick(View view, VideoItem item) {
		if (clickListener != null) clickListener.onVideoClick(view, dataSource.getMediaItems(), item, 1);
	}

	@Override
	protected void onMoreClick(View view, MoreEntry header, boolean selection) {

	}

	@Override
	protected void onTitleClick(View view, AlbumSection fold, boolean selection) {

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
	public ListEntry getItem(int position) {
		// A position of -1, or one past the end, gives null instead of throwing.
		return position != -1 && position < dataSource.getCount() ? dataSource.getItem(position) : null;
	}

	@Override
	public void removeItems(ArrayList newList) {
		// Each element is cast to MediaItem, so the list must hold only media items.
		for (MediaItem item: (ArrayList<MediaItem>)newList) {
			dataSource.removeMediaItem(item);
		}
	}

	@Override
	public void addItems(ArrayList addList) {
		// Prepends from last to first so that addList keeps its order at the top; for [A, B], B is
		// prepended and then A, giving A, B, followed by the old items.
		for (int i = addList.size() - 1; i >= 0; i--) {
			MediaItem item = (MediaItem) addList.get(i);
			dataSource.prependMediaItem(item);
		}
	}

	@Override
	public void addItem(MediaItem addItem) {
		dataSource.prependMediaItem(addItem);
		// Only the single-item path calls onLoadEnd after inserting.
		onLoadEnd();
	}

	@Override
	public int indexOfId(long mediaId) {
		return dataSource.findPositionById(mediaId);
	}

	@Override
	public int getTotalCount() {
		return dataSource.getMediaCount();
	}

	@Override
	public void onItemChanged(MediaItem changedItem) {
		// A changed item is taken out of the timeline and not updated in place.
		dataSource.removeMediaItem(changedItem);
	}

	@Override
	void addEntry(ListEntry item) {
		dataSource.addItem(item);
	}

	@Override
	void onLoadBegin() {

	}

	@Override
	public int getItemCount() {
		return dataSource.getCount();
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
