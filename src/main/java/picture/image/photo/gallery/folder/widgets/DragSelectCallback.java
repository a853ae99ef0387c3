package picture.image.photo.gallery.folder.widgets;

/**
 * Callback for drag selection updates.
 */
public interface DragSelectCallback {

  void onDragSelect(int start, int end, int min, int max);

}
