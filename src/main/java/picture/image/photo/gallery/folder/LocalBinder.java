/*
 * Binder handed to local clients so they can reach the MediaSaveService instance directly through
 * getService.
 */
package picture.image.photo.gallery.folder;

import android.os.Binder;

public class LocalBinder extends Binder {

    final MediaSaveService service;

    public LocalBinder(MediaSaveService mediaSaveService) {
        this.service = mediaSaveService;
    }

    public MediaSaveService getService() {
        return this.service;
    }
}
