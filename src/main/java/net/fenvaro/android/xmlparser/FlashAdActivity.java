/*
 * Shows a full-screen promotional image that PromotionManager already holds, scaled to the screen
 * width, with a skip label counting down from countdownSeconds. If PromotionManager has no bitmap,
 * onCreate finishes the activity at once. Otherwise it sets up click listeners on the image and
 * the skip label, shows the starting count through setSkipCountdown, and starts a thread running
 * CountdownRunnable alongside timerHandler.
 */
package net.fenvaro.android.xmlparser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenvaro.res.Ids;
import net.fenvaro.res.Layouts;

@SuppressLint("NewApi") public class FlashAdActivity extends Activity {

    // Updates the skip countdown and closes the ad when it runs out
    Handler timerHandler=new CountdownHandler(this);
    /**
     * Starting value of the countdown, shown on the skip label as soon as the image is set up.
     */
    int countdownSeconds=8;
    Bitmap adBitmap=null;
    String targetUrl=null;
    TextView skipView;

    /**
     * skipView is assigned only in onCreate's bitmap branch, so calling this before that branch
     * has run, or when it was skipped, has no view to write to.
     */
    public void setSkipCountdown(int seconds){
        skipView.setText("Skip Ad "+seconds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);;
        setContentView(Layouts.flash_layout);
        targetUrl=PromotionManager.flashAdUrl;
        adBitmap=PromotionManager.flashAdBitmap;
        if(null !=adBitmap){
            ImageView flashView=(ImageView)findViewById( Ids.adview_img);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Scale the ad image relative to a 720px wide screen
            float scalew=(float)dm.widthPixels/(float) 720;
            Matrix matrix=new Matrix();
            matrix.postScale(scalew,scalew);
            // Worked example: on a 1080px wide screen scalew is 1080/720 = 1.5, so a 720x1280 ad
            // becomes 1080x1920; the true flag asks for filtered scaling.
            adBitmap= Bitmap.createBitmap(adBitmap,0,0, adBitmap.getWidth(), adBitmap
                    .getHeight(),matrix,true);
            flashView.setImageBitmap(adBitmap);
            flashView.setOnClickListener(new AdClickListener(this));
            skipView=(TextView)findViewById(Ids.skip);
            skipView.setOnClickListener(new SkipClickListener(this));
            setSkipCountdown(countdownSeconds);
            new Thread(new CountdownRunnable(this)).start();
        }
        else
        {
            // Without a bitmap there is nothing to show, so the activity closes before any
            // listener or countdown thread is started.
            finish();
        }

    }

    /**
     * The empty body consumes the back key, so back does not close the ad screen.
     */
    @Override
    public void onBackPressed(){

    }
}
