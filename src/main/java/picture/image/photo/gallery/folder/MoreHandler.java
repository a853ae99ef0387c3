/*
 * Handler for CCGalleryMoreActivity on whatever looper it is given. Code 1 finishes an open action
 * mode and does nothing when none is open. Code 2 acts as a back press. Code 3 shows a top
 * snackbar with the finish-deleting hint over the content view.
 */
package picture.image.photo.gallery.folder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.androidadvance.topsnackbar.TSnackbar;

class MoreHandler extends Handler {
    final CCGalleryMoreActivity activity;

    public MoreHandler(CCGalleryMoreActivity ccGalleryMoreActivity, Looper looper) {
        super(looper);
        this.activity = ccGalleryMoreActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                if (this.activity.actionMode != null) {
                    this.activity.actionMode.finish();
                    return;
                }
                return;
            case 2:
                this.activity.onBackPressed();
                return;
            case 3:
                TSnackbar.make(this.activity.findViewById(R.id.content), R.string.hint_finish_delete_selection, -1).show();
                return;
            default:
                return;
        }
    }
}
