// Stand-in for the native half of us.talnevel.sdk.ClientCall (libgzjtsdk): a Robolectric shadow
// that routes its native methods to the call's state in SipStandIn.
package standin.talnevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import us.talnevel.sdk.CallStatusListener;
import us.talnevel.sdk.ClientCall;
import us.talnevel.sdk.Common;

@Implements(ClientCall.class)
public class ShadowClientCall {
    @RealObject
    private ClientCall real;

    @Implementation
    protected void nativeAnswer(int mediaType, CallStatusListener listener) {
        SipStandIn.answer(real, mediaType, listener);
    }

    @Implementation
    protected void nativeDecline() {
        SipStandIn.end(real, Common.ExtraInfo.ExtraInfoNone);
    }

    @Implementation
    protected void nativeEnd() {
        SipStandIn.end(real, Common.ExtraInfo.ExtraInfoNone);
    }

    @Implementation
    protected void nativeHold() {
        SipStandIn.setStatus(real, Common.CallStatus.CallStatusPaused);
    }

    @Implementation
    protected void nativeResume() {
        SipStandIn.setStatus(real, Common.CallStatus.CallStatusConnected);
    }

    @Implementation
    protected Common.CallDirection nativeGetCallDirection() {
        return SipStandIn.call(real).direction;
    }

    @Implementation
    protected Common.CallStatus nativeGetCallStatus() {
        return SipStandIn.call(real).status;
    }

    @Implementation
    protected Common.MediaType nativeGetMediaType() {
        return SipStandIn.call(real).media;
    }

    @Implementation
    protected String nativeGetRemoteAddress() {
        return "sip:" + SipStandIn.call(real).remote + "@" + SipStandIn.host;
    }

    @Implementation
    protected String nativeGetRemoteName() {
        return SipStandIn.call(real).remote;
    }

    @Implementation
    protected boolean nativeIsAudioMuted() {
        return SipStandIn.call(real).audioMuted;
    }

    @Implementation
    protected boolean nativeIsVideoMuted() {
        return SipStandIn.call(real).videoMuted;
    }

    @Implementation
    protected void nativeEnableLocalAudio(boolean enable) {
        SipStandIn.call(real).audioMuted = !enable;
    }

    @Implementation
    protected void nativeEnableLocalVideo(boolean enable) {
        SipStandIn.call(real).videoMuted = !enable;
    }

    @Implementation
    protected void nativeSendDtmf(char dtmf) {
        // no peer listens for the tones
    }

    @Implementation
    protected void nativeSetCallStatusListener(CallStatusListener listener) {
        SipStandIn.call(real).listener = listener;
    }
}
