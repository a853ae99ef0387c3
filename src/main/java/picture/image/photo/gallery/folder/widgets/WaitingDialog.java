/*
 * Wait dialog with a fixed layout and theme that neither back nor outside taps can dismiss; create
 * is the only way to build one.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import picture.image.photo.gallery.folder.R;

public class WaitingDialog extends AppCompatDialog {

    private WaitingDialog( Context context ) {
        this( context, R.style.WaitingDialogTheme );
    }

    private WaitingDialog( Context context, int theme ) {
        super(context, theme);
        setContentView( R.layout.ccgallery_waiting_dialog );
        setCanceledOnTouchOutside( false );
        // setCancelable(false) also blocks the back key, not just outside taps.
        setCancelable( false );
    }

    public static WaitingDialog create( Context context ) {
        return new WaitingDialog( context );
    }

}
