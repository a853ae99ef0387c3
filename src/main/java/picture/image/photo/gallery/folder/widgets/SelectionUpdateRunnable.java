/*
 * Replays the last recorded touch event through onDragMove every AUTOSCROLL_DELAY; once lastEvent
 * is null the runnable stops reposting itself.
 */
package picture.image.photo.gallery.folder.widgets;

class SelectionUpdateRunnable implements Runnable {

  final DragSelectRecyclerView recyclerView;

  SelectionUpdateRunnable(DragSelectRecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public void run() {
    if (recyclerView.lastEvent != null) {
      recyclerView.onDragMove(recyclerView.lastEvent);
      recyclerView.handler.postDelayed(this, DragSelectRecyclerView.AUTOSCROLL_DELAY);
    }
  }

}
