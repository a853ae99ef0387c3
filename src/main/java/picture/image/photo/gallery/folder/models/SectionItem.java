package picture.image.photo.gallery.folder.models;

/**
 * Every section reports TYPE_SECTION as its item type. kind is what tells subclasses apart.
 */
public abstract class SectionItem extends ListEntry {

    private final int kind;

    public SectionItem(int type) {
        super(ListEntry.TYPE_SECTION);
        this.kind = type;
    }

    public int getKind() {
        return this.kind;
    }
}
