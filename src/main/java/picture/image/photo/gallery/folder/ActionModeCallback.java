/*
 * Runs the contextual selection bar of CCGalleryMoreActivity. It inflates the selection menu and
 * routes select-all, clear and delete to the activity's sectionView. On teardown it ends selection
 * mode and nulls the activity's actionMode, so later checks see that no mode is open.
 */
package picture.image.photo.gallery.folder;

import android.view.Menu;
import android.view.MenuItem;

class ActionModeCallback implements android.support.v7.view.ActionMode.Callback {

    final CCGalleryMoreActivity activity;

    ActionModeCallback(CCGalleryMoreActivity ccGalleryMoreActivity) {
        this.activity = ccGalleryMoreActivity;
    }

    @Override
    public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
        this.activity.sectionView.endSelectionMode();
        // MoreHandler relies on this null to tell whether an action mode still needs finishing.
        this.activity.actionMode = null;
    }

    @Override
    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.ccgallery_ab_mode_select_menu, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_selectall) {
            this.activity.sectionView.selectAll();
            result = true;
        } else if (item.getItemId() == R.id.action_selectall_cancel) {
            this.activity.sectionView.deselectAll();
            result = true;
        } else if (item.getItemId() == R.id.action_delete) {
            // The count is used twice in the plural lookup: to pick the plural form and as its
            // format argument, so 3 selected items give the form for 3 with "3" filled in.
            int selectSize = this.activity.sectionView.getSelectedCount();
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.activity);
            String message = this.activity.getResources().getQuantityString(R.plurals.del_count_item, selectSize, selectSize);
            // Deletion runs only through the positive button, which gets this callback via
            // MoreDeleteConfirmListener; the negative button has no listener, so cancel just
            // closes the dialog.
            builder.setTitle(R.string.delete).setMessage(message).setPositiveButton(R.string.ok, new MoreDeleteConfirmListener(this)).setNegativeButton(R.string.cancel, null).create().show();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed, so nothing is refreshed.
        return false;
    }
}
