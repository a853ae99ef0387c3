package picture.image.photo.gallery.folder.interfaces;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Holds the items a media list shows, plus those removed from and added to it since it was filled.
 */
public interface MediaSource {
    void removeItems(ArrayList<MediaItem> items);
    void addItems(ArrayList<MediaItem> items);
    void addItem(MediaItem item);
    int indexOfId(long id);
    ArrayList<MediaItem> getRemovedItems();
    ArrayList<MediaItem> getAddedItems();
}
