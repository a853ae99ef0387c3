/*
 * Shows every video on the device in a grid. onCreate starts a VideoLoadTask, which queries
 * MediaStore with projection. Later, on the main thread, that task installs a VideoCursorAdapter
 * on recyclerView and gridLayoutManager, registers it with selectorMediator and stores it in
 * adapter. These fields are package-visible so that task, LayoutDoneListener and
 * VideoSelectionListener can use them, and adapter stays null until the load finishes. Child
 * results with request code 1 remove and add items, request code 2 has the host activity save from
 * the capture uri, and onDestroy unregisters from the presenter.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

public class VideoFragment extends BaseGalleryFragment {

    /**
     * Set in onAttach from the host activity; VideoLoadTask attaches the adapter to it and
     * onDestroy detaches it.
     */
    picture.image.photo.gallery.folder.interfaces.SectionPresenter selectorMediator;
    /**
     * Null until VideoLoadTask.bindCursor assigns it; VideoSelectionListener checks for null
     * before adding an item.
     */
    picture.image.photo.gallery.folder.interfaces.MediaSource adapter;

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemAnimator itemAnimator;
    private LinearLayout emptyHintLayout;

    /**
     * The date entry uses SQLite's date() to turn DATE_MODIFIED, stored as seconds since the
     * epoch, into a local calendar date in YYYY-MM-DD form, returned under the column name "date".
     */
    final String[] projection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            "date(" + MediaStore.Video.Media.DATE_MODIFIED
                    + ", 'unixepoch', 'localtime') AS date",
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.SIZE
    };

    @Override
    int getFilterType() {
        return 3;
    }

    @Override
    public void onFinishRequested() {
    }

    @Override
    RecyclerView.ViewHolder findViewHolder(View view) {
        return recyclerView.getChildViewHolder(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline, null);
    }

    @Override
    View findViewForItem(Object item) {
        return recyclerView.findViewWithTag(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // "delete_list" goes to removeItems before "added_list" goes to addItems. Swapping
                // the two steps would let removeItems act on the newly added items too.
                ArrayList<MediaItem> deletedItems = data.getParcelableArrayListExtra("delete_list");
                if (deletedItems != null) {
                    adapter.removeItems(deletedItems);
                }
                ArrayList<MediaItem> addedItems = data.getParcelableArrayListExtra("added_list");
                if (addedItems != null) {
                    adapter.addItems(addedItems);
                }
            } else if (requestCode == 2) {
                // For request code 2, only a CCGalleryActivity host saves the content at
                // getCaptureUri, and VideoSelectionListener then adds the saved item to adapter.
                // Any other host ignores the result.
                FragmentActivity parent = getActivity();
                if (parent instanceof CCGalleryActivity) {
                    CCGalleryActivity galleryActivity = (CCGalleryActivity)parent;
                    galleryActivity.saveToUri(getCaptureUri(), new VideoSelectionListener(this));
                }
            }
        }
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The class loader is set before reading "media" so the parcelled MediaItem can be
            // rebuilt.
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem resultItem = data.getParcelableExtra("media");
            if (resultItem != null) {
                final long itemId = resultItem.getId();
                final int index = adapter.indexOfId(itemId);
                final int firstItemIndex = gridLayoutManager.findFirstVisibleItemPosition();
                final int lastItemIndex = gridLayoutManager.findLastVisibleItemPosition();

                // Bring the item into view if it is outside the visible range
                if (index < firstItemIndex || index > lastItemIndex) {
                    recyclerView.scrollToPosition(index);
                }
                // Postponing the enter transition, requesting a layout and registering
                // LayoutDoneListener make the transition start only after the next global layout,
                // when the grid shows the item at its new position. The listener unregisters
                // itself, so it fires once.
                getActivity().supportPostponeEnterTransition();
                recyclerView.requestLayout();

                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDoneListener(this));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity parent = getActivity();
        if (parent instanceof picture.image.photo.gallery.folder.interfaces.SectionPresenter) {
            selectorMediator = (picture.image.photo.gallery.folder.interfaces.SectionPresenter)parent;
        } else {
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView)view.findViewById(R.id.grid);
        // Three spans apply only until bindCursor sets the adapter's column count and span lookup.
        // Orientation 1 is vertical.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Keeps up to 25 recycled views of view type 4.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(4, 25);
        // Captured before any change so that restoreItemAnimator can bring back this animator
        // after removeItemAnimator.
        itemAnimator = recyclerView.getItemAnimator();
        emptyHintLayout = (LinearLayout)view.findViewById(R.id.empty_hint);
    }

    @Override
    public void onTitleClick(View v, picture.image.photo.gallery.folder.models.AlbumSection section, boolean showTopMargin) {
    }

    @Override
    public void onMoreClick(View v, picture.image.photo.gallery.folder.models.MoreEntry item, boolean showTopMargin) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // THREAD_POOL_EXECUTOR lets the query run alongside other AsyncTasks instead of waiting in
        // the default serial queue. The query starts before the view exists, and bindCursor reads
        // recyclerView and gridLayoutManager, so onViewCreated must have run by the time it
        // finishes.
        new VideoLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The empty hint is filled with the video icon and text each time it is shown. hideEmptyHint
     * hides it with INVISIBLE, so its space in the layout is kept.
     */
    @Override
    public void showEmptyHint() {
        emptyHintLayout.setVisibility(View.VISIBLE);
        ((ImageView)emptyHintLayout.findViewById(R.id.empty_hint_icon)).setImageResource(R.mipmap.empty_icon03);
        ((TextView)emptyHintLayout.findViewById(R.id.empty_hint_title)).setText(R.string.empty_hint_video);
    }

    @Override
    public void hideEmptyHint() {
        emptyHintLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView call in VideoLoadTask.bindCursor.
        if (selectorMediator != null) {
            selectorMediator.detachView();
        }
    }

    @Override
    public void removeItemAnimator() {
        // Item changes run without animation until restoreItemAnimator restores the one captured in
        // onViewCreated.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void restoreItemAnimator() {
        recyclerView.setItemAnimator(itemAnimator);
    }
}
