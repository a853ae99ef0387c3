/*
 * Builds the album overview list for AlbumFragment off the main thread. queryAlbums reads every
 * image row and then every video row from MediaStore. It groups the rows by bucket id into
 * AlbumSection objects kept in mediaMap and records the album order in a local list. It then
 * flattens the albums into one SectionedMediaList, where each section header is followed by that
 * section's preview items. doInBackground delegates to queryAlbums, and onPostExecute delegates to
 * showAlbums, which hands the list to the fragment on the main thread.
 */
package picture.image.photo.gallery.folder;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.display.MediaUris;

class AlbumLoadTask extends AsyncTask<Void, Void, picture.image.photo.gallery.folder.models.SectionedMediaList>{
    final AlbumFragment fragment;
    /**
     * Raw map from boxed bucket id to its AlbumSection. A video row whose bucket already holds
     * photos joins that same section instead of starting a second one.
     */
    private Map mediaMap = new HashMap();
    private picture.image.photo.gallery.folder.models.SectionedMediaList albums;
    public AlbumLoadTask(AlbumFragment fragment) {
        this.fragment = fragment;
        // The list is created up front with the fragment's column count, so the early return on a
        // missing provider still hands back an empty list rather than null.
        albums = new picture.image.photo.gallery.folder.models.SectionedMediaList(fragment.columnCount);
    }

