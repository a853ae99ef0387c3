/*
 * Maps the grid's exit shared element when returning from the detail screen, so the animation
 * lands on the thumbnail now holding the item.
 */
package picture.image.photo.gallery.folder;

import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.adapter.MoreViewHolder;
import picture.image.photo.gallery.folder.adapter.PhotoViewHolder;
import picture.image.photo.gallery.folder.adapter.VideoViewHolder;

class FragmentSharedElementCallback extends SharedElementCallback {
    final BaseGalleryFragment fragment;
    FragmentSharedElementCallback(BaseGalleryFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        super.onMapSharedElements(names, sharedElements);
        // Only the first name is used; with no names the default mapping from super stays as it
        // is.
        if (names == null || names.size() < 1) return;
        String name = names.get(0);
        if (name == null) return;
        // The name is the transition name the click handlers built, such as "photo_42", and the
        // fragment resolves it to a grid view.
        View sharedElement = fragment.findViewForItem(name);
        if (sharedElement != null) {
            RecyclerView.ViewHolder holder = fragment.findViewHolder(sharedElement);
            if (holder != null) {
                // Once a holder is found, the default entries are dropped, and the map stays empty
                // when the holder is none of the three thumbnail types.
                sharedElements.clear();
                if (holder instanceof PhotoViewHolder) {
                    View sharedView = ((PhotoViewHolder) holder).thumbView;
                    sharedElements.put(name, sharedView);
                } else if (holder instanceof VideoViewHolder) {
                    View sharedView = ((VideoViewHolder) holder).thumbView;
                    sharedElements.put(name, sharedView);
                } else if (holder instanceof MoreViewHolder) {
                    View sharedView = ((MoreViewHolder) holder).thumbView;
                    sharedElements.put(name, sharedView);
                }
            }
        }
    }
}
