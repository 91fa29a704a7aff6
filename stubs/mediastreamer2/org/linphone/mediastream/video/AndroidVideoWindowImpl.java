// Stand-in for mediastreamer2's AndroidVideoWindowImpl: watches the rendering and the preview
// SurfaceView and tells its listener when each surface is ready or destroyed.
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AndroidVideoWindowImpl {
    private final SurfaceView renderingSurface;
    private final SurfaceView previewSurface;
    private VideoWindowListener listener;

    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface) {
        this.renderingSurface = renderingSurface;
        this.previewSurface = previewSurface;
    }

    public void setListener(VideoWindowListener l) {
        listener = l;
    }

    public void init() {
        renderingSurface.getHolder().addCallback(new Watcher(renderingSurface, true));
        if (previewSurface != null) previewSurface.getHolder().addCallback(new Watcher(previewSurface, false));
    }

    private class Watcher implements SurfaceHolder.Callback {
        private final SurfaceView view;
        private final boolean rendering;

        Watcher(SurfaceView view, boolean rendering) {
            this.view = view;
            this.rendering = rendering;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (listener == null) return;
            if (rendering) listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, view);
            else listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, view);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (listener == null) return;
            if (rendering) listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            else listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
        }
    }
}
