/*
 * Reports playback progress to the video view's progressListener once per second and reposts
 * itself while the view has a Handler.
 */
package picture.image.photo.gallery.folder.widgets;

import android.os.Handler;

class VideoProgressRunnable implements Runnable {

  final CompatVideoView videoView;

  VideoProgressRunnable(CompatVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void run() {
    long pos = videoView.getCurrentPosition();
    long duration = videoView.getDuration();
    if ( videoView.progressListener != null && duration > 0 ) {
      // Per-mille progress: position 30000 of 120000 gives 250; a zero or negative duration skips
      // the report.
      long progress = (pos * 1000 / duration);
      videoView.progressListener.onProgress((int) progress, duration, pos);
    }
    Handler handler = videoView.getHandler();
    if ( handler != null ) {
      handler.postDelayed(this, 1000);
    }
  }

}
