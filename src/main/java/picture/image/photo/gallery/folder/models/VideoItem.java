/*
 * Video media item backed by the MediaStore video table. It adds a playback duration in
 * milliseconds and a thumbnail fetched lazily. Parceling follows PhotoItem's field order with
 * duration appended last, and deletion removes the database row and then the file, logging any
 * failure. getThumbnailPath queries the video thumbnails table and caches the result per instance.
 * The info maps format date, duration and size for a details view.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import picture.image.photo.gallery.folder.display.MediaUris;

public class VideoItem extends MediaItem {

    /**
     * Parcelable needs this public static field; VideoItemCreator rebuilds instances from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new VideoItemCreator();

    private long duration;
    private String thumbnailPath;
    /**
     * Stays -1 until a thumbnail lookup finds a row.
     */
    private long thumbnailId = -1L;

    public VideoItem(int id, String title, String path, long albumId,
                     String albumName, long duration, long size) {
        // Stores 2 as the media type; the row type is still TYPE_MEDIA through this constructor.
        super(2, id, title, path,
                albumId, albumName, size);
        this.duration = duration;
    }

    /**
     * Reads in writeToParcel order, with duration last after date taken. The thumbnail fields are
     * not parcelled, so a restored item looks its thumbnail up again.
     */
    VideoItem(Parcel parcel) {
        super(parcel.readInt(), parcel.readInt(), parcel.readLong(),
                parcel.readString(), parcel.readString(), parcel.readLong(),
                parcel.readString(), parcel.readLong());
        this.setDateTaken(parcel.readLong());
        this.duration = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getItemType());
        dest.writeInt(this.getMediaType());
        dest.writeLong(this.getId());
        dest.writeString(this.getTitle());
        dest.writeString(this.getPath());
        dest.writeLong(this.getAlbumId());
        dest.writeString(this.getAlbumName());
        dest.writeLong(this.getSize());
        dest.writeLong(this.getDateTaken());
        dest.writeLong(this.duration);
    }

    @Override
    public void deleteFromStorage(Context context) {
        // Deletes the MediaStore row by _id and then the file. A failure in either step is only
        // logged.
        if (context.getContentResolver()
                .delete(MediaUris.VIDEO_URI, "_id=?", new String[]{String.valueOf(getId())}) < 1) {
            Log.e("VideoItem", "database: " + getPath() + "delete() failed!");
        }
        File file = new File(getPath());
        if (file.exists()) {
            if (!file.delete()) {
                Log.e("VideoItem", "File: " + getId() + "delete() failed!");
            }
        }
    }

    // Looks the thumbnail up once and caches it
    public String getThumbnailPath(Context context) {
        // A lookup that finds no row leaves the path null, so the next call queries again.
        if (thumbnailPath == null) {
            String[] filePathColumn = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    filePathColumn,
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = " + String.valueOf(getId()),
                    null, null);
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                thumbnailId = cursor.getLong(0);
                thumbnailPath = cursor.getString(1);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnailPath;
    }

    public long getDuration() {
        return duration;
    }

    public Uri getContentUri() {
        return MediaUris.VIDEO_URI.buildUpon().appendPath(String.valueOf(getId())).build();
    }

    public Map getDateInfo() {
        Map map = new HashMap();
        final Date date;
        date = new Date(getDateTaken());
        final String day = new SimpleDateFormat("yyyy, LLLL dd",
                Locale.getDefault()).format(date);
        final String week = new SimpleDateFormat("EEEE, h:mm, a",
                Locale.getDefault()).format(date);
        map.put("title", day);
        map.put("summery", week);
        return map;
    }

    public Map getVideoInfo() {
        Map map = new HashMap();
        final String name = getPath();
        StringBuilder bb = new StringBuilder();
        StringBuilder cc = new StringBuilder();
        // Under a minute prints as seconds (45 gives 45s). Under an hour prints as minutes then
        // seconds, with no unit after the seconds (125 gives 2m5). Longer durations print as
        // hours, minutes and seconds (3725 gives 1h2m5).
        final int totalSec = (int) (getDuration() / 1000);
        if (totalSec < 60) {
            bb.append(totalSec + "s");
        } else if (totalSec >= 60 && totalSec < 3600) {
            final long min = totalSec / 60;
            final int sec = totalSec % 60;
            bb.append(min + "m" + sec);
        } else {
            final long min = totalSec / 60;
            final int hour = (int) min / 60;
            final int minn = (int) min % 60;
            final int sec = totalSec % 60;
            bb.append(hour + "h" + minn + "m" + sec);
        }
        // Same size rule as PhotoItem: 500,000 bytes is 488 KB, shown as 488k.
        long sizeInK = this.getSize() / 1024;
        if (sizeInK < 1024) {
            cc.append(sizeInK + "k");
        } else {
            final int i = (int) (sizeInK / 1024);
            final int j = (int) (sizeInK % 1024);
            final float mb = i + Math.round((j / 1024f) * 100) / 100f;
            cc.append(mb + "m");
        }
        map.put("title", name);
        map.put("summery", bb.toString() + "  " + cc.toString());
        return map;
    }
}
