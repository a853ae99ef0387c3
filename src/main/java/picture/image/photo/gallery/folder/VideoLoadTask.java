/*
 * Loads the video list for VideoFragment. doInBackground queries MediaStore with the fragment's
 * projection, newest modified first. onPostExecute wraps the cursor in a VideoCursorAdapter,
 * applies its column count and span lookup to the grid, installs it and registers it with the
 * presenter.
 */
package picture.image.photo.gallery.folder;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import picture.image.photo.gallery.folder.adapter.VideoCursorAdapter;

class VideoLoadTask extends AsyncTask<Void, Void, Cursor> {

    final VideoFragment fragment;
    VideoLoadTask(VideoFragment fragment) {
        this.fragment = fragment;
    }

    protected Cursor queryVideos(Void[] params) {
        Cursor videoCursor = fragment.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fragment.projection,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // The cursor is handed on while still open; this class never closes it, and a missing
        // provider passes null on.
        return videoCursor;
    }

    protected void bindCursor(Cursor result) {
        super.onPostExecute(result);
        VideoCursorAdapter adapter = new VideoCursorAdapter(fragment.getContext(), result, fragment);
        fragment.gridLayoutManager.setSpanCount(adapter.getColumnCount());
        fragment.gridLayoutManager.setSpanSizeLookup(adapter.createSpanLookup());
        fragment.recyclerView.setAdapter(adapter);
        if (fragment.selectorMediator != null) {
            fragment.selectorMediator.attachView(adapter);
        }
        // Assigned last; until this point VideoSelectionListener skips saved items.
        fragment.adapter = adapter;
    }

    @Override
    protected Cursor doInBackground(Void[] params) {
        return queryVideos(params);
    }

    @Override
    protected void onPostExecute(Cursor result) {
        bindCursor(result);
    }
}
