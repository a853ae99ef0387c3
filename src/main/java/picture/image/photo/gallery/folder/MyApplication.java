/*
 * Stores the application context in a static field during onCreate; getAppContext returns null if
 * it is called before that runs.
 */
package picture.image.photo.gallery.folder;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own.
 */
public class MyApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
