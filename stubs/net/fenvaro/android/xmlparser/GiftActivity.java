// Stand-in for the promotion SDK (not served by any registry): the gift screen, with nothing to promote.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class GiftActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Nothing to promote.");
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
