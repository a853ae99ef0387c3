/*
 * Backs a RecyclerView grid of date headers, album titles, photo and video cells and "more" tiles,
 * and leaves the data and click handling to subclasses through getItem, getTotalCount and the
 * abstract on... methods. The constructor fixes the column count and cell size from the screen
 * width. getItemViewType maps each entry to a view type, onCreateViewHolder inflates a holder for
 * it and onBindViewHolder fills it, and SpanLookup uses the same types to size rows. Selection
 * state lives in selectionMode and selectedItems, is shared with the view holders, drag selection
 * and DeleteTask, and is reported to the AdapterListener. Entries that are not yet available at
 * bind time are refreshed later through GridHandler.
 */
package picture.image.photo.gallery.folder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import picture.image.photo.gallery.folder.MyApplication;
import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.display.MediaUris;
import picture.image.photo.gallery.folder.interfaces.AdapterListener;
import picture.image.photo.gallery.folder.interfaces.MediaSource;
import picture.image.photo.gallery.folder.interfaces.PositionFilter;
import picture.image.photo.gallery.folder.interfaces.SectionView;
import picture.image.photo.gallery.folder.models.AlbumSection;
import picture.image.photo.gallery.folder.models.DateHeaderItem;
import picture.image.photo.gallery.folder.models.ListEntry;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreEntry;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.SectionChangeListener;
import picture.image.photo.gallery.folder.models.SectionItem;
import picture.image.photo.gallery.folder.models.SpacerItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.widgets.DragSelectCallback;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;
import picture.image.photo.gallery.folder.widgets.list.SectionIndexAdapter;

public abstract class GridAdapter extends RecyclerView.Adapter implements MediaSource, SectionView, SectionChangeListener,SectionIndexAdapter, DragSelectCallback {
    /**
     * Width and height in pixels of each media cell: the screen width divided by spanCount.
     */
    protected int itemWidth;
    Context             context;
    Typeface            typeface;
    /**
     * Number of grid columns, chosen once in the constructor. SpanLookup gives header rows this
     * many spans.
     */
    int                 spanCount;
    private LayoutInflater  inflater;
    private int         screenWidth;
    /**
     * Keys are adapter positions and values the media at them. Null until startSelectionMode and
     * again after endSelectionMode, so selection code must only run inside selection mode.
     */
    android.support.v4.util.ArrayMap selectedItems;
    /**
     * Created by startSelectionMode and set to null by endSelectionMode. DeleteTask shows and
     * dismisses it.
     */
    WaitingDialog       loadingDialog;
    AdapterListener listener;
    /**
     * True between startSelectionMode and endSelectionMode. The holders read it to decide whether
     * a click toggles the checkbox.
     */
    boolean             selectionMode;
    /**
     * toggleSelection asks it whether a position counts toward the long-press result.
     */
    private PositionFilter   selectionCallback;
    /**
     * Receives the refresh requests that onBindViewHolder posts for entries that were not ready.
     */
    private Handler          handler = new GridHandler(this);


