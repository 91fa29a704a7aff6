// Stand-in for the native Tang meeting engine (libgnettangsdk, a device-level engine no registry
// serves) on the whiteboard side: it lays a whiteboard over a shared image, takes the points the
// local user draws (handleTouchEvent) and, as the other side, draws remote strokes and clears the
// board through TouchEventHandler's Java callbacks, which the engine calls by name over JNI.
package standin.tang;

import android.widget.ImageView;

import com.tang.gnettangsdk.TouchEventHandler;
import com.tang.gnettangsdk.WhiteboardBaseView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class TangMeetingStandIn {
    /** Points received from the local board: {touch state, x, y}. */
    public static final List<float[]> received = new ArrayList<>();

    private TangMeetingStandIn() {
    }

    /** Opens the whiteboard over {@code shared}. */
    public static WhiteboardBaseView open(ImageView shared, long cPtr) {
        WhiteboardBaseView board = TouchEventHandler.createOverlayView(shared);
        TouchEventHandler.setImageViewTouchHandler(board, cPtr);
        return board;
    }

    /** Once the board is laid out: sizes its canvas like the remote board. */
    public static void boardSize(WhiteboardBaseView board, int remoteWidth, int remoteHeight) {
        callback("setCanvasSize", new Class[]{WhiteboardBaseView.class, int.class, int.class}, board, remoteWidth, remoteHeight);
    }

    /** The local user's pen (applies to the last opened board). */
    public static void pen(int width, int color) {
        callback("setPaintStrokeWidth", new Class[]{int.class}, width);
        callback("setPaintColor", new Class[]{int.class}, color);
    }

    /** A remote participant draws a stroke. */
    public static void remoteStroke(WhiteboardBaseView board, float[] xs, float[] ys, int lineWidth, int color) {
        callback("setPathPoints", new Class[]{WhiteboardBaseView.class, float[].class, float[].class, int.class, int.class}, board, xs, ys, lineWidth, color);
    }

    /** The presenter clears the board. */
    public static void clear(WhiteboardBaseView board) {
        callback("clearCanvas", new Class[]{WhiteboardBaseView.class}, board);
    }

    static void receive(int state, float[] xs, float[] ys) {
        for (int i = 0; i < xs.length; i++) received.add(new float[]{state, xs[i], ys[i]});
    }

    private static void callback(String name, Class<?>[] types, Object... args) {
        try {
            Method m = TouchEventHandler.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
