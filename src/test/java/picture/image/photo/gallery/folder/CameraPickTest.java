/*
 * Robolectric tests of camera capture and pick mode on the main gallery screen. In capture, the
 * camera button starts ACTION_IMAGE_CAPTURE and the activity is paused and stopped. A JPEG is then
 * written where EXTRA_OUTPUT points, and the activity restarts, receives RESULT_OK and resumes.
 * Afterwards the shot must be gone from that path and present as the newest images row in
 * DCIM/Camera. Pick tests start the activity with ACTION_PICK and a type, then check what is
 * shown, what a tap or the up button returns, and which controls are withheld.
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
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** Camera capture and pick mode. */
@RunWith(RobolectricTestRunner.class)
public class CameraPickTest {
    @Before
    public void setUp() throws Exception {
        GalleryFixture.registerStore();
        GalleryFixture.grantStorage();
        GalleryFixture.fillSample();
    }

    /** Lets the fast scroller's thumb hide (fake clock), which shows the camera button. */
    private static void idle() {
        GalleryFixture.settle();
        // Settling runs pending work first, and three seconds of looper time then let the thumb
        // hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Taps the camera button, leaves for the camera, writes its JPEG and comes back with RESULT_OK. */
    private static void capture(ActivityController<? extends Activity> controller) throws Exception {
        Activity activity = controller.get();
        View fab = activity.findViewById(R.id.fab_camera);
        // The button is only visible after idle, so callers run idle before capture.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Pausing and stopping come before the file is written, and the result is delivered
        // between restart and resume, following the activity lifecycle.
        controller.pause().stop();
        File output = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        GalleryFixture.writeJpeg(output, Color.MAGENTA);
        controller.restart();
        // The camera hands back no data intent, so the app has to work from the output URI it
        // supplied.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        controller.resume();
        GalleryFixture.settle();
        // The output path no longer exists once the result is handled, so the shot was moved into
        // the camera folder.
        assertFalse(output.exists());
    }

    /** The newest row of the stand-in's images table: id, path, bucket name. */
    private static String[] newestRow() {
        // Sorting by _id descending puts the latest insert first, and callers use this only after
        // a capture, so a row exists.
        Cursor c = GalleryFixture.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "_data", "bucket_display_name"}, null, null, "_id DESC");
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1), c.getString(2)};
        c.close();
        return row;
    }

    @Test
    public void capturedPhotoMovesToCameraFolderAndTopsTimeline() throws Exception {
        ActivityController<? extends Activity> controller = GalleryFixture.launcher(null).setup();
        idle();
        capture(controller);
        String[] row = newestRow();
        // The shot lands in DCIM/Camera as IMG_ plus digits, has content, and belongs to the
        // Camera bucket.
        assertTrue(row[1], row[1].matches(".*/DCIM/Camera/IMG_\\d+\\.jpg"));
        assertTrue(new File(row[1]).length() > 0);
        assertEquals("Camera", row[2]);
        // RecyclerView keeps the old first cell in place: the inserted ones sit just above it
        GalleryFixture.grid(controller.get()).scrollToPosition(0);
        List<String> cells = GalleryFixture.cells(controller.get());
        // The shot's day header differs from the sample's newest, so only its prefix is checked,
        // and the old Sunday header follows the new photo.
        assertTrue(cells.get(0).startsWith("date "));
        assertEquals("photo photo_" + row[0], cells.get(1));
        assertEquals("date Sunday, December 13, 2026", cells.get(2));
    }

    @Test
    public void captureInAlbumModeJoinsCameraAlbum() throws Exception {
        // IMG_9 is newer than any sample item, so Camera already leads before the capture.
        GalleryFixture.addPhoto(GalleryFixture.cameraFolder(), "IMG_9.jpg", GalleryFixture.BASE + 300, Color.CYAN);
        ActivityController<? extends Activity> controller = GalleryFixture.launcher(null).setup();
        GalleryFixture.settle();
        shadowOf(controller.get()).clickMenuItem(R.id.action_album);
        idle();
        List<String> before = GalleryFixture.cells(controller.get());
        assertEquals("album Camera", before.get(0));
        capture(controller);
        List<String> cells = GalleryFixture.cells(controller.get());
        assertEquals("album Camera", cells.get(0));
        assertEquals("photo photo_" + newestRow()[0], cells.get(1));
        // Equal album counts before and after show the shot joined Camera rather than starting a
        // new album.
        assertEquals(albums(before), albums(cells));
    }

    @Test
    public void captureInPicturesAlbumsJoinsCameraAlbum() throws Exception {
        ActivityController<? extends Activity> controller = GalleryFixture.launcher(null).setup();
        GalleryFixture.settle();
        shadowOf(controller.get()).clickMenuItem(R.id.action_album);
        GalleryFixture.settle();
        ((NavigationView) controller.get().findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_pic, 0);
        idle();
        capture(controller);
        String[] row = newestRow();
        assertEquals("Camera", row[2]);
        List<String> cells = GalleryFixture.cells(controller.get());
        assertEquals("album Camera", cells.get(0));
        assertEquals("photo photo_" + row[0], cells.get(1));
    }

    @Test
    public void captureAfterCameraAlbumWasEmptiedMakesItsTitleAgain() throws Exception {
        ActivityController<? extends Activity> controller = GalleryFixture.launcher(null).setup();
        GalleryFixture.settle();
        shadowOf(controller.get()).clickMenuItem(R.id.action_album);
        GalleryFixture.settle();
        // Long-clicking photo_1 and clicking the other three selects all four Camera items, which
        // empties that album.
        GalleryFixture.cell(controller.get(), "photo_1").performLongClick();
        for (String tag : new String[] {"photo_2", "video_3", "photo_5"}) {
            GalleryFixture.cell(controller.get(), tag).performClick();
        }
        ((CCGalleryActivity) controller.get()).actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With Camera gone Screenshots heads the grid, so the capture has to rebuild Camera's
        // title in front of it.
        assertEquals("album Screenshots", GalleryFixture.cells(controller.get()).get(0));
        capture(controller);
        assertEquals(Arrays.asList("album Camera", "photo photo_" + newestRow()[0], "album Screenshots"),
                GalleryFixture.cells(controller.get()).subList(0, 3));
    }

    /**
     * Counts album title cells only, ignoring item, date and more cells.
     */
    private static int albums(List<String> cells) {
        int count = 0;
        for (String cell : cells) {
            count += cell.startsWith("album ") ? 1 : 0;
        }
        return count;
    }

    private static CCGalleryActivity pick(String type) throws Exception {
        // setClass targets CCGalleryActivity directly, while the action and type put it in pick
        // mode.
        Intent intent = new Intent(Intent.ACTION_PICK).setType(type)
                .setClass(GalleryFixture.app(), CCGalleryActivity.class);
        CCGalleryActivity activity = (CCGalleryActivity) GalleryFixture.launcher(intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void pickImageReturnsTappedPhotoUri() throws Exception {
        CCGalleryActivity activity = pick("image/*");
        // Pick mode swaps the title and shows photos only, so video_3 and video_6 are absent.
        assertEquals(activity.getString(R.string.title_gallery_picker), activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("date Sunday, December 13, 2026", "photo photo_2", "photo photo_1",
                "date Saturday, December 12, 2026", "photo photo_4", "photo photo_5"), GalleryFixture.cells(activity));
        // A long click is not consumed in pick mode, so no selection starts and nothing finishes.
        assertFalse(GalleryFixture.cell(activity, "photo_2").performLongClick());
        assertFalse(activity.isFinishing());
        // A single tap finishes with RESULT_OK and the image's content URI as data.
        GalleryFixture.cell(activity, "photo_2").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.parse("content://media/external/images/media/2"), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void pickVideoOpensVideosAndUpArrowLeavesWithoutResult() throws Exception {
        // A video directory type checks the drawer's videos section, so the first item after its
        // date header is video_3.
        CCGalleryActivity activity = pick("vnd.android.cursor.dir/video");
        assertEquals(activity.getString(R.string.section_title_vid),
                ((android.support.design.widget.NavigationView) activity.findViewById(R.id.navigation))
                        .getCheckedItem().getTitle());
        assertEquals("video video_3 02:05", GalleryFixture.cells(activity).get(1));
        // The camera button is gone and the drawer is locked closed, leaving the toolbar's up
        // button as the exit tried here.
        assertEquals(View.GONE, activity.findViewById(R.id.fab_camera).getVisibility());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's ImageButton is the up button, and pressing it finishes with
        // RESULT_CANCELED and no data.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
