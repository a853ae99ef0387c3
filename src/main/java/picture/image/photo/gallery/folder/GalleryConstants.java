/*
 * Final class with only an empty public constructor.
 */
package picture.image.photo.gallery.folder;

public final class GalleryConstants {
  
    public GalleryConstants() {
    }
}
