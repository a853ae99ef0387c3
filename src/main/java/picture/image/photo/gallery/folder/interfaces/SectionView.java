package picture.image.photo.gallery.folder.interfaces;

/**
 * View side of a section screen, attached through SectionPresenter.attachView.
 */
public interface SectionView {
    void bindSection(AdapterListener listener);
    void notifyDataChanged();
    void showEmpty();
    void showLoading();
    void hideLoading();
    void clearSelection();
    int getSpanCount();
}
