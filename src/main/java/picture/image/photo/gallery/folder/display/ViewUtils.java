/*
 * Static helpers that convert dp to pixels by screen density and map a null string to an empty
 * one.
 */
package picture.image.photo.gallery.folder.display;

import android.content.res.Resources;

public class ViewUtils {

    public static int dpToPx(Resources res, float dp) {
        final float scale = res.getDisplayMetrics().density;
        // The result is truncated toward zero, so 10 dp at density 1.5 gives 15.
        return (int) (dp * scale);
    }

    public static String nullToEmpty(final String str) {
        return str == null ? "" : str;
    }
}
