package picture.image.photo.gallery.folder;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * One-shot layout listener for AlbumMoreFragment. It unregisters itself on the first layout pass
 * and then starts the activity's postponed enter transition.
 */
class AlbumLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AlbumMoreFragment fragment;
    AlbumLayoutListener(AlbumMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from API 16. Older releases need the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            fragment.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        fragment.getActivity().supportStartPostponedEnterTransition();
    }
}
