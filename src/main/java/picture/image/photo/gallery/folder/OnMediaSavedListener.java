/*
 * Receives the MediaItem built by a save task; CropSaveTask and ImageSaveTask call it only for a
 * non-null result.
 */
package picture.image.photo.gallery.folder;

import picture.image.photo.gallery.folder.models.MediaItem;

public interface OnMediaSavedListener {
    void onMediaSaved(MediaItem mediaItem);

}
