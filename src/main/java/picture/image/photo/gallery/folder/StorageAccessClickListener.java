/*
 * Handles the storage-access dialog by either re-requesting READ_EXTERNAL_STORAGE or sending the
 * user to the app's settings.
 */
package picture.image.photo.gallery.folder;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class StorageAccessClickListener implements DialogInterface.OnClickListener{
    final CCGalleryActivity activity;
    StorageAccessClickListener(CCGalleryActivity activity){this.activity=activity;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The rationale check is also false when the user chose not to be asked again, and in that
        // case only the settings page can grant access.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // No rationale to show: open the app's settings page instead
            activity.startActivity(activity.buildAppSettingsIntent(activity));
            // Flags the activity so it knows a load is waiting on the return from settings.
            activity.pendingLoad = true;
        } else {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    101);
        }
    }
}
