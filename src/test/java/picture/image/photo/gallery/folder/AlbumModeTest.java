/*
 * Robolectric tests of album mode on the main gallery screen. A media store is filled with a
 * camera folder, a Screenshots folder and an eight-photo Bursts folder. The activity is then
 * started and switched through its toolbar and drawer menus, and the grid's cells are compared as
 * text. Each cell reads as an album title, a photo or video tag, a date header, or a more tile
 * holding the count of items left out. A second launch checks that the chosen mode carries over to
 * the next start.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import picture.image.photo.gallery.folder.display.MediaUris;

/** Album mode. */
@RunWith(RobolectricTestRunner.class)
public class AlbumModeTest {
    /**
     * Ids follow insertion order: IMG_1 is photo_1, VID_1 is video_2, Shot_1 is photo_3, VID_2 is
     * video_4, and B0 to B7 are photo_5 to photo_12. Durations of 125000 and 9000 milliseconds
     * show as 02:05 and 00:09.
     */
    @Before
    public void setUp() throws Exception {
        GalleryFixture.registerStore();
        GalleryFixture.grantStorage();
        // the camera folder as the app resolved it at class load (storage differs per test)
        File camera = new File(MediaUris.CAMERA_DIR);
        camera.mkdirs();
        File shots = GalleryFixture.folder(Environment.DIRECTORY_PICTURES, "Screenshots");
        // "Bursts" sorts before "Camera" and holds more than the six preview cells
        File bursts = GalleryFixture.folder(Environment.DIRECTORY_PICTURES, "Bursts");
        GalleryFixture.addPhoto(camera, "IMG_1.jpg", GalleryFixture.BASE, Color.RED);
        GalleryFixture.addVideo(camera, "VID_1.mp4", GalleryFixture.BASE + 60, 125000);
        GalleryFixture.addPhoto(shots, "Shot_1.jpg", GalleryFixture.BASE - GalleryFixture.DAY, Color.BLUE);
        GalleryFixture.addVideo(shots, "VID_2.mp4", GalleryFixture.BASE - 2 * GalleryFixture.DAY, 9000);
        // Each later burst is slightly older, so B0 is the newest and leads its album.
        for (int i = 0; i < 8; i++) {
            GalleryFixture.addPhoto(bursts, "B" + i + ".jpg", GalleryFixture.BASE - 3 * GalleryFixture.DAY - i, Color.GRAY);
        }
    }

    /**
     * Launches with no intent and settles pending work so the grid is filled before anything reads
     * it.
     */
    private static CCGalleryActivity start() throws Exception {
        CCGalleryActivity activity = (CCGalleryActivity) GalleryFixture.launcher(null).setup().get();
        GalleryFixture.settle();
        return activity;
    }

    private static Menu menu(CCGalleryActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * A menu action only takes effect once pending work runs, hence the settle after each one.
     */
    private static void select(Menu menu, int id) {
        menu.performIdentifierAction(id, 0);
        GalleryFixture.settle();
    }

    @Test
    public void albumsByBucketCameraFirstWithMoreTile() throws Exception {
        CCGalleryActivity activity = start();
        select(menu(activity), R.id.action_album);
        assertEquals(Arrays.asList("album Camera", "video video_2 02:05", "photo photo_1",
                "album Bursts", "photo photo_5", "photo photo_6", "photo photo_7", "photo photo_8", "photo photo_9",
                "more 3", "album Screenshots", "photo photo_3", "video video_4 00:09"), GalleryFixture.cells(activity));
        assertFalse(menu(activity).findItem(R.id.action_album).isVisible());
        assertTrue(menu(activity).findItem(R.id.action_time).isVisible());
    }

    @Test
    public void sectionsKeptAcrossModesAndModeSavedForNextStart() throws Exception {
        CCGalleryActivity activity = start();
        select(menu(activity), R.id.action_album);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        select(drawer, R.id.nav_pic);
        assertEquals(Arrays.asList("album Camera", "photo photo_1",
                "album Bursts", "photo photo_5", "photo photo_6", "photo photo_7", "photo photo_8", "photo photo_9",
                "more 3", "album Screenshots", "photo photo_3"), GalleryFixture.cells(activity));
        select(drawer, R.id.nav_video);
        assertEquals(Arrays.asList("album Camera", "video video_2 02:05", "album Screenshots", "video video_4 00:09"),
                GalleryFixture.cells(activity));

        // A fresh launch reads the saved mode, so its first cell is an album title without any
        // menu selection.
        CCGalleryActivity next = start();
        assertEquals("album Camera", GalleryFixture.cells(next).get(0));
        assertTrue(menu(next).findItem(R.id.action_time).isVisible());

        // video_2 sits under the Sunday header, and video_4, two days older, under the Friday one.
        select(menu(activity), R.id.action_time);
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("date Sunday, December 13, 2026", "video video_2 02:05",
                "date Friday, December 11, 2026", "video video_4 00:09"), GalleryFixture.cells(activity));
        assertTrue(menu(activity).findItem(R.id.action_album).isVisible());
        assertFalse(menu(activity).findItem(R.id.action_time).isVisible());
    }

    /** A row that has no file path, as the provider may hold. */
    private static void addWithoutPath(Uri table, long bucket, String album) {
        // Only title, bucket and modified time are set, so the album has to form from the bucket
        // columns alone.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, album);
        values.put(MediaStore.MediaColumns.BUCKET_ID, bucket);
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, GalleryFixture.BASE - 5 * GalleryFixture.DAY);
        GalleryFixture.app().getContentResolver().insert(table, values);
    }

    @Test
    public void rowsWithoutAFilePathStillMakeTheirAlbums() throws Exception {
        addWithoutPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 501, "Notes");
        addWithoutPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 502, "Clips");
        CCGalleryActivity activity = start();
        select(menu(activity), R.id.action_album);
        assertTrue(GalleryFixture.cells(activity).contains("album Notes"));
        RecyclerView grid = GalleryFixture.grid(activity);
        // The grid is scrolled to its last position before reading, so its tail is checked: the
        // video-only Clips title followed by its one item.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        List<String> cells = GalleryFixture.cells(activity);
        assertEquals("album Clips", cells.get(cells.size() - 2));
    }
}
