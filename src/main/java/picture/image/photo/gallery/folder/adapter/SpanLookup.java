/*
 * Tells the grid how many columns each position spans: both header types fill a row of spanCount
 * columns, photo, video and more cells take one column, and any other type gets 0.
 */
package picture.image.photo.gallery.folder.adapter;

import android.support.v7.widget.GridLayoutManager;

class SpanLookup extends GridLayoutManager.SpanSizeLookup {

    final GridAdapter adapter;

    SpanLookup(GridAdapter paramGridAdapter) {
        this.adapter = paramGridAdapter;
    }


    @Override
    public int getSpanSize(int position) {
        int i = adapter.getItemViewType(position);
        int j = 1;
        if ((j != i) && (2 != i)) {
            if ((3 == i) || (4 == i) || (5 == i)) {
                j = 1;
            } else {
                j = 0;
            }
        } else {
            j = this.adapter.spanCount;
        }

        return j;
    }
}
