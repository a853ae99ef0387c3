package picture.image.photo.gallery.folder.interfaces;

/**
 * Gets its SectionView through attachView; refresh reloads what it shows.
 */
public interface SectionPresenter {
    void attachView(SectionView view);
    void refresh();
}
