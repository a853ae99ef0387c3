/*
 * Handles MediaPlayer errors for the video view: it logs both codes, puts the view into the error
 * state and hides the controller, then lets a user error listener take over or else shows an alert
 * that cannot be cancelled.
 */
package picture.image.photo.gallery.folder.widgets;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;

import picture.image.photo.gallery.folder.R;

class ErrorListener implements MediaPlayer.OnErrorListener {

  final CompatVideoView videoView;
  
  ErrorListener(CompatVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
    Log.d(videoView.logTag, "Error: " + framework_err + "," + impl_err);

    // -1: error
    videoView.currentState = -1;
    videoView.targetState = -1;
    if (videoView.mediaController != null) {
      videoView.mediaController.hide();
    }

    /* If an error handler has been supplied, use it and finish. */
    if (videoView.userErrorListener != null) {
      // Only a true return skips the dialog; false falls through to the default alert.
      if (videoView.userErrorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
        return true;
      }
    }

    /* Otherwise, pop up an error dialog, but only while attached to a window. */
    if (videoView.getWindowToken() != null) {
      int messageId;

      // The message depends only on framework_err; impl_err is logged but never used to choose.
      if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
        messageId = R.string.VideoView_error_text_invalid_progressive_playback;
      } else {
        messageId = R.string.VideoView_error_text_unknown;
      }

      new AlertDialog.Builder(videoView.context)
          .setMessage(messageId)
          .setPositiveButton(R.string.VideoView_error_button,
              new ErrorDialogClickListener(this))
          .setCancelable(false)
          .show();
    }
    // True is returned on every path, so the platform treats the error as handled and does not go
    // on to call the completion listener.
    return true;
  }

}
