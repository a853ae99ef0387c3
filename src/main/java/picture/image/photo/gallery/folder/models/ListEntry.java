package picture.image.photo.gallery.folder.models;

public abstract class ListEntry implements Comparable {
    private final int itemType;

    /**
     * Row kinds that getItemType returns; media items use TYPE_MEDIA and section headers use
     * TYPE_SECTION.
     */
    public static int TYPE_MEDIA = 1;
    public static int TYPE_SECTION = 2;
    public static int TYPE_SPACER_ITEM = 3;

    public ListEntry(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
