package picture.image.photo.gallery.folder.adapter;

import android.content.Context;
import android.database.Cursor;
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
 * Lists videos on a timeline under date headers, filling a TimelineMediaList from one cursor given
 * at construction. The constructor starts the load. loadEntries reads the cursor on a background
 * thread, addEntry appends each published entry on the UI thread, and onLoadFinished closes the
 * cursor. Later additions are prepended and removals go straight to the list, while onInserted,
 * onRemoved and onChanged pass list positions on as RecyclerView notifications.
 */
public class VideoCursorAdapter extends LoadingMediaAdapter {
    private Context context;
    private TimelineMediaList dataSet;
    /**
     * Owned by this adapter and closed in onLoadFinished, so only the load started in the
     * constructor reads it.
     */
    private Cursor cursor;
    private MediaClickListener clickListener;

    public VideoCursorAdapter(Context context, Cursor cursor,
                              MediaClickListener clickListener) {
        super(context);
        this.context = context;
        this.cursor = cursor;
        this.clickListener = clickListener;

        this.dataSet = new TimelineMediaList(this);

        // Kept last because the background load reads the cursor field.
        startLoad();
    }

    @Override
    public int getItemCount() {
        return dataSet.getCount();
    }

    @Override
    public int indexOfId(long videoId) {
        return dataSet.findPositionById(videoId);
    }

    /**
     * Reads the video cursor in the background and publishes a date header for each new date,
     * followed by the video items.
     */
    @Override
    Boolean loadEntries(LoadMediaTask task) {
        Boolean result = false;
        // Without a provider the query gives no cursor and nothing is listed.
        if (cursor == null) return result;
        // One row is read per pass, so the row count bounds the loop.
        int qtyImages = cursor.getCount();

        int videoIdIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
        int nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
        int albumIdIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
        int videoDataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int videoDurationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        int dateIndex = cursor.getColumnIndex("date");
        int dateTakenIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
        int sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);

        // moveToFirst fails on an empty cursor, so the load then returns false and publishes
        // nothing.
        if (cursor.moveToFirst()) {
            List<String> dateHeaders = new ArrayList<>();
            String dateLabel;
            VideoItem videoItem;
            long dateTaken, duration, size;
            for (int i = 0; i < qtyImages; i++) {
                dateTaken = cursor.getLong(dateTakenIndex);
                dateLabel = cursor.getString(dateIndex);
                // Each label gets a header only once per load. The header takes the date of the
                // first video carrying that label.
                if (!dateHeaders.contains(dateLabel)) {
                    DateHeaderItem dateHeaderItem = new DateHeaderItem(dateLabel, 0);
                    dateHeaderItem.setDateMillis(dateTaken);
                    dateHeaders.add(dateLabel);
                    task.publishEntry(dateHeaderItem);
                }
                int videoId = cursor.getInt(videoIdIndex);
                String label = cursor.getString(nameIndex);
                long fromAlbumId = cursor.getLong(albumIdIndex);
                String data = cursor.getString(videoDataIndex);
                duration = cursor.getLong(videoDurationColumn);
                size = cursor.getLong(sizeIndex);
                videoItem = new VideoItem(videoId, label, data, fromAlbumId, null, duration, size);
                videoItem.setDateTaken(dateTaken);
                // Advancing before publishing leaves the next pass on the next row.
                cursor.moveToNext();
                // Entries reach addEntry on the UI thread in publish order, so each header
                // precedes its videos.
                task.publishEntry(videoItem);
            }
            // Set only when the cursor had rows; onLoadFinished does not read it.
            result = true;
        }
        return result;
    }

    @Override
    protected void onPhotoClick(View v, PhotoItem photoItem) {
        if (clickListener != null)
            clickListener.onPhotoClick(v, dataSet.getMediaItems(), photoItem, 1);
    }

    @Override
    protected void onVideoClick(View v, VideoItem item) {
        if (clickListener != null)
            clickListener.onVideoClick(v, dataSet.getMediaItems(), item, 1);
    }

    @Override
    protected void onTitleClick(View v, AlbumSection album, boolean isHeaderSelected) {
    }

    @Override
    protected void onMoreClick(View v, MoreEntry morePhotos, boolean isHeaderSelected) {
    }

    @Override
    void onLoadFinished(Boolean result) {
        // Runs on the UI thread after the background loop is done with the cursor.
        if (cursor != null) {
            cursor.close();
        }
        // No entries, whether from a missing cursor or an empty one, takes the onLoadStart path.
        if (dataSet.getCount() == 0) {
            onLoadStart();
        }
    }

    @Override
    public void removeItems(ArrayList items) {
        MediaItem media;
        for (Object o : items) {
            // Each element must be a MediaItem, or the cast throws ClassCastException.
            media = (MediaItem) o;
            dataSet.removeMediaItem(media);
        }
    }

    @Override
    public void onItemChanged(MediaItem item) {
        dataSet.removeMediaItem(item);
    }

    @Override
    public ArrayList getRemovedItems() {
        return null;
    }

    @Override
    List getEntries() {
        return dataSet.getItems();
    }

    @Override
    public ListEntry getItem(int pos) {
        // Position -1 and positions at or past the end give null.
        return pos != -1 && pos < dataSet.getCount() ? dataSet.getItem(pos) : null;
    }

    @Override
    public int getTotalCount() {
        return dataSet.getMediaCount();
    }

    @Override
    void addEntry(ListEntry section) {
        dataSet.addItem(section);
    }

    @Override
    public ArrayList getAddedItems() {
        return null;
    }

    @Override
    protected boolean onItemLongPress(View v, MediaItem item) {
        return clickListener != null && clickListener.onItemLongClick(v, item);
    }

    @Override
    public void addItems(ArrayList items) {
        MediaItem media;
        // Reverse order with prepend keeps the list's order: [A, B] prepends B, then A, leaving A,
        // B at the top.
        for (int i = items.size() - 1; i >= 0; i--) {
            media = (MediaItem) items.get(i);
            dataSet.prependMediaItem(media);
        }
    }

    @Override
    public void addItem(MediaItem item) {
        dataSet.prependMediaItem(item);
        // A single add also calls onLoadEnd, which addItems does not.
        onLoadEnd();
    }

    @Override
    public void onRemoved(int pos) {
        notifyItemRemoved(pos);
    }

    @Override
    void onLoadBegin() {
    }

    @Override
    public void onInserted(int pos) {
        notifyItemInserted(pos);
    }

    @Override
    public void onChanged(int pos) {
        notifyItemChanged(pos);
    }

    @Override
    public String getSectionTitle(int position) {
        String title = null;
        Object item = dataSet.getItem(position);
        int viewType = ((ListEntry) item).getItemType();
        // Videos and headers are both labelled with the same date pattern; other entry types give
        // null.
        if (viewType == ListEntry.TYPE_MEDIA) {
            title = ((MediaItem) item).formatDate("LLL dd, yyyy");
        } else if (item instanceof DateHeaderItem) {
            title = ((DateHeaderItem) item).formatDate("LLL dd, yyyy");
        }
        return title;
    }
}
