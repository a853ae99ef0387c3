/*
 * Reads and writes one integer under the sorted_action key in the SharedPreferences that the
 * caller passes in.
 */
package picture.image.photo.gallery.folder.prefs;

import android.content.SharedPreferences;

public class SortPreferences {

    public static int getSortedAction(SharedPreferences prefs, int defaultValue) {
        return prefs.getInt("sorted_action", defaultValue);
    }

    public static void setSortedAction(SharedPreferences prefs, int sortedAction) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sorted_action", sortedAction);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }
}