    public GridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Medium.ttf");
        int size = context.getResources().getDimensionPixelSize(R.dimen.defaultGridViewMaxSize);
        WindowManager wm = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // smallest column count whose cell width fits the maximum grid cell size
        for (int i = 1; i < 20; i++) {
            spanCount = i;
            itemWidth = screenWidth / spanCount;
            if (itemWidth <= size) {
                break;
            }
        }
    }

    /**
     * Recreates the inflater if it is null. attachToRoot is false because RecyclerView attaches
     * the view itself.
     */
    private View inflate(int layoutRes, ViewGroup parent) {
        if (null == inflater) {
            inflater = LayoutInflater.from(this.context);
        }

        return inflater.inflate(layoutRes, parent, false);
    }


    /**
     * The image load and transition key are set only when the holder last showed a different id,
     * so rebinding the same photo does not restart Glide. The selection state is refreshed on
     * every bind because it can change while the item stays the same.
     */
    private void bindPhoto(RecyclerView.ViewHolder holder, PhotoItem item, int position) {
        if (item != null) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh.getMediaId() != item.getId()) {
                Glide.with(this.context)
                        .load(item.getPath())
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                        .placeholder(R.mipmap.icon_photo2)
                        .error(R.mipmap.icon_photo6)
                        .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(item.getPath())))
                        .override(itemWidth,itemWidth)
                        .thumbnail(0.05f)
                        .centerCrop().dontAnimate().skipMemoryCache(true)
                        .into(vh.thumbView);
                // The key is both the thumbnail's transition name and the item view's tag. Photos
                // use the photo_ prefix and videos video_, so the two kinds get distinct keys.
                String key="photo_" + String.valueOf(item.getId());

                ViewCompat.setTransitionName(vh.thumbView, key);
                vh.itemView.setTag(key);
                vh.setItemId(item.getId());
            }
            // selectedItems is read only while selectionMode is true, since the map is null
            // outside that mode.
            if (selectionMode) {
                vh.selectBackground.setVisibility(View.VISIBLE);
                if (selectedItems.containsKey(position)) {
                    vh.checkBox.setChecked(true);
                    vh.selectBackground.setSelected(true);
                } else {
                    vh.checkBox.setChecked(false);
                    vh.selectBackground.setSelected(false);
                }
            } else {
                vh.selectBackground.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Works like bindPhoto and also writes the formatted duration. The thumbnail falls back to the
     * video's own path when getThumbnailPath returns null or names a file that does not exist. If
     * that path is null too, no image is loaded, but the id is still recorded.
     */
    private void bindVideo(RecyclerView.ViewHolder holder, VideoItem item, int position) {
        if (item != null) {
            VideoViewHolder vh = (VideoViewHolder) holder;
            if (vh.getMediaId() != item.getId()) {
                long duration = item.getDuration();
                vh.durationView.setText(MediaUris.formatDuration(duration));
                String thumbPath = item.getThumbnailPath(this.context);
                if (thumbPath == null || !(new File(thumbPath)).exists()) {
                    thumbPath = item.getPath();
                }
                if (thumbPath != null) {
                    Glide.with(this.context)
                            .load(thumbPath)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                            .placeholder(R.mipmap.icon_photo)
                            .error(R.mipmap.icon_photo5)
                            .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(item.getPath())))
                            .override(screenWidth / 3, screenWidth / 3)
                            .thumbnail(0.1f)
                            .centerCrop().dontAnimate().skipMemoryCache(true)
                            .into(vh.thumbView);

                }

                String key="video_" + String.valueOf(item.getId());
                ViewCompat.setTransitionName(vh.thumbView, key);
                vh.itemView.setTag(key);
                vh.setItemId(item.getId());
            }

            if (selectionMode) {
                vh.selectBackground.setVisibility(View.VISIBLE);
                if (selectedItems.containsKey(position)) {
                    vh.checkBox.setChecked(true);
                    vh.selectBackground.setSelected(true);
                } else {
                    vh.checkBox.setChecked(false);
                    vh.selectBackground.setSelected(false);
                }
            } else {
                vh.selectBackground.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindTitle(RecyclerView.ViewHolder holder, AlbumSection item) {
        TitleViewHolder titleHolder = (TitleViewHolder) holder;
        titleHolder.timeView.setText(item.getAlbumName());
    }

    /**
     * Binds a tile that shows the last preview item with the count of hidden items over it. The
     * instanceof test also rejects a null item and leaves the holder untouched. For a video, the
     * thumbnail path falls back to the video's own path only when it is null, without checking
     * that the file exists.
     */
    private void bindMore(RecyclerView.ViewHolder holder, MoreEntry item) {
        MoreViewHolder vh = (MoreViewHolder) holder;
        MediaItem lastItem = item.getLastPreviewItem();
        if (lastItem instanceof MediaItem) {
            String thumbPath = null;
            if (lastItem instanceof PhotoItem) {
                thumbPath = lastItem.getPath();
            } else if (lastItem instanceof VideoItem) {
                VideoItem vitem = (VideoItem) lastItem;
                thumbPath = vitem.getThumbnailPath(this.context);
                if (thumbPath == null) {
                    thumbPath = lastItem.getPath();
                }
            }
            // The count label is written on every bind, while the image is reloaded only when the
            // previewed item changes and a path is known.
            vh.moreLabel.setText(String.valueOf(item.getHiddenCount()));
            boolean flag = (vh.getMediaId() != lastItem.getId());
            if (flag && thumbPath != null) {
                Glide.with(context)
                        .load(thumbPath)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                        .placeholder(new ColorDrawable(0x80000000))
                        .signature(new com.bumptech.glide.signature.StringSignature(thumbPath))
                        .override(itemWidth, itemWidth)
                        .thumbnail(0.1f)
                        .centerCrop().dontAnimate().skipMemoryCache(true)
                        .into(vh.thumbView);
                vh.setItemId(lastItem.getId());
            }
            // Unlike the photo and video keys, this key comes from the album id and is written on
            // every bind.
            String key="set_" + String.valueOf(lastItem.getAlbumId());

            ViewCompat.setTransitionName(vh.thumbView, key);
            vh.itemView.setTag(key);

        }
    }

    private void bindSection(RecyclerView.ViewHolder holder, DateHeaderItem item) {
        TitleViewHolder sectionHolder = (TitleViewHolder) holder;
        sectionHolder.timeView.setText(item.getDateLabel());
    }

    /**
     * Width -1 is MATCH_PARENT. The height is fixed to itemWidth, the computed column width.
     */
    private void applyLayout(View view) {
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, itemWidth);
        view.setLayoutParams(lp);
    }

    /**
     * Adds the position to the selection if it is absent and refreshes that cell and the count;
     * selectedItems must be non-null. Without a selectionCallback nothing is added. isSelectable
     * affects only the returned flag, not whether the position is added. The single | makes
     * onItemLongPress run even when flag is already true, and the result is true if either returns
     * true.
     */
    boolean toggleSelection(View view, MediaItem item, int pos) {
        boolean flag = false;
        if (selectionCallback != null) {
            flag = selectionCallback.isSelectable(pos);
            if (!selectedItems.containsKey(pos)) {
                selectedItems.put(pos, item);
                notifyItemChanged(pos);
                notifySelectionChanged();
            }
        }
        return flag | onItemLongPress(view, item);
    }

    void notifySelectionStarted() {
        if (listener != null) {
            listener.startSelection();
        }
    }

    /**
     * Reports the total and selected counts. selectedItems must be non-null, so call this only in
     * selection mode.
     */
    void notifySelectionChanged() {
        if (listener != null) {
            listener.updateSelection(getTotalCount(), selectedItems.size());
        }
    }


    /**
     * Adds every TYPE_MEDIA entry (photos and videos) in start..end that is not yet selected, so
     * header positions are skipped. getItem must not return null in this range. It then drops what
     * fell out of the range. With start 10, end 14, third argument 10 and originalSelection 18,
     * positions 15 to 18 are removed. When end equals originalSelection, positions from the third
     * argument up to start - 1 are removed instead.
     */
    @Override
    public void onDragSelect(int start, int end, int isSelected, int originalSelection) {
        for (int i = start; i <= end; i++) {
            if (!selectedItems.containsKey(i)) {
                ListEntry item = getItem(i);
                if (item.getItemType() == ListEntry.TYPE_MEDIA) {
                    selectedItems.put(i, (MediaItem) item);
                    notifyItemChanged(i);
                }
            }
        }

        if (isSelected == start) {
            for (int i = end+ 1; i <= originalSelection; i++) {
                selectedItems.remove(i);
                notifyItemChanged(i);
            }
        } else if (end == originalSelection) {
            for (int i= isSelected; i <= start- 1; i++) {
                selectedItems.remove(i);
                notifyItemChanged(i);
            }
        }

        // The count is sent once after the whole range rather than once for each position.
        notifySelectionChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListEntry item = getItem(position);
        if (item == null) {
            // entry not available yet: refresh this position later through the handler
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = position;
            // arg1 carries the position. GridHandler turns message 1 into notifyItemChanged for
            // it.
            handler.sendMessage(msg);
            return;
        }

        // Section kind 1 is a date header and kind 2 an album title. Media type 1 is a photo and
        // type 2 a video. Only spacers whose value is TYPE_PLACEHOLDER are bound, as MoreEntry
        // tiles. Any other value leaves the holder as it was.
        if (item.getItemType() == ListEntry.TYPE_SECTION) {
            SectionItem section = (SectionItem) item;
            if (section.getKind() == 1) {
                bindSection(holder, (DateHeaderItem) item);
            } else if (section.getKind() == 2) {
                bindTitle(holder, (AlbumSection) item);
            }
        } else if (item.getItemType() == ListEntry.TYPE_MEDIA) {
            MediaItem photo = (MediaItem) item;
            if (photo.getMediaType() == 1) {
                bindPhoto(holder, (PhotoItem) photo, position);
            } else if (photo.getMediaType() == 2) {
                bindVideo(holder, (VideoItem) photo, position);
            }
        } else if (item.getItemType() == ListEntry.TYPE_SPACER_ITEM) {
            SpacerItem spacer = (SpacerItem) item;
            if (spacer.getValue() == SpacerItem.TYPE_PLACEHOLDER) {
                bindMore(holder, (MoreEntry) item);
            }
        }
    }

    protected abstract void onPhotoClick(View view, PhotoItem item);

    protected abstract void onVideoClick(View view, VideoItem item);

    protected abstract void onTitleClick(View view, AlbumSection item, boolean editMode);

    protected abstract void onMoreClick(View view, MoreEntry item, boolean editMode);

    @Override
    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setSelectionCallback(PositionFilter callback) {
        selectionCallback = callback;
    }

    public abstract void onItemChanged(MediaItem item);

    protected abstract boolean onItemLongPress(View view, MediaItem item);

    public abstract int getTotalCount();

    abstract  List getEntries();

    public abstract ListEntry getItem(int i);

    protected void onLoadStart() {
        if (listener != null) {
            listener.onListEmpty();
        }
    }

    protected void onLoadEnd() {
        if (listener != null) {
            listener.onItemAdded();
        }
    }


    public int getColumnCount() {
        return spanCount;
    }


    public GridLayoutManager.SpanSizeLookup createSpanLookup() {
        return new SpanLookup(this);
    }

    /**
     * Maps entries to view types: 1 date header, 2 album title, 3 photo, 4 video, 5 any spacer,
     * and 0 for anything else. Unlike onBindViewHolder, this method needs getItem to return
     * non-null. SpanLookup relies on these same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        ListEntry item = getItem(position);
        if (item.getItemType()== ListEntry.TYPE_SECTION) {
            SectionItem section = (SectionItem) item;
            if (section.getKind() == 2) {
                return 2;
            } else if (section.getKind() == 1) {
                return 1;
            }
        } else if (item.getItemType() == ListEntry.TYPE_MEDIA) {
            MediaItem item2 = (MediaItem) item;
            if (item2.getMediaType() == 1) {
                return 3;
            } else if (item2.getMediaType() == 2) {
                return 4;
            }
        } else if (item.getItemType() == ListEntry.TYPE_SPACER_ITEM) {
            return 5;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        // Both header kinds share the title layout. Only the media and more tiles get
        // applyLayout's fixed height.
        if (1 == viewType || 2 == viewType) {
            v = inflate(R.layout.fragment_grid_item_title, parent);
            holder = new TitleViewHolder(this, v);
        } else if (3 == viewType) {
            v = inflate(R.layout.fragment_grid_item_photo, parent);
            applyLayout(v);
            holder = new PhotoViewHolder(this, v);
        } else if (4 == viewType) {
            v = inflate(R.layout.fragment_grid_item_video, parent);
            applyLayout(v);
            holder = new VideoViewHolder(this, v);
        } else if (5 == viewType) {
            v = inflate(R.layout.fragment_album_more_item, parent);
            applyLayout(v);
            holder = new MoreViewHolder(this, v);
        }

        return holder;
    }

    /**
     * Enters selection mode with an empty map and creates the dialog that DeleteTask shows. It
     * must run before selectAll or deleteSelected, which need both.
     */
    @Override
    public void startSelectionMode() {
        selectionMode = true;
        // An existing map is reused and cleared, so each selection session starts empty.
        selectedItems = (null == selectedItems) ? new android.support.v4.util.ArrayMap() : selectedItems;
        selectedItems.clear();
        // Rebinding every cell shows its checkbox now that selectionMode is true.
        notifyDataSetChanged();
        loadingDialog= WaitingDialog.create(context);
    }

    /**
     * Leaves selection mode and sets selectedItems and loadingDialog to null, so selection code
     * and DeleteTask must not run after this. notifyDataSetChanged then hides the checkboxes.
     */
    @Override
    public void endSelectionMode() {
        selectionMode = false;
        selectedItems.clear();
        selectedItems = null;
        notifyDataSetChanged();
        loadingDialog = null;
    }

    /**
     * Select-all runs on the thread pool through SelectAllTask.
     */
    @Override
    public void selectAll() {
        new SelectAllTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void deselectAll() {
        // Does nothing outside selection mode. Inside it, every cell is rebound unchecked and a
        // selected count of zero is reported.
        if (selectedItems != null) {
            selectedItems.clear();
            notifyDataSetChanged();
            notifySelectionChanged();
        }
    }

    @Override
    public void deleteSelected() {
        if (selectedItems != null) {
            // The adapter's own map is passed to the task, so DeleteTask works on the same map
            // that onDeleteFinished later clears.
            new DeleteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedItems);
        }
    }

    /**
     * Returns the number of selected entries, 0 outside selection mode; the column count comes
     * from getColumnCount.
     */
    @Override
    public int getSelectedCount() {
        return selectedItems != null ? selectedItems.size() : 0;
    }

}
