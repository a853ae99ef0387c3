/*
 * Runs two MediaStore queries off the main thread, all images and all videos, each sorted newest
 * modified first, and stores both cursors on MixedTimelineFragment. onPostExecute then calls
 * setupAdapter on the main thread, which merges them; the Boolean result is always true.
 */
package picture.image.photo.gallery.folder;

import android.os.AsyncTask;
import android.provider.MediaStore;

class MixedMediaLoadTask extends AsyncTask<Void, Void, Boolean> {
    final MixedTimelineFragment owner;

    MixedMediaLoadTask(MixedTimelineFragment f) {
        this.owner = f;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        owner.imageCursor = owner.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, owner.imageProjection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // The sort uses the Images DATE_MODIFIED constant, which names the same column in the
        // video table.
        owner.videoCursor = owner.getContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, owner.videoProjection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        owner.setupAdapter();
    }
}
