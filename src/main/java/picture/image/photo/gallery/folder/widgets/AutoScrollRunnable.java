/*
 * Scrolls the owning DragSelectRecyclerView by its scrollSpeed on each run and reposts itself, in
 * the direction its scrollState gives, until that state is Idle.
 */
package picture.image.photo.gallery.folder.widgets;

class AutoScrollRunnable implements Runnable {

  final DragSelectRecyclerView recyclerView;

  AutoScrollRunnable(DragSelectRecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public void run() {
    // Idle ends the loop: any pending copy is removed and nothing is reposted.
    if (recyclerView.scrollState == ScrollState.Idle) {
      recyclerView.handler.removeCallbacks(this);
    } else if (recyclerView.scrollState == ScrollState.ScrollUp) {
      recyclerView.scrollBy(0, -recyclerView.scrollSpeed);
      recyclerView.handler.postDelayed(this, DragSelectRecyclerView.AUTOSCROLL_DELAY);
    } else if (recyclerView.scrollState == ScrollState.ScrollDown) {
      recyclerView.scrollBy(0, recyclerView.scrollSpeed);
      recyclerView.handler.postDelayed(this, DragSelectRecyclerView.AUTOSCROLL_DELAY);
    }
  }

}
