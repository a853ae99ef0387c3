/*
 * Shows images and videos together in one grid, newest modified first. onCreate starts
 * MixedMediaLoadTask, which queries both tables into imageCursor and videoCursor and then calls
 * setupAdapter to merge them into a MergedCursorAdapter. Results from request code 1 edit that
 * adapter, and request code 2 saves a capture through MixedTimelineSelectionListener. onResult
 * scrolls to the item a viewer returns and holds the enter transition until
 * MixedTimelineLayoutListener sees the next layout. The host must implement SectionPresenter.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapter.MergedCursorAdapter;
import picture.image.photo.gallery.folder.interfaces.MediaSource;
import picture.image.photo.gallery.folder.interfaces.SectionPresenter;
import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreEntry;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.list.ThumbVisibilityListener;

public class MixedTimelineFragment extends BaseGalleryFragment {

    /**
     * The computed date column gives each row a local YYYY-MM-DD day string derived from
     * DATE_MODIFIED.
     */
    final String[] imageProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            "date("+ MediaStore.Images.Media.DATE_MODIFIED +", 'unixepoch', 'localtime') AS date",
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.SIZE
    };

    /**
     * Adds DURATION and the same computed date column for videos. The Images constants for
     * BUCKET_DISPLAY_NAME and SIZE name the same columns as their Video counterparts.
     */
    final String[] videoProjection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            "date("+ MediaStore.Video.Media.DATE_MODIFIED +", 'unixepoch', 'localtime') AS date",
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE
    };

    /**
     * Written by MixedMediaLoadTask on a background thread and read by setupAdapter on the main
     * thread after the task completes.
     */
    Cursor imageCursor;
    Cursor videoCursor;
    /**
     * Null until setupAdapter runs. MixedTimelineSelectionListener checks for that before adding
     * an item.
     */
    MediaSource adapter;
     /**
      * Package-visible so MixedTimelineLayoutListener can reach its ViewTreeObserver.
      */
     DragSelectRecyclerView recyclerView;

    private GridLayoutManager layoutManager;
    private RecyclerView.ItemAnimator itemAnimator;
    private SectionPresenter mediator;
    private Activity activity;
    private LinearLayout emptyHint;

    @Override
    int getFilterType() {
        return 1;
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
        View v = inflater.inflate(R.layout.fragment_timeline, null);
        return v;
    }

    @Override
    View findViewForItem(Object item) {
        return recyclerView.findViewWithTag(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves the grid unchanged.
        if (resultCode==Activity.RESULT_OK){
            if (requestCode== 1){
                ArrayList<MediaItem> deleteList= data.getParcelableArrayListExtra("delete_list");
                if (deleteList!=null){
                    // removeItems runs before addItems, so the additions land on the list that
                    // removeItems leaves.
                    adapter.removeItems(deleteList);
                }
                ArrayList<MediaItem> addedList = data.getParcelableArrayListExtra("added_list");
                if (addedList!=null){
                    adapter.addItems(addedList);
                }

            }else if (requestCode==2){
                // A host other than CCGalleryActivity skips saving. The listener adds the saved
                // item once the adapter exists.
                Activity ac = getActivity();
                if (ac instanceof CCGalleryActivity){
                    ((CCGalleryActivity) ac).saveToUri(getCaptureUri(),new MixedTimelineSelectionListener(this));
                }
            }
        }
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        if (resultCode== Activity.RESULT_OK){
            if(data==null){
                return;
            }
            // The class loader lets the MediaItem parcelable under "media" be rebuilt.
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem current = data.getParcelableExtra("media");
            if (current==null){
                return;
            }
            long id = current.getId();
            // Scrolling happens only for a cell outside the visible range. For example, with
            // positions 10 to 30 on screen, position 5 scrolls and position 12 does not.
            int position = adapter.indexOfId(id);
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int pos = position;
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (position < firstVisiblePosition || position > lastVisiblePosition) {
                recyclerView.scrollToPosition(pos);
            }
            // The transition is postponed until the grid lays out again.
            // MixedTimelineLayoutListener resumes it after that layout.
            getActivity().supportPostponeEnterTransition();
            recyclerView.requestLayout();
            ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new MixedTimelineLayoutListener(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // Any host that does not implement SectionPresenter throws here, before a view is created.
        if (activity instanceof SectionPresenter) {
            mediator = (SectionPresenter) activity;
        } else {
            throw new ClassCastException(
                    "TimeLineFragment parent activity must impl ISelectorMediator");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (DragSelectRecyclerView) view.findViewById(R.id.grid);
        // Three spans and vertical orientation (1) apply until setupAdapter sets the merged
        // adapter's span count and lookup.
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(this.layoutManager);

        // Up to 25 idle views are kept for each of view types 3 and 4 while scrolling.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(3, 25);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(4, 25);

        // Saved so restoreItemAnimator can restore the animator that removeItemAnimator removes.
        itemAnimator = recyclerView.getItemAnimator();

        // When the host also implements ThumbVisibilityListener, the grid reports thumbnail
        // visibility to it.
        if (activity!=null && activity instanceof ThumbVisibilityListener){
            recyclerView.setThumbShowListener((ThumbVisibilityListener)activity);
        }

        emptyHint = (LinearLayout)view.findViewById(R.id.empty_hint);
    }

    @Override
    public void onTitleClick(View view, AlbumSection section, boolean pick) {

    }

    @Override
    public void onMoreClick(View view, MoreEntry entry, boolean pick) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixedMediaLoadTask task = new MixedMediaLoadTask(this);
        // The load starts before the view exists, so setupAdapter needs onViewCreated to have set
        // layoutManager and recyclerView by the time it runs.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Builds one adapter over both cursors. The span settings are applied before setAdapter so the
     * first layout uses the adapter's columns, and the mediator gets the adapter only when one is
     * attached.
     */
    final void setupAdapter(){
        MergedCursorAdapter adapter = new MergedCursorAdapter(getContext(),imageCursor,videoCursor,this);
        layoutManager.setSpanSizeLookup(adapter.createSpanLookup());
        layoutManager.setSpanCount(adapter.getColumnCount());
        recyclerView.setAdapter(adapter);
        if (mediator != null) {
            mediator.attachView(adapter);
        }
        this.adapter=adapter;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showEmptyHint() {
        // hideEmptyHint hides the hint with INVISIBLE, which keeps its layout space.
        emptyHint.setVisibility(View.VISIBLE);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void hideEmptyHint() {
        emptyHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is detached only after the base call, and only when a mediator is attached.
        if (mediator!=null) {
            mediator.detachView();
        }

    }

    @Override
    public void removeItemAnimator() {
        // With no animator, changes apply at once; restoreItemAnimator restores the saved one.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void restoreItemAnimator() {
        // Puts back the animator captured in onViewCreated.
        recyclerView.setItemAnimator(itemAnimator);
    }
}
