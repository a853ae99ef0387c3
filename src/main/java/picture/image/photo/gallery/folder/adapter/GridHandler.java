/*
 * Refreshes one adapter position on the handler's thread when a message with what 1 arrives, using
 * arg1 as the position.
 */
package picture.image.photo.gallery.folder.adapter;

import android.os.Handler;
import android.os.Message;

class GridHandler extends Handler {
    final GridAdapter adapter;

    GridHandler(GridAdapter paramGridAdapter) {
        adapter = paramGridAdapter;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (1 == msg.what) {
            adapter.notifyItemChanged(msg.arg1);
        }
    }
}
