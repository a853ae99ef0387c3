/*
 * Shows the device's images grouped into albums as a sectioned grid. onAttach works out
 * columnCount from the screen width. onCreate then starts a PhotoAlbumLoader, which queries the
 * media store with the columns array off the main thread and hands its result to showAlbums.
 * showAlbums builds a MediaAdapter, sizes the grid from it and registers it with the host's
 * SectionPresenter until onDestroy detaches it. Tapping an album title or its more entry opens
 * CCGalleryMoreActivity with request code 1, and the delete and add lists it returns are applied
 * to that same adapter. The host must implement SectionPresenter or onAttach throws.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class PhotoAlbumFragment extends BaseGalleryFragment {

	private DragSelectRecyclerView recyclerView;
	private GridLayoutManager layoutManager;
    private LinearLayout emptyHintLayout;
	/**
	 * Set in onAttach and read by PhotoAlbumLoader both for the SectionedMediaList it builds and
	 * for each album's preview count, so it must be set before onCreate starts the loader.
	 */
	int columnCount;
	/**
	 * Host activity stored in onAttach; onViewCreated checks it for ThumbVisibilityListener and
	 * onActivityResult checks it for CCGalleryActivity.
	 */
	private Activity activity;
	
	/**
	 * Null until showAlbums runs; onActivityResult removes and adds returned items through it.
	 */
	private MediaSource adapter;
	/**
	 * The host activity cast in onAttach; showAlbums attaches the adapter to it and onDestroy
	 * detaches it again.
	 */
	private SectionPresenter mediator;
	private ProgressBar progressBar;

    /**
     * Projection for the image query in PhotoAlbumLoader; the loader looks each column up by name,
     * so the order of entries here does not matter.
     */
    final String[] columns = new String[] {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.SIZE
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_album, null);
	}

    /**
     * Saved so restoreItemAnimator can put back the animator that removeItemAnimator removes.
     */
    private RecyclerView.ItemAnimator itemAnimator;

    /**
     * Applies the changes CCGalleryMoreActivity reports back, or saves a camera capture through
     * the host activity.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches both startActivityForResult calls below, 2 the camera, and -1 is
		// Activity.RESULT_OK.
		if (requestCode == 1 && resultCode == -1) {
			// When MediaUris.isLollipopOrLater is false, the extras get MediaItem's class loader
			// so the parcelable lists read below can be unmarshalled.
			if (!MediaUris.isLollipopOrLater) {
				data.setExtrasClassLoader(MediaItem.class.getClassLoader());
			}
            // removeItems runs before addItems, so additions are applied on top of the delete list
            // rather than being overwritten by it.
            ArrayList<MediaItem> dataSetDelete = data.getParcelableArrayListExtra("delete_list");
            if (dataSetDelete != null) {
                adapter.removeItems(dataSetDelete);
            }
            ArrayList<MediaItem> dataSetAdd = data.getParcelableArrayListExtra("added_list");
            if (dataSetAdd != null) {
                adapter.addItems(dataSetAdd);
            }
		} else if (requestCode == 2 && resultCode == -1 && activity instanceof CCGalleryActivity) {
			((CCGalleryActivity) activity).saveToUri(getCaptureUri(), new PhotoSelectionListener(adapter));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
		// Attachment fails fast with ClassCastException when the host cannot act as the
		// SectionPresenter that showAlbums and onDestroy call.
		if (!(activity instanceof SectionPresenter)) {
			throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
		}
        mediator = (SectionPresenter) activity;
        Resources resources = activity.getResources();
        // Largest cell width in pixels that a grid column may have.
        int maxCellSize = resources.getDimensionPixelSize(R.dimen.defaultGridViewMaxSize);
        // Width comes from the default display of the application context's window manager, in
        // pixels.
        WindowManager wm2 = (WindowManager) MyApplication.getAppContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics m = new DisplayMetrics();
        wm2.getDefaultDisplay().getMetrics(m);
        int screenWidth =  m.widthPixels;
        // smallest column count whose cells fit the maximum cell size, then doubled
        int spanCount = 1;
        // With screenWidth 1080 and maxCellSize 300, counts 1 to 3 give cells of 1080, 540 and 360
        // pixels, 4 gives 270 and stops, and the doubling makes columnCount 8. If no count below
        // 20 fits, columnCount is left at 19 and becomes 38.
        for (; spanCount < 20; spanCount++) {
            columnCount = spanCount;
            if ((screenWidth / columnCount) <= maxCellSize) {
                break;
            }
        }
        columnCount *= 2;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
		recyclerView = (DragSelectRecyclerView) view.findViewById(R.id.grid);
        // Three spans is only a starting value; showAlbums replaces it with the adapter's column
        // count and span lookup. Orientation 1 is vertical scrolling.
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(3, 25);
        // Taken before removeItemAnimator can clear it, so restoreItemAnimator has the grid's
        // original animator to put back.
        itemAnimator = recyclerView.getItemAnimator();
		// The thumb listener is wired only when the host implements ThumbVisibilityListener.
		if (activity != null && activity instanceof ThumbVisibilityListener) {
			recyclerView.setThumbShowListener((ThumbVisibilityListener) activity);
		}
        emptyHintLayout = (LinearLayout) view.findViewById(R.id.empty_hint);
	}

	@Override
	public void onMoreClick(View v, MoreEntry moreEntry, boolean isPickMode) {
		// Entries without an album launch nothing; otherwise every item of the album and its name
		// go to CCGalleryMoreActivity, with ACTION_PICK when picking, and request code 1 routes
		// the result to onActivityResult.
		AlbumSection album = moreEntry.getAlbum();
		if (album != null) {
            ArrayList<MediaItem> dataSet = album.getAllItems();
            Intent intent = new Intent(getContext(), CCGalleryMoreActivity.class);
            intent.putParcelableArrayListExtra("dataSet", dataSet);
            intent.putExtra("title", album.getAlbumName());
			if (isPickMode) {
				intent.setAction(Intent.ACTION_PICK);
			}
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Same launch as onMoreClick, reached from the section itself.
	 */
	@Override
	public void onTitleClick(View v, AlbumSection album, boolean isPickMode) {
        if (album != null) {
            ArrayList<MediaItem> dataSet = album.getAllItems();
            Intent intent = new Intent(getContext(), CCGalleryMoreActivity.class);
            intent.putParcelableArrayListExtra("dataSet", dataSet);
            intent.putExtra("title", album.getAlbumName());
            if (isPickMode) {
                intent.setAction(Intent.ACTION_PICK);
            }
            startActivityForResult(intent, 1);
        }
	}

	void showAlbums(SectionedMediaList albums) {
        // Called by PhotoAlbumLoader on the main thread; it relies on progressBar, layoutManager
        // and recyclerView having been set in onViewCreated.
        progressBar.setVisibility(View.INVISIBLE);
		MediaAdapter adapter = new MediaAdapter(getContext(), albums, this);
		// Span count and span sizes come from the adapter, so the grid's columns match the list
		// the loader built with columnCount.
		layoutManager.setSpanCount(adapter.getColumnCount());
		layoutManager.setSpanSizeLookup(adapter.createSpanLookup());
		recyclerView.setAdapter(adapter);
		// Kept so onActivityResult applies returned delete and add lists to the same data the grid
		// shows.
		this.adapter = adapter;
		if (mediator != null) {
			mediator.attachView(adapter);
		}
        // An empty result still installs the adapter, then shows the hint.
        if (albums.getCount() == 0) {
            showEmptyHint();
        }
	}
	
	private void loadAlbums() {
		PhotoAlbumLoader task = new PhotoAlbumLoader(this);
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// queuing on the serial default.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading starts after onAttach has set columnCount, which the loader reads in its
		// constructor.
		loadAlbums();
	}

    @Override
    public void onResult(int type, Intent data) {

    }

    @Override
    public void showEmptyHint() {
        emptyHintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyHint() {
        // Icon and text are set while hiding, so they are in place the next time showEmptyHint
        // shows the hint.
        emptyHintLayout.setVisibility(View.INVISIBLE);
        ImageView hintIcon = (ImageView) emptyHintLayout.findViewById(R.id.empty_hint_icon);
        hintIcon.setImageResource(R.mipmap.empty_icon02);
        TextView hintText = (TextView) emptyHintLayout.findViewById(R.id.empty_hint_title);
        hintText.setText(R.string.empty_hint_photo);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the attachView made in showAlbums.
		if (mediator != null) {
			mediator.detachView();
		}
	}

	@Override
	int getFilterType() {
		return 2;
	}

	@Override
	public void onFinishRequested() {

	}

    @Override
    View findViewForItem(Object o) {
        // Returns the on-screen view whose tag equals o, or null when that item has no bound view.
        return recyclerView.findViewWithTag(o);
    }

    @Override
    RecyclerView.ViewHolder findViewHolder(View view) {
        // The view must be a direct child of the grid, otherwise RecyclerView throws.
        return recyclerView.getChildViewHolder(view);
    }

    @Override
    public void removeItemAnimator() {
        // Until restoreItemAnimator runs, adapter changes apply without item animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void restoreItemAnimator() {
        recyclerView.setItemAnimator(itemAnimator);
    }
}
