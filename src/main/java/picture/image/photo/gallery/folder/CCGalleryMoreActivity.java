/*
 * Hosts AlbumMoreFragment for one album's items and is both its SectionPresenter and its
 * AdapterListener. attachView links the fragment's SectionView, and adapter events then drive the
 * action mode, the empty hint and the progress dialog. In ACTION_PICK mode, a tapped item or a
 * returned result ends the screen with that result instead. Delayed work is posted to MoreHandler:
 * what 1 after the selection empties, and what 3 after a delete.
 */
package picture.image.photo.gallery.folder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;

import picture.image.photo.gallery.folder.interfaces.AdapterListener;
import picture.image.photo.gallery.folder.interfaces.SectionPresenter;
import picture.image.photo.gallery.folder.interfaces.SectionView;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;

/**
 * Album screen: every item of one album, with its own selection mode. Leaving hands the album
 * grid the items deleted or added here.
 */
public class CCGalleryMoreActivity extends AppCompatActivity implements SectionPresenter, AdapterListener {

    /**
     * Null between detachView and the next attachView; startSelection checks for that.
     */
    SectionView sectionView;
    ActionMode actionMode;
    /**
     * Set from outside through setReenterListener; while it is null, back and reenter results
     * reach no one.
     */
    private ActivityResultCallback reenterListener;
    private ActionListener actionListener;
    private MoreHandler handler;
    private WaitingDialog progressDialog;
    private boolean pickMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccgallery_more);
        handler = new MoreHandler(this, getMainLooper());
        // Pick mode comes from the starting intent's action and holds for the activity's whole
        // life.
        pickMode = Intent.ACTION_PICK.equals(getIntent().getAction());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        progressDialog = WaitingDialog.create(this);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and a second replace would reset it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment,
                    AlbumMoreFragment.newInstance(getIntent().getParcelableArrayListExtra("dataSet"))).commit();
        }
    }

    public void setReenterListener(ActivityResultCallback reenterListener) {
        this.reenterListener = reenterListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * In pick mode nothing was picked, so no result is set and the picker stays open.
     */
    @Override
    public void onBackPressed() {
        // Outside pick mode the listener is told before super.onBackPressed finishes the activity,
        // so it can set the result first.
        if (reenterListener != null && !pickMode) {
            reenterListener.onFinishRequested();
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Forwards results delivered when returning through a shared-element transition.
        if (reenterListener != null) {
            reenterListener.onResult(resultCode, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In pick mode a result from any launched screen is passed straight back to this screen's
        // caller; everything else goes to super, which forwards it to the fragments.
        if (pickMode && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void attachView(SectionView view) {
        sectionView = view;
        // The presenter becomes the view's adapter listener, so grid events reach the methods
        // below.
        sectionView.setAdapterListener(this);
    }

    @Override
    public void detachView() {
        sectionView = null;
    }

    @Override
    public void startSelection() {
        // Skipped while no view is attached, so no action mode opens without a grid.
        if (sectionView != null) {
            sectionView.startSelectionMode();
            actionMode = startSupportActionMode(new ActionModeCallback(this));
            if (actionListener != null) {
                // Item animations stay off during selection; onDeleteStarted turns them back on.
                actionListener.removeItemAnimator();
            }
        }
    }

    /**
     * Same rules as the main screen: at zero delete is disabled and the mode ends after 300 ms.
     */
    @Override
    public void updateSelection(int totalCount, int selectedCount) {
        if (actionMode != null) {
            actionMode.setTitle(String.format(getString(R.string.menu_selected), selectedCount));
            actionMode.getMenu().findItem(R.id.action_delete).setEnabled(selectedCount != 0);
            if (selectedCount == 0) {
                handler.sendEmptyMessageDelayed(1, 300);
            } else {
                // With 5 of 5 selected, cancel-all is shown in place of select-all.
                boolean all = selectedCount == totalCount;
                actionMode.getMenu().findItem(R.id.action_selectall).setVisible(!all);
                actionMode.getMenu().findItem(R.id.action_selectall_cancel).setVisible(all);
            }
        }
    }

    @Override
    public void onListEmpty() {
        if (actionListener != null) {
            actionListener.showEmptyHint();
        }
        // An empty list also ends selection mode.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onItemAdded() {
        if (actionListener != null) {
            actionListener.hideEmptyHint();
        }
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void onDeleteStarted() {
        if (actionListener != null) {
            actionListener.restoreItemAnimator();
        }
    }

    @Override
    public void onItemsDeleted() {
        // MoreHandler handles what 3 after 800 ms.
        handler.sendEmptyMessageDelayed(3, 800L);
    }

    @Override
    public boolean isPickMode() {
        return pickMode;
    }

    @Override
    public void onMediaPicked(MediaItem item) {
        // The result carries only the content URI as its data; an item of neither type gives an
        // intent with no data, still returned as RESULT_OK.
        Intent i = new Intent();
        if (item instanceof PhotoItem) {
            i.setData(((PhotoItem) item).getContentUri());
        } else if (item instanceof VideoItem) {
            i.setData(((VideoItem) item).getContentUri());
        }
        setResult(RESULT_OK, i);
        finish();
    }
}
