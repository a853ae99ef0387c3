package picture.image.photo.gallery.folder.widgets;

/**
 * Callback for drag selection updates.
 */
public interface DragSelectCallback {

  void onDragSelect(int selectStart, int selectEnd, int deselectStart, int deselectEnd);

}
