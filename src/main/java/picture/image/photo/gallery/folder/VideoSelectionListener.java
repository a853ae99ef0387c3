package picture.image.photo.gallery.folder;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Adds a saved video to the fragment's adapter. A null item, or one saved before the videos have
 * loaded, is ignored.
 */
class VideoSelectionListener implements OnMediaSavedListener {

    final VideoFragment fragment;
    VideoSelectionListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMediaSaved(MediaItem item) {
        if (item != null && fragment.adapter != null) {
            fragment.adapter.addItem(item);
        }
    }
}
