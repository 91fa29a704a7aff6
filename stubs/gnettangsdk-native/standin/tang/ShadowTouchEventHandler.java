// Stand-in for the native half of com.tang.gnettangsdk.TouchEventHandler (libgnettangsdk): a
// Robolectric shadow that hands the locally drawn points to TangMeetingStandIn.
package standin.tang;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.tang.gnettangsdk.TouchEventHandler;

@Implements(TouchEventHandler.class)
public class ShadowTouchEventHandler {
    @Implementation
    protected static void handleTouchEvent(long cPtr, int state, int count, float[] xs, float[] ys, int lockedCount, float[] lockedXs, float[] lockedYs) {
        TangMeetingStandIn.receive(state, xs, ys);
    }

    /** Forgets the received points (tests call it: Robolectric resets only its own shadows). */
    public static void reset() {
        TangMeetingStandIn.received.clear();
    }
}
