// Stand-in for the promotion SDK (not served by any registry): no server is contacted and there is nothing to promote.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;

import java.util.ArrayList;

public final class PromotionManager {
    /** Target of the flash ad; null, since there is nothing to promote. */
    public static String flashAdUrl;
    /** Image of the flash ad; null, since there is nothing to promote. */
    public static Bitmap flashAdBitmap;

    private static Activity activity;

    private PromotionManager() {
    }

    /** Remembers the activity; the listener is never called and the url is not contacted. */
    public static void init(Activity activity, PromotionListener listener, String url) {
        PromotionManager.activity = activity;
    }

    public static void start() {
    }

    public static void updateAppList(ArrayList items) {
    }

    /** Opens this package's store page, if anything can show it. */
    public static void rateApp() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app: nothing to do
        }
    }

    /** Back finishes the activity given to init. */
    public static void handleBackPressed() {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void destroy() {
        activity = null;
    }

    /** A plain 48x48 orange dot. */
    public static Drawable getGiftIcon() {
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        icon.getPaint().setColor(Color.rgb(0xFF, 0x98, 0x00));
        icon.setIntrinsicWidth(48);
        icon.setIntrinsicHeight(48);
        return icon;
    }
}
