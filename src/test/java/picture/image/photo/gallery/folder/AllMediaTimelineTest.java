/*
 * Robolectric tests of the main screen's default timeline: photos and videos from the media store
 * are merged newest first under day headers. The empty hint must show both for an empty store and
 * when no media provider exists.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** The all-media timeline. */
@RunWith(RobolectricTestRunner.class)
public class AllMediaTimelineTest {
    @Before
    public void setUp() {
        GalleryFixture.registerStore();
        GalleryFixture.grantStorage();
    }

    @Test
    public void photosAndVideosMergedNewestFirstUnderDateHeaders() throws Exception {
        // The sample's six items span three days, and within each day items run newest first, with
        // video_3 leading Sunday.
        GalleryFixture.fillSample();
        Activity activity = GalleryFixture.launcher(null).setup().get();
        GalleryFixture.settle();
        assertEquals(Arrays.asList(
                "date Sunday, December 13, 2026", "video video_3 02:05", "photo photo_2", "photo photo_1",
                "date Saturday, December 12, 2026", "photo photo_4", "photo photo_5",
                "date Friday, December 11, 2026", "video video_6 00:09"), GalleryFixture.cells(activity));
        // When items exist the hint is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.empty_hint).getVisibility());
    }

    @Test
    public void emptyStoreShowsEmptyHint() throws Exception {
        Activity activity = GalleryFixture.launcher(null).setup().get();
        GalleryFixture.settle();
        assertEquals(0, GalleryFixture.cells(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_hint).getVisibility());
    }

    @Test
    public void noMediaProviderShowsEmptyHintInTimelineAndAlbums() throws Exception {
        // Registering null under the media authority leaves queries with no provider, and both the
        // timeline and album mode must still show the empty hint.
        ShadowContentResolver.registerProviderInternal("media", null);
        Activity activity = GalleryFixture.launcher(null).setup().get();
        GalleryFixture.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_hint).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_album);
        GalleryFixture.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_hint).getVisibility());
    }
}
