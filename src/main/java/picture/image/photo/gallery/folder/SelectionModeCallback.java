/*
 * Action mode for multi-select in CCGalleryActivity that works on the activity's fields:
 * sectionView for selection, drawerLayout, actionMode, currentMode and sectionListener. Creating
 * the mode inflates the menu and locks the drawer shut; select all, deselect and delete act on
 * sectionView; destroying the mode ends selection, clears actionMode, unlocks the drawer and
 * restores the item animator.
 */
package picture.image.photo.gallery.folder;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class SelectionModeCallback implements ActionMode.Callback {

    final CCGalleryActivity activity;

    SelectionModeCallback(CCGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed when the mode is prepared again.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.action_selectall) {
            activity.sectionView.selectAll();
        } else if (id == R.id.action_selectall_cancel) {
            activity.sectionView.deselectAll();
        } else if (id == R.id.action_delete) {
            // The selected count goes into a plural message, so one item and several items read
            // correctly.
            int deleteItemCount = activity.sectionView.getSelectedCount();
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(activity);
            String message = activity.getResources().getQuantityString(
                    R.plurals.del_count_item, deleteItemCount, deleteItemCount);
            // Deletion happens only through GalleryDeleteConfirmListener once OK is pressed;
            // cancel just closes the dialog.
            deleteDialog.setTitle(R.string.delete).setMessage(message).setPositiveButton(R.string.ok,
                    new GalleryDeleteConfirmListener(this)).setNegativeButton(R.string.cancel, null).create().show();
        } else {
            // False tells the action mode the item was not handled here.
            result = false;
        }
        return result;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode,
                Menu menu) {
        mode.getMenuInflater().inflate(R.menu.ccgallery_ab_mode_select_menu,
                menu);
        // In mode 2 the select-all entry is hidden.
        if (activity.currentMode == 2) {
            MenuItem selectAllItem = menu.findItem(R.id.action_selectall);
            if (selectAllItem != null) {
                selectAllItem.setVisible(false);
            }
        }
        // Locked closed while selecting, unlocked again in onDestroyActionMode.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.sectionView.endSelectionMode();
        // Cleared so the activity can tell no selection mode is active.
        activity.actionMode = null;
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (activity.sectionListener != null) {
            activity.sectionListener.restoreItemAnimator();
        }
    }

}
