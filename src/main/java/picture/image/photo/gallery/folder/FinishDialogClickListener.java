/*
 * Closes CCGalleryActivity whichever dialog button is pressed, since `which` is ignored.
 */
package picture.image.photo.gallery.folder;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final CCGalleryActivity activity;
    FinishDialogClickListener(CCGalleryActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
