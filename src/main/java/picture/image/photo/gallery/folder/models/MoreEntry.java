/*
 * Grid cell standing in for an album's overflow. It keeps its AlbumSection and takes the last
 * preview item and the hidden count from it.
 */
package picture.image.photo.gallery.folder.models;

public class MoreEntry extends SpacerItem {
    private AlbumSection mSection;

    public MoreEntry(AlbumSection section) {
        super(TYPE_PLACEHOLDER);
        mSection = section;
    }

    public AlbumSection getAlbum() {
        return mSection;
    }

    public MediaItem getLastPreviewItem() {
        return mSection.getLastPreviewItem();
    }

    public int getHiddenCount() {
        return mSection.getHiddenCount();
    }
}
