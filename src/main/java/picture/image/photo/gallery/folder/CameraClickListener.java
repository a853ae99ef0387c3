/*
 * Camera button handler for CCGalleryActivity; it forwards each click to whichever section
 * listener the activity holds at that moment.
 */
package picture.image.photo.gallery.folder;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
    final CCGalleryActivity activity;
    CameraClickListener(CCGalleryActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        // Does nothing until a fragment registers as section listener; BaseGalleryFragment's
        // startCamera then launches the camera.
        if(activity.sectionListener != null) activity.sectionListener.startCamera();
    }
}
