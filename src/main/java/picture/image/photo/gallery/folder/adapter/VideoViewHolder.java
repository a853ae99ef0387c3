/*
 * Holds one video cell: the thumbnail, duration label, selection background and checkbox. Its
 * gesture handling matches the photo holder. Checkbox changes edit the adapter's selectedItems.
 * Clicks toggle the checkbox in selection mode, and otherwise pick or open the video. Long clicks
 * outside pick mode start selection through the adapter. Each handler reads the entry at the
 * holder's current adapter position and ignores -1.
 */
package picture.image.photo.gallery.folder.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.models.ListEntry;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.VideoItem;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    public ImageView thumbView;
    /**
     * Id of the video last bound. While it matches, bindVideo skips reloading the thumbnail and
     * duration.
     */
    long itemId;
    TextView durationView;
    FrameLayout selectBackground;
    AppCompatCheckBox checkBox;
    final GridAdapter adapter;


    public VideoViewHolder(GridAdapter paramGridAdapter, View paramView) {
        super(paramView);
        adapter = paramGridAdapter;
        this.thumbView = ((ImageView) paramView.findViewById(R.id.thumb));
        this.durationView = ((TextView) paramView.findViewById(R.id.duration));
        this.selectBackground = ((FrameLayout) paramView.findViewById(R.id.select_bg));
        this.checkBox = ((AppCompatCheckBox) paramView.findViewById(R.id.select));
        this.checkBox.setOnCheckedChangeListener(this);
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
                        this.adapter.selectedItems.put(i, (MediaItem) localEntry);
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
        int i = getAdapterPosition();
        if (i != -1) {
            if (adapter.selectionMode) {
                // The return skips the item lookup. The checkbox change itself updates the
                // selection.
                this.checkBox.toggle();
                return;
            }
            ListEntry localEntry = adapter.getItem(i);
            if ((localEntry instanceof VideoItem)) {
                if ((adapter.listener != null) && (adapter.listener.isPickMode())) {
                    // Pick mode hands the video to the listener and does not open it.
                    this.adapter.listener.onMediaPicked((VideoItem) localEntry);
                    return;
                }
                this.adapter.onVideoClick(this.thumbView, (VideoItem) localEntry);
            }
        }
    }


    @Override
    public boolean onLongClick(View paramView) {
        boolean flag = false;
        int i = getAdapterPosition();
        if (i != -1) {
            if ((adapter.listener != null) && (!this.adapter.listener.isPickMode())) {
                ListEntry localEntry = adapter.getItem(i);
                if (!adapter.selectionMode) {
                    this.adapter.notifySelectionStarted();
                    flag = true;
                }
                flag |= this.adapter.toggleSelection(paramView, (MediaItem) localEntry, i);
                return flag;
            }
        }
        return flag;
    }

    public long getMediaId() {
        return this.itemId;
    }
}
