package picture.image.photo.gallery.folder;

/**
 * Starts the postponed enter transition for the start position on success and on failure alike.
 */
class VideoLoadListener implements com.bumptech.glide.request.RequestListener {

    final PhotoPagerAdapter adapter;
    final int position;


    VideoLoadListener(PhotoPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public boolean onResourceReadyImpl(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target target, boolean isFirstResource, boolean isFromMemoryCache) {
        if (this.adapter.activity.startPosition == this.position) {
            this.adapter.activity.supportStartPostponedEnterTransition();
        }
        return false;
    }

    @Override
    public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        return onLoadFailedImpl(e, (String) model, target, isFirstResource);
    }

    public boolean onLoadFailedImpl(Exception e, String model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        if (this.adapter.activity.startPosition == this.position) {
            this.adapter.activity.supportStartPostponedEnterTransition();
        }
        return false;
    }

    /**
     * The cast assumes the model is the String thumbnail path that bindVideo passes.
     */
    @Override
    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource, boolean isFromMemoryCache) {
        return onResourceReadyImpl((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource,(String)model,target,isFirstResource,isFromMemoryCache);
    }
}
