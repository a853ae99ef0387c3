/*
 * Stores the player's current video size in the video view and requests a new layout once both
 * dimensions are non-zero.
 */
package picture.image.photo.gallery.folder.widgets;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

  final CompatVideoView videoView;

  VideoSizeListener(CompatVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    // Read back from mp rather than taken from the width and height arguments.
    videoView.videoWidth = mp.getVideoWidth();
    videoView.videoHeight = mp.getVideoHeight();
    
    if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
      videoView.requestLayout();
    }
  }

}
