/*
 * Lets a host be asked to finish, or be given a result code with its Intent.
 */
package picture.image.photo.gallery.folder;

import android.content.Intent;

public interface ActivityResultCallback {
    void onFinishRequested();

    void onResult(int result, Intent data);
}
