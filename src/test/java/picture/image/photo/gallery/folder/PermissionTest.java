/*
 * Checks the launcher activity's storage permission paths. With READ_EXTERNAL_STORAGE granted it
 * shows the All media section at once. Without it, it requests the permission with code 101, and a
 * denial or a rationale leads to an AlertDialog. Each test fills the provider with the sample
 * first, so once access is granted the grid holds 9 cells: three date headers and six items.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Start and storage permission. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Before
    public void setUp() throws Exception {
        GalleryFixture.registerStore();
        GalleryFixture.fillSample();
    }

    private CCGalleryActivity start() throws Exception {
        CCGalleryActivity activity = (CCGalleryActivity) GalleryFixture.launcher(null).setup().get();
        GalleryFixture.settle();
        return activity;
    }

    private static String title(Dialog dialog) {
        // Reads the dialog title through the appcompat alertTitle id.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void grantedShowsAllSection() throws Exception {
        GalleryFixture.grantStorage();
        CCGalleryActivity activity = start();
        assertEquals("All media", activity.getSupportActionBar().getTitle());
        assertEquals(9, GalleryFixture.cells(activity).size());
    }

    @Test
    public void deniedAsksThenExitFinishes() throws Exception {
        // Without a grant, starting the activity requests the read permission with code 101.
        CCGalleryActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(READ, request.requestedPermissions[0]);

        // The result is delivered directly. A denial shows the apply_permission dialog, and its
        // negative button finishes the activity once work settles.
        activity.onRequestPermissionsResult(101, new String[] {READ}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.apply_permission), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GalleryFixture.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rationaleDialogAsksAgainAndGrantShowsSection() throws Exception {
        // With a rationale due, start shows the no_permission dialog first, and its positive
        // button makes the request.
        shadowOf(GalleryFixture.app().getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        CCGalleryActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_permission), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GalleryFixture.settle();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The grant comes first, so the permission is actually held when the granted result
        // arrives and the grid loads.
        GalleryFixture.grantStorage();
        activity.onRequestPermissionsResult(101, new String[] {READ}, new int[] {PackageManager.PERMISSION_GRANTED});
        GalleryFixture.settle();
        assertEquals(9, GalleryFixture.cells(activity).size());
    }
}
