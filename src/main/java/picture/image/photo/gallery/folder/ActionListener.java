/*
 * Hosts call removeItemAnimator when selection starts and restoreItemAnimator when a delete
 * begins. They call the hint methods when the list empties or gains an item.
 */
package picture.image.photo.gallery.folder;

/**
 * Section callbacks from the host activity: show or hide the empty hint, drop or restore the item
 * animator, and start the camera.
 */
public interface ActionListener {
    void showEmptyHint();

    void hideEmptyHint();

    void removeItemAnimator();

    void restoreItemAnimator();

    void startCamera();
}
