/*
 * Draws the section title beside the fast-scroll thumb as a label that slides in from the right
 * edge and back out. FastScroller feeds it the host size, the thumb rectangle and the current
 * title. From these, updateBounds lays out a text baseline and a padded background rectangle to
 * the left of the thumb, and draw shifts both by the animated x offset. show and hide run
 * ObjectAnimators on the offsetX property. The isShowing and isHiding flags, which the animator
 * listeners clear, keep each animation from restarting while it runs.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class FastScrollTitlePopup implements Runnable {
    private static final String TAG = "FastScrollTitlePopup";
    private int mAnimOffsetX;
    /**
     * Distance from the background's left edge to the host's right edge. It is recomputed on each
     * show or hide and sets how far the label travels.
     */
    private int mAnimOffsetXValue;
    private Drawable mBackgroundDrawable;
    private Path mBackgroundPath = new Path();
    private RectF mBackgroundRect = new RectF();
    private RectF mBackgroundRectDraw = new RectF();
    private ObjectAnimator mHideAnimator;
    boolean isHiding;
    boolean isShowing;
    private int mHostHeight;
    private int mHostWidth;
    private Paint mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mNeedDraw;
    private int mPopupBackground;
    private RectF mThumbBound;
    private float mThumbTitleSpace;
    private ScrollHost mScrollHost;
    private int mTextColor;
    private PointF mTextStartPoint;
    private float mTextPadding;
    private String mTitle;
    private Rect mTitleBound;
    private ObjectAnimator mShowAnimator;

    public FastScrollTitlePopup(ScrollHost host, int textColor, float textSize, float textPadding, float thumbTitleSpace) {
        this.mMainPaint.setTextSize(textSize);
        this.mTextColor = textColor;
        this.mTextPadding = textPadding;
        this.mThumbTitleSpace = thumbTitleSpace;
        this.mScrollHost = host;
        this.mThumbBound = new RectF();
        this.mTitleBound = new Rect();
        this.mTextStartPoint = new PointF(0.0f, 0.0f);
    }

    private void updateBounds() {
        // The text starts left of the thumb by its own width, the padding and the thumb gap. The
        // baseline centres the text box vertically on the thumb: a thumb with bottom 330 and
        // height 30, holding text of height 12, gives a baseline of 330 - 9 = 321.
        float x = ((this.mThumbBound.left - this.mTitleBound.width()) - this.mTextPadding) - this.mThumbTitleSpace;
        float y = this.mThumbBound.bottom - ((this.mThumbBound.height() - this.mTitleBound.height()) / 2.0f);
        this.mTextStartPoint.set(x, y);
        this.mBackgroundRect.set(x, y - this.mTitleBound.height(), this.mTitleBound.width() + x, y);
        // Negative insets grow the rectangle by the padding on every side of the text box.
        this.mBackgroundRect.inset(-this.mTextPadding, -this.mTextPadding);
    }

    public void afterOnMeasure(int w, int h) {
        if (this.mHostWidth != w || this.mHostHeight != h) {
            this.mHostWidth = w;
            this.mHostHeight = h;
        }
    }

    public void draw(Canvas canvas) {
        if (this.mNeedDraw && this.mThumbBound != null) {
            int save = canvas.save(Canvas.MATRIX_SAVE_FLAG);
            this.mMainPaint.setColor(this.mPopupBackground);
            this.mBackgroundRectDraw.set(this.mBackgroundRect);
            this.mBackgroundRectDraw.offset(this.mAnimOffsetX, 0.0f);
            if (this.mBackgroundDrawable != null) {
                this.mBackgroundDrawable.setBounds((int) this.mBackgroundRectDraw.left, (int) this.mBackgroundRectDraw.top, (int) this.mBackgroundRectDraw.right, (int) this.mBackgroundRectDraw.bottom);
                this.mBackgroundDrawable.draw(canvas);
            } else {
                // Radii go per corner from top-left clockwise, so only the left corners are
                // rounded, with half the height. This gives a round end facing left and a square
                // right edge.
                float roundX = this.mBackgroundRectDraw.height() / 2.0f;
                float[] radii = new float[]{roundX, roundX, 0.0f, 0.0f, 0.0f, 0.0f, roundX, roundX};
                this.mBackgroundPath.reset();
                this.mBackgroundPath.addRoundRect(this.mBackgroundRectDraw, radii, Path.Direction.CW);
                canvas.drawPath(this.mBackgroundPath, this.mMainPaint);
            }
            this.mMainPaint.setColor(this.mTextColor);
            // The text gets the same animated shift as the background so that both slide together.
            canvas.drawText(this.mTitle, this.mTextStartPoint.x + this.mAnimOffsetX, this.mTextStartPoint.y, this.mMainPaint);
            canvas.restoreToCount(save);
        }
    }

    public int getOffsetX() {
        return 0;
    }

    public void hide() {
        if (!this.isHiding) {
            if (this.isShowing) {
                this.mShowAnimator.cancel();
            }

            // Given one value, the animator reads its start from getOffsetX, which returns 0, so
            // each run goes from 0 to this distance. The target is refreshed when the animator is
            // reused.
            this.mAnimOffsetXValue = (int) (this.mHostWidth - this.mBackgroundRect.left);
            if (this.mHideAnimator == null) {
                this.mHideAnimator = ObjectAnimator.ofInt(this, "offsetX", new int[]{this.mAnimOffsetXValue});
                this.mHideAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
                this.mHideAnimator.setDuration(200);
                this.mHideAnimator.addListener(new TitlePopupHideListener(this));
            } else {
                this.mHideAnimator.setIntValues(new int[]{this.mAnimOffsetXValue});
            }

            this.mHideAnimator.start();
            this.isHiding = true;
        }
    }

    @Override
    public void run() {
        hide();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        this.mBackgroundDrawable = drawable;
    }

    public void setOffsetX(int value) {
        // Show runs value from 0 down to -mAnimOffsetXValue, so value plus that distance slides
        // the label from off the right edge back to 0. At exactly 0, neither branch runs and the
        // previous offset stays.
        if (value < 0) {
            this.mAnimOffsetX = value + this.mAnimOffsetXValue;
        } else if (value > 0) {
            this.mAnimOffsetX = value;
            if (this.mAnimOffsetX != 0 && this.mThumbBound != null) {
                this.mAnimOffsetX = (int) (this.mAnimOffsetX + ((this.mHostWidth - this.mThumbBound.left) + this.mThumbTitleSpace));
            }
        }
        this.mScrollHost.redraw();
    }

    public void setPopupBackground(int background) {
        this.mPopupBackground = background;
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    public void setThumbBound(RectF thumbBound) {
        this.mThumbBound.set(thumbBound);
        updateBounds();
    }

    public void setTitle(String title) {
        if (title == null || title.equals("")) {
            this.mNeedDraw = false;
            return;
        }
        this.mNeedDraw = true;
        // Titles over 15 characters are cut to 15 and get "..." appended, so a 20-character title
        // draws as 18 characters.
        if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        this.mTitle = title;
        this.mMainPaint.getTextBounds(this.mTitle, 0, this.mTitle.length(), this.mTitleBound);
        updateBounds();
    }

    public void show() {
        if (!this.isShowing) {
            if (this.isHiding) {
                this.mHideAnimator.cancel();
            }

            this.mAnimOffsetXValue = (int) (this.mHostWidth - this.mBackgroundRect.left);
            if (this.mShowAnimator == null) {
                this.mShowAnimator = ObjectAnimator.ofInt(this, "offsetX", new int[]{-this.mAnimOffsetXValue});
                this.mShowAnimator.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                this.mShowAnimator.setDuration(150);
                this.mShowAnimator.addListener(new TitlePopupShowListener(this));
            } else {
                this.mShowAnimator.setIntValues(new int[]{-this.mAnimOffsetXValue});
            }

            this.mShowAnimator.start();
            this.isShowing = true;
        }
    }
}
