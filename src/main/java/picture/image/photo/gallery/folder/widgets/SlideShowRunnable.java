/*
 * Advances the pager one page, then reposts itself after slideInterval, looping until the callback
 * is removed.
 */
package picture.image.photo.gallery.folder.widgets;

class SlideShowRunnable implements Runnable {

  final SlideShowViewPager pager;
  
  SlideShowRunnable(SlideShowViewPager pager) {
    this.pager = pager;
  }

  @Override
  public void run() {
    pager.scrollToNextPage();
    pager.handler.postDelayed(this, pager.slideInterval);
  }

}
