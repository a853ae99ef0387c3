/*
 * Photo page holder whose image is a zoomable GestureImageView. It listens to that view's gesture
 * controller. Zoom state decides whether the pager may scroll, and a confirmed single tap toggles
 * the activity's controls.
 */
package picture.image.photo.gallery.folder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;

class PhotoViewHolder extends MediaViewHolder implements com.alexvasilkov.gestures.GestureController.OnGestureListener, com.alexvasilkov.gestures.GestureController.OnStateChangeListener {
    final CCGalleryDetailActivity activity2;

    public PhotoViewHolder(CCGalleryDetailActivity ccGalleryDetailActivity, View inflate) {
        super(ccGalleryDetailActivity, inflate);
        this.activity2 = ccGalleryDetailActivity;
        this.imageView = (ImageView) inflate.findViewById(R.id.detail_photo);
        ((GestureImageView) this.imageView).getController().getSettings().setMinZoom(0.05f).setMaxZoom(5.0f).enableGestures().setPanEnabled(true).setZoomEnabled(true).setDoubleTapEnabled(true).setRotationEnabled(true).setRestrictRotation(true).setFillViewport(true);
        ((GestureImageView) this.imageView).getController().addOnStateChangeListener((com.alexvasilkov.gestures.GestureController.OnStateChangeListener) this);
        ((GestureImageView) this.imageView).getController().setOnGesturesListener((com.alexvasilkov.gestures.GestureController.OnGestureListener) this);
    }

    @Override
    public void onDown(MotionEvent motionEvent) {
    }

    // Paging is only allowed while the image is not zoomed in
    @Override
    public void onStateChanged(com.alexvasilkov.gestures.State state) {
        // The 1.1 margin tolerates near-fit zoom: at 1.05 the user can still swipe pages, while at
        // 1.2 the pager is locked so drags pan the image.
        if (state.getZoom() <= 1.1f) {
            activity2.viewPager.setEnableScroll(true);
        } else {
            activity2.viewPager.setEnableScroll(false);
        }
    }

    @Override
    public void onStateReset(com.alexvasilkov.gestures.State oldState, com.alexvasilkov.gestures.State newState) {
    }

    @Override
    public void onUpOrCancel(MotionEvent motionEvent) {
        if (((GestureImageView) this.imageView).getController().getState().getZoom() < 0.9f) {
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // The current controlsVisible flag is inverted: shown controls are hidden, and hidden ones
        // are shown.
        if (this.activity2.controlsVisible) {
            this.activity2.applySystemUiVisibility(false);
        } else {
            this.activity2.applySystemUiVisibility(true);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }
}
