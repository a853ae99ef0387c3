// Stand-in for the page-transformer library (not served by any registry): a plain fade shared by all its transformers.
package com.b.a;

import android.support.v4.view.ViewPager;
import android.view.View;

public class BaseTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - distance);
    }
}
