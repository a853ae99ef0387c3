/*
 * Observer told about positions inserted, removed or changed in SectionedMediaList.
 */
package picture.image.photo.gallery.folder.models;

public interface SectionChangeListener {
    void onInserted(int position);
    void onRemoved(int position);
    void onChanged(int position);
}
