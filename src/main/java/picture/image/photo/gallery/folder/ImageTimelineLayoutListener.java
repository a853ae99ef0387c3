/*
 * Resumes the host activity's postponed enter transition once the timeline grid has finished its
 * next global layout. It removes itself first so it runs only once. API 16 and later use
 * removeOnGlobalLayoutListener; older versions use the deprecated removeGlobalOnLayoutListener,
 * hence the suppressed warning.
 */
package picture.image.photo.gallery.folder;

import android.os.Build;
import android.view.ViewTreeObserver;

class ImageTimelineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageTimelineFragment owner;

    ImageTimelineLayoutListener(ImageTimelineFragment t){
        this.owner=t;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= 16) {
            owner.recyclerView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        } else {
            owner.recyclerView.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        }
        owner.getActivity().supportStartPostponedEnterTransition();

    }
}
