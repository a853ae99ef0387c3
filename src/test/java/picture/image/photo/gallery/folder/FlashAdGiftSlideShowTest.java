/*
 * Covers three features under Robolectric. The first is FlashAdActivity, which shows the bitmap
 * held in PromotionManager's static fields under a counting skip button. The second is the gallery
 * activity's gift menu item, drawer and banners, and the third is SlideShowViewPager's timed
 * paging. The flash ad tests set those statics before building the activity, and tearDown clears
 * them because they outlive a test: a leftover bitmap would change how the next FlashAdActivity
 * starts. Time is driven by idling the main looper for set spans, so each check is tied to an
 * exact number of seconds or milliseconds.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import net.fenvaro.android.xmlparser.FlashAdActivity;
import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.PromotionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import picture.image.photo.gallery.folder.widgets.SlideShowViewPager;

/** Flash ad screen, promotion gift and ads, slide show pager. */
@RunWith(RobolectricTestRunner.class)
public class FlashAdGiftSlideShowTest {
    /**
     * Only compared against the data of the view intent the image click starts.
     */
    private static final String URL = "http://promo.example/app";

    @After
    public void tearDown() {
        PromotionManager.flashAdBitmap = null;
        PromotionManager.flashAdUrl = null;
    }

    private FlashAdActivity flashAd() throws Exception {
        // The image's drawable is expected to take the display's width as its intrinsic width, not
        // this bitmap's own width.
        Bitmap ad = Bitmap.createBitmap(720, 360, Bitmap.Config.ARGB_8888);
        ad.eraseColor(Color.MAGENTA);
        PromotionManager.flashAdBitmap = ad;
        PromotionManager.flashAdUrl = URL;
        FlashAdActivity activity = Robolectric.buildActivity(FlashAdActivity.class).setup().get();
        GalleryFixture.settle(); // CountdownRunnable posts the first step from its own thread
        return activity;
    }

    private static String skip(Activity activity) {
        // Reads the skip button's label, which carries the countdown.
        return ((TextView) activity.findViewById(R.id.skip)).getText().toString();
    }

    @Test
    public void countdownStepsEachSecondAndClosesAtZeroBackDoesNothing() throws Exception {
        FlashAdActivity activity = flashAd();
        ImageView image = activity.findViewById(R.id.adview_img);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                image.getDrawable().getIntrinsicWidth());
        // The countdown starts at 8, and back does nothing while it runs.
        assertEquals("Skip Ad 8", skip(activity));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Each second of looper time lowers the count by one, from 7 down to 1. The eighth second
        // finishes the activity instead of showing 0.
        for (int left = 7; left > 0; left--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Skip Ad " + left, skip(activity));
        }
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipClosesImageOpensUrlNoBitmapClosesAtOnce() throws Exception {
        FlashAdActivity activity = flashAd();
        // The image click starts an ACTION_VIEW for URL but leaves the screen open; only the skip
        // button closes it.
        activity.findViewById(R.id.adview_img).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.skip).performClick();
        assertTrue(activity.isFinishing());

        PromotionManager.flashAdBitmap = null;
        // With no bitmap the activity is already finishing after its first setup pass, before any
        // countdown.
        assertTrue(Robolectric.buildActivity(FlashAdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void giftItemOpensGiftActivityDrawerHidesPromoBannerStaysHidden() throws Exception {
        GalleryFixture.registerStore();
        GalleryFixture.grantStorage();
        CCGalleryActivity activity = (CCGalleryActivity) GalleryFixture.launcher(null).setup().get();
        GalleryFixture.settle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The gift item's icon is a ShapeDrawable, and clicking it starts GiftActivity.
        assertTrue(toolbar.getMenu().findItem(R.id.ml_menu_gift).getIcon() instanceof ShapeDrawable);
        shadowOf(activity).clickMenuItem(R.id.ml_menu_gift);
        assertEquals(GiftActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(View.VISIBLE, activity.promoView.getVisibility());
        // Opened without animation; after settle the promo view is GONE. The googlead container
        // holds an AdView as its first child and is also GONE.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        GalleryFixture.settle();
        assertEquals(View.GONE, activity.promoView.getVisibility());
        ViewGroup banner = activity.findViewById(R.id.googlead);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void slideShowAdvancesEachIntervalSlowlyAndStopsOnTouchDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideShowViewPager pager = new SlideShowViewPager(activity);
        // Five TextView pages, added in instantiateItem and removed in destroyItem, so the pager
        // has real children to scroll between.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() {
                return 5;
            }

            @Override public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Before enableAutoScroll, startAutoSlide moves nothing: the page stays 0.
        pager.startAutoSlide(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());

        pager.enableAutoScroll();
        // Once enabled, one call and one idle pass move straight to page 1.
        pager.startAutoSlide(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        pager.startAutoSlide(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        // a frame: the slow scroller (1500 ms) is a quarter of the way at half time
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        assertEquals(1, pager.getCurrentItem());
        // The scroll is past 0 but short of half a page width, as a quarter-way scroll would be.
        assertTrue(pager.getScrollX() > 0 && pager.getScrollX() < pager.getWidth() / 2);
        // 750 + 1250 = 2000 ms, one interval, completes the move to page 2. Another 2000 ms
        // reaches page 3, so the slide repeats each interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, pager.getCurrentItem());

        long now = SystemClock.uptimeMillis();
        // A touch down stops the slide: four more seconds, two intervals, leave page 3 and auto
        // scrolling off.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(3, pager.getCurrentItem());
        assertFalse(pager.isAutoScrolling());
    }

    @Test
    public void slideShowStopsWhenItsScreenClosesAndCanStartAgain() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A one-element array so the anonymous subclass can count calls. Overriding
        // scrollToNextPage counts slides without moving any page.
        int[] slides = {0};
        SlideShowViewPager pager = new SlideShowViewPager(controller.get()) {
            @Override protected void scrollToNextPage() {
                slides[0]++;
            }
        };
        controller.get().setContentView(pager);
        pager.enableAutoScroll();
        pager.startAutoSlide(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // After the host is paused, stopped and destroyed, 10 s brings no further slide, so the
        // count stays at the first one.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, slides[0]);
        // The same pager can be started again, giving a second slide at once.
        pager.startAutoSlide(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, slides[0]);
    }
}
