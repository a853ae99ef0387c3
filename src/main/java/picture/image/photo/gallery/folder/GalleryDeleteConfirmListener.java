/*
 * Positive-button listener for the main gallery's delete dialog. It reaches the section view
 * through the SelectionModeCallback's activity at click time, so the view attached at that moment
 * is the one used.
 */
package picture.image.photo.gallery.folder;

import android.content.DialogInterface;

class GalleryDeleteConfirmListener implements DialogInterface.OnClickListener {

    final SelectionModeCallback callback;

    GalleryDeleteConfirmListener(SelectionModeCallback callback) {
        this.callback = callback;
    }

    /**
     * Attached as the delete dialog's positive button; deletes the section view's selected items.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.activity.sectionView.deleteSelected();
    }

}
