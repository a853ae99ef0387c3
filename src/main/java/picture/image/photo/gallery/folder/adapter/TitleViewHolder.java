/*
 * Holds a header row's text, drawn in the adapter's typeface, and forwards clicks on album titles
 * to onTitleClick when the adapter is not in selection mode.
 */
package picture.image.photo.gallery.folder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.ListEntry;

class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final GridAdapter adapter;
    TextView timeView;

    public TitleViewHolder(GridAdapter paramGridAdapter, View paramView) {
        super(paramView);
        adapter = paramGridAdapter;
        this.timeView = ((TextView) paramView.findViewById(R.id.time));
        this.timeView.setTypeface(paramGridAdapter.typeface);
        // Only the text view listens for clicks, not the whole row.
        this.timeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView) {
        int i = getAdapterPosition();
        if ((i != -1) && (!this.adapter.selectionMode)) {
            ListEntry localEntry = adapter.getItem(i);
            // Date headers share this holder but are not AlbumSection, so clicks on them do
            // nothing. The listener must be set, because isPickMode is called without a null
            // check.
            if ((localEntry instanceof AlbumSection)) {
                this.adapter.onTitleClick(this.timeView, (AlbumSection) localEntry, adapter.listener.isPickMode());
            }
        }
    }
}
