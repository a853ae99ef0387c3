/*
 * Test setup shared by the gallery tests. It registers MediaStoreProvider and MediaSaveService
 * with Robolectric, writes real JPEGs and dummy video files to external storage and inserts
 * matching rows through the content resolver. It then launches the manifest's launcher activity
 * and waits for its background loads. The expected order is registerStore and grantStorage, then
 * the media, then launcher(...).setup() followed by settle. Afterwards cells, cell and screenshot
 * force a fixed 480x800 layout and read the grid's children; cells turns each into a short string,
 * so a test can compare the whole grid as one list.
 */
package picture.image.photo.gallery.folder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import mediastore.MediaStoreProvider;

import picture.image.photo.gallery.folder.display.MediaUris;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Media made at run time in the MediaStore stand-in, and the app started on them.
 */
final class GalleryFixture {
    /**
     * Seconds in a day. BASE and every timestamp passed to addPhoto and addVideo are in seconds,
     * not milliseconds.
     */
    static final long DAY = 24 * 3600;
    /** Noon, 2026-12-13 UTC, in seconds. */
    static final long BASE = 1797163200L;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The MediaStore stand-in, and the save service that the host would bind. */
    static void registerStore() {
        // Sends resolver calls for the "media" authority to MediaStoreProvider, where addPhoto and
        // addVideo insert and the app queries.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A bind to MediaSaveService made by the app is answered with this instance's binder, so
        // the app talks to a service the test created.
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MediaSaveService.class), service.onBind(null));
    }

    static File folder(String dir, String sub) {
        // The result of mkdirs is not checked, so a folder left by an earlier test is simply
        // reused.
        File folder = new File(Environment.getExternalStoragePublicDirectory(dir), sub);
        folder.mkdirs();
        return folder;
    }

    /** The app's camera folder, fixed when MediaUris first loads (the sandbox outlives one test). */
    static File cameraFolder() {
        File folder = new File(MediaUris.CAMERA_DIR);
        folder.mkdirs();
        return folder;
    }

    /** Writes a small real JPEG of one colour. */
    static File writeJpeg(File file, int color) throws IOException {
        // 64x48 in one colour at quality 90: a real decodable JPEG, kept small, whose colour tells
        // photos apart in a drawn frame.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    static Uri addPhoto(File folder, String name, long seconds, int color) throws IOException {
        File file = writeJpeg(new File(folder, name), color);
        ContentValues values = values(file, seconds, "image/jpeg");
        // Returns the Uri of the new row.
        return app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    static Uri addVideo(File folder, String name, long seconds, long durationMs) throws IOException {
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // 256 zero bytes, not playable, only a path for the row. The shown length comes from
        // DURATION, so 125000 ms shows as 02:05 and 9000 as 00:09.
        out.write(new byte[256]);
        out.close();
        ContentValues values = values(file, seconds, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        return app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static ContentValues values(File file, long seconds, String mime) {
        // The file's mtime, DATE_MODIFIED and DATE_TAKEN carry one instant: DATE_MODIFIED in
        // seconds, the other two in milliseconds, so BASE becomes BASE * 1000 ms.
        file.setLastModified(seconds * 1000);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, seconds);
        values.put(MediaStore.Images.Media.DATE_TAKEN, seconds * 1000);
        return values;
    }

    /** Three photos over two days in the camera folder, one in Pictures/Screenshots, two videos. */
    static void fillSample() throws IOException {
        File camera = cameraFolder();
        File shots = folder(Environment.DIRECTORY_PICTURES, "Screenshots");
        addPhoto(camera, "IMG_1.jpg", BASE, Color.RED);
        addPhoto(camera, "IMG_2.jpg", BASE + 60, Color.GREEN);
        addVideo(camera, "VID_1.mp4", BASE + 120, 125000);
        addPhoto(shots, "Shot_1.jpg", BASE - DAY, Color.BLUE);
        addPhoto(camera, "IMG_3.jpg", BASE - DAY - 60, Color.YELLOW);
        addVideo(shots, "VID_2.mp4", BASE - 2 * DAY, 9000);
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The activity the manifest's launcher intent names, built from that intent. */
    static ActivityController<? extends Activity> launcher(Intent intent) throws ClassNotFoundException {
        // The activity class is taken from the launch intent, so tests never name it. A supplied
        // intent only replaces the intent the activity is built with.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent != null ? intent : launch);
    }

    /** Runs main-thread work and waits for the background loads (AsyncTask's pool) until nothing is left. */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // Stops after five quiet passes in a row, or after at most 1000 passes of about 10 ms
        // each. A single quiet check could fall between a task finishing and its result being
        // posted to the main thread.
        for (int i = 0; i < 1000 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || workerStarting()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Returns at once on interrupt, skipping the final idle.
                return;
            }
        }
        // Drains anything the last task posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new pool thread holds its first task unseen by the pool's counts until it runs; an idle one waits. */
    private static boolean workerStarting() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            // A NEW or RUNNABLE AsyncTask thread counts as busy. Parked pool threads are in a
            // waiting state, so they do not hold settle open.
            if (thread.getName().startsWith("AsyncTask #") && (state == Thread.State.NEW || state == Thread.State.RUNNABLE)) {
                return true;
            }
        }
        return false;
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed 480x800 regardless of the Robolectric window, so children and their positions
        // match what the tests expect.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.grid);
    }

    /** The shown cells in order: "date <label>", "album <name>", "photo <tag>", "video <tag> mm:ss", "more N". */
    static List<String> cells(Activity activity) {
        layout(activity);
        RecyclerView grid = grid(activity);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView time = cell.findViewById(R.id.time);
            TextView duration = cell.findViewById(R.id.duration);
            TextView more = cell.findViewById(R.id.more);
            if (time != null) {
                // A time view marks a header: view type 1 is a date header, and any other type is
                // an album header.
                cells.add((grid.getChildViewHolder(cell).getItemViewType() == 1 ? "date " : "album ") + time.getText());
            } else if (more != null) {
                cells.add("more " + more.getText());
            } else if (duration != null) {
                cells.add("video " + cell.getTag() + " " + duration.getText());
            } else {
                cells.add("photo " + cell.getTag());
            }
        }
        return cells;
    }

    static View cell(Activity activity, String tag) {
        layout(activity);
        // Finds only bound children; a tag scrolled out of view gives null.
        return grid(activity).findViewWithTag(tag);
    }

    static void screenshot(Activity activity, File png) throws IOException {
        layout(activity);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Filled white first, so transparent areas come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
