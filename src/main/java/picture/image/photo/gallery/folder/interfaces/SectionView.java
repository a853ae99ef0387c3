/*
 * Operations a section view offers: adapter wiring, selection mode, bulk selection, deletion and
 * counts.
 */
package picture.image.photo.gallery.folder.interfaces;

public interface SectionView {
    void setAdapterListener(AdapterListener listener);
    void startSelectionMode();
    void endSelectionMode();
    void selectAll();
    void deselectAll();
    void deleteSelected();
    int getSelectedCount();
}
