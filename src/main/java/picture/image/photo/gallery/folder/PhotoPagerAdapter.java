/*
 * Pager adapter for the detail screen. Each page is a PhotoViewHolder or a VideoViewHolder, taken
 * from a pool or newly inflated, bound from the activity's dataSet and returned as the page key.
 * destroyItem removes the page view, clears its Glide request and returns the holder to its pool.
 * setPrimaryItem records the visible page and its holder on the activity and toggles the edit
 * button. The page count comes from the list passed in, while page types and binding read
 * activity.dataSet.
 */
package picture.image.photo.gallery.folder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.VideoItem;

class PhotoPagerAdapter extends PagerAdapter {

    private Context context;

    final CCGalleryDetailActivity activity;
    private LayoutInflater inflater;
    /**
     * Read only by getCount.
     */
    private ArrayList items;
    /**
     * Released holders wait here for reuse, up to 10 photo and 5 video holders; when a pool is
     * full, release returns false and the holder is not kept.
     */
    android.support.v4.util.Pools.SimplePool photoPool;
    android.support.v4.util.Pools.SimplePool videoPool;

    public PhotoPagerAdapter(CCGalleryDetailActivity ccGalleryDetailActivity, Context context, ArrayList arrayList) {
        this.activity = ccGalleryDetailActivity;
        this.context = context;
        this.items = arrayList;
        inflater = LayoutInflater.from(context);
        photoPool = new android.support.v4.util.Pools.SimplePool(10);
        videoPool = new android.support.v4.util.Pools.SimplePool(5);
    }

    /**
     * The transition name set depends on foldType. For 1 it is always "photo_" plus the id. For
     * 2 it is "photo_" for positions 0 to 4 and "set_" plus the album id from 5 on, so position 5
     * in album 7 gets "set_7". Any other foldType makes no call.
     */
    private void bindPhoto(PhotoViewHolder photoViewHolder, int position) {
        MediaItem mediaItem = (MediaItem) activity.dataSet.get(position);
        String path = mediaItem.getPath();
        if (activity.foldType == 1) {
            ViewCompat.setTransitionName(photoViewHolder.imageView, "photo_" + mediaItem.getId());
        } else if (activity.foldType == 2) {
            if (position > 4) {
                ViewCompat.setTransitionName(photoViewHolder.imageView, "set_" + mediaItem.getAlbumId());
            } else {
                ViewCompat.setTransitionName(photoViewHolder.imageView, "photo_" + mediaItem.getId());
            }
        }
        if (path != null) {
            // Using the path as the signature keys the cache entry to that file. dontAnimate drops
            // the crossfade, the error drawable covers failed decodes, and the listener gets the
            // position for the enter transition.
            Glide.with(this.context).load(path).signature(new com.bumptech.glide.signature.StringSignature(path)).fitCenter().dontAnimate().error(R.mipmap.icon_photo6).listener(new PhotoLoadListener(this, position)).into(photoViewHolder.imageView);
        }
    }

    private void bindVideo(VideoViewHolder videoViewHolder, int position) {
        MediaItem mediaItem = (MediaItem) activity.dataSet.get(position);
        // Only items of media type 2 are bound; for any other type the added holder is left as it
        // was.
        if (mediaItem.getMediaType() == 2) {
            String path = mediaItem.getPath();
            videoViewHolder.videoView.setVideoPath(path);
            // The thumbnail is shown over the video until onInfo sees the first rendered frame.
            videoViewHolder.imageView.setVisibility(View.VISIBLE);
            // Names follow the bindPhoto rule with "video_" instead of "photo_", so foldType 2 at
            // position 3 with id 42 gives "video_42".
            if (activity.foldType == 1) {
                ViewCompat.setTransitionName(videoViewHolder.imageView, "video_" + mediaItem.getId());
            } else if (activity.foldType == 2) {
                if (position > 4) {
                    ViewCompat.setTransitionName(videoViewHolder.imageView, "set_" + mediaItem.getAlbumId());
                } else {
                    ViewCompat.setTransitionName(videoViewHolder.imageView, "video_" + mediaItem.getId());
                }
            }
            String thumbPath = ((VideoItem) mediaItem).getThumbnailPath(this.context);
            // When there is no thumbnail path, or no file behind it, Glide is given the video file
            // itself.
            if (thumbPath == null || !new File(thumbPath).exists()) {
                thumbPath = mediaItem.getPath();
            }
            Glide.with(this.context).load(thumbPath).signature(new com.bumptech.glide.signature.StringSignature(thumbPath)).error(R.mipmap.icon_photo5).fitCenter().listener(new VideoLoadListener(this, position)).into(videoViewHolder.imageView);
        }
    }

