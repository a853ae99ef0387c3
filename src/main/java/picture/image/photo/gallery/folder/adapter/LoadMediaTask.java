package picture.image.photo.gallery.folder.adapter;

import android.os.AsyncTask;

import picture.image.photo.gallery.folder.models.ListEntry;

/**
 * One load runs in this order: onLoadBegin on the UI thread, loadEntries in the
 * background, addEntry on the UI thread for each published entry, then onLoadFinished.
 */
class LoadMediaTask extends AsyncTask<Void, ListEntry, Boolean> {
    final LoadingMediaAdapter owner;

    LoadMediaTask(LoadingMediaAdapter owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return loadEntries(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishLoad(result);
    }

    @Override
    protected void onPreExecute() {
        owner.onLoadBegin();
    }

    @Override
    protected void onProgressUpdate(ListEntry... sections) {
        applyEntry(sections);
    }

    /**
     * Lets the adapter load its entries on the background thread.
     */
    protected Boolean loadEntries(Void... voids) {
        return owner.loadEntries(this);
    }

    /**
     * Hands the load result to the adapter.
     */
    protected void finishLoad(Boolean result) {
        owner.onLoadFinished(result);
    }

    public void publishEntry(ListEntry entry) {
        super.publishProgress(entry);
    }

    protected void applyEntry(ListEntry... sections) {
        // publishEntry always passes exactly one entry, so only the first is read.
        owner.addEntry(sections[0]);
    }
}
