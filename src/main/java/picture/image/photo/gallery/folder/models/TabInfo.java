/*
 * Immutable holder for one tab: a fragment class, the string resource for its title, a tag and an
 * argument Bundle, all fixed when it is built.
 */
package picture.image.photo.gallery.folder.models;

import android.os.Bundle;

public final class TabInfo {
    private final Class mClass;
    private final String mTag;
    private final Bundle mArgs;
    private final int mTitleRes;

    public TabInfo(final Class clazz, final int titleRes, String tag, Bundle args) {
        this.mClass = clazz;
        this.mTag = tag;
        this.mArgs = args;
        this.mTitleRes = titleRes;
    }

    public Class getFragmentClass() {
        return mClass;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public String getTag() {
        return mTag;
    }
}
