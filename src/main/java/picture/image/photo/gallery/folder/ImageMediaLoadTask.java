/*
 * Queries every external-storage image for ImageTimelineFragment off the main thread, newest
 * modified first. On the main thread it wraps the cursor in a CursorMediaAdapter, installs it on
 * the fragment's grid and hands it to the mediator. It writes the fragment's package-visible
 * layoutManager, recyclerView and adapter fields directly, so onViewCreated must have run before
 * it finishes.
 */
package picture.image.photo.gallery.folder;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import picture.image.photo.gallery.folder.adapter.CursorMediaAdapter;

class ImageMediaLoadTask extends AsyncTask<Void, Void, Cursor> {
    final ImageTimelineFragment owner;

    ImageMediaLoadTask(ImageTimelineFragment f) {
        this.owner = f;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        // No selection is given, so every row comes back with the fragment's imageProjection,
        // including its computed date column.
        Cursor cursor = owner.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, owner.imageProjection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        return cursor;
    }

    @Override
    protected void onPostExecute(Cursor aBoolean) {
        super.onPostExecute(aBoolean);
        // The span lookup and count are set before setAdapter so the first layout uses the
        // adapter's columns.
        CursorMediaAdapter adapter = new CursorMediaAdapter(owner.getContext(),aBoolean,owner);
        owner.layoutManager.setSpanSizeLookup(adapter.createSpanLookup());
        owner.layoutManager.setSpanCount(adapter.getColumnCount());
        owner.recyclerView.setAdapter(adapter);
        if (owner.mediator != null) {
            owner.mediator.attachView(adapter);
        }
        owner.adapter=adapter;
    }
}
