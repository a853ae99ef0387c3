/*
 * Callback that decides whether a list position may be selected.
 */
package picture.image.photo.gallery.folder.interfaces;

public interface PositionFilter {
    boolean isSelectable(int position);
}
