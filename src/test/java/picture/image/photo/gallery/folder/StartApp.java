/*
 * Starts the gallery under Robolectric on a 480 by 800 dp screen with native graphics, so the
 * saved screenshot holds real drawn pixels, and prints what the timeline shows.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: generated media, storage granted, the launcher activity started; prints the
 * section title and the cells shown, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        GalleryFixture.registerStore();
        GalleryFixture.fillSample();
        GalleryFixture.grantStorage();
        Activity activity = GalleryFixture.launcher(null).setup().get();
        GalleryFixture.settle();
        // let the fast scroller's thumb hide before the screenshot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The cast throws ClassCastException if the launcher activity is not a CCGalleryActivity,
        // and the section name is read from its support action bar title.
        System.out.println("Section: " + ((CCGalleryActivity) activity).getSupportActionBar().getTitle());
        for (String cell : GalleryFixture.cells(activity)) {
            System.out.println("  " + cell);
        }
        GalleryFixture.screenshot(activity, new File("target/start.png"));
        System.out.println("Screenshot: target/start.png");
        // The check comes after the screenshot is written, so the image exists even when no cell
        // was shown and the command fails.
        assertFalse(GalleryFixture.cells(activity).isEmpty());
    }
}
