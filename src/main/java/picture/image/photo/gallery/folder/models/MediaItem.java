/*
 * Abstract base for one gallery media entry. It holds the MediaStore id, title, file path, album
 * id and name, byte size, a media-type code and a mutable date-taken timestamp, and it is both a
 * list row (through ListEntry) and Parcelable. Subclasses supply writeToParcel and override
 * deleteFromStorage, which throws here. compareTo orders items newest first by date taken. The
 * formatting helpers render that timestamp in the default locale.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MediaItem extends ListEntry implements Parcelable {
    private final int type;

    private final long id;
    private final String title;
    private final long albumId;
    private final String albumName;
    private final String path;
    private final long size;
    /**
     * Not a constructor argument; it stays 0 until setDateTaken runs, so such an item sorts as the
     * oldest.
     */
    private long dateTaken;

    /**
     * Takes the row type explicitly, so the parcel constructors can restore the stored item type
     * unchanged.
     */
    public MediaItem(int itemType, int type, long id, String title, String path, long albumId, String albumName, long size) {
        super(itemType);
        this.type = type;
        this.id = id;
        this.title = title;
        this.albumId = albumId;
        this.albumName = albumName;
        this.path = path;
        this.size = size;
    }

    public MediaItem(int type, long id, String title, String path, long albumId,
                     String albumName, long size) {
        // Every item built through this constructor, including a video, becomes a TYPE_MEDIA list
        // row.
        super(ListEntry.TYPE_MEDIA);
        this.type = type;
        this.id = id;
        this.title = title;
        this.path = path;
        this.albumId = albumId;
        this.albumName = albumName;
        this.size = size;
    }

    public int getMediaType() {
        return type;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void deleteFromStorage(Context context) {
        // Subclasses that support deletion override this; the base rejects every call.
        throw new UnsupportedOperationException();
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getFormattedDate() {
        Date date = new Date(dateTaken);
        // EEEE gives the full weekday name and LLLL the stand-alone month name, both in the
        // default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, LLLL dd, yyyy", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public String formatDate(String dateFormat) {
        Date date = new Date(dateTaken);
        // dateFormat is a SimpleDateFormat pattern; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    // Newest items first
    @Override
    public int compareTo(Object another) {
        final long anotherDate;
        // A null or non-MediaItem argument fails fast instead of being treated as equal.
        if (another == null || !(another instanceof MediaItem)) {
            throw new IllegalArgumentException("another can't null, or must instanceof MediaItem");
        }
        anotherDate = ((MediaItem) another).getDateTaken();
        // Example: this item at 2000 ms against another at 1000 ms returns -1, which places this
        // item first in ascending order.
        return dateTaken > anotherDate ? -1 : dateTaken < anotherDate ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
