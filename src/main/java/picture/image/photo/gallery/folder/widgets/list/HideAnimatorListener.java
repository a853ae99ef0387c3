/*
 * Listens to the scroller's hide animation and clears its mIsHiding flag once that animation
 * stops, whether it is cancelled or runs to completion.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final FastScroller scroller;

    HideAnimatorListener(FastScroller fastScroller) {
        scroller = fastScroller;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        // Cleared on cancel too, so an interrupted hide does not leave the flag set.
        scroller.mIsHiding = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        scroller.mIsHiding = false;
    }
}
