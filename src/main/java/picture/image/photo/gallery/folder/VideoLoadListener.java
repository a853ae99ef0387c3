package picture.image.photo.gallery.folder;

/**
 * Calls b_() for the start position on success and on failure alike.
 */
class VideoLoadListener implements com.a.a.h.e {

    final PhotoPagerAdapter adapter;
    final int position;


    VideoLoadListener(PhotoPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public boolean onResourceReadyImpl(com.a.a.d.d.b.b_2 resource, String model, com.a.a.h.b.k target, boolean isFirstResource, boolean isFromMemoryCache) {
        if (this.adapter.activity.startPosition == this.position) {
            this.adapter.activity.b_();
        }
        return false;
    }

    @Override
    public boolean a(Exception e, Object model, com.a.a.h.b.k target, boolean isFirstResource) {
        return onLoadFailedImpl(e, (String) model, target, isFirstResource);
    }

    public boolean onLoadFailedImpl(Exception e, String model, com.a.a.h.b.k target, boolean isFirstResource) {
        if (this.adapter.activity.startPosition == this.position) {
            this.adapter.activity.b_();
        }
        return false;
    }

    /**
     * The cast assumes the model is the String thumbnail path that bindVideo passes.
     */
    @Override
    public boolean a(Object resource, Object model, com.a.a.h.b.k target, boolean isFirstResource, boolean isFromMemoryCache) {
        return onResourceReadyImpl((com.a.a.d.d.b.b_2) resource,(String)model,target,isFirstResource,isFromMemoryCache);
    }
}
