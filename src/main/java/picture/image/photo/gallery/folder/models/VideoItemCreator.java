/*
 * Rebuilds VideoItem objects from a Parcel and allocates VideoItem arrays. The two
 * Parcelable.Creator methods forward to the typed helpers, so callers get VideoItem instances
 * behind Object signatures.
 */
package picture.image.photo.gallery.folder.models;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoItemCreator implements Parcelable.Creator {

	public VideoItem createVideoItem(Parcel parcel) {
		return new VideoItem(parcel);
	}

	public VideoItem[] newVideoItemArray(int size) {
		return new VideoItem[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return createVideoItem(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newVideoItemArray(size);
	}
}
