package picture.image.photo.gallery.folder.models;

public abstract class ListEntry implements Comparable {
    private final int itemType;

    /**
     * Row kinds that getItemType returns; media items use TYPE_PHOTO and album headers use
     * TYPE_ALBUM.
     */
    public static int TYPE_PHOTO = 1;
    public static int TYPE_ALBUM = 2;
    public static int TYPE_HEADER = 3;

    public ListEntry(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
