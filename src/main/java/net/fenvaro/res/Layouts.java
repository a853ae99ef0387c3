/*
 * Exposes the app's flash_layout resource id as a public constant.
 */
package net.fenvaro.res;

import picture.image.photo.gallery.folder.R;

/**
 * Layouts of the promotion screens.
 */
public final class Layouts {
    public static final int flash_layout = R.layout.flash_layout;
}
