// Stand-in for Chris Banes' PhotoView 1.x (uk.co.senab.photoview, not on Maven Central): the
// listener types of its attacher.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /** x and y are the tap's place on the photo, as fractions of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
