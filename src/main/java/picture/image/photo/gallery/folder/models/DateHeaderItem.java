/*
 * A section header of kind 1 that holds a title, an item count and a timestamp, and formats the
 * timestamp as text in the device's default locale.
 */
package picture.image.photo.gallery.folder.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHeaderItem extends SectionItem {
    private int count;
    private long dateMillis;
    private String title;

    public DateHeaderItem(final String title, final int count) {
        super(1);
        this.title = title;
        this.count = count;
    }

    /**
     * dateMillis stays 0 until setDateMillis runs, so both formatters then show the epoch instant.
     * Each call builds a new formatter.
     */
    public String getDateLabel() {
        Date date = new Date(this.dateMillis);
        return new SimpleDateFormat("EEEE, LLLL dd, yyyy", Locale.getDefault()).format(date);
    }

    public String formatDate(String format) {
        Date date = new Date(this.dateMillis);
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    public int compareTo(Object obj) {
        return 0;
    }
}
