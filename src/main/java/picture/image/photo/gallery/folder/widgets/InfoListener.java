/*
 * Forwards MediaPlayer info events to the video view's user info listener, if any.
 */
package picture.image.photo.gallery.folder.widgets;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {

  final CompatVideoView videoView;

  InfoListener(CompatVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    if ( videoView.userInfoListener != null ) {
      videoView.userInfoListener.onInfo(mp, what, extra);
    }
    // True is returned whether or not a user listener exists, and that listener's own result is
    // ignored.
    return true;
  }

}
