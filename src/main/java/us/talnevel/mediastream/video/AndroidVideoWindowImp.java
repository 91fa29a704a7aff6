/*
 * Wraps the mediastreamer video window so that surface events reach a list of listeners of this
 * subclass's own listener type. The constructor builds one adapter listener and installs it on the
 * base class before calling init. Only after that does it add the caller's listener. Each base
 * callback passes the window on as this subclass and calls every listener in the order they were
 * added. addListener and removeListener change that same shared list afterwards.
 */
package us.talnevel.mediastream.video;

import android.view.SurfaceView;

import java.util.ArrayList;

import org.linphone.mediastream.Log;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

public final class AndroidVideoWindowImp extends AndroidVideoWindowImpl {

	/**
	 * Listeners are called in insertion order, and duplicates are kept, so a listener added twice
	 * is called twice per event.
	 */
	private ArrayList<AndroidVideoWindowImp.VideoWindowListener> mListeners;

	/**
	 * The single adapter registered with the base class; it is the only path by which base surface
	 * events reach mListeners.
	 */
	private AndroidVideoWindowImpl.VideoWindowListener mlis;

	public interface VideoWindowListener {
		void onVideoPreviewSurfaceReady(AndroidVideoWindowImp vw, SurfaceView sv);

		void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImp vw);

		void onVideoRenderingSurfaceReady(AndroidVideoWindowImp vw, SurfaceView sv);

		void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImp vw);

	}

	public AndroidVideoWindowImp(SurfaceView sv1, SurfaceView sv2, AndroidVideoWindowImp.VideoWindowListener listener) {
		super(sv1, sv2);
		// The list must exist before setListener and init, because the adapter reads it whenever
		// the base class raises an event.
		mListeners = new ArrayList<AndroidVideoWindowImp.VideoWindowListener>();
		// Forwards the base class callbacks to every registered listener
		mlis = new AndroidVideoWindowImpl.VideoWindowListener() {

			@Override
			public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
				if (!mListeners.isEmpty()) {
					int i = 0;
					for (i = 0; i < mListeners.size(); i++) {
						AndroidVideoWindowImp.VideoWindowListener listener = mListeners.get(i);
						listener.onVideoPreviewSurfaceDestroyed((AndroidVideoWindowImp) vw);
					}
				}
			}

			@Override
			public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView sv) {
				if (!mListeners.isEmpty()) {
					int i = 0;
					for (i = 0; i < mListeners.size(); i++) {
						AndroidVideoWindowImp.VideoWindowListener listener = mListeners.get(i);
						listener.onVideoPreviewSurfaceReady((AndroidVideoWindowImp) vw, sv);
					}
				}
			}

			@Override
			public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
				if (!mListeners.isEmpty()) {
					int i = 0;
					for (i = 0; i < mListeners.size(); i++) {
						AndroidVideoWindowImp.VideoWindowListener listener = mListeners.get(i);
						listener.onVideoRenderingSurfaceDestroyed((AndroidVideoWindowImp) vw);
					}
				}
			}

			@Override
			public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView sv) {
				if (!mListeners.isEmpty()) {
					int i = 0;
					for (i = 0; i < mListeners.size(); i++) {
						AndroidVideoWindowImp.VideoWindowListener listener = mListeners.get(i);
						listener.onVideoRenderingSurfaceReady((AndroidVideoWindowImp) vw, sv);
					}
				}
			}

		};

		Log.i("AndroidVideoWindowImp XXXX Video display surface is being inited.");
		// The adapter is installed before init, so any event raised during init is forwarded, but
		// at that moment the list is still empty.
		super.setListener(mlis);
		super.init();
		// The constructor's listener joins the list only here, after init, so it receives only
		// events the base class raises from this point on.
		mListeners.add(listener);
	}

	public void addListener(AndroidVideoWindowImp.VideoWindowListener listener) {
		// A null argument is ignored, so this path never puts null into the list.
		if (listener == null) {
			return;
		}
		mListeners.add(listener);
	}

	public void removeListener(AndroidVideoWindowImp.VideoWindowListener listener) {
		// ArrayList.remove(Object) drops only the first matching entry, so a listener added twice
		// must be removed twice.
		if (!mListeners.isEmpty()) {
			if (mListeners.contains(listener)) {
				mListeners.remove(listener);
			}
		}

	}

}
