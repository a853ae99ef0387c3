/*
 * Checks the grid's fast scroller by feeding touch events to the RecyclerView, then reading the
 * scroll offset, the popup title, the black pixels in a drawn frame and the camera button's
 * visibility. setUp fills the provider with four albums and starts the launcher activity. idle
 * advances the main looper's clock and then forces the 480x800 layout, so every check after a time
 * step sees fresh geometry. Each test first idles 3000 ms, because that much quiet time clears the
 * popup and brings the button back.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The fast scroller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastScrollerTest {
    private CCGalleryActivity activity;
    /**
     * Reread from the fixture whenever the activity rebuilds its grid, as the album test does
     * after switching mode.
     */
    private RecyclerView grid;
    private View fab;

    @Before
    public void setUp() throws Exception {
        // Provider and permission come before launch, so the first load finds media and no
        // permission request is made.
        GalleryFixture.registerStore();
        GalleryFixture.grantStorage();
        // four albums of eight photos, two days each
        for (int a = 0; a < 4; a++) {
            File album = GalleryFixture.folder(Environment.DIRECTORY_PICTURES, "Album" + a);
            for (int i = 0; i < 8; i++) {
                // Photos 0-3 of album a fall on day 2a and photos 4-7 on day 2a+1. So album 0
                // spans days 0-1 back from BASE and album 3 spans days 6-7, giving each album two
                // date sections of its own; its colour varies by album in the red channel.
                long day = 2 * a + i / 4;
                GalleryFixture.addPhoto(album, "P" + i + ".jpg", GalleryFixture.BASE - day * GalleryFixture.DAY,
                        Color.rgb(60 * a, 100, 200));
            }
        }
        // settle waits for the background media loads, so the grid has rows before the tests touch
        // it.
        activity = (CCGalleryActivity) GalleryFixture.launcher(null).setup().get();
        GalleryFixture.settle();
        grid = GalleryFixture.grid(activity);
        fab = activity.findViewById(R.id.fab_camera);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        GalleryFixture.layout(activity);
    }

    /** A finger from (x, y) moved by dy in steps. */
    private void drag(float x, float y, int dy) {
        // All events share the down time t as their gesture start. Each move follows 20 ms of
        // looper time, so with dy=200 the finger reaches y+40, y+80 and so on up to y+200.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            idle(20);
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        // 300 ms lets any fling or settle finish, but stays well short of the 3000 ms after which
        // the popup is expected gone.
        idle(300);
    }

    /** The title the popup draws. */
    private String title() {
        // Reads private fields by name: the grid's scroller, its mTitlePopup, then mTitle.
        // Renaming any of them breaks this at run time, not at compile time.
        Object popup = ReflectionHelpers.getField(ReflectionHelpers.getField(grid, "scroller"), "mTitlePopup");
        return ReflectionHelpers.getField(popup, "mTitle");
    }

    /** The popup's background is the only opaque black the grid draws. */
    private int popupPixels() {
        // Draws only the grid, so a count of 0 means no popup background was drawn.
        Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            // Counts only exact opaque black, so blended edge pixels are left out of the count.
            count += pixel == Color.BLACK ? 1 : 0;
        }
        return count;
    }

    @Test
    public void thumbDragScrollsShowsDateThenHidesAndListDragShowsAgain() throws Exception {
        idle(3000);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(0, popupPixels());

        // the thumb sits at the top right while the list is at its top
        drag(grid.getWidth() - 5, 15, 200);
        assertTrue(grid.computeVerticalScrollOffset() > 0);
        // The label depends on both the 200 px of thumb travel and this row layout; changing
        // either moves it.
        assertEquals("Dec 10, 2026", title());
        assertTrue(popupPixels() > 0);
        assertTrue(fab.getVisibility() != View.VISIBLE);

        idle(3000);
        assertEquals(0, popupPixels());
        assertEquals(View.VISIBLE, fab.getVisibility());

        int offset = grid.computeVerticalScrollOffset();
        // At x=200, away from the thumb at the right edge, the drag moves the list itself. Moving
        // the finger up 300 px raises the offset, and that also shows the popup again.
        drag(200, 600, -300);
        assertTrue(grid.computeVerticalScrollOffset() > offset);
        assertTrue(popupPixels() > 0);
        assertTrue(fab.getVisibility() != View.VISIBLE);
    }

    @Test
    public void thumbHeldPastAutoHideHidesAfterLift() throws Exception {
        idle(3000);
        float x = grid.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 15, 0));
        // One move 100 px down and no up, so the finger is still held when three seconds pass.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 115, 0));
        // no layout from here: the test's 480x800 layout differs from Robolectric's window, which scrolls
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Still hidden after 3 s because the thumb is held.
        assertTrue(fab.getVisibility() != View.VISIBLE);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 115, 0));
        // Only after the lift does another 3 s clear the popup and restore the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(0, popupPixels());
    }

    @Test
    public void albumModeTitleIsAlbumName() throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_album, 0);
        GalleryFixture.settle();
        grid = GalleryFixture.grid(activity);
        idle(3000);
        // 120 px of thumb travel lands among Album2's rows, and in album mode the popup shows the
        // album name.
        drag(grid.getWidth() - 5, 15, 120);
        assertEquals("Album2", title());
        assertTrue(popupPixels() > 0);
    }
}
