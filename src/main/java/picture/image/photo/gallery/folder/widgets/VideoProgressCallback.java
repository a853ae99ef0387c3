/*
 * Receives periodic playback progress, scaled to 1000 as VideoProgressRunnable computes it.
 */
package picture.image.photo.gallery.folder.widgets;

public interface VideoProgressCallback {

    void onProgress(int progress, long duration, long currentPos);

}
