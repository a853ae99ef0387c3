package picture.image.photo.gallery.folder;

import android.view.View;

class ShowDrawerClickListener implements View.OnClickListener {
    final CCGalleryActivity activity;
    ShowDrawerClickListener(CCGalleryActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        // Does nothing until a fragment registers as section listener; BaseGalleryFragment's
        // onSelectAll then launches the camera.
        if(activity.sectionListener != null) activity.sectionListener.onSelectAll();
    }
}
