/*
 * Thin Java front for phone-level native functions: placing calls, blind transfer, camera choice,
 * video views and orientation, and the incoming-call listener. Only makeCall and transferBlindTo
 * check their arguments in Java; the other methods pass values straight through.
 */
package us.talnevel.sdk;

import android.util.Log;

public class PhoneService {
	
	private native String nativeGetDn();

    private native ClientCall nativeMakeCall(String aRemote, int mediaType, CallStatusListener listener);

    private native void nativeSetCamera(int camid);

    private native void nativeSetIncomingCallListener(IncomingCallListener listener);

    /**
     * Takes Object, so the view type is not checked in Java.
     */
    private native void nativeSetLocalVideoView(Object surfaceView);

    private native void nativeSetRemoteVideoView(Object surfaceView);

    private native void nativeSetVideoOrientation(int mode);

    private native void nativeSetVideoPreviewEnabled(boolean enable);

    private native void nativeTransferAttendedTo(ClientCall clientCall, ClientCall clientCall2);

    private native void nativeTransferBlindTo(ClientCall clientCall, String callee);

    private native void nativeForceSpeakerState(boolean speakerOn);


    public String getDn() {
        return nativeGetDn();
    }

    public ClientCall makeCall(String callee, Common.MediaType mediatype, CallStatusListener listener) {
        // A null or empty callee returns null without a native call. Otherwise the result is
        // whatever ClientCall native code returns, with the media type sent as its ordinal.
        if (callee == null || callee.isEmpty()) {
            return null;
        }
        return nativeMakeCall(callee, mediatype.ordinal(), listener);
    }

    public void setCamera(int camid) {
        Log.d("", "setVideoDevice(): camid =  " + camid);
        nativeSetCamera(camid);
    }

    public void setIncomingCallListener(IncomingCallListener listener) {
        nativeSetIncomingCallListener(listener);
    }

    public void setLocalVideoView(Object localView) {
        nativeSetLocalVideoView(localView);
    }

    public void setRemoteVideoView(Object remoteView) {
        nativeSetRemoteVideoView(remoteView);
    }

    public void setVideoOrientation(int orientation) {
        nativeSetVideoOrientation(orientation);
    }

    public void transferBlindTo(ClientCall clientCall, String callee) {
        // A null call or a null or empty callee is ignored without a native call.
        if (clientCall == null || callee == null || callee.isEmpty()) {
            return;
        }
        nativeTransferBlindTo(clientCall, callee);
    }
}
