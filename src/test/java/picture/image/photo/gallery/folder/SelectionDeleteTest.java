/*
 * Exercises multi-select in the timeline, album and video grids. A long press enters the action
 * mode, taps and drags change the selection, and Delete with its confirm dialog removes both the
 * files and the provider rows. Helpers find a cell by the tag the adapter gives it, such as
 * photo_4, through the fixture's fixed layout. They then settle, so the redraw and any background
 * delete are done before the checks. Tests read activity.actionMode directly; it becomes null once
 * the mode ends, which several checks wait for with short idles.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Selection and delete in the main grids. */
@RunWith(RobolectricTestRunner.class)
public class SelectionDeleteTest {
    private CCGalleryActivity activity;

    @Before
    public void setUp() throws Exception {
        GalleryFixture.registerStore();
        GalleryFixture.grantStorage();
        GalleryFixture.fillSample();
        activity = (CCGalleryActivity) GalleryFixture.launcher(null).setup().get();
        GalleryFixture.settle();
    }

    private void longPress(String tag) {
        // performLongClick must report the press as handled, or the mode never started.
        assertTrue(GalleryFixture.cell(activity, tag).performLongClick());
        GalleryFixture.settle();
    }

    private void tap(String tag) {
        GalleryFixture.cell(activity, tag).performClick();
        GalleryFixture.settle();
    }

    private CompoundButton checkBox(String tag) {
        return GalleryFixture.cell(activity, tag).findViewById(R.id.select);
    }

    private void action(int id) {
        // Runs an action mode menu item by id, as a click on it would.
        activity.actionMode.getMenu().performIdentifierAction(id, 0);
        GalleryFixture.settle();
    }

    private boolean visible(int id) {
        return activity.actionMode.getMenu().findItem(id).isVisible();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Delete, then OK in the dialog; returns the dialog's message. */
    private String delete() {
        action(R.id.action_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read before OK is clicked, because the click dismisses the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GalleryFixture.settle();
        return message;
    }

    private static int rows(Uri uri) {
        // An unfiltered query, so the count is every row of that table.
        Cursor cursor = GalleryFixture.app().getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static File shot() {
        // Shot_1 is photo_4 in the sample.
        return new File(GalleryFixture.folder(Environment.DIRECTORY_PICTURES, "Screenshots"), "Shot_1.jpg");
    }

    /**
     * Sends only a MOVE, with no DOWN, to the centre of the target cell. The range it selects is
     * checked against the cell of the last long press.
     */
    private void drag(String tag) {
        View cell = GalleryFixture.cell(activity, tag);
        long now = SystemClock.uptimeMillis();
        GalleryFixture.grid(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
        idle(20);
    }

    @Test
    public void timelineLongPressTapAndDelete() throws Exception {
        longPress("photo_4");
        assertEquals("1 selected", activity.actionMode.getTitle());
        assertTrue(checkBox("photo_4").isChecked());
        // In the mode every cell shows its checkbox, checked only for the selected ones.
        assertTrue(checkBox("photo_5").isShown());
        assertFalse(checkBox("photo_5").isChecked());
        tap("photo_5");
        assertEquals("2 selected", activity.actionMode.getTitle());
        assertTrue(checkBox("photo_5").isChecked());

        // photo_4 and photo_5 (Shot_1 and IMG_3) make up the whole middle day, so its header goes
        // too and 6 cells remain. Four image rows minus two leaves 2.
        assertEquals("Delete 2 items?", delete());
        assertEquals(Arrays.asList(
                "date Sunday, December 13, 2026", "video video_3 02:05", "photo photo_2", "photo photo_1",
                "date Friday, December 11, 2026", "video video_6 00:09"), GalleryFixture.cells(activity));
        assertFalse(shot().exists());
        assertFalse(new File(GalleryFixture.cameraFolder(), "IMG_3.jpg").exists());
        assertEquals(2, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        // After 800 ms the Deleted snackbar shows, the mode has ended and the checkboxes are
        // hidden.
        idle(800);
        TextView hint = activity.findViewById(R.id.snackbar_text);
        assertEquals("Deleted", hint.getText().toString());
        assertNull(activity.actionMode);
        assertFalse(checkBox("photo_2").isShown());
    }

    @Test
    public void albumLongPressTapAndDelete() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_album);
        GalleryFixture.settle();
        longPress("photo_4");
        tap("photo_5");
        assertEquals("2 selected", activity.actionMode.getTitle());
        // In album mode select all is hidden.
        assertFalse(visible(R.id.action_selectall));

        assertEquals("Delete 2 items?", delete());
        // Screenshots keeps VID_2 after Shot_1 goes, so both album headers stay. Images drop to 2
        // rows and both video rows remain.
        assertEquals(Arrays.asList("album Camera", "video video_3 02:05", "photo photo_2", "photo photo_1",
                "album Screenshots", "video video_6 00:09"), GalleryFixture.cells(activity));
        assertFalse(shot().exists());
        assertEquals(2, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(2, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void selectAllCancelAndDeselectingTheLastEndTheMode() throws Exception {
        longPress("photo_1");
        assertTrue(visible(R.id.action_selectall));
        assertFalse(visible(R.id.action_selectall_cancel));
        // Select all marks all six sample items and swaps select all for its cancel item;
        // unchecking one item swaps them back.
        action(R.id.action_selectall);
        assertEquals("6 selected", activity.actionMode.getTitle());
        assertTrue(checkBox("video_6").isChecked());
        assertFalse(visible(R.id.action_selectall));
        assertTrue(visible(R.id.action_selectall_cancel));
        tap("video_6");
        assertEquals("5 selected", activity.actionMode.getTitle());
        assertTrue(visible(R.id.action_selectall));
        assertFalse(visible(R.id.action_selectall_cancel));

        // Cancel leaves the mode open at 0 selected, and the mode then ends within 300 ms.
        action(R.id.action_selectall_cancel);
        assertEquals("0 selected", activity.actionMode.getTitle());
        assertFalse(checkBox("photo_1").isChecked());
        idle(300);
        assertNull(activity.actionMode);

        longPress("photo_2");
        // Deselecting the only item disables Delete at once, but the mode closes only between 200
        // and 300 ms later.
        tap("photo_2");
        Menu menu = activity.actionMode.getMenu();
        assertFalse(menu.findItem(R.id.action_delete).isEnabled());
        idle(200);
        assertNotNull(activity.actionMode);
        idle(100);
        assertNull(activity.actionMode);
        assertFalse(checkBox("photo_2").isShown());
    }

    @Test
    public void dragSelectsTheRangeAndDeletingAllShowsTheEmptyHint() throws Exception {
        NavigationView drawer = activity.findViewById(R.id.navigation);
        // The video section shows only video_3 and video_6.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_video));
        GalleryFixture.settle();
        longPress("video_3");
        // Dragging from video_3 onto video_6 selects both. Dragging back to video_3 shrinks the
        // selection to one, so it follows the range from the long-pressed cell rather than every
        // cell passed over.
        drag("video_6");
        assertEquals("2 selected", activity.actionMode.getTitle());
        assertTrue(checkBox("video_6").isChecked());
        drag("video_3");
        assertEquals("1 selected", activity.actionMode.getTitle());
        assertFalse(checkBox("video_6").isChecked());
        drag("video_6");

        // Deleting every shown item leaves no cells and no video rows, and the empty hint appears.
        assertEquals("Delete 2 items?", delete());
        assertEquals(0, GalleryFixture.cells(activity).size());
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_hint).getVisibility());
    }
}
