/*
 * Lets an item toggle its own selection and read the current mode.
 */
package picture.image.photo.gallery.folder.interfaces;

import picture.image.photo.gallery.folder.models.MediaItem;

public interface SelectionListener {
    void toggleItem(MediaItem item);
    boolean isSelectionMode();
}
