/*
 * Supplies the popup title for the adapter position beside the thumb.
 */
package picture.image.photo.gallery.folder.widgets.list;

public interface SectionIndexAdapter {
    String getSectionTitle(int position);
}
