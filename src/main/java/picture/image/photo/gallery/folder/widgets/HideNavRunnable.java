/*
 * Calls setNavVisibility(false) on its ContentView each time it runs.
 */
package picture.image.photo.gallery.folder.widgets;

class HideNavRunnable implements Runnable {

  final ContentView contentView;

  HideNavRunnable( ContentView contentView ) {
    this.contentView = contentView;
  }

  @Override
  public void run() {
    contentView.setNavVisibility(false);
  }

}
