/*
 * Asks for READ_EXTERNAL_STORAGE with request code 101 whichever dialog button is pressed.
 */
package picture.image.photo.gallery.folder;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class StoragePermissionClickListener implements DialogInterface.OnClickListener {
    final CCGalleryActivity activity;
    StoragePermissionClickListener(CCGalleryActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                101);
    }
}
