package picture.image.photo.gallery.folder;

import picture.image.photo.gallery.folder.interfaces.MediaSource;
import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Adds a saved photo to an album grid's adapter. A null item, or one saved before the albums have
 * loaded, is ignored.
 */
class PhotoSelectionListener implements OnMediaSavedListener {

    final MediaSource adapter;
    PhotoSelectionListener(MediaSource adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMediaSaved(MediaItem mediaItem) {
        if (mediaItem != null && adapter != null) {
            adapter.addItem(mediaItem);
        }
    }
}
