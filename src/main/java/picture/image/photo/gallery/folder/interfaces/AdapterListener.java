/*
 * Implemented by CCGalleryMoreActivity, where selection and deletion events drive its action mode
 * and delayed messages. isPickMode and onMediaPicked let a tap return an item when picking.
 */
package picture.image.photo.gallery.folder.interfaces;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Host of a grid adapter: selection mode, selection count, empty list, progress and picking.
 */
public interface AdapterListener {
    void startSelection();

    void updateSelection(int totalCount, int selectedCount);

    void onListEmpty();

    void onItemAdded();

    void showProgress();

    void hideProgress();

    void onDeleteStarted();

    void onItemsDeleted();

    boolean isPickMode();

    void onMediaPicked(MediaItem item);
}
