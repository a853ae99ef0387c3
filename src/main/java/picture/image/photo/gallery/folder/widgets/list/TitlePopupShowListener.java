/*
 * Clears the popup's isShowing flag when its show animation ends or is cancelled. This lets a
 * later show start again, and it stops hide from cancelling an animator that has already finished.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TitlePopupShowListener extends AnimatorListenerAdapter {
    final FastScrollTitlePopup popup;

    TitlePopupShowListener(FastScrollTitlePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        this.popup.isShowing = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.popup.isShowing = false;
    }
}
