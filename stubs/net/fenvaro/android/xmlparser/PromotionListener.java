// Stand-in for the promotion SDK (not served by any registry): callback for promoted app lists (never called).
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

public interface PromotionListener {
    void onItemsUpdated(ArrayList items);
}