    private int getItemType(int position) {
        // For example, with 8 items in dataSet, position 8 gives 0, an item of type 1 gives 1, and
        // an item of any other type gives 2.
        return position < activity.dataSet.size() ? ((MediaItem) activity.dataSet.get(position)).getMediaType() == 1 ? 1 : 2 : 0;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemPosition(Object obj) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are destroyed and rebuilt.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        MediaViewHolder mediaViewHolder = null;
        // Type 0 matches neither branch, so null is returned and no view is added.
        int itemType = getItemType(position);
        MediaViewHolder photoViewHolder;
        View inflate;
        if (itemType == 1) {
            // When photoPool.acquire() gives null, a new layout is inflated.
            photoViewHolder = (MediaViewHolder) photoPool.acquire();
            mediaViewHolder = photoViewHolder;
            if (photoViewHolder == null) {
                inflate = this.inflater.inflate(R.layout.fragment_photo_detail_photo, null);
                mediaViewHolder = new PhotoViewHolder(this.activity, inflate);
            }
            // The root is attached before binding; the holder itself is the key the pager passes
            // back later.
            viewGroup.addView(mediaViewHolder.itemView);
            bindPhoto((PhotoViewHolder) mediaViewHolder, position);
        } else if (itemType == 2) {
            photoViewHolder = (MediaViewHolder) videoPool.acquire();
            mediaViewHolder = photoViewHolder;
            if (photoViewHolder == null) {
                // itemType is reused here to hold a layout id; the no_nav layout is chosen when
                // the activity reports no navigation bar.
                if (this.activity.hasNavBar) {
                    itemType = R.layout.fragment_photo_detail_video;
                } else {
                    itemType = R.layout.fragment_photo_detail_video_no_nav;
                }
                inflate = this.inflater.inflate(itemType, null);
                mediaViewHolder = new VideoViewHolder(this.activity, inflate);
            }
            viewGroup.addView(mediaViewHolder.itemView);
            bindVideo((VideoViewHolder) mediaViewHolder, position);
        }
        return mediaViewHolder;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        boolean result = true;
        // Holders match through their root view; any other key object is compared to the view
        // directly.
        if (obj instanceof MediaViewHolder) {
            if (view != ((MediaViewHolder) obj).itemView) {
                result = false;
            }
        } else if (view != obj) {
            result = false;
        }
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The type is read again from dataSet at destroy time, and the instanceof checks keep each
        // pool holding only its own holder class.
        if (getItemType(position) == 1) {
            if (object instanceof PhotoViewHolder) {
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) object;
                container.removeView(photoViewHolder.itemView);
                // Clearing the image view cancels its pending load before the holder can be reused
                // for another position.
                Glide.clear(photoViewHolder.imageView);
                this.photoPool.release(photoViewHolder);
            }
        } else if (getItemType(position) == 2) {
            if (object instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) object;
                container.removeView(videoViewHolder.itemView);
                Glide.clear(videoViewHolder.imageView);
                this.videoPool.release(videoViewHolder);
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The activity keeps the visible position and holder for its own controls; video pages
        // hide the edit button and photo pages show it.
        this.activity.lastPosition = position;
        this.activity.currentOverlay = (MediaViewHolder) object;
        if ((this.activity.currentOverlay instanceof VideoViewHolder)) {
            this.activity.controlBar.hideEditButton();
        } else {
            this.activity.controlBar.showEditButton();
        }
    }
}
