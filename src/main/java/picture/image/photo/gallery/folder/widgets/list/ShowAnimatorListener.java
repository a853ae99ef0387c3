/*
 * Listens to the scroller's show animation and clears its mIsShowing flag once that animation
 * stops, whether it is cancelled or runs to completion.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowAnimatorListener extends AnimatorListenerAdapter {
    final FastScroller scroller;

    ShowAnimatorListener(FastScroller fastScroller) {
        scroller = fastScroller;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        // Cleared on cancel too, so an interrupted show does not leave the flag set.
        scroller.mIsShowing = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        scroller.mIsShowing = false;
    }
}
