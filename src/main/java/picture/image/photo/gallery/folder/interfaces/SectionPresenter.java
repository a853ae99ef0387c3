package picture.image.photo.gallery.folder.interfaces;

/**
 * Gets its SectionView through attachView; detachView drops it.
 */
public interface SectionPresenter {
    void attachView(SectionView view);
    void detachView();
}
