/*
 * Deletes the adapter's selected media as an AsyncTask whose framework callbacks each forward to a
 * named helper: doInBackground to deleteItems, onProgressUpdate to onDeleteProgress, onPostExecute
 * to onDeleteFinished. Storage work runs on the worker thread, while the dialog, listener and
 * adapter updates run in the callbacks on the main thread. The task reads and writes GridAdapter's
 * package fields directly and receives the adapter's selection map as its single argument.
 */
package picture.image.photo.gallery.folder.adapter;

import android.os.AsyncTask;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Deletes each selected item from storage on a worker thread, reports each one through
 * onItemChanged, then clears the selection. Needs loadingDialog, so startSelectionMode must have
 * run.
 */
class DeleteTask extends AsyncTask<android.support.v4.util.ArrayMap, MediaItem, Boolean> {

    final GridAdapter adapter;

    DeleteTask(GridAdapter paramGridAdapter) {
        adapter = paramGridAdapter;
    }

    /**
     * Only the first array element is read, and a null map deletes nothing. The result is true on
     * every path, so onDeleteFinished always clears the selection.
     */
    protected Boolean deleteItems(android.support.v4.util.ArrayMap[] items) {
        android.support.v4.util.ArrayMap selectedItems = items[0];
        if (selectedItems != null) {
            int size = selectedItems.size();
            for (int i = 0; i < size; i++) {
                int keyAt = ((Integer) selectedItems.keyAt(i)).intValue();
                MediaItem localMediaItem = (MediaItem) selectedItems.get(keyAt);
                selectedItems.remove(localMediaItem);
                localMediaItem.deleteFromStorage(adapter.context);
                // Each deleted item is published on its own, so onDeleteProgress can update the
                // list while later items are still being removed.
                publishProgress(new MediaItem[]{localMediaItem});
            }
        }
        return Boolean.valueOf(true);
    }

    /**
     * Checking getItemCount after onItemsDeleted lets an adapter that is now empty report it
     * through onLoadStart.
     */
    protected void onDeleteFinished(Boolean result) {
        adapter.loadingDialog.dismiss();
        if (result.booleanValue()) {
            adapter.selectedItems.clear();
            adapter.notifySelectionChanged();
        }
        if (adapter.listener != null) {
            adapter.listener.onItemsDeleted();
        }
        if (adapter.getItemCount() == 0) {
            adapter.onLoadStart();
        }
    }

    protected void onDeleteProgress(MediaItem[] progress) {
        super.onProgressUpdate(progress);
        MediaItem item = progress[0];
        adapter.onItemChanged(item);
    }

    @Override
    protected Boolean doInBackground(android.support.v4.util.ArrayMap[] items) {
        return deleteItems(items);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDeleteFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This is the dialog that startSelectionMode created. onDeleteFinished dismisses it again.
        adapter.loadingDialog.show();
        if (adapter.listener != null) {
            adapter.listener.onDeleteStarted();
        }
    }

    @Override
    protected void onProgressUpdate(MediaItem[] progress) {
        onDeleteProgress(progress);
    }
}
