// Stand-in for Chris Banes' PhotoView 1.x (uk.co.senab.photoview, not on Maven Central): an
// ImageView that reports taps on its photo (zooming is left out).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private OnClickListener mClickListener;

    public PhotoView(Context context) { this(context, null); }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
        setScaleType(ScaleType.FIT_CENTER);
        super.setOnClickListener(v -> {
            if (mPhotoTapListener != null) {
                // Fractions here are of the whole view, margins left by FIT_CENTER included;
                // PhotoView measures them against the shown photo's bounds.
                mPhotoTapListener.onPhotoTap(this, lastX / Math.max(1, getWidth()), lastY / Math.max(1, getHeight()));
            } else if (mClickListener != null) {
                mClickListener.onClick(this);
            }
        });
    }

    private float lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) { mClickListener = l; }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) { mPhotoTapListener = listener; }
}
