/*
 * Wraps a FastScroller so its hide step can be posted as a delayed view callback.
 */
package picture.image.photo.gallery.folder.widgets.list;

class ScrollerHideRunnable implements Runnable {
    final FastScroller scroller;

    ScrollerHideRunnable(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void run() {
        this.scroller.hide();
    }
}
