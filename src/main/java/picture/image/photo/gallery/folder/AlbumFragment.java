/*
 * Shows the device's albums as a sectioned grid and keeps that grid in step with the screens it
 * opens. onCreate starts AlbumLoadTask on the thread pool. showAlbums then builds a MediaAdapter
 * from the loaded SectionedMediaList, sets the grid's span layout from it and hands it to the
 * host's SectionPresenter. Clicking an album title or a "more" entry opens CCGalleryMoreActivity
 * with request code 1, and onActivityResult applies the returned delete and add lists to that same
 * adapter. onAttach requires the host activity to implement SectionPresenter, and the adapter
 * field stays null until showAlbums runs.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapter.MediaAdapter;
import picture.image.photo.gallery.folder.interfaces.MediaSource;
import picture.image.photo.gallery.folder.interfaces.SectionPresenter;
import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreEntry;
import picture.image.photo.gallery.folder.models.SectionedMediaList;
import picture.image.photo.gallery.folder.display.MediaUris;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.list.ThumbVisibilityListener;

/**
 * 专辑列表
 */

public class AlbumFragment extends BaseGalleryFragment {

    /**
     * Set only in showAlbums. onActivityResult applies edits through it, and the capture branch
     * passes it to PhotoSelectionListener.
     */
    MediaSource adapter;
    private DragSelectRecyclerView recyclerView;

    /**
     * The host activity as cast in onAttach. It receives the adapter in showAlbums and is detached
     * in onDestroy.
     */
    private SectionPresenter mediator;

    private GridLayoutManager layoutManager;
    private RecyclerView.ItemAnimator itemAnimator;
    private Activity activity;
    private ProgressBar progressBar;
    /**
     * Filled in onAttach from the screen width and the maximum cell size; nothing else in this
     * class writes it.
     */
    int columnCount;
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
        // The layout is inflated without a parent, and the returned view becomes the fragment's
        // root.
        View v = inflater.inflate(R.layout.fragment_album, null);
        return v;
    }

    @Override
    View findViewForItem(Object item) {
        // Grid cells are looked up by tag. This returns the attached view tagged with item, or
        // null when no attached view carries it.
        return recyclerView.findViewWithTag(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as a cancelled screen, leaves the grid unchanged.
        if (resultCode==Activity.RESULT_OK){
            // Request code 1 is used by onTitleClick and onMoreClick when opening
            // CCGalleryMoreActivity.
            if (requestCode== 1){
                // When MediaUris.isLollipopOrLater is false, the extras get MediaItem's class
                // loader so the MediaItem parcelables in the returned lists can be rebuilt.
                if (!MediaUris.isLollipopOrLater) {
                    data.setExtrasClassLoader(MediaItem.class.getClassLoader());
                }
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
                // Request code 2 handles a capture result. The host saves the captured media at
                // getCaptureUri() and reports to a PhotoSelectionListener built on the adapter; a
                // host other than CCGalleryActivity skips this.
                Activity ac = getActivity();
                if (ac instanceof CCGalleryActivity){
                    ((CCGalleryActivity) ac).saveToUri(getCaptureUri(),new PhotoSelectionListener(adapter));
                }
            }
        }
    }

    @Override
    public void onResult(int requestCode, Intent data) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = getActivity();
        if (activity instanceof SectionPresenter) {
            mediator = (SectionPresenter) activity;
        } else {
            throw new ClassCastException(
                    "TimeLineFragment parent activity must impl ISelectorMediator");
        }
        // columnSize is the largest allowed cell width in pixels, and widthPixels is the full
        // width of the default display.
        int columnSize = activity.getResources().getDimensionPixelSize(R.dimen.defaultGridViewMaxSize);
        WindowManager wm = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        int maxWidth = metrics.widthPixels;
        // smallest column count whose cell width fits within the maximum grid item size
        for (int i = 1; i < 20; i++) {
            columnCount = i;
            if (maxWidth / columnCount <= columnSize) {
                break;
            }
        }
        // Worked example: width 1080 and columnSize 300 give 1080, 540, 360, then 270, so the loop
        // stops at 4 and columnCount becomes 8. If no count up to 19 fits, it stays 19 and becomes
        // 38. The division is integer division.
        columnCount = columnCount * 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);
        // The spinner stays visible until showAlbums hides it.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (DragSelectRecyclerView) view.findViewById(R.id.grid);
        // Three spans and vertical orientation (1) apply only until showAlbums sets the adapter's
        // span count and span lookup.
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(this.layoutManager);

        // The pool keeps up to 25 idle views for each of view types 3 and 4, instead of the
        // default five, so scrolling can reuse more cells.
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
        if(section == null){
            return ;
        }
        ArrayList<MediaItem> dataSet = section.getAllItems();
        Intent i = new Intent(getContext(), CCGalleryMoreActivity.class);
        i.putParcelableArrayListExtra("dataSet", dataSet);
        i.putExtra("title", section.getAlbumName());
        if (pick){
            i.setAction(Intent.ACTION_PICK);
        }
        // 返回删除和添加列表 setResult
        startActivityForResult(i,1);
    }

    @Override
    public void onMoreClick(View view, MoreEntry entry, boolean pick) {
        // This opens the same screen as onTitleClick. An entry without an album does nothing.
        AlbumSection album = entry.getAlbum();
        if (album != null) {
            ArrayList<MediaItem> dataSet = album.getAllItems();
            Intent i = new Intent(getContext(), CCGalleryMoreActivity.class);
            i.putParcelableArrayListExtra("dataSet", dataSet);
            i.putExtra("title", album.getAlbumName());
            if (pick){
                i.setAction(Intent.ACTION_PICK);
            }
            startActivityForResult(i,1);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts before the view exists. showAlbums therefore needs onViewCreated to have
        // set progressBar, layoutManager and recyclerView by the time results arrive.
        loadAlbums();

    }

    /**
     * Image columns kept on the fragment for querying MediaStore; there is no computed date column
     * here, unlike the timeline fragments.
     */
    final String[] imageProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE
    };

    /**
     * Adds DURATION for videos. Its SIZE entry uses the Images constant, which names the same
     * column as the Video one.
     */
    final String[] videoProjection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE
    };

    /**
     * 在异步线程中加载专辑
     * */
    private void loadAlbums(){
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        new AlbumLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The span lookup and span count are set before setAdapter, so the first layout already uses
     * the adapter's columns. The mediator gets the adapter only if one was attached.
     */
    final void showAlbums(SectionedMediaList list){
        progressBar.setVisibility(View.INVISIBLE);
        MediaAdapter ada = new MediaAdapter(getContext(), list, this);
        layoutManager.setSpanSizeLookup(ada.createSpanLookup());
        layoutManager.setSpanCount(ada.getColumnCount());
        recyclerView.setAdapter(ada);
        adapter = ada;
        if (mediator != null) {
            mediator.attachView(ada);
        }
        // An empty list shows the hint. A non-empty one leaves the hint in its current state.
        if (list.getCount()==0){
            showEmptyHint();
        }
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // hideEmptyHint reverses this with INVISIBLE, so the hint keeps its layout space either
        // way.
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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void restoreItemAnimator() {
        // Puts back the animator captured in onViewCreated; before that capture, itemAnimator is
        // null.
        recyclerView.setItemAnimator(itemAnimator);
    }
}
