/*
 * Bound service whose two export methods each start an AsyncTask on the shared thread pool, one
 * for a camera capture and one for a crop. Each task is given its files and the listener to report
 * to. The static helpers copy a file through an 8 KB buffer and build and insert the MediaStore
 * row for a saved JPEG. Clients reach the service through LocalBinder after binding.
 */
package picture.image.photo.gallery.folder;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import picture.image.photo.gallery.folder.display.MediaUris;
import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Bound service that saves camera captures and crops as new photos in MediaStore.
 */
public class MediaSaveService extends Service {
    /**
     * One binder per service instance, returned to every client.
     */
    private final IBinder binder = new LocalBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Moves the captured file into the camera folder under a new name and registers it.
     */
    public void exportPhoto(Uri uri, OnMediaSavedListener listener, ContentResolver resolver) {
        // now names the file and is passed on as the capture time; for example, now = 1234 gives
        // IMG_1234.jpg.
        long now = System.currentTimeMillis();
        File destination = new File(MediaUris.CAMERA_DIR, "IMG_" + now + ".jpg");
        // mkdirs returns false when the folder already exists; the result is ignored either way.
        destination.getParentFile().mkdirs();
        // The cast makes the File[] the varargs array itself, so the task gets the source (the
        // URI's path) then the destination as params[0] and params[1].
        new ImageSaveTask(this, now, listener, resolver)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new File[] {new File(uri.getPath()), destination});
    }

    /**
     * Saves the cropped file beside the source item's file.
     */
    public void exportCrop(File cropped, MediaItem source, OnMediaSavedListener listener, ContentResolver resolver) {
        // Only the cropped file is passed as a param; the source item goes to the task's
        // constructor.
        new CropSaveTask(this, source, listener, resolver)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new File[] {cropped});
    }

    /**
     * Overwrites destination; the nested finally blocks close the output and then the input, even
     * if a read or write throws.
     */
    public static void copyFile(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at end of stream, so the loop stops there.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * dateAdded is in milliseconds; MediaStore keeps date_added and date_modified in seconds.
     */
    public static ContentValues buildImageValues(MediaSaveService service, String title, long dateAdded, long size, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        // The display name is the last path segment, e.g. IMG_1234.jpg.
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateAdded);
        // dateAdded 1500 ms stores date_taken 1500 and date_added 1.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateAdded / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateAdded / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.SIZE, size);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        return values;
    }

    public static Uri insertMediaStore(ContentResolver resolver, ContentValues values) {
        // Returns the new row's URI, or null when the provider rejects the insert.
        return resolver.insert(MediaUris.IMAGE_URI, values);
    }
}
