/*
 * Opens and closes the drawer from the toolbar for CCGalleryActivity. Each time the drawer opens,
 * it passes the activity's promoView, promoIcon and promoInfo to a helper call before the standard
 * open handling.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class GalleryDrawerToggle extends ActionBarDrawerToggle {
    final CCGalleryActivity activity;

    /**
     * `activity` supplies the promo fields, while activity1 goes to the base toggle.
     */
    GalleryDrawerToggle(CCGalleryActivity activity, Activity activity1, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity1,drawerLayout,toolbar,openDrawerContentDescRes,closeDrawerContentDescRes);
        this.activity=activity;
    }
    @Override
    public void onDrawerOpened(View drawerView) {
        // Updates the promo views from activity before the base toggle's own onDrawerOpened runs.
        net.fenvaro.android.xmlparser.x.b(activity.promoView, activity.promoIcon, activity.promoInfo);
        // Called after the helper call, so the base toggle still updates its indicator and state
        // on every open.
        super.onDrawerOpened(drawerView);
    }
}
