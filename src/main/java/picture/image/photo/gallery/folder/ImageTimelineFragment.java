/*
 * Shows every image in a grid, newest modified first, and returns to the right cell after a viewer
 * screen closes. onCreate starts ImageMediaLoadTask, which fills the adapter, layoutManager and
 * recyclerView fields it shares with this class. onActivityResult applies delete and add lists for
 * request code 1 and saves a capture for request code 2. onResult scrolls to the item a viewer
 * returns and holds the enter transition until ImageTimelineLayoutListener sees the next layout.
 * The host must implement SectionPresenter.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.interfaces.MediaSource;
import picture.image.photo.gallery.folder.interfaces.SectionPresenter;
import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreEntry;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.list.ThumbVisibilityListener;

public class ImageTimelineFragment extends BaseGalleryFragment {

    @Override
    int getFilterType() {
        return 2;
    }

    /**
     * SQLite's date() turns the DATE_MODIFIED seconds into a local YYYY-MM-DD string, exposed as a
     * column named date on each row.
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
     * These fields are package-visible so that the load task and the layout listener can use them.
     */
    DragSelectRecyclerView recyclerView;

    GridLayoutManager layoutManager;
    private RecyclerView.ItemAnimator itemAnimator;
    SectionPresenter mediator;
    /**
     * Null until ImageMediaLoadTask finishes. ImageTimelineSelectionListener checks for that
     * before adding a saved item.
     */
    MediaSource adapter;
    private Activity activity;
    private LinearLayout emptyHint;

    @Override
    public void onFinishRequested() {

    }

    @Override
    RecyclerView.ViewHolder findViewHolder(View view) {
        return  recyclerView.getChildViewHolder(view);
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
        // A result other than RESULT_OK leaves the grid unchanged. Unlike AlbumFragment, no class
        // loader is set before the lists are read.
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
                // A host other than CCGalleryActivity skips saving. ImageTimelineSelectionListener
                // adds the saved item once the adapter exists.
                Activity ac = getActivity();
                if (ac instanceof CCGalleryActivity){
                    ((CCGalleryActivity) ac).saveToUri(getCaptureUri(),new ImageTimelineSelectionListener(this));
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
            // positions 10 to 30 on screen, position 45 scrolls and position 20 does not.
            int position = adapter.indexOfId(id);
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int pos = position;
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (position < firstVisiblePosition || position > lastVisiblePosition) {
                recyclerView.scrollToPosition(pos);
            }
            // The transition waits until the grid lays out again, so the cell for the returned
            // item is in place. The listener registered below resumes it after that layout.
            getActivity().supportPostponeEnterTransition();
            recyclerView.requestLayout();
            ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ImageTimelineLayoutListener(this));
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
        recyclerView = (DragSelectRecyclerView)view.findViewById(R.id.grid);
        // Three spans and vertical orientation (1) apply until ImageMediaLoadTask sets the
        // adapter's span count and lookup.
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);

        // Up to 25 idle views of view type 3 are kept for reuse while scrolling.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(3, 25);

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
        ImageMediaLoadTask task = new ImageMediaLoadTask(this);
        // The thread-pool executor keeps this query from waiting behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
        // The photo-specific icon and title are set each time the hint is shown, not once at
        // creation.
        emptyHint.setVisibility(View.VISIBLE);
        ((ImageView)emptyHint.findViewById(R.id.empty_hint_icon)).setImageResource(R.mipmap.empty_icon02);
        ((TextView)emptyHint.findViewById(R.id.empty_hint_title)).setText(R.string.empty_hint_photo);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
