// Stand-in for mediastreamer2's GL2JNIView: the OpenGL ES 2 surface that remote video is drawn on.
package org.linphone.mediastream.video.display;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GL2JNIView extends GLSurfaceView {
    public GL2JNIView(Context context) {
        super(context);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GL2JNIView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        setEGLContextClientVersion(2);
        if (translucent) setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
    }
}
