/*
 * Plays a video from a URI onto this TextureView's surface through a MediaPlayer and answers the
 * MediaController.MediaPlayerControl calls. Loading starts only once both a URI (setVideoURI) and
 * a surface texture (onSurfaceTextureAvailable) exist, so either may arrive first; openVideo
 * replaces the player each time and releasePlayer tears it down. currentState holds what the
 * player has reached and targetState what the caller last asked for, so start, pause and seekTo
 * calls made before the player is ready are recorded. Player callbacks go to internal listener
 * objects that each constructor builds around this view; the user* fields keep the listeners a
 * caller registers.
 */
package picture.image.photo.gallery.folder.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

import java.io.IOException;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CompatVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaController.MediaPlayerControl {

    /**
     * Used to reach the audio service in openVideo and releasePlayer, and as the context for the
     * data source.
     */
    Context context;
    String logTag = "FixedVideoView";
    Uri uri;
    Map headers;
    /**
     * -1 after an open failure, 0 with no player, 1 while prepareAsync is pending, 3 after start
     * and 4 after pause. isInPlaybackState accepts any other value as long as a player exists.
     */
    int currentState;
    /**
     * The state the caller last asked for: 3 from start, 4 from pause, -1 after an open failure,
     * and 0 only on construction or a full release.
     */
    int targetState;
    /**
     * Null until onSurfaceTextureAvailable runs, and null again after the texture is destroyed;
     * openVideo does nothing while it is null.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Wraps surfaceTexture for the player. A new one is made on each open and is released together
     * with the player.
     */
    private Surface surface;
    MediaPlayer mediaPlayer;

    /**
     * 0 until assigned. onMeasure falls back to default sizes while either is 0, and
     * onSurfaceTextureSizeChanged compares them with the surface size.
     */
    int videoWidth;
    int videoHeight;
    int surfaceWidth;
    int surfaceHeight;

    MediaController mediaController;

    /**
     * 0 means no session yet; once set, every later player is put on the same session.
     */
    private int audioSessionId;
    int bufferPercentage;

    OnCompletionListener userCompletionListener;
    OnErrorListener userErrorListener;
    OnPreparedListener userPreparedListener;
    OnInfoListener userInfoListener;
    /**
     * A seek requested before the player was ready; 0 means none.
     */
    int pendingSeekPosition;

    VideoProgressCallback progressListener;

    /**
     * canPause, canSeekBackward and canSeekForward return these as they are; like any boolean
     * field they start false.
     */
    boolean pauseAllowed;
    boolean seekBackwardAllowed;
    boolean seekForwardAllowed;

    /**
     * Posted and removed only through scheduleProgressUpdate.
     */
    Runnable progressUpdater;

    private OnBufferingUpdateListener bufferingUpdateListener;

    OnVideoSizeChangedListener videoSizeChangedListener;

    /**
     * Internal listeners that openVideo installs on every new player.
     */
    OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;

    private OnInfoListener infoListener;

    private OnErrorListener errorListener;

    /**
     * Each constructor builds the same internal listeners around this view, starts with no player
     * and both states at 0, then runs initVideoView.
     */
    public CompatVideoView(Context context) {
        super(context);
        this.progressUpdater = new VideoProgressRunnable(this);
        bufferingUpdateListener = new BufferingUpdateListener(this);
        videoSizeChangedListener = new VideoSizeListener(this);
        preparedListener = new PreparedListener(this);
        completionListener = new CompletionListener(this);
        infoListener = new InfoListener(this);
        errorListener = new ErrorListener(this);
        this.currentState = 0;
        this.targetState = 0;
        this.mediaPlayer = null;
        this.context = context;
        this.initVideoView();
    }

    public CompatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.progressUpdater = new VideoProgressRunnable(this);
        this.bufferingUpdateListener = new BufferingUpdateListener(this);
        this.videoSizeChangedListener = new VideoSizeListener(this);
        this.preparedListener = new PreparedListener(this);
        this.completionListener = new CompletionListener(this);
        this.infoListener = new InfoListener(this);
        this.errorListener = new ErrorListener(this);
        this.currentState = 0;
        this.targetState = 0;
        this.mediaPlayer = null;
        this.context = context;
        this.initVideoView();
    }

    public CompatVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.progressUpdater = new VideoProgressRunnable(this);
        this.bufferingUpdateListener = new BufferingUpdateListener(this);
        this.videoSizeChangedListener = new VideoSizeListener(this);
        this.preparedListener = new PreparedListener(this);
        this.completionListener = new CompletionListener(this);
        this.infoListener = new InfoListener(this);
        this.errorListener = new ErrorListener(this);
        this.currentState = 0;
        this.targetState = 0;
        this.mediaPlayer = null;
        this.context = context;
        this.initVideoView();
    }

    /**
     * The four-argument View constructor it calls exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompatVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.progressUpdater = new VideoProgressRunnable(this);
        this.bufferingUpdateListener = new BufferingUpdateListener(this);
        this.videoSizeChangedListener = new VideoSizeListener(this);
        this.preparedListener = new PreparedListener(this);
        this.completionListener = new CompletionListener(this);
        this.infoListener = new InfoListener(this);
        this.errorListener = new ErrorListener(this);
        this.currentState = 0;
        this.targetState = 0;
        this.mediaPlayer = null;
        this.context = context;
        this.initVideoView();
    }

    /**
     * Resets and releases the player, drops it and its Surface, sets currentState to 0 and
     * abandons audio focus; with no player it does nothing at all. openVideo passes false, so a
     * start or pause requested before the reopen survives in targetState; surface destruction
     * passes true.
     */
    private void releasePlayer(boolean cleartargetstate) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            // None yet when the first player failed before making one.
            if (this.surface != null) {
                this.surface.release();
            }
            this.currentState = 0;
            if (cleartargetstate) {
                this.targetState = 0;
            }
            ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    /**
     * Registering this view as its own texture listener is what lets onSurfaceTextureAvailable
     * open the video. Focusability lets onKeyDown receive media keys.
     */
    private void initVideoView() {
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.setSurfaceTextureListener(this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.currentState = 0;
        this.targetState = 0;
    }

    /**
     * Returns without effect until both uri and surfaceTexture are set. Otherwise it swaps any
     * current player for a new one wired to the internal listeners and starts asynchronous
     * preparation.
     */
    private void openVideo() {
        if (this.uri != null && this.surfaceTexture != null) {
            // Passing false keeps targetState, so a start asked for before this reopen still
            // applies.
            this.releasePlayer(false);
            ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            try {
                        this.mediaPlayer = new MediaPlayer();
                        // Reusing the stored id keeps getAudioSessionId stable across reopens;
                        // when no id is stored yet, the first player's id becomes the stored one.
                        if (this.audioSessionId != 0) {
                            this.mediaPlayer.setAudioSessionId(this.audioSessionId);
                        } else {
                            this.audioSessionId = this.mediaPlayer.getAudioSessionId();
                        }

                        this.mediaPlayer.setOnPreparedListener(this.preparedListener);
                        this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
                        this.mediaPlayer.setOnCompletionListener(this.completionListener);
                        this.mediaPlayer.setOnErrorListener(this.errorListener);
                        this.mediaPlayer.setOnInfoListener(this.infoListener);
                        this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateListener);
                        // Clears the previous stream's value, so getBufferPercentage starts again
                        // from 0.
                        this.bufferPercentage = 0;
                        // headers is null when the URI came through setVideoURI(Uri) or
                        // setVideoPath.
                        this.mediaPlayer.setDataSource(this.context, this.uri, this.headers);
                        this.surface = new Surface(this.surfaceTexture);
                        this.mediaPlayer.setSurface(this.surface);
                        // The same stream as the focus request above.
                        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        this.mediaPlayer.setScreenOnWhilePlaying(true);
                        // Returns at once and completion arrives through preparedListener;
                        // meanwhile state 1 keeps isInPlaybackState false.
                        this.mediaPlayer.prepareAsync();
                        this.currentState = 1;
            } catch (IOException e) {
                Log.w(this.logTag, "Unable to open content: " + this.uri, e);
                this.currentState = -1;
                this.targetState = -1;
                this.errorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IllegalArgumentException e2) {
                Log.w(this.logTag, "Unable to open content: " + this.uri, e2);
                this.currentState = -1;
                this.targetState = -1;
                this.errorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }

        }

    }


    /**
     * True only when a player exists and its state is none of -1, 0 or 1. Getters and controls
     * check this so they never call into a player that is still preparing or has failed.
     */
    private boolean isInPlaybackState() {
        return this.mediaPlayer != null && this.currentState != -1 && this.currentState != 0 && this.currentState != 1;
    }

    /**
     * At state 3 the runnable is removed and then reposted, so only one copy is queued; in any
     * other state it is only removed. getHandler is null while the view is not attached, and then
     * nothing is scheduled.
     */
    void scheduleProgressUpdate() {
        Handler h = this.getHandler();
        if (h != null) {
            if (this.currentState == 3) {
                h.removeCallbacks(this.progressUpdater);
                h.post(this.progressUpdater);
            } else {
                h.removeCallbacks(this.progressUpdater);
            }
        }
    }

    public boolean canPause() {
        return this.pauseAllowed;
    }

    public boolean canSeekBackward() {
        return this.seekBackwardAllowed;
    }

    public boolean canSeekForward() {
        return this.seekForwardAllowed;
    }

    /**
     * With no session yet, a throwaway player is created only to read an id and is then released.
     * The id is kept, so the next player that openVideo makes joins that session.
     */
    public int getAudioSessionId() {
        if (this.audioSessionId == 0) {
            MediaPlayer mp = new MediaPlayer();
            this.audioSessionId = mp.getAudioSessionId();
            mp.release();
        }

        return this.audioSessionId;
    }

    /**
     * Returns 0 without a player, even if a value was stored earlier.
     */
    public int getBufferPercentage() {
        return this.mediaPlayer != null ? this.bufferPercentage : 0;
    }


    public int getCurrentPosition() {
        return this.isInPlaybackState() ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Until the player is ready, both getters answer with defaults: position 0 and duration -1.
     */
    public int getDuration() {
        return this.isInPlaybackState() ? this.mediaPlayer.getDuration() : -1;
    }

    public boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    /**
     * The listed codes always go to the superclass. Media handling needs a ready player and a
     * non-null mediaController. Headset hook and play/pause toggle, play only starts, and stop and
     * pause only pause; each
     * returns true even when nothing changed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isMediaKey = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (this.isInPlaybackState() && isMediaKey && this.mediaController != null) {
            if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    if (!this.mediaPlayer.isPlaying()) {
                        this.start();
                    }

                    return true;
                } else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    // Media-type keys outside the handled set still go to the superclass.
                    return super.onKeyDown(keyCode, event);
                } else {
                    if (this.mediaPlayer.isPlaying()) {
                        this.pause();
                    }

                    return true;
                }
            } else {
                if (this.mediaPlayer.isPlaying()) {
                    this.pause();
                } else {
                    this.start();
                }

                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Keeps the video's aspect ratio inside the measure constraints. Until the video size is known
     * (0), default sizes are used.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = heightSpecSize;
                // Both exact: keep the box and shrink one side to the video's ratio. Example: a
                // 1920x1080 video in 1000x1000 gives 1920000 > 1080000, so height becomes
                // 1000*1080/1920 = 562 and width stays 1000.
                if (this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
                    width = this.videoWidth * heightSpecSize / this.videoHeight;
                } else if (this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
                    height = widthSpecSize * this.videoHeight / this.videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                // Only width exact: height follows the ratio and is capped under AT_MOST. Example:
                // width 720 for a 1920x1080 video gives height 405.
                height = widthSpecSize * this.videoHeight / this.videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                height = heightSpecSize;
                width = heightSpecSize * this.videoWidth / this.videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Neither exact: start from the video size, then fit an AT_MOST height and then an
                // AT_MOST width, each step rescaling the other side; UNSPECIFIED limits are
                // ignored. Example: 1920x1080 under at most 1000x800 becomes 1422x800, then
                // 1000x562.
                width = this.videoWidth;
                height = this.videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = heightSpecSize * this.videoWidth / this.videoHeight;
                }

                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = widthSpecSize * this.videoHeight / this.videoWidth;
                }
            }
        }

        this.setMeasuredDimension(width, height);

    }

    /**
     * Storing the texture first lets a URI that was set earlier start loading now.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        this.openVideo();
    }

    /**
     * Clears the texture so openVideo waits for a new one, hides the controller and fully releases
     * the player, which also clears targetState. Returning true tells TextureView to release the
     * texture itself.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.surfaceTexture = null;
        if (this.mediaController != null) {
            this.mediaController.hide();
        }

        this.releasePlayer(true);
        return true;
    }

    /**
     * Starts playback only when a player exists, start was requested and the surface size equals
     * the video size exactly; any pending seek is applied first. Example: a 640x360 video starts
     * on a 640x360 surface but not on a 1280x720 one.
     */
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        boolean isValidState = this.targetState == 3;
        boolean hasValidSize = this.videoWidth == width && this.videoHeight == height;
        if (this.mediaPlayer != null && isValidState && hasValidSize) {
            if (this.pendingSeekPosition != 0) {
                this.seekTo(this.pendingSeekPosition);
            }

            this.start();
        }

    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * targetState becomes 4 even when nothing was playing, so the request is kept; currentState
     * moves only when the player actually paused. The progress runnable is then removed unless
     * currentState is still 3.
     */
    public void pause() {
        if (this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = 4;
        }

        this.targetState = 4;
        this.scheduleProgressUpdate();
    }


    /**
     * Seeks at once when the player is ready and clears any pending value; otherwise the latest
     * msec is remembered. A pending 0 reads as no seek, so onSurfaceTextureSizeChanged does not
     * replay it.
     */
    public void seekTo(int msec) {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.seekTo(msec);
            this.pendingSeekPosition = 0;
        } else {
            this.pendingSeekPosition = msec;
        }

    }

    /**
     * Only stored here; the player keeps the internal completionListener that openVideo installs.
     */
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.userCompletionListener = onCompletionListener;
    }


    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.userErrorListener = onErrorListener;
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.userInfoListener = onInfoListener;
    }


    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.userPreparedListener = onPreparedListener;
    }

    public void setOnProgressListener(VideoProgressCallback onProgressListener) {
        this.progressListener = onProgressListener;
    }

    /**
     * Uri.parse accepts any string, so a bad path shows up only when openVideo fails to set the
     * data source.
     */
    public void setVideoPath(String path) {
        this.setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.setVideoURI(uri, null);
    }

    /**
     * Replaces the source, drops any pending seek and tries to open at once; if no texture exists
     * yet, onSurfaceTextureAvailable opens the video later. Layout is requested because onMeasure
     * depends on the video size.
     */
    public void setVideoURI(Uri uri, Map headers) {
        this.uri = uri;
        this.headers = headers;
        this.pendingSeekPosition = 0;
        this.openVideo();
        this.requestLayout();
        this.invalidate();
    }

    /**
     * targetState becomes 3 even before the player is ready, and onSurfaceTextureSizeChanged
     * checks it. currentState and progress updates change only when the player actually starts.
     */
    public void start() {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.start();
            this.currentState = 3;
        }

        this.targetState = 3;
        this.scheduleProgressUpdate();
    }
}
