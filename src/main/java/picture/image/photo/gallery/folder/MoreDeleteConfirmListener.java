/*
 * Positive-button listener for the album screen's delete dialog; it reads sectionView from the
 * ActionModeCallback's activity when clicked, like the main gallery's listener.
 */
package picture.image.photo.gallery.folder;

import android.content.DialogInterface;

class MoreDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;

    MoreDeleteConfirmListener(ActionModeCallback actionModeCallback) {
        this.callback = actionModeCallback;
    }

    /**
     * Ignores which and deletes the presenter's selection as it stands at click time.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.activity.sectionView.deleteSelected();
    }
}
