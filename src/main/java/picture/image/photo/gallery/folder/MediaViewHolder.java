/*
 * Base holder for one detail pager page: the activity, the inflated page root used as the pager
 * view, and the image view that subclasses set.
 */
package picture.image.photo.gallery.folder;

import android.view.View;
import android.widget.ImageView;

abstract class MediaViewHolder {
    final CCGalleryDetailActivity activity;
    ImageView imageView;

    final View itemView;

    public MediaViewHolder(CCGalleryDetailActivity activity,View view){
        this.activity = activity;
        this.itemView = view;
    }
}
