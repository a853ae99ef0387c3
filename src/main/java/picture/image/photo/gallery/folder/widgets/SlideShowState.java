package picture.image.photo.gallery.folder.widgets;

/**
 * All possible slide show state.
 */
enum SlideShowState {

    // When initialized.
    IDLE,

    // Slide show has started
    START,

    // Slide show has stopped.
    STOP,

}
