package picture.image.photo.gallery.folder;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Appends an item saved from a capture to the timeline.
 */
class MixedTimelineSelectionListener implements OnMediaSavedListener {
    final MixedTimelineFragment timeline;

    MixedTimelineSelectionListener(MixedTimelineFragment fragment) {
        this.timeline =fragment;
    }

    @Override
    public void onMediaSaved(MediaItem item) {
        // A null item, or one saved before the timeline has loaded, adds nothing.
        if (item==null || timeline.adapter==null){
            return;
        }
        timeline.adapter.addItem(item);
    }
}
