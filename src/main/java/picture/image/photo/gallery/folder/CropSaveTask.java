/*
 * Background task that stores a cropped image beside its source photo. It copies a temp file into
 * the source's folder under a new name, deletes the temp file, and inserts the copy into the media
 * store. A PhotoItem for the copy then goes to the listener on the main thread. A missing source
 * file or an IOException gives null, and then the listener is not called.
 */
package picture.image.photo.gallery.folder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;

class CropSaveTask extends AsyncTask {

    final MediaSaveService service;
    private ContentResolver resolver;
    private OnMediaSavedListener listener;
    private MediaItem source;

    public CropSaveTask(MediaSaveService mediaSaveService, MediaItem mediaItem, OnMediaSavedListener onSavedListener, ContentResolver contentResolver) {
        this.service = mediaSaveService;
        this.source = mediaItem;
        this.listener = onSavedListener;
        this.resolver = contentResolver;
    }

    /**
     * The first argument is the temporary cropped file; the source photo's path sets the target
     * folder, and the source's name is folded into the new name.
     */
    protected MediaItem cropAndSave(File... fileArr) {
        File file = fileArr[0];
        File original = new File(this.source.getPath());
        if (!original.exists()) {
            // A missing source gives null, which deliverResult ignores.
            return null;
        }
        // One timestamp serves as both a name part and the date. For example, 123 with "a.jpg"
        // gives the file "crop_123_a.jpg" and the title "crop_123_a"; a name with no dot is the title.
        long currentTimeMillis = System.currentTimeMillis();
        String path = original.getParentFile().getPath();
        String str = "crop_" + currentTimeMillis + "_" + original.getName();
        String substring = str.indexOf(".") != -1 ? str.substring(0, str.indexOf(".")) : str;
        File cropFile = new File(path, str);
        try {
            MediaSaveService.copyFile(file, cropFile);
            // The temp file is deleted only after the copy returns without throwing.
            file.delete();
            ContentValues buildImageValues = MediaSaveService.buildImageValues(this.service, substring, currentTimeMillis, cropFile.length(), cropFile.getPath());
            // The new row's id is the last path segment of the Uri returned by the insert, parsed
            // as a long.
            long parseLong = Long.parseLong(MediaSaveService.insertMediaStore(this.resolver, buildImageValues).getLastPathSegment());
            // The copy keeps the source's album id, and its album name is left null.
            MediaItem photoItem = new PhotoItem(parseLong, substring, cropFile.getPath(), this.source.getAlbumId(), null, cropFile.length());
            photoItem.setDateTaken(currentTimeMillis);
            return photoItem;
        } catch (IOException e) {
            Log.e("MediaSaveService", "ImageSaveTask IOException");
        }
        return null;
    }

    protected void deliverResult(MediaItem result) {
        super.onPostExecute(result);
        // The listener fires only for a non-null result, so failures are only logged.
        if (result != null && this.listener != null) {
            this.listener.onMediaSaved(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return cropAndSave((File[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((MediaItem) result);
    }
}
