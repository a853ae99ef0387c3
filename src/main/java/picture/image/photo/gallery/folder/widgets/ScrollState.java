package picture.image.photo.gallery.folder.widgets;

/**
 * Scroll state of a scrollable view. <br> Possible states:
 * <ul> <li>{@link #Idle}</li> <li>{@link #ScrollUp}</li> <li>{@link #ScrollDown}</li>
 * </ul>
 */
enum ScrollState {

  /**
   * No scrolling occurring.
   */
  Idle,
  /**
   * Scrolling upwards.
   */
  ScrollUp,
  /**
   * Scrolling downwards.
   */
  ScrollDown

}
