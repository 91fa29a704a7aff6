/*
 * Final subclass of the mediastreamer OpenGL view that adds no behaviour; each constructor hands
 * its arguments unchanged to the matching base constructor.
 */
package us.talnevel.mediastream.video.display;

import android.content.Context;
import android.util.AttributeSet;

import org.linphone.mediastream.video.display.GL2JNIView;

public final class GL2JNIView1 extends GL2JNIView {

	public GL2JNIView1(Context context) {
		super(context);
	}

	public GL2JNIView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GL2JNIView1(Context context, boolean translucent, int depth, int stencil) {
		super(context, translucent, depth, stencil);
	}

}
