// Stand-in for PhotoView (uk.co.senab.photoview) PhotoViewAttacher: makes an ImageView zoomable (pinch, double-tap,
// drag while zoomed) and reports a single tap on the photo to the OnPhotoTapListener, with the tap's position as
// fractions (0..1) of the shown photo.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /** The zoom and pan applied on top of the fit-centre placement. */
    private final Matrix suppMatrix = new Matrix();
    private boolean zoomable = true;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomable) {
                    // Double-tap here jumps straight between 2x and the fitted size, without
                    // animation. PhotoView's own attacher instead steps through its middle (1.75x)
                    // and maximum (3x) scales and animates each change.
                    if (getScale() < DOUBLE_TAP_SCALE) {
                        float factor = DOUBLE_TAP_SCALE / getScale();
                        suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                    } else {
                        suppMatrix.reset();
                    }
                    apply();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoomable && getScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomable) {
                    return false;
                }
                float scale = getScale();
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            reset();
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Drops any zoom, e.g. when a new photo is shown. */
    void reset() {
        suppMatrix.reset();
        apply();
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fit-centre placement of the drawable in the view's content area, followed by the zoom. */
    private Matrix getDrawMatrix(Drawable d) {
        Matrix matrix = new Matrix();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(suppMatrix);
        return matrix;
    }

    /** Where the photo is shown, in view coordinates, or null with no photo or no size yet. */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || imageView.getWidth() == 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix(d).mapRect(rect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }

    /** Keeps a zoomed photo covering the view (no blank edge where it is larger than the view), then shows it. */
    private void apply() {
        Drawable d = imageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getScale() <= 1f) {
            suppMatrix.reset();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null) {
            float width = imageView.getWidth(), height = imageView.getHeight();
            float dx = rect.width() <= width ? (width - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < width ? width - rect.right : 0;
            float dy = rect.height() <= height ? (height - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < height ? height - rect.bottom : 0;
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(getDrawMatrix(d));
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // While zoomed, the parent never gets a drag, even when the photo's edge has been reached.
        // PhotoView hands a drag at the edge back to the parent so that a pager can still turn.
        if (v.getParent() != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // While zoomed, drags pan the photo instead of paging the parent.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }
}
