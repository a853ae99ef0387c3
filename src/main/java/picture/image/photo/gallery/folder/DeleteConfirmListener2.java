package picture.image.photo.gallery.folder;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;

    DeleteConfirmListener2(ActionModeCallback actionModeCallback) {
        this.callback = actionModeCallback;
    }

    /**
     * Ignores which and deletes the section view's selection as it stands at click time.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.activity.sectionView.deleteSelected();
    }
}
