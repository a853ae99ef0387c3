/*
 * Video page holder that ties a CompatVideoView to a play button, a 0 to 1000 seek bar and two
 * time labels. The play button's selected state doubles as the playing flag. Progress callbacks
 * move the bar and the current-time label unless the user is dragging, and user drags seek the
 * video. The prepared callback fills in the total length. Starting playback, or tapping the page
 * while controls show, posts message 3 to the activity handler, which hides them after 500 ms.
 * Completion cancels that and shows the controls again.
 */
package picture.image.photo.gallery.folder;

import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import picture.image.photo.gallery.folder.display.MediaUris;
import picture.image.photo.gallery.folder.widgets.CompatVideoView;
import picture.image.photo.gallery.folder.widgets.VideoProgressCallback;

class VideoViewHolder extends MediaViewHolder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoProgressCallback {
    final CCGalleryDetailActivity activity3;
    // Play/Pause button
    ImageButton playButton;
    /**
     * True from touch start to touch stop on the seek bar, so progress callbacks don't move the
     * thumb under the user's finger.
     */
    private boolean seeking;
    AppCompatSeekBar seekBar;
    RelativeLayout seekContainer;
    TextView currentTimeView;
    TextView endTimeView;

    CompatVideoView videoView;

    public VideoViewHolder(CCGalleryDetailActivity ccGalleryDetailActivity, View inflate) {
        super(ccGalleryDetailActivity, inflate);
        this.activity3 = ccGalleryDetailActivity;
        this.imageView = (ImageView) inflate.findViewById(R.id.thumb_video);
        this.videoView = (CompatVideoView) inflate.findViewById(R.id.detail_video);
        this.playButton = (ImageButton) inflate.findViewById(R.id.ctrl_video);
        this.seekContainer = (RelativeLayout) inflate.findViewById(R.id.content_seek);
        this.currentTimeView = (TextView) inflate.findViewById(R.id.process_time);
        this.endTimeView = (TextView) inflate.findViewById(R.id.end_time);
        this.seekBar = (AppCompatSeekBar) inflate.findViewById(R.id.ctrl_seekbar);
        // The bar counts thousandths of the duration rather than milliseconds.
        this.seekBar.setMax(1000);
        // Taps on the page root also reach onClick, where any view other than the play button
        // counts as a page tap.
        inflate.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.videoView.setOnProgressListener(this);
        this.videoView.setOnPreparedListener(this);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnInfoListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
    }

    public void pausePlayback() {
        // Acts only when the button shows playing, so calling it on a paused page changes nothing.
        if (this.playButton.isSelected()) {
            this.playButton.setSelected(false);
            this.videoView.pause();
        }
    }

    @Override
    public void onProgress(int progress, long mediaPosition, long videoPosition) {
        if (!this.seeking) {
            this.seekBar.setProgress(progress);
            this.currentTimeView.setText(MediaUris.formatDuration(videoPosition));
        }
    }

    public void setControlsVisible(boolean visible) {
        this.playButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        this.seekContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ctrl_video) {
            // Selected means playing: each click flips the flag and the player together.
            if (this.playButton.isSelected()) {
                this.playButton.setSelected(false);
                this.videoView.pause();
            } else {
                this.playButton.setSelected(true);
                this.videoView.start();
                if (this.activity3.controlsVisible) {
                    this.activity3.handler.sendEmptyMessageDelayed(3, 500);
                }
            }
        } else if (this.activity3.controlsVisible) {
            this.activity3.handler.sendEmptyMessageDelayed(3, 500);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.seekBar.setProgress(0);
        this.playButton.setSelected(false);
        this.currentTimeView.setText("00:00");
        // Dropping a pending code 3 keeps a delayed hide from firing after the controls are shown
        // for the finished video.
        this.activity3.handler.removeMessages(3);
        this.activity3.applySystemUiVisibility(true);
    }

    // Hides the thumbnail once the first video frame is rendered
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        boolean handled;
        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
            this.imageView.setVisibility(View.INVISIBLE);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The total length is set once the player knows its duration.
        this.endTimeView.setText(MediaUris.formatDuration((long) mediaPlayer.getDuration()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; setProgress from onProgress arrives with fromUser false, so
        // it never feeds back into seekTo.
        if (fromUser) {
            // A 90000 ms video at progress 250 seeks to 90000 × 250 / 1000 = 22500 ms; multiplying
            // as long keeps the product from overflowing int for long videos.
            this.videoView.seekTo((int) (((long) this.videoView.getDuration()) * ((long) progress) / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seeking = false;
    }
}
