package picture.image.photo.gallery.folder;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Adds a saved photo to the AlbumFragment's adapter. A null item is ignored.
 */
class PhotoSelectionListener implements OnMediaSavedListener {

    final AlbumFragment fragment;
    PhotoSelectionListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMediaSaved(MediaItem mediaItem) {
        if (mediaItem != null) {
            fragment.adapter.addItem(mediaItem);
        }
    }
}
