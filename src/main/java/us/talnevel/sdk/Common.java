/*
 * Enums shared across the SDK for call and core state, call direction, media type and extra reason
 * codes. Native methods and listener callbacks return and deliver these values.
 */
package us.talnevel.sdk;

public class Common {

    public enum CallStatus {
        CallStatusIdle,
        CallStatusOriginating,
        CallStatusIncoming,
        CallStatusRinging,
        CallStatusConnected,
        CallStatusPaused,
        CallStatusEnded,
        CallStatusPausing,
        CallStatusResuming
    }

    public enum CoreStatus {
        CoreStatusIdle,
        CoreStatusConnecting,
        CoreStatusConnected,
        CoreStatusDisconnecting,
        CoreStatusDisconnected
    }

    public enum CallDirection {
        CallDirectionIncoming,
        CallDirectionOutgoing
    }
    
    /**
     * ClientCall and PhoneService send this enum to native code by ordinal, so reordering the
     * constants changes what native code receives.
     */
    public enum MediaType {
    	MediaTypeAudio,
    	MediaTypeVideo
    }
    
    public enum ExtraInfo {
    	ExtraInfoNone,
    	ExtraInfoAuthFailed,
    	ExtraInfoConnectionError,
    	ExtraInfoNoResource, /* no resource available currently */
    	ExtraInfoTimeout,
    	ExtraInfoNotAllocated,  /* service not allocated for current account */
    	ExtraInfoPeerBusy,
    	ExtraInfoPeerDecline,
    	ExtraInfoPeerNotFound,
    	ExtraInfoPeerNotAccept,
    	ExtraInfoCallInterrupted,
    	ExtraInfoRemoteMedia,  /* audio <-> video */
    	ExtraInfoLocalMedia,
    	ExtraInfoTransfered,
    	ExtraInfoVideoSize,
    	ExtraInfoScreenshareStarted,
    	ExtraInfoScreenshareStopped,
    	ExtraInfoNetworkNotAvailable,
    	ExtraInfoUnknown
    }
}
