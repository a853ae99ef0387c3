// Stand-in for the device's MediaStore content provider (authority "media"), which Robolectric lacks:
// images, video and their thumbnails kept in SQLite. Registered only by the tests and the start command.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";

    private static final String[] TABLES = {"images", "video", "thumbnails", "videothumbnails"};
    private static final String[] PATHS = {"images/media", "video/media", "images/thumbnails", "video/thumbnails"};
    private static final String[] TYPES = {"image", "video", "image-thumbnail", "video-thumbnail"};

    // match code = table index * 2, + 1 for the single-row (/#) form
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < PATHS.length; i++) {
            MATCHER.addURI(AUTHORITY, "*/" + PATHS[i], i * 2);
            MATCHER.addURI(AUTHORITY, "*/" + PATHS[i] + "/#", i * 2 + 1);
        }
    }

    private static final String MEDIA_COLUMNS =
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
            + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, orientation INTEGER, width INTEGER, height INTEGER,"
            + " bucket_id INTEGER, bucket_display_name TEXT, description TEXT,"
            + " latitude DOUBLE, longitude DOUBLE";

    private static final String THUMB_COLUMNS =
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, kind INTEGER, width INTEGER, height INTEGER";

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "media.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE images (" + MEDIA_COLUMNS + ")");
            db.execSQL("CREATE TABLE video (" + MEDIA_COLUMNS + ", duration INTEGER)");
            db.execSQL("CREATE TABLE thumbnails (" + THUMB_COLUMNS + ", image_id INTEGER)");
            db.execSQL("CREATE TABLE videothumbnails (" + THUMB_COLUMNS + ", video_id INTEGER)");
            // images and video draw their ids from one sequence, as in Android's single files table
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DbHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    private static boolean isItem(int code) {
        return code % 2 == 1;
    }

    private static String table(int code) {
        return TABLES[code / 2];
    }

    /** For the /# form, narrows the selection to the row whose id ends the URI. */
    private static String where(Uri uri, int code, String selection) {
        if (!isItem(code)) {
            return selection;
        }
        if (selection == null || selection.isEmpty()) {
            return "_id=?";
        }
        return "_id=? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, int code, String[] selectionArgs) {
        if (!isItem(code)) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        for (int i = 0; i < n; i++) {
            args[i + 1] = selectionArgs[i];
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(table(code), projection,
                where(uri, code, selection), whereArgs(uri, code, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (isItem(code)) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (code < 4) {
            fillFromFile(row);
            row.put("_id", db.insertOrThrow("files", "_id", new ContentValues()));
        }
        long id = db.insertOrThrow(table(code), null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Fills what Android derives from the file itself, where the caller left it out. */
    private static void fillFromFile(ContentValues row) {
        String path = row.getAsString("_data");
        if (path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            if (!row.containsKey("bucket_id")) {
                row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            }
            if (!row.containsKey("bucket_display_name")) {
                row.put("bucket_display_name", parent.getName());
            }
        }
        String name = file.getName();
        if (!row.containsKey("_display_name")) {
            row.put("_display_name", name);
        }
        if (!row.containsKey("title")) {
            int dot = name.lastIndexOf('.');
            row.put("title", dot > 0 ? name.substring(0, dot) : name);
        }
        if (!row.containsKey("_size") && file.exists()) {
            row.put("_size", file.length());
        }
        long modified = file.lastModified();
        long seconds = (modified > 0 ? modified : System.currentTimeMillis()) / 1000;
        if (!row.containsKey("date_added")) {
            row.put("date_added", seconds);
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", seconds);
        }
        Long dateModified = row.getAsLong("date_modified");
        if (!row.containsKey("datetaken") && dateModified != null) {
            // no EXIF date here: Android then falls back to the file's time, in milliseconds
            row.put("datetaken", dateModified * 1000);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        // Removes only the row, whereas the device's MediaStore also deletes the media file.
        int count = helper.getWritableDatabase().delete(table(code),
                where(uri, code, selection), whereArgs(uri, code, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = helper.getWritableDatabase().update(table(code), values,
                where(uri, code, selection), whereArgs(uri, code, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        return (isItem(code) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + TYPES[code / 2];
    }
}
