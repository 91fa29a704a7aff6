// Stand-in for the native half of us.talnevel.sdk.CoreService (libgzjtsdk): a Robolectric shadow
// that routes its native methods to SipStandIn.
package standin.talnevel;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.talnevel.sdk.Common;
import us.talnevel.sdk.CoreService;
import us.talnevel.sdk.CoreStatusListener;

@Implements(CoreService.class)
public class ShadowCoreService {
    @Implementation
    protected static void nativeSignInWeb(String dn, String password, String authId, String timestamp, String dataPath, String imei,
                                          String server, String port, String transport, CoreStatusListener listener, Map<String, String> extra) {
        SipStandIn.signIn(dn, password, server, listener);
    }

    @Implementation
    protected static Common.CoreStatus nativeGetCoreStatus() {
        return SipStandIn.status;
    }

    @Implementation
    protected static void nativeIterate() {
        SipStandIn.iterate();
    }

    @Implementation
    protected static void nativeRegisterRefresh() {
        SipStandIn.refresh();
    }

    @Implementation
    protected static void nativeSignOut() {
        SipStandIn.signOut();
    }

    /**
     * A new process: no engine state and no CoreService instance (its iterate loop went with the old
     * looper). Robolectric calls resetters of its own shadows only: tests call this before each test.
     */
    public static void reset() throws Exception {
        SipStandIn.reset();
        Field instance = CoreService.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
