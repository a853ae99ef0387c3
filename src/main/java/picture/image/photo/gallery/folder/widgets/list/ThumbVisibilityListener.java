/*
 * Receives a call when the fast-scroll thumb starts showing or starts hiding.
 */
package picture.image.photo.gallery.folder.widgets.list;

public interface ThumbVisibilityListener {
    public void onThumbHidden();
    public void onThumbShown();
}
