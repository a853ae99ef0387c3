/*
 * Reacts to the MediaPlayer becoming prepared: it marks the video view prepared, enables pause and
 * seeking, notifies the user listener, applies any pending seek and then decides whether to start
 * playback or show the controller.
 */
package picture.image.photo.gallery.folder.widgets;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final CompatVideoView videoView;

    PreparedListener(CompatVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 2: prepared
        videoView.currentState = 2;

        videoView.pauseAllowed = true;
        videoView.seekForwardAllowed = true;
        videoView.seekBackwardAllowed = true;

        if (videoView.userPreparedListener != null) {
            videoView.userPreparedListener.onPrepared(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.setEnabled(true);
        }
        // The size is read after the user listener runs, so that listener still sees the previous
        // videoWidth and videoHeight.
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();

        int seekToPosition = videoView.pendingSeekPosition;
        // Zero means no seek is pending; for example 42000 seeks to that position before playback
        // is started.
        if (seekToPosition != 0) {
            videoView.seekTo(seekToPosition);
        }
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {

            // Only act here when the surface already has the video size.
            if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight) {
                // 3: playing
                if (videoView.targetState == 3) {
                    videoView.start();
                    if (videoView.mediaController != null) {
                        videoView.mediaController.show();
                    }
                } else if (!videoView.isPlaying() &&
                        (seekToPosition != 0 || videoView.getCurrentPosition() > 0)) {
                    if (videoView.mediaController != null) {
                        // Keep the media controls shown while paused inside a video.
                        videoView.mediaController.show(0);
                    }
                }
            }
        } else {
            // Video size not known yet; start anyway.
            if (videoView.targetState == 3) {
                videoView.start();
            }
        }
    }

}
