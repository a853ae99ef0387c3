/*
 * Background task that moves a temp image to a destination chosen by the caller and inserts it
 * into the media store. It then reads the bucket id and bucket name back from the new row, so the
 * resulting PhotoItem carries its album. The item goes to the listener on the main thread. An
 * IOException or an empty query result gives null and no callback.
 */
package picture.image.photo.gallery.folder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;

class ImageSaveTask extends AsyncTask {

    final MediaSaveService service;
    private ContentResolver resolver;
    private long dateAdded;
    private OnMediaSavedListener listener;

    public ImageSaveTask(MediaSaveService mediaSaveService, long dateAdded, OnMediaSavedListener onSavedListener, ContentResolver contentResolver) {
        this.service = mediaSaveService;
        this.listener = onSavedListener;
        this.resolver = contentResolver;
        this.dateAdded = dateAdded;
    }

    /**
     * The temp source comes first and the destination second; the title is the destination name up
     * to its first dot, so "IMG.1.jpg" gives "IMG".
     */
    protected MediaItem saveImage(File... fileArr) {
        File file = fileArr[0];
        File destination = fileArr[1];
        destination.getParentFile().getPath();
        String name = destination.getName();
        String substring = name.substring(0, name.indexOf("."));
        try {
            MediaSaveService.copyFile(file, destination);
            file.delete();
            ContentValues buildImageValues = MediaSaveService.buildImageValues(this.service, substring, this.dateAdded, destination.length(), destination.getPath());
            Uri uri = MediaSaveService.insertMediaStore(this.resolver, buildImageValues);
            long parseLong = Long.parseLong(uri.getLastPathSegment());
            // The album id and name come from the inserted row rather than from the file's folder,
            // so they are the values the media store holds for it.
            Cursor query = this.resolver.query(uri, new String[]{"bucket_id", "bucket_display_name"}, null, null, null);
            if (query != null && query.moveToFirst()) {
                long bucketId = query.getLong(0);
                String string = query.getString(1);
                // The cursor is closed here on success, and below when no row came back.
                query.close();
                MediaItem photoItem = new PhotoItem(parseLong, substring, destination.getPath(), bucketId, string, destination.length());
                // The date taken is the dateAdded given to the constructor, not the file's
                // modification time.
                photoItem.setDateTaken(this.dateAdded);
                return photoItem;
            }
            if (query != null) query.close();
        } catch (IOException e) {
            Log.e("MediaSaveService", "ImageSaveTask IOException");
        }
        return null;
    }

    protected void deliverResult(MediaItem result) {
        super.onPostExecute(result);
        // Failures have already been logged, so only a real item reaches the listener.
        if (result != null && this.listener != null) {
            this.listener.onMediaSaved(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveImage((File[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((MediaItem) result);
    }
}
