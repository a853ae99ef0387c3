/*
 * Clears the popup's isHiding flag when its hide animation ends or is cancelled. This lets a later
 * hide start again, and it stops show from cancelling an animator that has already finished.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TitlePopupHideListener extends AnimatorListenerAdapter {
    final FastScrollTitlePopup popup;

    TitlePopupHideListener(FastScrollTitlePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        this.popup.isHiding = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.popup.isHiding = false;
    }
}
