/*
 * Click handler holding a CCGalleryActivity; finishing ends the activity with whatever result it
 * already set, or with none.
 */
package picture.image.photo.gallery.folder;

import android.view.View;

class PickerUpClickListener implements View.OnClickListener {
    final CCGalleryActivity activity;
    PickerUpClickListener(CCGalleryActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        // Any click on the attached view closes the activity.
        activity.finish();
    }
}
