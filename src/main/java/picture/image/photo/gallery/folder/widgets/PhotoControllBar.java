/*
 * Bar of share, edit, info and delete buttons that reports each tap to one
 * PhotoControllerListener. The constructor inflates the button layout and adds it to fill the
 * frame, but the buttons are looked up and wired only in onFinishInflate, so the bar must come
 * from XML inflation before hideEditButton, showEditButton or any tap can work.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import picture.image.photo.gallery.folder.R;

public class PhotoControllBar extends FrameLayout implements View.OnClickListener {

    private PhotoControllerListener listener;

    private AppCompatImageButton shareButton;
    private AppCompatImageButton editButton;
    private AppCompatImageButton infoButton;
    private AppCompatImageButton deleteButton;

    private View contentView;
    private Context context;

    public PhotoControllBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout params are given explicitly in addView below.
        contentView = inflater.inflate(R.layout.ccgallery_photo_ctrl_bar, null);
        addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void bindViews() {
        if (contentView != null) {
            this.shareButton = contentView.findViewById(R.id.cc_share);
            this.editButton = contentView.findViewById(R.id.cc_edit);
            this.infoButton = contentView.findViewById(R.id.cc_info);
            this.deleteButton = contentView.findViewById(R.id.cc_delete);

            this.shareButton.setOnClickListener(this);
            this.editButton.setOnClickListener(this);
            this.infoButton.setOnClickListener(this);
            this.deleteButton.setOnClickListener(this);
        }
    }

    /**
     * Needs bindViews to have run; GONE also frees the button's space in the layout.
     */
    public void hideEditButton() {
        this.editButton.setVisibility(View.GONE);
    }

    public void showEditButton() {
        this.editButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are dropped; an id matching none of the four buttons is
        // ignored too.
        if ( listener != null ) {
            int id = v.getId();
            if ( R.id.cc_share == id ) {
                listener.onShare();
            } else if ( R.id.cc_edit == id ) {
                listener.onEdit();
            } else if ( R.id.cc_info == id ) {
                listener.onInfo();
            } else if ( R.id.cc_delete == id ) {
                listener.onDelete();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here, after this bar's own XML inflation finishes; a bar built in code
        // never reaches this call.
        bindViews();
    }

    /**
     * Replaces any earlier listener; null turns every button into a no-op.
     */
    public void setOnPhotoControllerListener(PhotoControllerListener listener) {
        this.listener = listener;
    }

}
