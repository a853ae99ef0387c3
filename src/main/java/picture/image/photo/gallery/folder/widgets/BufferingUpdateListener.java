/*
 * Copies each buffering percentage the MediaPlayer reports into the video view's bufferPercentage
 * field, where it stays until the next update.
 */
package picture.image.photo.gallery.folder.widgets;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

    final CompatVideoView videoView;

    BufferingUpdateListener(CompatVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoView.bufferPercentage = percent;
    }

}
