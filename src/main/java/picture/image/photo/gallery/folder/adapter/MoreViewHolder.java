/*
 * Holds the thumbnail and hidden-count label of a "more" tile and forwards clicks to the adapter's
 * onMoreClick together with the listener's pick-mode flag.
 */
package picture.image.photo.gallery.folder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.models.MoreEntry;

public class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener { public ImageView thumbView;
/**
 * Id of the item whose thumbnail was last loaded. bindMore compares against it to skip reloading.
 */
private long itemId;
TextView moreLabel;
    final GridAdapter adapter;

    public MoreViewHolder(GridAdapter paramGridAdapter, View paramView) {
        super(paramView);
        adapter = paramGridAdapter;
        this.thumbView = ((ImageView) paramView.findViewById(R.id.thumb));
        this.moreLabel = ((TextView) paramView.findViewById(R.id.more));
        paramView.setOnClickListener(this);
    }

    public void setItemId(long paramLong) {
        this.itemId = paramLong;
    }

    @Override
    public void onClick(View paramView) {
        int i = getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, for a holder that is no longer tied to a position. The
        // listener must be set, because it is read without a null check.
        if (i != -1) {
            MoreEntry localMoreEntry = (MoreEntry) adapter.getItem(i);
            this.adapter.onMoreClick(paramView, localMoreEntry, this.adapter.listener.isPickMode());
        }
    }


    public long getMediaId() {
        return this.itemId;
    }
}
