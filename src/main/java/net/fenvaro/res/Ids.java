/*
 * Mirrors two view ids from the app's generated R class as public constants.
 */
package net.fenvaro.res;

import picture.image.photo.gallery.folder.R;

/**
 * View ids of the promotion screens.
 */
public final class Ids {
    public static final int adview_img = R.id.adview_img;
    public static final int skip = R.id.skip;
}
