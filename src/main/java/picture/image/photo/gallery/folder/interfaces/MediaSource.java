package picture.image.photo.gallery.folder.interfaces;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Holds the items a media list shows, plus the currently selected ones.
 */
public interface MediaSource {
    void setItems(ArrayList<MediaItem> items);
    void addItems(ArrayList<MediaItem> items);
    void addItem(MediaItem item);
    int indexOfId(long id);
    ArrayList<MediaItem> getItems();
    ArrayList<MediaItem> getSelectedItems();
}
