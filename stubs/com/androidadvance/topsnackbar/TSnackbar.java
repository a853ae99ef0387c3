// Stand-in for the TopSnackbar library (not served by any registry): hands on to the design library's Snackbar.
package com.androidadvance.topsnackbar;

import android.support.design.widget.Snackbar;
import android.view.View;

public final class TSnackbar {
    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static TSnackbar make(View view, int resId, int duration) {
        // Bottom-anchored like Snackbar, whereas TopSnackbar shows it at the top.
        return new TSnackbar(Snackbar.make(view, resId, duration));
    }

    public void show() {
        snackbar.show();
    }
}
