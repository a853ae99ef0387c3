/*
 * Handles the button of the playback error dialog by reporting the video as finished to the video
 * view's user completion listener, if one is set.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {

  final ErrorListener errorListener;

  ErrorDialogClickListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    /* Inform the completion listener that the video is over. */
    if (errorListener.videoView.userCompletionListener != null) {
      errorListener.videoView.userCompletionListener.onCompletion(errorListener.videoView.mediaPlayer);
    }
  }

}
