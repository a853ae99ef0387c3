/*
 * Resumes the host activity's postponed enter transition after the mixed timeline grid's next
 * global layout. It removes itself first so it runs only once, using removeOnGlobalLayoutListener
 * on API 16 and later and removeGlobalOnLayoutListener on earlier versions.
 */
package picture.image.photo.gallery.folder;

import android.os.Build;
import android.view.ViewTreeObserver;

class MixedTimelineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MixedTimelineFragment owner;

    MixedTimelineLayoutListener(MixedTimelineFragment t){
        this.owner=t;
    }

    @Override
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
