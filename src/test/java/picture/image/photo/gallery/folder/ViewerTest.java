/*
 * Opens the viewer the way a tap on a timeline cell does, then checks paging, deleting, the bars,
 * info, share, crop and video playback. The host's part is played by hand. open() launches the
 * grid, captures the intent its cell tap asks to start, builds the viewer from a parcelled copy of
 * that intent and stops the grid. back() or returned() then parcels the viewer's result and walks
 * the grid through restart, re-entry, result and resume. open() sets the shared fields that
 * returned() reads, so every test opens the viewer before it returns from it.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.widgets.CompatVideoView;
import picture.image.photo.gallery.folder.widgets.ContentView;

/** The viewer opened from the timeline, and its control bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", shadows = ViewerTest.DisplayContext.class)
public class ViewerTest {
    /** On a device an activity's context has a display, which gesture-views reads on a drag. */
    @Implements(className = "android.app.ContextImpl")
    public static class DisplayContext extends ShadowContextImpl {
        @Implementation
        protected Display getDisplay() {
            // Because it is registered through @Config, this shadow covers every ContextImpl in
            // these tests, so every context reports the default display, not only the activity's.
            return ShadowDisplay.getDefaultDisplay();
        }
    }

    /**
     * The grid's controller, the grid itself and the intent it asked to start are all set by
     * open(); receiveResult needs that same intent to match the result to its request.
     */
    private ActivityController<? extends Activity> gridController;
    private Activity grid;
    private Intent request;

    @Before
    public void setUp() throws Exception {
        GalleryFixture.registerStore();
        GalleryFixture.grantStorage();
        // Every test starts from the sample, and a test that needs fewer rows deletes them from
        // the store before opening the viewer.
        GalleryFixture.fillSample();
    }

    private CCGalleryDetailActivity open(String tag) throws Exception {
        return open(tag, 0);
    }

    /** Scrolls the timeline, taps a cell; the host parcels the intent, starts the viewer, stops the grid. */
    private CCGalleryDetailActivity open(String tag, int scrollTo) throws Exception {
        gridController = GalleryFixture.launcher(null).setup();
        grid = gridController.get();
        GalleryFixture.settle();
        // Scrolling first lets a cell far down the list, such as position 31 in
        // cropFromFarDownTheTimelineIsShownFirstOnBack, be on screen when it is looked up by tag.
        GalleryFixture.grid(grid).scrollToPosition(scrollTo);
        GalleryFixture.cell(grid, tag).performClick();
        // Robolectric only records the start, so the viewer is built here from a parcelled copy,
        // and its extras go through the same write and read as on a device.
        request = shadowOf(grid).getNextStartedActivityForResult().intent;
        CCGalleryDetailActivity viewer =
                Robolectric.buildActivity(CCGalleryDetailActivity.class, parcelled(request)).setup().get();
        // The grid is paused and stopped only after the viewer is set up, which is the order in
        // which one activity hands over to the next.
        gridController.pause().stop();
        frames(viewer);
        return viewer;
    }

    /** Back key; the host hands the result to the grid, which re-enters and resumes. */
    private Intent back(CCGalleryDetailActivity viewer) {
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return returned(viewer);
    }

    private Intent returned(CCGalleryDetailActivity viewer) {
        // These checks hold only once the viewer has finished with RESULT_OK; that covers both
        // Back and a viewer that closes itself after deleting its last page.
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        Intent result = parcelled(shadowOf(viewer).getResultIntent());
        // A result arrives just before onResume of a restarted activity, so the grid is restarted,
        // re-entered and handed the result before it resumes, and is then drawn for a second.
        gridController.restart();
        grid.onActivityReenter(Activity.RESULT_OK, result);
        shadowOf(grid).receiveResult(request, Activity.RESULT_OK, result);
        gridController.resume();
        frames(grid);
        return result;
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position must be rewound before reading, because writing leaves it at the end of the
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Extras are unparcelled lazily with this class loader; without it, reading a MediaItem
        // extra cannot find the MediaItem class.
        copy.setExtrasClassLoader(MediaItem.class.getClassLoader());
        return copy;
    }

    /** A second of frames; drawing drives scrolls and animations. */
    private static void frames(Activity activity) {
        // 480 by 800 pixels matches the 480 by 800 dp screen at Robolectric's default density, and
        // twenty steps of 50 ms make up the second.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    /** A drag from fromX to toX, or a tap where both are equal. */
    private static void touch(View view, float fromX, float toX) {
        // All three events share one down time, with the move 40 ms and the up 80 ms after the
        // down. A drag from 400 to 100 is therefore a quick 300 px swipe to the left, while equal
        // ends give no movement and count as a tap.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private int photoRows(String where) {
        // The where text goes in as raw SQL with no arguments, and the count is read before the
        // cursor is closed.
        Cursor cursor = grid.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void delete(CCGalleryDetailActivity viewer) {
        viewer.findViewById(R.id.cc_delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must ask about exactly one item; the positive button confirms, and the frames
        // let the deletion and the page change play out.
        assertEquals("Delete 1 item?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(viewer);
    }

    private static MediaItem shown(CCGalleryDetailActivity viewer) {
        // lastPosition indexes dataSet, so this is the current page's item as the viewer itself
        // tracks it.
        return (MediaItem) viewer.dataSet.get(viewer.lastPosition);
    }

    /**
     * A screen only 250 dp high fits few rows, so which cells are laid out shows whether the grid
     * scrolled to the photo shown last.
     */
    @Test
    @Config(qualifiers = "w480dp-h250dp")
    public void tapPhotoPageToNextDeleteItAndGoBack() throws Exception {
        CCGalleryDetailActivity viewer = open("photo_2");
        assertEquals(2, shown(viewer).getId());
        // A quick leftward swipe across the pager moves from id 2 to the next page, id 1.
        touch(viewer.viewPager, 400, 100);
        frames(viewer);
        assertEquals(1, shown(viewer).getId());
        delete(viewer);
        // With id 1 deleted, the viewer shows id 4, and photoRows confirms that the row left the
        // store and not only the viewer's list.
        assertEquals(4, shown(viewer).getId());
        assertEquals(0, photoRows("_id = 1"));

        Intent result = back(viewer);
        // The result carries the item shown last under "media".
        assertEquals(4, ((MediaItem) result.getParcelableExtra("media")).getId());
        // the grid scrolled to the photo shown last, below the first row on this short screen
        assertNotNull(GalleryFixture.grid(grid).findViewWithTag("photo_4"));
        assertFalse(GalleryFixture.cells(grid).contains("photo photo_1"));
    }

    @Test
    public void deletingTheLastPageClosesTheViewer() throws Exception {
        // Only photo_2 is left in the store, so the viewer has a single page.
        GalleryFixture.app().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id != 2", null);
        GalleryFixture.app().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        CCGalleryDetailActivity viewer = open("photo_2");
        delete(viewer);
        // Deleting that page finishes the viewer by itself, so returned() is called without Back;
        // the delete list holds the one item and the grid comes back empty.
        assertEquals(1, returned(viewer).getParcelableArrayListExtra("delete_list").size());
        assertTrue(GalleryFixture.cells(grid).isEmpty());
    }

    @Test
    public void tapTogglesBarsAndZoomLocksPaging() throws Exception {
        CCGalleryDetailActivity viewer = open("photo_2");
        View photo = viewer.currentOverlay.imageView;
        // Equal ends make a tap at the middle of the photo. The bars hide with the control bar set
        // to INVISIBLE, not GONE, and the next tap brings both back.
        touch(photo, 240, 240);
        frames(viewer);
        assertFalse(viewer.getSupportActionBar().isShowing());
        assertEquals(View.INVISIBLE, viewer.controlBar.getVisibility());
        touch(photo, 240, 240);
        frames(viewer);
        assertEquals(View.VISIBLE, viewer.controlBar.getVisibility());
        // a double tap zooms in; a drag then pans instead of paging
        touch(photo, 240, 240);
        // The second tap comes 150 ms after the first, inside ViewConfiguration's 300 ms
        // double-tap window. While zoomed, the later 300 px swipe pans the photo and leaves the
        // pager on id 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        touch(photo, 240, 240);
        frames(viewer);
        touch(viewer.viewPager, 400, 100);
        frames(viewer);
        assertEquals(2, shown(viewer).getId());
    }

    @Test
    public void infoShowsFileAndSizeAndShareSendsContentUri() throws Exception {
        CCGalleryDetailActivity viewer = open("photo_2");
        viewer.findViewById(R.id.cc_info).performClick();
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The text holds the folder and file name, the width by height, and the size in k.
        assertTrue(info.contains("Camera/IMG_2.jpg\n64 x 48  0k"));
        // (?s) lets the dot cross newlines, and the pattern asks for a time such as 14:05 between
        // commas somewhere in the text; passing info as the message prints the text when the check
        // fails.
        assertTrue(info, info.matches("(?s).*, \\d+:\\d\\d, .*"));
        viewer.findViewById(R.id.cc_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The share goes through a chooser, which wraps the ACTION_SEND intent in EXTRA_INTENT,
        // and the stream is the photo's content URI for id 2 rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://media/external/images/media/2"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Edit, the crop app writes its JPEG, RESULT_OK. */
    private static void crop(CCGalleryDetailActivity viewer) throws Exception {
        viewer.findViewById(R.id.cc_edit).performClick();
        // The edit click asks for a result, which Robolectric only records, so the test plays the
        // crop app itself.
        Intent crop = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/" + shown(viewer).getId()), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT is read as a file path and a JPEG of one colour is written there. The
        // result carries no data intent, so only that file holds the crop.
        GalleryFixture.writeJpeg(new File(output.getPath()), 0xFFFF00FF);
        shadowOf(viewer).receiveResult(crop, Activity.RESULT_OK, null);
        GalleryFixture.settle();
        frames(viewer);
    }

    @Test
    public void cropResultIsSavedBesideTheOriginalAndJoinsTheGrid() throws Exception {
        CCGalleryDetailActivity viewer = open("photo_2");
        crop(viewer);
        // The crop is saved under a title starting with crop_, as a .jpg in the camera folder,
        // with exactly one store row.
        assertTrue(shown(viewer).getTitle().startsWith("crop_"));
        assertTrue(new File(GalleryFixture.cameraFolder(), shown(viewer).getTitle() + ".jpg").exists());
        assertEquals(1, photoRows("title LIKE 'crop_%'"));
        back(viewer);
        // The sample took ids 1 to 6 and the store's shared files sequence gives the crop id 7, so
        // photo_7 follows the date header at index 0.
        assertEquals("photo photo_7", GalleryFixture.cells(grid).get(1));
    }

    @Test
    public void cropFromFarDownTheTimelineIsShownFirstOnBack() throws Exception {
        // The 23 older photos take ids 7 to 29, so photo_29 (OLD_22, the oldest) sits far down the
        // list and the crop gets id 30. On Back, the grid is at the top again, with a date header
        // first and the crop second.
        for (int i = 0; i < 23; i++) {
            GalleryFixture.addPhoto(GalleryFixture.cameraFolder(), "OLD_" + i + ".jpg", GalleryFixture.BASE - 2 * GalleryFixture.DAY - i - 1, 0xFF808080);
        }
        CCGalleryDetailActivity viewer = open("photo_29", 31);
        crop(viewer);
        back(viewer);
        List<String> cells = GalleryFixture.cells(grid);
        assertTrue(cells.get(0).startsWith("date "));
        assertEquals("photo photo_30", cells.get(1));
    }

    @Test
    public void cropOfAFileWithoutExtensionIsSaved() throws Exception {
        // IMG_9 has no dot, so the provider uses the whole name as the title; it is the only photo
        // added, so it takes id 7 and its cell is photo_7.
        GalleryFixture.addPhoto(GalleryFixture.cameraFolder(), "IMG_9", GalleryFixture.BASE + 300, 0xFF00FFFF);
        crop(open("photo_7"));
        assertEquals(1, photoRows("title LIKE 'crop_%'"));
    }

    @Test
    public void cropDeletedInTheSameVisitLeavesTheGridAsBefore() throws Exception {
        CCGalleryDetailActivity viewer = open("photo_2");
        List<String> before = GalleryFixture.cells(grid);
        crop(viewer);
        delete(viewer);
        Intent result = back(viewer);
        // Cropping and then deleting the crop in one visit cancels out: neither list reports it,
        // the grid matches the cells read before, and no crop row remains.
        assertTrue(result.getParcelableArrayListExtra("delete_list").isEmpty());
        assertTrue(result.getParcelableArrayListExtra("added_list").isEmpty());
        assertEquals(before, GalleryFixture.cells(grid));
        assertEquals(0, photoRows("title LIKE 'crop_%'"));
    }

    @Test
    public void videoPagePlaysAndPauses() throws Exception {
        // 125000 ms of media with no preparation delay, which the end time shows as 02:05; an info
        // event is scheduled 100 ms into playback.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(125000, 0);
        media.scheduleInfoAtOffset(100, 3, 0);
        // The media info is keyed by the path of VID_1.mp4 in the camera folder, which is the file
        // this test expects video_3's page to open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(GalleryFixture.cameraFolder(), "VID_1.mp4").getPath()), media);
        CCGalleryDetailActivity viewer = open("video_3");
        VideoViewHolder page = (VideoViewHolder) viewer.currentOverlay;
        // A video page hides the edit button and keeps its still image visible until playback
        // starts.
        assertEquals(View.GONE, viewer.findViewById(R.id.cc_edit).getVisibility());
        assertEquals(View.VISIBLE, page.imageView.getVisibility());
        // the host hands a drawn TextureView its surface; Robolectric draws in software
        page.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 800);
        frames(viewer);
        assertEquals("02:05", page.endTimeView.getText().toString());
        page.playButton.performClick();
        assertTrue(page.videoView.isPlaying());
        // After a second of frames, the still image is hidden, the clock reads 00:01, the seek bar
        // has moved and the controls are hidden.
        frames(viewer);
        assertFalse(viewer.controlsVisible);
        assertEquals(View.INVISIBLE, page.imageView.getVisibility());
        assertEquals("00:01", page.currentTimeView.getText().toString());
        assertTrue(page.seekBar.getProgress() > 0);
        // a touch while hidden: the system shows its bars, and the viewer's follow
        viewer.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(0);
        assertTrue(viewer.controlsVisible);
        // A second click on the same button pauses playback.
        page.playButton.performClick();
        assertFalse(page.videoView.isPlaying());
    }

    @Test
    public void videoViewBuiltWithAStyleResourceOpensAndPlays() throws Exception {
        String path = new File(GalleryFixture.cameraFolder(), "VID_1.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(125000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The four-argument constructor with a style resource of 0 is tested on its own, in a
        // plain Activity outside the viewer.
        CompatVideoView video = new CompatVideoView(activity, null, 0, 0);
        video.setVideoPath(path);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 800);
        video.start();
        // idle() runs what setVideoPath and start posted to the main looper before isPlaying is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
    }

    @Test
    public void contentViewTapHidesTheViewersBarsAndTheMenuShowsThem() throws Exception {
        CCGalleryDetailActivity viewer = open("photo_2");
        ContentView content = new ContentView(viewer, null);
        // setBars ties the view to the viewer's action bar and control bar, so a click on the view
        // hides both.
        content.setBars(viewer, viewer.controlBar);
        viewer.addContentView(content, new ViewGroup.LayoutParams(480, 800));
        content.performClick();
        assertFalse(viewer.getSupportActionBar().isShowing());
        assertEquals(View.INVISIBLE, viewer.controlBar.getVisibility());
        // Reporting the menu as visible is enough to show both bars again.
        viewer.getSupportActionBar().dispatchMenuVisibilityChanged(true);
        assertTrue(viewer.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, viewer.controlBar.getVisibility());
    }
}
