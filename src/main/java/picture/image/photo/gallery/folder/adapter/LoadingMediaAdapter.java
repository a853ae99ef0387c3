/*
 * Declares the load hooks a GridAdapter subclass must supply and starts one LoadMediaTask per
 * startLoad call on the thread pool executor, so loads of different adapters can run in parallel
 * rather than queue.
 */
package picture.image.photo.gallery.folder.adapter;

import android.content.Context;
import android.os.AsyncTask;

import picture.image.photo.gallery.folder.models.ListEntry;

public abstract class LoadingMediaAdapter extends GridAdapter {
    public LoadingMediaAdapter(Context context) {
        super(context);
    }

    abstract Boolean loadEntries(LoadMediaTask task);
    abstract void onLoadFinished(Boolean result);
    abstract void addEntry(ListEntry section);
    abstract void onLoadBegin();

    public void startLoad() {
        new LoadMediaTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
