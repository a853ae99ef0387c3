/*
 * A zoomable image view that switches the screen into immersive mode. A tap hides the system bars,
 * the action bar and the photo control bar; navigation reappearing, or the menu changing
 * visibility, brings them back. setBars must supply the activity and the control bar before any
 * tap, because setNavVisibility uses both directly.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alexvasilkov.gestures.views.GestureImageView;

public class ContentView extends GestureImageView implements android.support.v7.app.ActionBar.OnMenuVisibilityListener, View.OnClickListener,
        View.OnSystemUiVisibilityChangeListener {

    private AppCompatActivity activity;
    private ActionBar actionBar;
    private PhotoControllBar controlBar;

    /**
     * The last reported system UI flags, kept so the next change can be compared against them.
     */
    int systemUiFlags;
    boolean navVisible = true;
    boolean menuVisible;

    Runnable autoHideRunnable = new HideNavRunnable(this);
    boolean attachedToWindow;

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnSystemUiVisibilityChangeListener(this);
        setOnClickListener(this);
    }

    /**
     * Gives the view the bars it shows and hides. Call before the view is attached, so the menu
     * listener is registered.
     */
    public void setBars(AppCompatActivity activity, PhotoControllBar controlBar) {
        this.activity = activity;
        this.actionBar = activity.getSupportActionBar();
        this.controlBar = controlBar;
    }

    @Override
    public void onMenuVisibilityChanged(boolean visible) {
        Log.d("ContentView", "onMenuVisibilityChanged");
        menuVisible = visible;

        // Shows the bars whether the menu opened or closed.
        setNavVisibility(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // attachedToWindow records that the menu listener was added, so detaching removes only a
        // listener that exists. If setBars runs after attachment, no listener is registered.
        if (activity != null) {
            attachedToWindow = true;
            activity.getSupportActionBar().addOnMenuVisibilityListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("ContentView", "onClick");
        // Taps only hide the bars. After the system reports the hidden state, navVisible is false
        // and taps are ignored until navigation shows again.
        if (!navVisible) return;
        setNavVisibility(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (attachedToWindow) {
            activity.getSupportActionBar().removeOnMenuVisibilityListener(this);
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // When the navigation stops being hidden, show the bars again.
        Log.d("ContentView", "onSystemUiVisibilityChange");
        // XOR gives the bits that changed. Any change other than navigation coming back, including
        // one that leaves navigation alone, sets navVisible to false.
        int diff = systemUiFlags ^ visibility;
        systemUiFlags = visibility;

        if ((diff & SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
                && (visibility & SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            setNavVisibility(true);
            navVisible = true;
        } else {
            navVisible = false;
        }


    }

    /**
     * The layout flags stay set in both states, so content keeps the full-screen layout and does
     * not shift when the bars toggle. Hiding adds low profile, fullscreen and hide navigation.
     */
    void setNavVisibility(boolean visible) {
        int newVis = SYSTEM_UI_FLAG_LAYOUT_STABLE
                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (!visible) {
            newVis |= SYSTEM_UI_FLAG_LOW_PROFILE | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        setSystemUiVisibility(newVis);
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }

        // INVISIBLE keeps the control bar's space in the layout.
        controlBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

    }
}
