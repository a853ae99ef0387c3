/*
 * Image media item backed by the MediaStore images table. It writes its fields to a Parcel in a
 * fixed order that its Parcel constructor reads back, deletes itself from both the media database
 * and the file system, and builds its content URI from its id. Its three info methods return maps
 * with the keys "title" and "summery" for a details view. They are built from the date taken, from
 * the EXIF camera and exposure tags, and from pixel dimensions plus file size.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.display.MediaUris;

public class PhotoItem extends MediaItem {

    /**
     * Parcelable needs this public static field to rebuild instances; PhotoItemCreator calls the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new PhotoItemCreator();

    public PhotoItem(long id, String title, String path, long albumId,
                     String albumName, long size) {
        // Stores 1 as the media type; the row type is TYPE_MEDIA.
        super(1, id, title,
                path, albumId, albumName, size);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: item type, media type, id,
     * title, path, album id, album name, size, then date taken. Changing the order on either side
     * corrupts the restored item.
     */
    PhotoItem(Parcel parcel) {
        super(parcel.readInt(), parcel.readInt(), parcel.readLong(),
                parcel.readString(), parcel.readString(), parcel.readLong(),
                parcel.readString(), parcel.readLong());
        this.setDateTaken(parcel.readLong());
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
    }

    @Override
    public void deleteFromStorage(Context context) {
        // Deletes the MediaStore row by _id first and then the file at the stored path. Each
        // failure is only logged, so a missing row does not stop the file deletion, and the caller
        // is told nothing.
        if (context.getContentResolver()
                .delete(MediaUris.IMAGE_URI, "_id=?", new String[]{String.valueOf(getId())}) < 1) {
            Log.e("PhotoItem", "database: " + getPath() + "delete() failed!");
        }
        File file = new File(getPath());
        if (file.exists()) {
            if (!file.delete()) {
                Log.e("PhotoItem", "File: " + getId() + "delete() failed!");
            }
        }
    }

    public Uri getContentUri() {
        // For example, id 42 gives the external images URI with /42 appended.
        return MediaUris.IMAGE_URI.buildUpon().appendPath(String.valueOf(getId())).build();
    }

    /**
     * The title is year, month name and day; the summary is weekday, 12-hour time and an AM/PM
     * marker, both in the default locale.
     */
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

    /**
     * The title joins camera make and model with two spaces, falling back to R.string.unknown when
     * both are empty. If the file cannot be read, the IOException is logged and an empty map is
     * returned.
     */
    public Map getExifInfo(Context context) {
        Map map = new HashMap();
        try {
            ExifInterface exif = new ExifInterface(getPath());
            final String cameraMaker = exif.getAttribute(ExifInterface.TAG_MAKE);
            final String cameraModel = exif.getAttribute(ExifInterface.TAG_MODEL);
            StringBuilder tt = new StringBuilder();
            if (cameraMaker != null && !cameraMaker.equals(""))
                tt.append(cameraMaker);
            if (cameraModel != null && !cameraModel.equals(""))
                tt.append("  " + cameraModel);
            StringBuilder ss = new StringBuilder();
            final String fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (fNumber != null && !fNumber.equals(""))
                ss.append("f/" + fNumber + "  ");
            // With the default of 0, a missing focal length tag still prints as 0.0mm.
            final double fLength = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
            ss.append(fLength + "mm" + "  ");
            final String sExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (sExposureTime != null && !sExposureTime.equals(""))
                ss.append(sExposureTime + "s" + "  ");
            final String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (iso != null && !iso.equals(""))
                ss.append("ISO" + iso);
            if (tt.length() > 0) {
                map.put("title", tt.toString());
            } else {
                map.put("title", context.getString(R.string.unknown));
            }
            // The summary holds aperture, focal length, exposure time and ISO, each but the last
            // followed by two spaces. It is stored as the StringBuilder itself, not as a String.
            map.put("summery", ss);
        } catch (IOException e) {
            Log.e("PhotoItem", "getDeviceInfo path = " + getPath()
                    + " AlbumId = " + getAlbumId());
        }
        return map;
    }

    public Map getPhotoInfo() {
        Map map = new HashMap();
        try {
            ExifInterface exif = new ExifInterface(getPath());
            final String name = getPath();
            final String bb = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)
                    + " x " + exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            // Sizes under 1024 KB print as whole KB. Larger sizes print as MB rounded to two
            // decimals: 3,500,000 bytes gives 3417 KB, which is 3 MB with a 345 KB remainder;
            // 345/1024 rounds to 0.34, giving 3.34m.
            long sizeInK = this.getSize() / 1024;
            StringBuilder cc = new StringBuilder();
            if (sizeInK < 1024) {
                cc.append(sizeInK + "k");
            } else {
                final int i = (int) (sizeInK / 1024);
                final int j = (int) (sizeInK % 1024);
                final float mb = i + Math.round((j / 1024f) * 100) / 100f;
                cc.append(mb + "m");
            }
            map.put("title", name);
            map.put("summery", bb + "  " + cc.toString());
        } catch (IOException e) {
            Log.e("PhotoItem", "getPhotoInfo path = " + getPath()
                    + " AlbumId = " + getAlbumId());
        }
        return map;
    }
}
