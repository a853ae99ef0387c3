/*
 * Drives the gallery's launcher activity through its navigation drawer and checks the timeline
 * each drawer item leaves behind. Every test starts from a registered store with storage granted,
 * and only tests that call fillSample have media. The helpers always end by idling the looper and
 * then running the drawer's slide to its end, so each assertion reads a finished state. Cells come
 * back as a kind and a name, with an mm:ss duration added for videos.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The pictures and videos timelines, the drawer and Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class TimelineDrawerTest {
    /**
     * Set by start() so that sectionSurvivesRecreate can recreate the same activity; it is null
     * until start() runs.
     */
    private ActivityController<CCGalleryActivity> controller;

    @Before
    public void setUp() {
        GalleryFixture.registerStore();
        GalleryFixture.grantStorage();
    }

    @SuppressWarnings("unchecked")
    private CCGalleryActivity start() throws Exception {
        // The unchecked cast holds only while the launcher activity is a CCGalleryActivity.
        controller = (ActivityController<CCGalleryActivity>) GalleryFixture.launcher(null);
        CCGalleryActivity activity = controller.setup().get();
        GalleryFixture.settle();
        return activity;
    }

    /** Opens the drawer, taps the item titled text, and lets the drawer's closing run out. */
    private static void tapDrawerItem(CCGalleryActivity activity, String text) {
        // Opening without animation puts the drawer fully open at once, and laying it out makes
        // its items visible; findViewsWithText only descends into visible children.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        GalleryFixture.layout(activity);
        ArrayList<View> found = new ArrayList<>();
        // Matching ignores case and accepts any text that contains the search, and the first match
        // is taken; if nothing matches, get(0) throws IndexOutOfBoundsException.
        activity.findViewById(R.id.navigation).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        GalleryFixture.settle();
        settleDrawer(activity);
    }

    /** Runs the drawer's slide to its end (the window is 480 wide, as GalleryFixture.layout lays it out). */
    private static void settleDrawer(CCGalleryActivity activity) {
        // DrawerLayout advances its slide in computeScroll, which normally runs while drawing, and
        // nothing draws here. After a second of clock time, one call carries the slide to its end,
        // and idle() then runs the idle-state callback that the call posts, so isDrawerOpen reads
        // the final state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(CCGalleryActivity activity) {
        // Both events are needed because an activity starts tracking Back on the key down and acts
        // on the matching key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GalleryFixture.settle();
        settleDrawer(activity);
    }

    private static void assertHint(CCGalleryActivity activity, int icon, String text) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_hint).getVisibility());
        assertEquals(text, ((TextView) activity.findViewById(R.id.empty_hint_title)).getText().toString());
        // getDrawable returns a new Drawable on each call, so the icon is compared by constant
        // state, which drawables loaded from the same resource share.
        assertSame(activity.getDrawable(icon).getConstantState(),
                ((ImageView) activity.findViewById(R.id.empty_hint_icon)).getDrawable().getConstantState());
    }

    @Test
    public void picturesItemShowsOnlyPhotosUnderDateHeaders() throws Exception {
        GalleryFixture.fillSample();
        CCGalleryActivity activity = start();
        tapDrawerItem(activity, "Pictures");
        assertEquals("Pictures", activity.getSupportActionBar().getTitle());
        // Dates run newest first, and video_3, which the Videos list places under December 13, is
        // absent, so only photos remain under their day headers.
        assertEquals(Arrays.asList(
                "date Sunday, December 13, 2026", "photo photo_2", "photo photo_1",
                "date Saturday, December 12, 2026", "photo photo_4", "photo photo_5"), GalleryFixture.cells(activity));
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void videosItemShowsOnlyVideosWithDurations() throws Exception {
        GalleryFixture.fillSample();
        CCGalleryActivity activity = start();
        tapDrawerItem(activity, "Videos");
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        // Durations are formatted as mm:ss, so 02:05 is 125 seconds; December 12 has no video and
        // so gets no header here.
        assertEquals(Arrays.asList(
                "date Sunday, December 13, 2026", "video video_3 02:05",
                "date Friday, December 11, 2026", "video video_6 00:09"), GalleryFixture.cells(activity));
    }

    @Test
    public void emptyStoreShowsPhotoAndVideoHints() throws Exception {
        // Without fillSample the store is empty, and each section shows its own hint with its own
        // icon and title.
        CCGalleryActivity activity = start();
        tapDrawerItem(activity, "Pictures");
        assertHint(activity, R.mipmap.empty_icon02, "No photos");
        tapDrawerItem(activity, "Videos");
        assertHint(activity, R.mipmap.empty_icon03, "No videos");
    }

    @Test
    public void reselectRateAndBack() throws Exception {
        CCGalleryActivity activity = start();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Tapping the section already shown keeps the same fragment instance instead of replacing
        // it.
        tapDrawerItem(activity, "All media");
        assertSame(shown, activity.getSupportFragmentManager().findFragmentById(R.id.fragment));

        // Rate starts an activity for a market URI built from the package name, and the drawer
        // still closes behind it.
        tapDrawerItem(activity, "Rate");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        // While the drawer is open, the first Back only closes it and the activity carries on; the
        // second Back, with the drawer closed, finishes the activity.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        back(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sectionSurvivesRecreate() throws Exception {
        GalleryFixture.fillSample();
        CCGalleryActivity activity = start();
        tapDrawerItem(activity, "Videos");
        // After recreate the Videos section is expected back with 4 cells: two date headers and
        // the two videos listed in videosItemShowsOnlyVideosWithDurations.
        activity = controller.recreate().get();
        GalleryFixture.settle();
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        assertEquals(4, GalleryFixture.cells(activity).size());
    }
}
