/*
 * Marker interface with no members; SectionedMediaList implements it.
 */
package picture.image.photo.gallery.folder.models;

public interface MediaListModel {
}
