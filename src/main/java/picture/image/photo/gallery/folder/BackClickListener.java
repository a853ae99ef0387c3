/*
 * Sends any click on its view to the activity's onBackPressed, so it acts like the system back
 * key.
 */
package picture.image.photo.gallery.folder;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final CCGalleryMoreActivity activity;

    BackClickListener(CCGalleryMoreActivity ccGalleryMoreActivity) {
        this.activity = ccGalleryMoreActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
