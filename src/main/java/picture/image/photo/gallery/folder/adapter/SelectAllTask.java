/*
 * AsyncTask whose background step does no work. onPreExecute shows progress, and onPostExecute
 * selects everything on the main thread, then refreshes the grid, hides progress and reports the
 * new count. It reads and writes the GridAdapter's selectedItems, getEntries and listener
 * directly.
 */
package picture.image.photo.gallery.folder.adapter;

import android.os.AsyncTask;

import java.util.List;

import picture.image.photo.gallery.folder.models.ListEntry;
import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Select-all: puts every TYPE_MEDIA entry into selectedItems keyed by its index in getEntries.
 * Those indexes must equal adapter positions, since binding checks containsKey(position).
 */
class SelectAllTask extends AsyncTask<Void, Void, Boolean> {
    final GridAdapter adapter;

    SelectAllTask(GridAdapter paramGridAdapter) {
        adapter = paramGridAdapter;
    }

    /**
     * Runs on the main thread, where the grid reads the map and the list. A null list returns
     * false, leaving the map already cleared and the grid not refreshed.
     */
    protected Boolean selectAllItems(Void... paramArrayOfVoid) {
        // Clearing first means entries that are no longer in the list cannot stay selected.
        adapter.selectedItems.clear();
        List localList = this.adapter.getEntries();
        Boolean result;
        if (localList != null) {
            int size = localList.size();
            // Entries header, photo, photo, header, video put keys 1, 2 and 4.
            for (int j = 0; j < size; j++) {
                ListEntry localEntry = (ListEntry) localList.get(j);
                if (localEntry.getItemType() == ListEntry.TYPE_MEDIA) {
                    this.adapter.selectedItems.put(j, (MediaItem) localEntry);
                }
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    protected void onLoadFinished(Boolean result) {
        // Without a listener the map is still filled, but nothing is refreshed or reported.
        if ((result.booleanValue()) && (adapter.listener != null)) {
            adapter.notifyDataSetChanged();
            adapter.listener.hideProgress();
            adapter.notifySelectionChanged();
        }
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        // No background work; returning true only lets the task reach onPostExecute.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // selectAllItems' result decides whether onLoadFinished refreshes.
        onLoadFinished(selectAllItems());
    }

    @Override
    protected void onPreExecute() {
        // Progress shows only when there is a listener; onLoadFinished hides it only when the list
        // was non-null.
        if (adapter.listener != null) {
            adapter.listener.showProgress();
        }
    }
}
