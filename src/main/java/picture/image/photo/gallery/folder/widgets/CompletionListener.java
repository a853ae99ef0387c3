/*
 * On playback completion, marks the video view as completed, hides its controller, schedules a
 * progress update and forwards the event to the user's completion listener.
 */
package picture.image.photo.gallery.folder.widgets;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

  final CompatVideoView videoView;
  
  CompletionListener(CompatVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // 5: playback completed
    videoView.currentState = 5;
    videoView.targetState = 5;
    if (videoView.mediaController != null) {
      videoView.mediaController.hide();
    }

    videoView.scheduleProgressUpdate();

    if ( videoView.userCompletionListener != null ) {
      // The view's own mediaPlayer is passed on, not the mp argument.
      videoView.userCompletionListener.onCompletion(videoView.mediaPlayer);
    }
  }

}
