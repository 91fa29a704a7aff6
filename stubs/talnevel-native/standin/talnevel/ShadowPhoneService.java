// Stand-in for the native half of us.talnevel.sdk.PhoneService (libgzjtsdk): a Robolectric shadow
// that routes its native methods to SipStandIn.
package standin.talnevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.talnevel.sdk.CallStatusListener;
import us.talnevel.sdk.ClientCall;
import us.talnevel.sdk.IncomingCallListener;
import us.talnevel.sdk.PhoneService;

@Implements(PhoneService.class)
public class ShadowPhoneService {
    @Implementation
    protected String nativeGetDn() {
        return SipStandIn.dn;
    }

    @Implementation
    protected ClientCall nativeMakeCall(String remote, int mediaType, CallStatusListener listener) {
        return SipStandIn.dial(remote, mediaType, listener);
    }

    @Implementation
    protected void nativeSetCamera(int camid) {
        SipStandIn.camera = camid;
    }

    @Implementation
    protected void nativeSetIncomingCallListener(IncomingCallListener listener) {
        SipStandIn.incomingListener = listener;
    }

    @Implementation
    protected void nativeSetLocalVideoView(Object view) {
        SipStandIn.localView = view;
    }

    @Implementation
    protected void nativeSetRemoteVideoView(Object view) {
        SipStandIn.remoteView = view;
    }
}
