/*
 * Connects CCGalleryDetailActivity to its bound service. A connect casts the binder to LocalBinder
 * and stores the service, and a disconnect clears it, so serviceBound and saveService always
 * change together.
 */
package picture.image.photo.gallery.folder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DetailServiceConnection implements ServiceConnection {
    final CCGalleryDetailActivity activity;
    DetailServiceConnection(CCGalleryDetailActivity activity){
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
