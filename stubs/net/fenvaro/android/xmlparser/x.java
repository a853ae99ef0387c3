// Stand-in for the promotion SDK's drawer-header helper (not served by any registry): nothing to promote.
package net.fenvaro.android.xmlparser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class x {
    private x() {
    }

    /** Hides the promo entry, since there is nothing to promote. */
    public static void b(View promoView, ImageView icon, TextView info) {
        if (promoView != null) {
            promoView.setVisibility(View.GONE);
        }
    }
}
