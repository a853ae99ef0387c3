/*
 * Robolectric tests of the album screen. Album mode is opened on the main gallery, a title row or
 * more tile is clicked, and the started CCGalleryMoreActivity is built from that intent. Whatever
 * that screen deletes or picks is handed back to the main activity as an activity result. In the
 * sample, Camera holds photo_1, photo_2, video_3 and photo_5, and Screenshots holds photo_4 and
 * video_6. The helpers must run in order: albumMode sets main, open records the started request,
 * and returnToMain replays the result through that request.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The album screen, opened from album mode and handing its changes back. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreenTest {
    /**
     * Set by albumMode; open, cellWith and returnToMain all read it.
     */
    private Activity main;
    /**
     * The request the last open started, kept so returnToMain can answer it with the same intent.
     */
    private ShadowActivity.IntentForResult opened;

    @Before
    public void setUp() throws Exception {
        GalleryFixture.registerStore();
        GalleryFixture.grantStorage();
        GalleryFixture.fillSample();
        // five older camera photos (ids 7-11): the camera album overflows into a "more" tile
        addOldPhotos(0, 5);
    }

    /**
     * Later indexes are older, so new photos list after earlier ones and after the sample's Camera
     * items, with ids continuing from the store's last one.
     */
    private static void addOldPhotos(int from, int to) throws Exception {
        for (int i = from; i < to; i++) {
            GalleryFixture.addPhoto(GalleryFixture.cameraFolder(), "OLD_" + i + ".jpg",
                    GalleryFixture.BASE - 3 * GalleryFixture.DAY - i * 60, Color.GRAY);
        }
    }

    /** The launcher built from the intent, in album mode. */
    private void albumMode(Intent intent) throws Exception {
        // Setup runs create, start and resume, and settling lets the grid fill before album mode
        // is chosen from the toolbar.
        main = GalleryFixture.launcher(intent).setup().get();
        GalleryFixture.settle();
        shadowOf(main).clickMenuItem(R.id.action_album);
        GalleryFixture.settle();
    }

    /** Clicks the album grid's cell (a title row's text, or a tile) and builds the screen it starts. */
    private CCGalleryMoreActivity open(View cell) {
        // The click starts the screen for a result, which Robolectric only records, so the
        // activity is built by hand from the recorded intent.
        cell.performClick();
        opened = shadowOf(main).getNextStartedActivityForResult();
        CCGalleryMoreActivity more = Robolectric.buildActivity(CCGalleryMoreActivity.class, opened.intent).setup().get();
        GalleryFixture.settle();
        return more;
    }

    /** The album grid's cell whose view of the given id shows the text. */
    private View cellWith(int id, String text) {
        // Only the grid's current children are scanned, so a cell that is not laid out yields
        // null, and title then throws a NullPointerException.
        ViewGroup grid = GalleryFixture.grid(main);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView view = grid.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private View title(String album) {
        // The title row's text view is what gets clicked to open the album, not the row around it.
        return cellWith(R.id.time, album).findViewById(R.id.time);
    }

    private static void clickAction(Activity activity, int id) {
        // The activity is laid out before the lookup so the action item can be found as a view and
        // clicked.
        GalleryFixture.layout(activity);
        activity.findViewById(id).performClick();
        GalleryFixture.settle();
    }

    private static void confirmDelete(String message) {
        // The message is checked before confirming, which pins the item count the delete will act
        // on.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GalleryFixture.settle();
        // Advancing the main looper clock by a second lets work the delete delayed run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void returnToMain(CCGalleryMoreActivity more) {
        // Only a finishing screen has a result to give. Its code and intent are delivered to main
        // under the intent open recorded.
        assertTrue(more.isFinishing());
        shadowOf(main).receiveResult(opened.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        GalleryFixture.settle();
    }

    /**
     * Counts rows in the images table only, so deleting videos never changes it.
     */
    private static int imageRows() {
        Cursor cursor = GalleryFixture.app().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void deleteTwoInAlbumThenBackUpdatesAlbumGrid() throws Exception {
        albumMode(null);
        // Camera holds nine items (four sample, five old), so five preview cells leave a more 4
        // tile.
        assertTrue(GalleryFixture.cells(main).contains("more 4"));
        CCGalleryMoreActivity more = open(title("Camera"));
        assertEquals("Camera", more.getSupportActionBar().getTitle());
        // The album screen lists all nine items newest first, with no more tile.
        assertEquals(Arrays.asList("video video_3 02:05", "photo photo_2", "photo photo_1", "photo photo_5",
                "photo photo_7", "photo photo_8", "photo photo_9", "photo photo_10", "photo photo_11"),
                GalleryFixture.cells(more));

        // A long click starts selection with photo_2, and a plain click then adds photo_5.
        GalleryFixture.cell(more, "photo_2").performLongClick();
        GalleryFixture.settle();
        GalleryFixture.cell(more, "photo_5").performClick();
        GalleryFixture.settle();
        assertEquals("2 selected", more.actionMode.getTitle());
        clickAction(more, R.id.action_delete);
        confirmDelete("Delete 2 items?");
        // Nine minus two leaves seven cells, and the images table falls from nine rows (four
        // sample photos plus five old) to seven.
        assertEquals(7, GalleryFixture.cells(more).size());
        assertFalse(GalleryFixture.cells(more).contains("photo photo_2"));
        assertNull(more.actionMode);
        assertTrue(more.findViewById(R.id.snackbar_text).isShown());
        assertEquals(7, imageRows());
        // a tap opens the viewer on the album's remaining items
        GalleryFixture.cell(more, "photo_1").performClick();
        Intent viewer = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals(CCGalleryDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(7, viewer.getParcelableArrayListExtra("dataSet").size());
        // photo_1 follows video_3, hence position 1 among the seven items the viewer receives.
        assertEquals(1, viewer.getIntExtra("position", -1));

        // Back is sent as a key-down and key-up pair. The screen finishes with RESULT_OK and both
        // deleted items in delete_list.
        more.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        more.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        assertEquals(2, shadowOf(more).getResultIntent().getParcelableArrayListExtra("delete_list").size());
        returnToMain(more);
        // Camera's seven remaining items show as five previews plus more 2, and Screenshots is
        // untouched.
        assertEquals(Arrays.asList("album Camera", "video video_3 02:05", "photo photo_1", "photo photo_7",
                "photo photo_8", "photo photo_9", "more 2", "album Screenshots", "photo photo_4", "video video_6 00:09"),
                GalleryFixture.cells(main));
    }

    @Test
    public void selectAllRulesAndDeletingAllEmptiesAlbum() throws Exception {
        albumMode(null);
        // Screenshots has only photo_4 and video_6, so select all gives 2 selected and hides its
        // own menu item.
        CCGalleryMoreActivity more = open(title("Screenshots"));
        GalleryFixture.cell(more, "photo_4").performLongClick();
        GalleryFixture.settle();
        clickAction(more, R.id.action_selectall);
        assertEquals("2 selected", more.actionMode.getTitle());
        assertFalse(more.actionMode.getMenu().findItem(R.id.action_selectall).isVisible());
        // Clearing the selection leaves delete disabled, and the action mode closes by itself
        // within 300 milliseconds of looper time.
        clickAction(more, R.id.action_selectall_cancel);
        assertEquals("0 selected", more.actionMode.getTitle());
        assertFalse(more.actionMode.getMenu().findItem(R.id.action_delete).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(more.actionMode);

        GalleryFixture.cell(more, "photo_4").performLongClick();
        GalleryFixture.settle();
        clickAction(more, R.id.action_selectall);
        clickAction(more, R.id.action_delete);
        confirmDelete("Delete 2 items?");
        // With both items gone, the grid is empty, the empty hint shows and selection ends.
        assertEquals(0, GalleryFixture.cells(more).size());
        assertEquals(View.VISIBLE, more.findViewById(R.id.empty_hint).getVisibility());
        assertNull(more.actionMode);

        // The toolbar's ImageButton is its navigation button, and clicking it finishes the screen
        // so the result can be returned.
        ViewGroup toolbar = more.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        returnToMain(more);
        assertFalse(GalleryFixture.cells(main).contains("album Screenshots"));
        // Main drops the now empty album. Nine images minus photo_4 leave eight rows, since
        // video_6 is in the video table.
        assertEquals(8, imageRows());
    }

    @Test
    public void selectAllDeletesCellsNeverShown() throws Exception {
        // Forty more old photos give Camera 49 items, far more than the grid lays out at once.
        addOldPhotos(5, 45);
        albumMode(null);
        CCGalleryMoreActivity more = open(title("Camera"));
        GalleryFixture.cell(more, "photo_2").performLongClick();
        GalleryFixture.settle();
        clickAction(more, R.id.action_selectall);
        clickAction(more, R.id.action_delete);
        confirmDelete("Delete 49 items?");
        // Select all covers every adapter item, not just the laid-out children, so nothing
        // remains.
        assertEquals(0, GalleryFixture.grid(more).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w100dp")
    public void narrowGridRefillsItsFirstPreviewCell() throws Exception {
        albumMode(null);
        CCGalleryMoreActivity more = open(title("Camera"));
        GalleryFixture.cell(more, "video_3").performLongClick();
        GalleryFixture.settle();
        // Delete is run straight from the action mode menu, with no layout or click needed.
        more.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        confirmDelete("Delete 1 item?");
        more.onBackPressed();
        returnToMain(more);
        assertEquals(Arrays.asList("album Camera", "photo photo_2", "more 7"), GalleryFixture.cells(main).subList(0, 3));
    }

    @Test
    public void pickModeTapReturnsUriAndBackReturnsNothing() throws Exception {
        // Picking images hides videos, so Camera's eight photos show as five previews and more 3,
        // which is the tile opened here.
        albumMode(new Intent(Intent.ACTION_PICK).setType("image/*"));
        CCGalleryMoreActivity more = open(cellWith(R.id.more, "3"));
        // The album screen keeps ACTION_PICK and lists all eight photos.
        assertEquals(Intent.ACTION_PICK, opened.intent.getAction());
        assertEquals(8, GalleryFixture.cells(more).size());
        GalleryFixture.cell(more, "photo_2").performLongClick();
        // In pick mode a long click starts no selection.
        assertNull(more.actionMode);
        more.onBackPressed();
        // Backing out cancels, and main stays open for another pick.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(more).getResultCode());
        returnToMain(more);
        assertFalse(main.isFinishing());

        more = open(title("Camera"));
        // A tap picks at once: the photo's content URI comes back, and main finishes with the same
        // URI as its own result.
        GalleryFixture.cell(more, "photo_2").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        assertEquals("content://media/external/images/media/2", shadowOf(more).getResultIntent().getData().toString());
        returnToMain(more);
        assertTrue(main.isFinishing());
        assertEquals("content://media/external/images/media/2", shadowOf(main).getResultIntent().getData().toString());
    }

    @Test
    @Config(qualifiers = "w480dp")
    public void wideGridRefillsPreviewRowAfterShownAndHiddenDeletes() throws Exception {
        addOldPhotos(5, 8); // ids 12-14; four columns make 8 preview cells
        albumMode(null);
        // Camera's twelve items show as seven previews and more 5 before the delete.
        assertTrue(GalleryFixture.cells(main).contains("more 5"));
        CCGalleryMoreActivity more = open(title("Camera"));
        GalleryFixture.cell(more, "photo_2").performLongClick();
        GalleryFixture.settle();
        // photo_2 sits in the preview while photos 12 to 14 lie beyond it, so the delete mixes
        // shown and hidden items.
        for (String tag : new String[] {"photo_12", "photo_13", "photo_14"}) {
            GalleryFixture.cell(more, tag).performClick();
        }
        GalleryFixture.settle();
        clickAction(more, R.id.action_delete);
        confirmDelete("Delete 4 items?");
        more.onBackPressed();
        returnToMain(more);
        // Eight items remain, exactly filling the eight cells, so no more tile appears.
        assertEquals(Arrays.asList("album Camera", "video video_3 02:05", "photo photo_1", "photo photo_5",
                "photo photo_7", "photo photo_8", "photo photo_9", "photo photo_10", "photo photo_11",
                "album Screenshots", "photo photo_4", "video video_6 00:09"), GalleryFixture.cells(main));
    }
}
