/*
 * Every page gets full opacity and no extra horizontal offset whatever its position, so only the
 * pager's own scrolling moves it.
 */
package picture.image.photo.gallery.folder.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Plain slide: pages move side by side, fully opaque.
 */
public class SlideTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
    }
}
