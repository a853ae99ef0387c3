// Stand-in for the session-analytics library (not served by any registry): records nothing.
package com.c.a;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    /** Session pause: does nothing. */
    public static void a(Context context) {
    }

    /** Session resume: does nothing. */
    public static void b(Context context) {
    }
}
