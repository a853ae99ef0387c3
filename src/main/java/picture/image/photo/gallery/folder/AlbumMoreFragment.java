/*
 * Shows a grid of media items handed in through newInstance and tracks the edits made to them.
 * onAttach takes the host activity as a SectionPresenter, and onCreate reads the list back from
 * the arguments. onViewCreated then builds a ListMediaAdapter over that list and registers it with
 * the presenter, so these three steps must run in that order before any result arrives. Results
 * from a child screen started with request code 1 remove and add adapter items. onResult scrolls
 * to a returned item and holds the activity's enter transition until AlbumLayoutListener sees the
 * next layout.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapter.ListMediaAdapter;
import picture.image.photo.gallery.folder.interfaces.MediaSource;
import picture.image.photo.gallery.folder.interfaces.SectionPresenter;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.display.MediaUris;

/**
 * Shows the album items passed in as arguments. On finish it returns the items removed here as
 * "delete_list" and those added as "added_list". These keys are the ones VideoFragment
 * reads for request code 1.
 */
public class AlbumMoreFragment extends BaseGalleryFragment {

    /**
     * Set in onAttach; a host that does not implement SectionPresenter makes onAttach throw
     * ClassCastException.
     */
    private SectionPresenter selectorMediator;

    /**
     * Package-visible so that AlbumLayoutListener can unregister itself from this view's tree
     * observer.
     */
    RecyclerView recyclerView;
    private MediaSource adapter;
    private GridLayoutManager layoutManager;
    /**
     * The animator the RecyclerView had when the view was created; restoreItemAnimator puts it
     * back after removeItemAnimator has cleared it.
     */
    private RecyclerView.ItemAnimator itemAnimator;
    private LinearLayout emptyHintLayout;
    private ArrayList dataSet;


    /**
     * The list is kept in the arguments so it survives the fragment being recreated. It is read
     * back into dataSet in onCreate.
     */
    public static AlbumMoreFragment newInstance(ArrayList dataSet){
        AlbumMoreFragment fragment = new AlbumMoreFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("dataSet", dataSet);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    int getFilterType() {
        return 1;
    }

    @Override
    public void onFinishRequested() {
        Intent data = new Intent();
        ArrayList items = adapter.getRemovedItems();
        // An extra is put only for a non-empty list, so a reader sees null for a list with nothing
        // in it, which both onActivityResult methods check for.
        if (items != null && items.size() != 0) {
            data.putParcelableArrayListExtra("delete_list", items);
        }
        ArrayList addItems = adapter.getAddedItems();
        if (addItems != null && addItems.size() != 0) {
            data.putParcelableArrayListExtra("added_list", addItems);
        }
        // RESULT_OK is set even when neither extra was added, which leaves an Intent with no
        // extras.
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    RecyclerView.ViewHolder findViewHolder(View view) {
        return recyclerView.getChildViewHolder(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_more, null);
    }

    @Override
    View findViewForItem(Object item) {
        return recyclerView.findViewWithTag(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode ==  Activity.RESULT_OK) {
            // Before Lollipop the extras are given MediaItem's class loader so the parcelled items
            // can be rebuilt; onResult sets it on every version.
            if (!MediaUris.isLollipopOrLater) {
                data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            }
            ArrayList<MediaItem> deletedItems = data.getParcelableArrayListExtra("delete_list");
            if (deletedItems != null) {
                // Removals are applied before additions, in the same order VideoFragment uses.
                adapter.removeItems(deletedItems);
            }
            ArrayList<MediaItem> addedItems = data.getParcelableArrayListExtra("added_list");
            if (addedItems != null) {
                adapter.addItems(addedItems);
            }
        }
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem resultItem = data.getParcelableExtra("media");
            long itemId = resultItem.getId();
            // indexOfId finds the returned item's adapter position from its id.
            final int index = adapter.indexOfId(itemId);
            final int firstItemIndex = layoutManager.findFirstVisibleItemPosition();
            final int lastItemIndex = layoutManager.findLastVisibleItemPosition();

            // Bring the item into view if it is outside the visible range
            if (index < firstItemIndex || index > lastItemIndex) {
                recyclerView.scrollToPosition(index);
            }
            // The enter transition is postponed, a layout is requested and AlbumLayoutListener is
            // registered. On the next global layout the listener removes itself and starts the
            // transition, so the transition runs only after the grid is laid out at its new scroll
            // position.
            getActivity().supportPostponeEnterTransition();
            recyclerView.requestLayout();

            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new AlbumLayoutListener(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity parent = getActivity();
        if (parent instanceof SectionPresenter) {
            selectorMediator = (SectionPresenter)parent;
        } else {
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView)view.findViewById(R.id.grid);
        // Three spans are only a starting value, replaced below by the adapter's column count.
        // Orientation 1 is vertical.
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to 25 recycled views of view type 3.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(3, 25);
        itemAnimator = recyclerView.getItemAnimator();
        emptyHintLayout = (LinearLayout)view.findViewById(R.id.empty_hint);

        // dataSet was read in onCreate, which runs before onViewCreated, so the adapter is built
        // over the list from the arguments.
        ListMediaAdapter adapter = new ListMediaAdapter(getContext(), dataSet, this);
        layoutManager.setSpanCount(adapter.getColumnCount());
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;
        if (selectorMediator != null) {
            selectorMediator.attachView(adapter);
        }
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
        // The fragment has to be made through newInstance; without an arguments bundle,
        // getArguments returns null here.
        dataSet = this.getArguments().getParcelableArrayList("dataSet");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        // hideEmptyHint has an empty body, so nothing in this class hides the hint again.
        emptyHintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyHint() {

    }

    @Override
    public void removeItemAnimator() {
        // Changes apply without animation until restoreItemAnimator restores the one captured in
        // onViewCreated.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void restoreItemAnimator() {
        recyclerView.setItemAnimator(itemAnimator);
    }
}
