/*
 * Full-screen pager over the photos and videos passed in the starting intent. lastPosition is the
 * index that share, edit, info and delete act on. Deletes and saved crops change dataSet in place
 * and then refresh the PhotoPagerAdapter. Crops are saved through MediaSaveService, which is bound
 * in onStart and unbound in onStop, and whose listener callback onMediaSaved adds the result.
 * deleteList and addedList build up over the whole visit, and buildResult packs them both for back
 * navigation and for deleting the last item.
 */
package picture.image.photo.gallery.folder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.widgets.FixedViewPager;
import picture.image.photo.gallery.folder.widgets.PhotoControllBar;
import picture.image.photo.gallery.folder.widgets.PhotoControllerListener;

/**
 * Viewer: pages through the list it was given, with share, edit, info and delete. Leaving returns
 * delete_list, added_list and the current item as media.
 */
public class CCGalleryDetailActivity extends AppCompatActivity implements PhotoControllerListener,
        OnMediaSavedListener, DialogInterface.OnClickListener, View.OnSystemUiVisibilityChangeListener {

    /**
     * The same list is handed to PhotoPagerAdapter, and every in-place change is followed by
     * notifyDataSetChanged.
     */
    ArrayList dataSet;
    int foldType;
    int startPosition;
    /**
     * Starts equal to startPosition; every per-item action reads dataSet at this index.
     */
    int lastPosition;
    boolean finishing;
    MediaViewHolder currentOverlay;
    boolean hasNavBar;
    PhotoControllBar controlBar;
    FixedViewPager viewPager;
    boolean controlsVisible = true;
    DetailHandler handler;
    MediaSaveService saveService;
    /**
     * onStop unbinds only while this is true and then clears it, so a second onStop does not
     * unbind twice.
     */
    boolean serviceBound;

    private PhotoPagerAdapter pagerAdapter;
    private ServiceConnection serviceConnection = new DetailServiceConnection(this);
    private ArrayList<MediaItem> deleteList = new ArrayList<>();
    private ArrayList<MediaItem> addedList = new ArrayList<>();
    /**
     * Output file of the last crop request; onActivityResult passes it to the service once the
     * crop app returns.
     */
    private File cropFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared-element enter transition does not run until
        // supportStartPostponedEnterTransition is called.
        supportPostponeEnterTransition();
        setContentView(R.layout.activity_ccgallery_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        Intent intent = getIntent();
        // Set before the list is read, so the parcelled MediaItem subclasses unmarshal with the
        // app's class loader.
        intent.setExtrasClassLoader(MediaItem.class.getClassLoader());
        dataSet = intent.getParcelableArrayListExtra("dataSet");
        foldType = intent.getIntExtra("foldType", 1);
        startPosition = lastPosition = intent.getIntExtra("position", 0);
        // A device without a hardware menu key is taken to have an on-screen navigation bar.
        hasNavBar = !ViewConfiguration.get(this).hasPermanentMenuKey();
        handler = new DetailHandler(this);
        // This registration is what delivers onSystemUiVisibilityChange below.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        setEnterSharedElementCallback(new DetailSharedElementCallback(this));
        controlBar = (PhotoControllBar) findViewById(R.id.control_bar);
        controlBar.setOnPhotoControllerListener(this);
        viewPager = (FixedViewPager) findViewById(R.id.pager);
        pagerAdapter = new PhotoPagerAdapter(this, this, dataSet);
        viewPager.setAdapter(pagerAdapter);
        // false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(startPosition, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound each time the screen becomes visible; a crop result that arrives while saveService
        // is still null is not saved.
        bindService(new Intent(this, MediaSaveService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Shows or hides the action bar, the control bar, the video controls and the system bars.
     */
    void applySystemUiVisibility(boolean visible) {
        controlsVisible = visible;
        // The layout flags stay set in both states, so content keeps its full-screen layout and
        // does not jump when the bars toggle.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!visible) {
            // Hiding adds fullscreen, hide-navigation and low-profile; the system clears
            // hide-navigation on the next touch, and onSystemUiVisibilityChange picks that up.
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
        if (visible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
        // INVISIBLE keeps the control bar's space in the layout.
        controlBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // Only a video page has controls of its own to toggle.
        if (currentOverlay instanceof VideoViewHolder) {
            ((VideoViewHolder) currentOverlay).setControlsVisible(visible);
        }
    }

    /**
     * A touch while the bars are hidden makes the system show its bars again; the viewer's follow.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // controlsVisible is already true after applySystemUiVisibility(true), so the callback
        // fired by its own flag change does nothing.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && !controlsVisible) {
            applySystemUiVisibility(true);
        }
    }

    /**
     * Throws on an empty dataSet; onClick finishes as soon as the list empties, and buildResult
     * checks for emptiness first.
     */
    private MediaItem currentItem() {
        return (MediaItem) dataSet.get(lastPosition);
    }

    private Uri currentUri() {
        MediaItem item = currentItem();
        // Any item that is not a PhotoItem is cast to VideoItem.
        return item instanceof PhotoItem ? ((PhotoItem) item).getContentUri() : ((VideoItem) item).getContentUri();
    }

    @Override
    public void onShare() {
        Intent send = new Intent(Intent.ACTION_SEND);
        // The MIME type follows the item type, so share targets are offered per media kind.
        send.setType(currentItem() instanceof PhotoItem ? "image/*" : "video/*");
        send.putExtra(Intent.EXTRA_STREAM, currentUri());
        startActivity(Intent.createChooser(send, null));
    }

    /**
     * Crops the photo into a temporary file; onActivityResult saves it beside the original.
     */
    @Override
    public void onEdit() {
        if (currentItem() instanceof PhotoItem) {
            // A fixed name in the external cache, so each crop overwrites the previous one.
            cropFile = new File(getExternalCacheDir(), "cropTemp.jpg");
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(currentUri(), "image/*");
            crop.putExtra("crop", "true");
            crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
            // Request code 3 is what onActivityResult matches to save the crop.
            startActivityForResult(crop, 3);
        }
    }

    @Override
    public void onInfo() {
        MediaItem item = currentItem();
        StringBuilder info = new StringBuilder();
        if (item instanceof PhotoItem) {
            PhotoItem photo = (PhotoItem) item;
            appendInfo(info, photo.getDateInfo());
            appendInfo(info, photo.getPhotoInfo());
            appendInfo(info, photo.getExifInfo(this));
        } else {
            VideoItem video = (VideoItem) item;
            appendInfo(info, video.getDateInfo());
            appendInfo(info, video.getVideoInfo());
        }
        new AlertDialog.Builder(this).setTitle(item.getTitle()).setMessage(info.toString().trim())
                .setPositiveButton(R.string.ok, null).create().show();
    }

    /**
     * Each map that has a title adds its title and summery on two lines plus a blank line; maps
     * without title add nothing, and the final trim drops the trailing blank lines.
     */
    private void appendInfo(StringBuilder info, Map map) {
        if (map.containsKey("title")) {
            info.append(map.get("title")).append('\n').append(map.get("summery")).append("\n\n");
        }
    }

    @Override
    public void onDelete() {
        // Both the quantity and the format argument are 1, which gives the single-item form of the
        // plural.
        String message = getResources().getQuantityString(R.plurals.del_count_item, 1, 1);
        // The activity is the positive listener, so confirming runs onClick below.
        new AlertDialog.Builder(this).setTitle(R.string.delete).setMessage(message)
                .setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * Delete confirmed: the file and its row go, and the page is dropped. An item saved in this
     * visit leaves added_list instead of being reported deleted.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MediaItem item = currentItem();
        item.deleteFromStorage(this);
        // An item created during this visit cancels out of addedList and so is never reported as
        // deleted; matching uses MediaItem.equals.
        if (!addedList.remove(item)) {
            deleteList.add(item);
        }
        // lastPosition still holds the deleted index here.
        dataSet.remove(lastPosition);
        if (dataSet.isEmpty()) {
            // The result is set before finish, so the caller gets the lists even though back was
            // never pressed.
            setResult(RESULT_OK, buildResult());
            finish();
        } else {
            // Deleting the last page, e.g. index 4 of 5, leaves size 4 and moves lastPosition to
            // 3; otherwise the next item slides into the same index.
            lastPosition = Math.min(lastPosition, dataSet.size() - 1);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Save results come back through onMediaSaved on this activity.
        if (requestCode == 3 && resultCode == RESULT_OK && saveService != null) {
            saveService.exportCrop(cropFile, currentItem(), this, getContentResolver());
        }
    }

    /**
     * A saved crop is shown in place of the current page, the original following it.
     */
    @Override
    public void onMediaSaved(MediaItem mediaItem) {
        addedList.add(mediaItem);
        // Inserting at lastPosition pushes the original to lastPosition + 1, so the crop takes
        // over the current page.
        dataSet.add(lastPosition, mediaItem);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(lastPosition, false);
    }

    private Intent buildResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("delete_list", deleteList);
        data.putParcelableArrayListExtra("added_list", addedList);
        // media is left out when everything was deleted, because currentItem would fail on an
        // empty list.
        if (!dataSet.isEmpty()) {
            data.putExtra("media", currentItem());
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed, which finishes the activity.
        finishing = true;
        setResult(RESULT_OK, buildResult());
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back, so it returns the same result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
