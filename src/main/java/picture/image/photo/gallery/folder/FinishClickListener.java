/*
 * Dialog button handler that finishes the given CCGalleryActivity whenever a button it is set on
 * is clicked.
 */
package picture.image.photo.gallery.folder;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final CCGalleryActivity activity;

    FinishClickListener(CCGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
