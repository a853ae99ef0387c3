/*
 * Starts the camera and the detail screen for a gallery grid, and is the shared base for the grid
 * fragments. On attach it registers itself with whichever gallery activity hosts it, and installs
 * a FragmentSharedElementCallback as that activity's exit callback. Photo and video clicks send
 * the clicked list and position to CCGalleryDetailActivity with request code 1. The view gets the
 * transition name "photo_" or "video_" plus the item id, and the callback later matches that name
 * back to a grid thumbnail through findViewForItem and findViewHolder. The camera goes out with
 * request code 2 and writes to a cached file Uri that getCaptureUri exposes.
 */
package picture.image.photo.gallery.folder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapter.MediaClickListener;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

public abstract class BaseGalleryFragment extends Fragment implements ActionListener, MediaClickListener, ActivityResultCallback {

    /**
     * Built once per fragment in the constructor and handed to the activity in onAttach, so the
     * exit mapping always calls back into this fragment's abstract lookups.
     */
    private final SharedElementCallback sharedElementCallback;
    /**
     * Stays null until the first startCamera call, then keeps pointing at the same capture file
     * for later calls.
     */
    private Uri mCaptureUri;
    
    abstract RecyclerView.ViewHolder findViewHolder(View view);
    abstract View findViewForItem(Object item);
    abstract int getFilterType();

    public BaseGalleryFragment() {
        sharedElementCallback = new FragmentSharedElementCallback(this);
    }

    protected Uri getCaptureUri() {
        return mCaptureUri;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof CCGalleryActivity) {
            ((CCGalleryActivity)activity).setReenterListener(this);
            ((CCGalleryActivity)activity).setSectionListener(this);
        } else if (activity instanceof CCGalleryMoreActivity) {
            ((CCGalleryMoreActivity)activity).setReenterListener(this);
            ((CCGalleryMoreActivity)activity).setActionListener(this);
        }

        // An activity holds one exit callback, so when several of these fragments attach, the one
        // that attaches last decides the mapping.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setExitSharedElementCallback(sharedElementCallback);
        }
    }

    @Override
    @TargetApi(21)
    public void onPhotoClick(View view, ArrayList mediaList, PhotoItem item, int foldType) {
        Intent viewIntent = new Intent (getContext(), CCGalleryDetailActivity.class);
        // indexOf gives -1 when the item is not in mediaList, so the detail screen gets that value
        // as its position.
        viewIntent.putExtra("position", mediaList.indexOf(item));
        viewIntent.putExtra("shareElement", item);
        viewIntent.putExtra("dataSet", mediaList);
        viewIntent.putExtra("foldType", foldType);
        viewIntent.putExtra("filterType", getFilterType());
        if (picture.image.photo.gallery.folder.display.MediaUris.isLollipopOrLater) {
            // The transition name, such as "photo_42" for id 42, is the key that
            // FragmentSharedElementCallback later passes to findViewForItem when the detail screen
            // returns.
            startActivityForResult(viewIntent, 1,
                    android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            android.support.v4.util.Pair.create(view, "photo_" + item.getId())).toBundle());
        } else startActivityForResult(viewIntent, 1);
    }

    @Override
    @TargetApi(21)
    public void onVideoClick(View view, ArrayList mediaList, VideoItem item, int foldType) {
        Intent viewIntent = new Intent (getContext(), CCGalleryDetailActivity.class);
        // As for photos, a video missing from mediaList sends position -1.
        viewIntent.putExtra("position", mediaList.indexOf(item));
        viewIntent.putExtra("shareElement", item);
        viewIntent.putExtra("dataSet", mediaList);
        viewIntent.putExtra("foldType", foldType);
        viewIntent.putExtra("filterType", getFilterType());
        if (picture.image.photo.gallery.folder.display.MediaUris.isLollipopOrLater) {
            // Uses the "video_" prefix, so a photo and a video that share an id still get
            // different transition names.
            startActivityForResult(viewIntent, 1,
                    android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            android.support.v4.util.Pair.create(view, "video_" + item.getId())).toBundle());
        } else startActivityForResult(viewIntent, 1);
    }

    @Override
    public boolean onItemLongClick(View view, MediaItem item) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public void startCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is worked out only once, so every capture overwrites the same captureTemp.jpg.
        if (mCaptureUri == null) {
            File cacheDir = getContext().getExternalCacheDir();
            File nomediaFile = new File(cacheDir, ".nomedia");
            // Makes a directory named ".nomedia" unless one already exists, and puts the capture
            // file inside it.
            if (!(nomediaFile.exists() && nomediaFile.isDirectory())) nomediaFile.mkdir();
            File captureFile = new File(nomediaFile, "captureTemp.jpg");
            mCaptureUri = Uri.fromFile(captureFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
        startActivityForResult(cameraIntent, 2);
    }
}