    protected picture.image.photo.gallery.folder.models.SectionedMediaList queryAlbums(Void... params) {
        long bucketId;
        String bucketName;
        int id;
        String title;
        String path;
        long dateTaken;
        long duration;
        long size;
        picture.image.photo.gallery.folder.models.AlbumSection album;

        // Images come sorted by bucket name ascending, then newest modification first, so each
        // album's photos are added newest first. The video query sorts the same way, but its items
        // are appended after all photos of their album, so an album with both kinds is not one
        // date-ordered run.
        final Cursor imageCursor = fragment.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fragment.imageProjection,
                null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC, " + MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        final Cursor videoCursor = fragment.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fragment.videoProjection,
                null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC, " + MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // Without a provider there are no albums.
        if (imageCursor == null || videoCursor == null) {
            // Closes whichever of the two queries did return a cursor before returning the empty
            // list.
            if (imageCursor != null) imageCursor.close();
            if (videoCursor != null) videoCursor.close();
            return albums;
        }

        // Indices are read once per cursor. Each named column has to be in
        // fragment.imageProjection or fragment.videoProjection, because getColumnIndex gives -1
        // for a column the query did not return.
        int imageIdColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
        int imageTitleColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.TITLE);
        int imageDataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int imageDateTakenColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int imageBuckedIdColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int imageBuckedNameColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int imageSizeColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE);

        int videoIdColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
        int videoTitleColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
        int videoDataColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int videoDateTakenColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
        int videoDurationColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        int videoBuckedIdColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
        int videoBuckedNameColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int videoSizeColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);

        // Album ids in display order; the camera album is put first
        List<Long> topAlbumIds = new ArrayList<Long>();

        if (imageCursor != null && imageCursor.moveToFirst()) {
            int imageCount = imageCursor.getCount();
            for(int i = 0; i < imageCount; i++) {
                bucketId = imageCursor.getLong(imageBuckedIdColumn);
                bucketName = imageCursor.getString(imageBuckedNameColumn);
                id = imageCursor.getInt(imageIdColumn);
                title = imageCursor.getString(imageTitleColumn);
                path = imageCursor.getString(imageDataColumn);
                dateTaken = imageCursor.getLong(imageDateTakenColumn);
                size = imageCursor.getLong(imageSizeColumn);
                // Only the first row seen for a bucket decides its place in the order. For a path
                // "/d/e/f.jpg" the directory "/d/e" is compared with MediaUris.CAMERA_DIR, and a
                // photo row with a null path is appended at the end.
                if (!mediaMap.containsKey(bucketId)) {
                    album = new picture.image.photo.gallery.folder.models.AlbumSection(bucketId, bucketName);
                    mediaMap.put(bucketId, album);
                    if (path != null) {
                        String dirPath = path.substring(0, path.lastIndexOf("/"));
                        if (MediaUris.CAMERA_DIR.equals(dirPath)) {
                            // Inserting at index 0 moves the camera album ahead of all albums seen
                            // so far; if several buckets match, the last one found ends up first.
                            topAlbumIds.add(0, bucketId);
                        } else {
                            topAlbumIds.add(bucketId);
                        }
                    } else {
                        topAlbumIds.add(bucketId);
                    }
                } else {
                    album = (picture.image.photo.gallery.folder.models.AlbumSection)mediaMap.get(bucketId);
                }

                PhotoItem photoItem = new PhotoItem(id, title, path, bucketId, bucketName, size);
                photoItem.setDateTaken(dateTaken);
                album.addItem(photoItem);
                imageCursor.moveToNext();
            }
        }

        if (videoCursor != null && videoCursor.moveToFirst()) {
            int videoCount = videoCursor.getCount();
            for(int i = 0; i < videoCount; i++) {
                bucketId = videoCursor.getLong(videoBuckedIdColumn);
                bucketName = videoCursor.getString(videoBuckedNameColumn);
                id = videoCursor.getInt(videoIdColumn);
                title = videoCursor.getString(videoTitleColumn);
                path = videoCursor.getString(videoDataColumn);
                dateTaken = videoCursor.getLong(videoDateTakenColumn);
                duration = videoCursor.getLong(videoDurationColumn);
                size = videoCursor.getLong(videoSizeColumn);
                if (!mediaMap.containsKey(bucketId)) {
                    album = new picture.image.photo.gallery.folder.models.AlbumSection(bucketId, bucketName);
                    mediaMap.put(bucketId, album);
                    // A null path gives a null dirPath, and equals(null) is false, so such an
                    // album is appended like any other.
                    String dirPath = path != null ? path.substring(0, path.lastIndexOf("/")) : null;
                    if (MediaUris.CAMERA_DIR.equals(dirPath)) {
                        topAlbumIds.add(0, bucketId);
                    } else {
                        topAlbumIds.add(bucketId);
                    }
                } else {
                    album = (picture.image.photo.gallery.folder.models.AlbumSection)mediaMap.get(bucketId);
                }

                VideoItem videoItem = new VideoItem(id, title, path, bucketId, bucketName, duration, size);
                videoItem.setDateTaken(dateTaken);
                album.addItem(videoItem);
                videoCursor.moveToNext();
            }
        }

        // Example: photo buckets first seen as A, Cam and Z, where Cam matches CAMERA_DIR, plus a
        // bucket B holding only videos, give topAlbumIds [Cam, A, Z, B]. The list then holds Cam's
        // header and preview items, then A's, then Z's, then B's.
        for (int i = 0; i < topAlbumIds.size(); i++) {
            long albumId = topAlbumIds.get(i);
            album = (picture.image.photo.gallery.folder.models.AlbumSection)mediaMap.get(albumId);
            // The preview count is set from the fragment's column count before getPreviewItems is
            // read for the same section.
            album.setPreviewCount(fragment.columnCount);
            albums.addSection(album);
            albums.addAll(album.getPreviewItems());
        }

        // The cursors are closed only after every row has been copied into PhotoItem and VideoItem
        // objects, so nothing later reads them.
        imageCursor.close();
        videoCursor.close();
        return albums;
    }

    protected void showAlbums(picture.image.photo.gallery.folder.models.SectionedMediaList result) {
        super.onPostExecute(result);
        // Runs on the main thread; the fragment receives the list only if the task was not
        // cancelled.
        if (!isCancelled()) {
            fragment.showAlbums(result);
        }
    }

    protected void onAlbumsCancelled(picture.image.photo.gallery.folder.models.SectionedMediaList result) {
        super.onCancelled(result);
    }

    protected void reportProgress(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected picture.image.photo.gallery.folder.models.SectionedMediaList doInBackground(Void[] params) {
        // Runs on a worker thread, which keeps both ContentResolver queries off the main thread.
        return queryAlbums(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(picture.image.photo.gallery.folder.models.SectionedMediaList result) {
        onAlbumsCancelled(result);
    }

    @Override
    protected void onPostExecute(picture.image.photo.gallery.folder.models.SectionedMediaList result) {
        showAlbums(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void[] values) {
        reportProgress(values);
    }
}
