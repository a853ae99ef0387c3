/*
 * Creator that Parcelable uses for PhotoItem. createFromParcel calls the package-private Parcel
 * constructor, and newArray returns a typed PhotoItem array, each through a typed helper.
 */
package picture.image.photo.gallery.folder.models;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoItemCreator implements Parcelable.Creator {
    public PhotoItem createPhotoItem(Parcel in) {
        return new PhotoItem(in);
    }

    public PhotoItem[] newPhotoItemArray(int size) {
        return new PhotoItem[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createPhotoItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPhotoItemArray(size);
    }
}
