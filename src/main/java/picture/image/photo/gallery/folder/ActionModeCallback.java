package picture.image.photo.gallery.folder;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection-mode callbacks for the more-activity.
 */
class ActionModeCallback implements android.support.v7.view.c_2 {

    final CCGalleryMoreActivity activity;

    ActionModeCallback(CCGalleryMoreActivity ccGalleryMoreActivity) {
        this.activity = ccGalleryMoreActivity;
    }

    /**
     * Clearing actionMode tells MoreHandler that no mode is active.
     */
    @Override
    public void a(android.support.v7.view.b_2 mode) {
        this.activity.presenter.exitSelectionMode();
        this.activity.actionMode = null;
    }

    @Override
    public boolean a(android.support.v7.view.b_2 mode, Menu menu) {
        mode.a().inflate(R.menu.ccgallery_ab_mode_select_menu, menu);
        return true;
    }

    @Override
    public boolean a(android.support.v7.view.b_2 mode, MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_selectall) {
            this.activity.presenter.selectAll();
            result = true;
        } else if (item.getItemId() == R.id.action_selectall_cancel) {
            this.activity.presenter.deselectAll();
            result = true;
        } else if (item.getItemId() == R.id.action_delete) {
            // The count picks the plural form and also fills in the message.
            int selectSize = this.activity.presenter.getSelectedCount();
            android.support.v7.app.ad builder = new android.support.v7.app.ad(this.activity);
            String message = this.activity.getResources().getQuantityString(R.plurals.del_count_item, selectSize, selectSize);
            // Deletion runs only from the OK listener; cancel passes none.
            builder.a(R.string.delete).b(message).a(R.string.ok, new DeleteConfirmListener2(this)).b(R.string.cancel, null).b().show();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean b(android.support.v7.view.b_2 mode, Menu menu) {
        return false;
    }
}
