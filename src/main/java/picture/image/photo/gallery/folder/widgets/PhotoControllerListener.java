/*
 * Receives one call per tap on the matching photo control button.
 */
package picture.image.photo.gallery.folder.widgets;

public interface PhotoControllerListener {

    void onShare();
    void onEdit();
    void onInfo();
    void onDelete();

}
