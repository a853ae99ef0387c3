/*
 * Public references to two generated R.styleable arrays; the fields share those arrays rather than
 * holding copies.
 */
package picture.image.photo.gallery.folder;

/**
 * The styleable arrays that the custom views read their attributes through.
 */
public final class AttrStyleables {
    public static final int[] FastScrollRecyclerView = R.styleable.FastScrollRecyclerView;
    public static final int[] DragSelectRecyclerView = R.styleable.DragSelectRecyclerView;
}
