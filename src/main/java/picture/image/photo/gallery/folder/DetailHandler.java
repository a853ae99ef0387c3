/*
 * Handler on the main looper for CCGalleryDetailActivity. Only message code 3 does anything: it
 * hides the controls with applySystemUiVisibility(false). VideoViewHolder posts this code with a
 * 500 ms delay.
 */
package picture.image.photo.gallery.folder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DetailHandler extends Handler {

    final CCGalleryDetailActivity activity;

    public DetailHandler(CCGalleryDetailActivity ccGalleryDetailActivity) {
        // Binding to the main looper makes the UI call run on the UI thread, whichever thread
        // posts the message.
        super(Looper.getMainLooper());
        this.activity = ccGalleryDetailActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 3:
                activity.applySystemUiVisibility(false);
                return;
            default:
                return;
        }
    }

}
