package picture.image.photo.gallery.folder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;

/**
 * Photo page; its gesture callbacks lock paging while zoomed and flip the system UI.
 */
class PhotoViewHolder extends MediaViewHolder implements com.alexvasilkov.gestures.e, com.alexvasilkov.gestures.f {
    final CCGalleryDetailActivity activity2;

    public PhotoViewHolder(CCGalleryDetailActivity ccGalleryDetailActivity, View inflate) {
        super(ccGalleryDetailActivity, inflate);
        this.activity2 = ccGalleryDetailActivity;
        this.imageView = (ImageView) inflate.findViewById(R.id.detail_photo);
        ((GestureImageView) this.imageView).getController().a().a(0.05f).b(5.0f).a().b(true).c(true).f(true).d(true).e(true).a(true);
        ((GestureImageView) this.imageView).getController().a((com.alexvasilkov.gestures.f) this);
        ((GestureImageView) this.imageView).getController().a((com.alexvasilkov.gestures.e) this);
    }

    @Override
    public void a(MotionEvent motionEvent) {
    }

    // Paging is only allowed while the image is not zoomed in
    @Override
    public void a(com.alexvasilkov.gestures.k state) {
        // The 1.1 bound leaves slack: a value of 1.1 still allows paging, while 1.2 blocks it.
        if (state.c() <= 1.1f) {
            activity2.viewPager.setEnableScroll(true);
        } else {
            activity2.viewPager.setEnableScroll(false);
        }
    }

    @Override
    public void a(com.alexvasilkov.gestures.k oldState, com.alexvasilkov.gestures.k newState) {
    }

    @Override
    public void b(MotionEvent motionEvent) {
        if (((GestureImageView) this.imageView).getController().b().c() < 0.9f) {
        }
    }

    @Override
    public boolean c(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Passes the opposite of controlsVisible; false is the same value that DetailHandler applies
     * for message 3.
     */
    @Override
    public boolean d(MotionEvent motionEvent) {
        if (this.activity2.controlsVisible) {
            this.activity2.applySystemUiVisibility(false);
        } else {
            this.activity2.applySystemUiVisibility(true);
        }
        return false;
    }

    @Override
    public void e(MotionEvent motionEvent) {
    }

    @Override
    public boolean f(MotionEvent motionEvent) {
        return false;
    }
}
