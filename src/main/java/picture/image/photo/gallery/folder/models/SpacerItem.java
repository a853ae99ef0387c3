/*
 * A list entry of the spacer item type that keeps one int fixed at construction; compareTo treats
 * it as equal to everything.
 */
package picture.image.photo.gallery.folder.models;

public class SpacerItem extends ListEntry {

    public static int TYPE_PLACEHOLDER = 1;
    public static int TYPE_SPACER = 2;

    private final int value;

    public SpacerItem(int value) {
        super(ListEntry.TYPE_SPACER_ITEM);
        this.value = value;
    }

    public int compareTo(Object obj) {
        return 0;
    }

    public int getValue() {
        return value;
    }
}
