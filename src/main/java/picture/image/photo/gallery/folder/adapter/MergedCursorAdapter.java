package picture.image.photo.gallery.folder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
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
 * Lists photos and videos together on one timeline under date headers, filling a TimelineMediaList
 * from two cursors given at construction. The constructor starts a load at once. loadEntries
 * merges both cursors on a background thread, and each published entry reaches addEntry on the UI
 * thread, which appends it to the list. onLoadFinished then closes both cursors. Later edits go
 * straight to the list: additions are prepended and removed or changed items are taken out, while
 * onInserted, onRemoved and onChanged turn list positions into RecyclerView notifications.
 */
public class MergedCursorAdapter extends LoadingMediaAdapter {
    private Context context;
    /**
     * Holds headers and media in display order; every count, lookup and edit in this adapter goes
     * through it, and it is built with this adapter.
     */
    TimelineMediaList dataSet;
    private MediaClickListener clickListener;
    /**
     * Both cursors belong to this adapter: onLoadFinished closes them, so only the one load
     * started in the constructor reads them.
     */
    private Cursor photoCursor;
    private Cursor videoCursor;

    public MergedCursorAdapter(Context context, Cursor photoCursor,
                               Cursor videoCursor, MediaClickListener clickListener) {
        super(context);
        this.context = context;
        this.photoCursor = photoCursor;
        this.videoCursor = videoCursor;
        this.clickListener = clickListener;

        dataSet = new TimelineMediaList(this);

        // Must stay last, because the background load reads the cursor fields, which have to be
        // assigned first.
        startLoad();
    }

    @Override
    public int getItemCount() {
        return dataSet.getCount();
    }

    @Override
    public int indexOfId(long itemId) {
        return dataSet.findPositionById(itemId);
    }

