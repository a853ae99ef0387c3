/*
 * Holds one photo cell and turns its gestures into selection and navigation. A checkbox change
 * edits the adapter's selectedItems and the count. A click toggles that checkbox in selection
 * mode, and otherwise picks or opens the photo. A long click outside pick mode starts selection
 * and adds the photo through toggleSelection. All three look up the entry by the holder's current
 * adapter position.
 */
package picture.image.photo.gallery.folder.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.models.ListEntry;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;

public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    public ImageView thumbView;
    /**
     * Id of the photo whose image was last loaded. bindPhoto compares against it to skip
     * reloading.
     */
    long itemId;
    FrameLayout selectBackground;
    AppCompatCheckBox checkBox;
    final GridAdapter adapter;


    public PhotoViewHolder(GridAdapter paramGridAdapter, View paramView) {
        super(paramView);
        adapter = paramGridAdapter;
        this.thumbView = ((ImageView) paramView.findViewById(R.id.thumb));
        selectBackground = ((FrameLayout) paramView.findViewById(R.id.select_bg));
        checkBox = ((AppCompatCheckBox) paramView.findViewById(R.id.select));
        checkBox.setOnCheckedChangeListener(this);
        paramView.setOnClickListener(this);
        paramView.setOnLongClickListener(this);
    }

    public void setItemId(long paramLong) {
        this.itemId = paramLong;
    }

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        if (paramCompoundButton == this.checkBox) {
            int i = getAdapterPosition();
            if (i != -1) {
                if (paramBoolean) {
                    if (!adapter.selectedItems.containsKey(i)) {
                        ListEntry localEntry = adapter.getItem(i);
                        adapter.selectedItems.put(i, (MediaItem) localEntry);
                        this.selectBackground.setSelected(true);
                        this.adapter.notifySelectionChanged();
                    }
                } else if (adapter.selectedItems.containsKey(i)) {
                    this.adapter.selectedItems.remove(i);
                    this.selectBackground.setSelected(false);
                    this.adapter.notifySelectionChanged();
                }
            }
        }
    }


    @Override
    public void onClick(View paramView) {
        if (paramView.equals(itemView)) {
            int i = getAdapterPosition();
            if (i != -1) {
                if (adapter.selectionMode) {
                    // The toggle goes through onCheckedChanged, which updates the selection.
                    this.checkBox.toggle();
                } else {
                    ListEntry localEntry = adapter.getItem(i);
                    if ((localEntry instanceof PhotoItem)) {
                        if ((adapter.listener != null) && (adapter.listener.isPickMode())) {
                            // In pick mode the photo is handed to the listener instead of being
                            // opened.
                            this.adapter.listener.onMediaPicked((PhotoItem) localEntry);
                            return;
                        }
                        this.adapter.onPhotoClick(this.thumbView, (PhotoItem) localEntry);
                    }
                }
            }
        }
    }


    @Override
    public boolean onLongClick(View paramView) {
        boolean flag = false;
        int i = getAdapterPosition();
        if (i != -1) {
            ListEntry localEntry = adapter.getItem(i);
            if ((adapter.listener != null) && (!this.adapter.listener.isPickMode())) {
                if (!adapter.selectionMode) {
                    this.adapter.notifySelectionStarted();
                    flag = true;
                }
                flag |= this.adapter.toggleSelection(paramView, (MediaItem) localEntry, i);
            }
        }
        return flag;
    }


    public long getMediaId() {
        return this.itemId;
    }
}
