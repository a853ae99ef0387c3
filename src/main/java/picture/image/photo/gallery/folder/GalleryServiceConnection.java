/*
 * Keeps CCGalleryActivity's saveService and serviceBound in step with the bound service. Both are
 * set on connect, through the LocalBinder cast, and both are cleared on disconnect.
 */
package picture.image.photo.gallery.folder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class GalleryServiceConnection implements ServiceConnection {
    final CCGalleryActivity activity;
    GalleryServiceConnection(CCGalleryActivity activity){
        this.activity=activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LocalBinder lb = (LocalBinder) service;
        activity.saveService = lb.getService();
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.saveService = null;
        activity.serviceBound = false;
    }
}
