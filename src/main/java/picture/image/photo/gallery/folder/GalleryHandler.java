/*
 * Runs gallery UI work on the looper passed to its constructor, and reads the activity's fields at
 * the moment each message is handled.
 */
package picture.image.photo.gallery.folder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.androidadvance.topsnackbar.TSnackbar;

/**
 * Handles messages on the given looper. Message 1 finishes an open action mode, and message 2
 * shows a snackbar hint.
 */
class GalleryHandler extends Handler {
    final CCGalleryActivity activity;
    public GalleryHandler(CCGalleryActivity activity1, Looper looper) {
        super(looper);
        this.activity=activity1;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // The action mode may already be closed by then, in which case the message does
                // nothing; message ids other than 1 and 2 are ignored.
                if(activity.actionMode != null) activity.actionMode.finish();
                break;
            case 2:
                TSnackbar snackbar = TSnackbar
                        .make(activity.findViewById(R.id.content), R.string.hint_finish_delete_selection, -1);
                snackbar.show();
                break;
        }
    }
}
