package picture.image.photo.gallery.folder;

import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

class DetailSharedElementCallback extends SharedElementCallback {
    final CCGalleryDetailActivity activity;
    DetailSharedElementCallback(CCGalleryDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        // Acts only while the detail screen is finishing; on enter the default mapping stays.
        if (activity.finishing) {
            ImageView sharedView;
            if (activity.currentOverlay != null) {
                sharedView = activity.currentOverlay.imageView;
            } else {
                sharedView = null;
            }
            // With no overlay image, both are cleared so the return runs without a shared element.
            // When the user paged away from the start item, the shown image's name replaces the
            // launch name. On the same item the default mapping stays.
            if (sharedView == null) {
                names.clear();
                sharedElements.clear();
            } else if (activity.startPosition != activity.lastPosition) {
                // Map the first shared element name to the child ImageView.
                names.clear();
                names.add(ViewCompat.getTransitionName(sharedView));
                sharedElements.clear();
                sharedElements.put(ViewCompat.getTransitionName(sharedView), sharedView);
            }
        }
    }
}
