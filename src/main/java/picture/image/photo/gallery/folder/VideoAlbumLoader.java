/*
 * Reads every video row from the external media store on a background thread and groups the rows
 * into albums by bucket id, keeping each video's duration and size. The albums are then flattened
 * into a SectionedMediaList in which each section header is followed by that album's preview
 * items. The fragment supplies the projection and the columnCount used for the list and for every
 * preview count. On the main thread the result is passed to the fragment's showAlbums unless the
 * task was cancelled.
 */
package picture.image.photo.gallery.folder;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.SectionedMediaList;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.display.MediaUris;

class VideoAlbumLoader extends AsyncTask<Void, Void, SectionedMediaList> {
	
	/**
	 * Bucket id to album, so all rows of a bucket are gathered into one AlbumSection.
	 */
	private Map<Long, AlbumSection> albumsMap = new HashMap<>();
	private SectionedMediaList albums;
	
	final VideoAlbumFragment sFragment;
	
	
	public VideoAlbumLoader(VideoAlbumFragment fragment) {
		sFragment = fragment;
		// columnCount is read here, so the fragment must have been attached before the task is
		// built.
		albums = new SectionedMediaList(sFragment.columnCount);
	}

	@Override
	protected SectionedMediaList doInBackground(Void... params) {
		return queryAlbums(params);
	}

    protected SectionedMediaList queryAlbums(Void... params) {
        ContentResolver resolver = sFragment.getContext().getContentResolver();
        // Sorted by bucket display name ascending, then most recently modified first, so albums
        // are met in name order and each album's items keep that date order.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                sFragment.columns, null, null, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
                + " ASC, " + MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
        // Without a provider there are no albums.
        if (cursor == null) {
            // A null cursor yields the list with no sections, which showAlbums shows as empty.
            return albums;
        }
        int idIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
        int titleIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
        int dataIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
        int dateIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
        int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        // 专辑分组依据
        int bucketIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
        int bucketTitleIndex = cursor.getColumnIndex(
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
        // 文件大小
        int sizeIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
        List<Long> orderList = new ArrayList<>();
        // On an empty cursor moveToFirst is false, leaving orderList empty.
        if (cursor.moveToFirst()) {
            int size = cursor.getCount();
            for (int i = 0; i < size; i++) {
                long bucketId = cursor.getLong(bucketIndex);
                String bucketTitle = cursor.getString(bucketTitleIndex);

                int id = cursor.getInt(idIndex);
                String title = cursor.getString(titleIndex);
                String path = cursor.getString(dataIndex);
                long dateTaken = cursor.getLong(dateIndex);
                long duration = cursor.getLong(durationIndex);
                long fileSize = cursor.getLong(sizeIndex);

                AlbumSection albumSection;
                if (!albumsMap.containsKey(bucketId)) {
                    albumSection = new AlbumSection(bucketId, bucketTitle);
                    albumsMap.put(bucketId, albumSection);
                    // The parent folder comes from the first row seen for this bucket:
                    // /sdcard/Movies/v.mp4 gives /sdcard/Movies.
                    String parent = path != null ? path.substring(0, path.lastIndexOf("/")) : null;
                    // the camera folder's album goes first
                    if (MediaUris.CAMERA_DIR.equals(parent)) {
                        // Example: buckets met as A, then the one under CAMERA_DIR, then Z are
                        // ordered camera, A, Z, since only the camera bucket is put at the front.
                        orderList.add(0, bucketId);
                    } else {
                        orderList.add(bucketId);
                    }
                } else {
                    albumSection = albumsMap.get(bucketId);
                }
                // Duration read from the row is stored with the item alongside its file size.
                VideoItem item = new VideoItem(id, title, path, bucketId, bucketTitle, duration, fileSize);
                item.setDateTaken(dateTaken);
                albumSection.addItem(item);
                // Advancing after each pass reads exactly getCount rows starting from the first.
                cursor.moveToNext();
            }
        }
        for (int i = 0; i < orderList.size(); i++) {
            long albumId = orderList.get(i);
            AlbumSection album = albumsMap.get(albumId);
            // Set before getPreviewItems is read, so each album contributes previews sized by
            // columnCount.
            album.setPreviewCount(sFragment.columnCount);
            albums.addSection(album);
            albums.addAll(album.getPreviewItems());
        }
        // Closed only after the first loop, which is the one that reads from the cursor.
        cursor.close();
        return albums;
    }
	
	protected void deliverResult(SectionedMediaList result) {
		// Reached on the main thread through onPostExecute; a cancelled task passes nothing to the
		// fragment.
		super.onPostExecute(result);
		if (!isCancelled()) {
            sFragment.showAlbums(result);
		}
	}
	
	protected void deliverCancel(SectionedMediaList result) {
		// Only the AsyncTask default runs on cancellation; the fragment is not told.
		super.onCancelled(result);
	}
	
	protected void reportProgress(Void... progress) {
		// queryAlbums publishes no progress, so this only reaches the AsyncTask default.
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected void onPostExecute(SectionedMediaList result) {
		deliverResult(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onCancelled(SectionedMediaList result) {
		deliverCancel(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		reportProgress(values);
	}
}