    /**
     * Merges the photo and video cursors by date taken (newest first) in the background and
     * publishes a date header for each new date, followed by the items.
     */
    @Override
    Boolean loadEntries(LoadMediaTask task) {
        Boolean result = false;
        // Without a provider the queries give no cursors and nothing is listed.
        if (photoCursor == null || videoCursor == null) return result;
        // Each pass of the merge loop consumes exactly one row from one cursor, so the sum of both
        // counts is the number of passes.
        int qtyImages = photoCursor.getCount() + videoCursor.getCount();

        int photoIdIndex = photoCursor.getColumnIndex(MediaStore.Images.Media._ID);
        int nameIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.TITLE);
        int albumIdIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int imageDataIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // The label in the "date" column decides which header an item falls under.
        int dateIndex = photoCursor.getColumnIndex("date");
        int photoDateTakenIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int sizeIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.SIZE);

        int videoIdIndex = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
        int videoNameIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
        int videoAlbumIdIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
        int videoDataIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int videoDurationColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        int videoDateIndex = videoCursor.getColumnIndex("date");
        int videoDateTakenIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
        int videoSizeIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);

        // An empty cursor reports isAfterLast after moveToFirst, so the merge then draws only from
        // the other cursor.
        photoCursor.moveToFirst();
        videoCursor.moveToFirst();

        List<String> dateHeaders = new ArrayList<>();
        String dateLabel;
        PhotoItem photoItem;
        long photoDateTaken, videoDateTaken, duration, size;
        boolean isUsePhoto;
        // Example: photos taken at 300 and 100 and one video at 200 give three passes: photo 300
        // wins over 200, then video 200 wins over 100, then the video cursor is after last and
        // photo 100 is taken.
        for (int i = 0; i < qtyImages; i++) {
            if (videoCursor.isAfterLast()) {
                isUsePhoto = true;
                photoDateTaken = photoCursor.getLong(photoDateTakenIndex);
                videoDateTaken = 0;
            } else if (photoCursor.isAfterLast()) {
                isUsePhoto = false;
                videoDateTaken = videoCursor.getLong(videoDateTakenIndex);
                photoDateTaken = 0;
            } else {
                photoDateTaken = photoCursor.getLong(photoDateTakenIndex);
                videoDateTaken = videoCursor.getLong(videoDateTakenIndex);
                // Ties go to the photo; the merged list is newest first only if each cursor is
                // already sorted newest first.
                isUsePhoto = photoDateTaken >= videoDateTaken;
            }

            if (isUsePhoto) {
                dateLabel = photoCursor.getString(dateIndex);
                // A label gets a header only the first time it appears, even if it comes back
                // later. The header takes the date of the item that introduced it.
                if (!dateHeaders.contains(dateLabel)) {
                    DateHeaderItem dateHeaderItem = new DateHeaderItem(dateLabel, 0);
                    dateHeaderItem.setDateMillis(photoDateTaken);
                    dateHeaders.add(dateLabel);
                    task.publishEntry(dateHeaderItem);
                }
                int photoId = photoCursor.getInt(photoIdIndex);
                String photoName = photoCursor.getString(nameIndex);
                long photoAlbumId = photoCursor.getLong(albumIdIndex);
                String imageData = photoCursor.getString(imageDataIndex);
                size = photoCursor.getLong(sizeIndex);
                photoItem = new PhotoItem(
                        photoId, photoName, imageData, photoAlbumId, null,
                        size);
                photoItem.setDateTaken(photoDateTaken);
                // The cursor moves on before publishing, so the next pass compares this cursor's
                // next row against the other cursor's current one.
                photoCursor.moveToNext();

                task.publishEntry(photoItem);
            } else {
                dateLabel = videoCursor.getString(videoDateIndex);
                if (!dateHeaders.contains(dateLabel)) {
                    DateHeaderItem dateHeaderItem = new DateHeaderItem(dateLabel, 0);
                    dateHeaderItem.setDateMillis(videoDateTaken);
                    dateHeaders.add(dateLabel);
                    task.publishEntry(dateHeaderItem);
                }
                int videoId = videoCursor.getInt(videoIdIndex);
                String videoName = videoCursor.getString(videoNameIndex);
                long videoAlbumId = videoCursor.getLong(videoAlbumIdIndex);
                String videoData = videoCursor.getString(videoDataIndex);
                duration = videoCursor.getLong(videoDurationColumn);
                size = videoCursor.getLong(videoSizeIndex);
                VideoItem videoItem =
                        new VideoItem(videoId, videoName, videoData, videoAlbumId,
                                null, duration, size);
                videoItem.setDateTaken(videoDateTaken);
                videoCursor.moveToNext();

                task.publishEntry(videoItem);
            }
        }
        // True whenever both cursors were present, even if both were empty; onLoadFinished here
        // ignores the value.
        result = true;
        return result;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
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
        // Runs on the UI thread after the background loop has finished with the cursors, so
        // closing them here cannot cut the read short.
        if (photoCursor != null) {
            photoCursor.close();
        }
        if (videoCursor != null) {
            videoCursor.close();
        }
        // An empty list, including the case where a cursor was missing, takes the onLoadStart
        // path.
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
        // Position -1 and positions at or past the end give null instead of reaching the list.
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
        // Walking backwards while prepending keeps the given order: [A, B, C] prepends C, then B,
        // then A, leaving A, B, C at the top.
        for (int i = items.size() - 1; i >= 0; i--) {
            media = (MediaItem) items.get(i);
            dataSet.prependMediaItem(media);
        }
    }

    @Override
    public void addItem(MediaItem item) {
        dataSet.prependMediaItem(item);
        // Unlike addItems, a single add also calls onLoadEnd from the base class.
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
        // Media items are labelled by their own date and headers by theirs, using the same
        // pattern; any other entry type yields null.
        int viewType = ((ListEntry) item).getItemType();
        if (viewType == ListEntry.TYPE_MEDIA) {
            title = ((MediaItem) item).formatDate("LLL dd, yyyy");
        } else if (item instanceof DateHeaderItem) {
            title = ((DateHeaderItem) item).formatDate("LLL dd, yyyy");
        }
        return title;
    }
}
