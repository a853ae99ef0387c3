/*
 * Receives the taps and long presses an adapter forwards. Photo and video taps arrive with the
 * adapter's media list and an adapter type. Title and more taps say whether the header is
 * selected, and the long-press result is passed back as the adapter's own.
 */
package picture.image.photo.gallery.folder.adapter;

import android.view.View;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreEntry;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

public interface MediaClickListener {
    /**
     * The list is passed raw; in the shown adapters it comes from the adapter's data set, not only
     * the tapped item.
     */
    void onPhotoClick(View v, ArrayList mediaItems, PhotoItem photoItem, int adapterType);
    void onVideoClick(View v, ArrayList mediaItems, VideoItem videoItem, int adapterType);
    void onTitleClick(View v, AlbumSection album, boolean isHeaderSelected);
    void onMoreClick(View v, MoreEntry morePhotos, boolean isHeaderSelected);
    boolean onItemLongClick(View v, MediaItem item);
}
