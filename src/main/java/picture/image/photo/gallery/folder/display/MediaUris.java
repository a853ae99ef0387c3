/*
 * Shared MediaStore content URIs for images, videos and thumbnails, a Lollipop-or-later API flag
 * and the public DCIM Camera directory path. It also provides a helper that turns a millisecond
 * duration into an mm:ss label.
 */
package picture.image.photo.gallery.folder.display;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

public class MediaUris {
    public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public static final Uri THUMBNAIL_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

    public static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Resolved once when the class is first loaded.
     */
    public static final String CAMERA_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).toString() + "/Camera";

    /**
     * Example: 125000 ms is 125 s, which gives 2 minutes and 5 seconds, shown as 02:05. Minutes
     * are not capped at 59, so 3725000 ms gives 62:05. A duration of -1 gives 00:00.
     */
    public static final String formatDuration(long duration) {
        StringBuilder mFormatBuilder = new StringBuilder();
        if (duration!= -1) {
            int secs = (int)(duration/1000);
            int minutes = secs / 60;
            secs %= 60;

            if (minutes >= 0 && minutes < 10) {
                mFormatBuilder.append("0");
            }
            mFormatBuilder.append(minutes).append(":");

            if (secs >= 0 && secs < 10) {
                mFormatBuilder.append("0");
            }
            mFormatBuilder.append(secs);
        } else {
            mFormatBuilder.append("00:00");
        }
        return mFormatBuilder.toString();
    }
}
