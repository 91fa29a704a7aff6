// Stand-in for the native SIP/video engine of us.talnevel.sdk (libgzjtsdk on linphone, a device-level
// engine that no registry serves) together with the SIP server it registers with: accounts, the
// registration of this device, calls to and from other accounts. The Robolectric shadows beside it
// route the native methods of CoreService, PhoneService and ClientCall here. Events are queued and
// delivered by iterate(), which CoreService drives every 25 ms on the main looper, as the engine does.
package standin.talnevel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.linphone.mediastream.video.capture.AndroidVideoApi9JniWrapper;

import us.talnevel.sdk.CallStatusListener;
import us.talnevel.sdk.ClientCall;
import us.talnevel.sdk.Common.CallDirection;
import us.talnevel.sdk.Common.CallStatus;
import us.talnevel.sdk.Common.CoreStatus;
import us.talnevel.sdk.Common.ExtraInfo;
import us.talnevel.sdk.Common.MediaType;
import us.talnevel.sdk.CoreStatusListener;
import us.talnevel.sdk.IncomingCallListener;

public final class SipStandIn {
    /** Host the stand-in SIP server answers on; a sign-in to another host fails to connect. */
    public static String host = "127.0.0.1";
    static final Map<String, String> accounts = new HashMap<>();
    /**
     * How the server checks a sign-in secret that is no account's password: the host app signs in
     * with a one-off ticket of its own server, which the SIP server asks that server about; none
     * set: such a sign-in is refused.
     */
    public static java.util.function.BiPredicate<String, String> ticketCheck;
    static final Set<String> busy = new HashSet<>();
    static final Map<ClientCall, Call> calls = new IdentityHashMap<>();
    private static final ArrayDeque<Runnable> events = new ArrayDeque<>();

    static String dn;
    static CoreStatus status = CoreStatus.CoreStatusIdle;
    static CoreStatusListener coreListener;
    static IncomingCallListener incomingListener;
    static int camera;
    static int registrations;
    static Object localView, remoteView;

    static final class Call {
        String remote;
        CallDirection direction;
        MediaType media;
        CallStatus status;
        CallStatusListener listener;
        boolean audioMuted, videoMuted;
    }

    private SipStandIn() {
    }

    /** Provisions an account on the SIP server. */
    public static void addAccount(String number, String secret) {
        accounts.put(number, secret);
    }

    public static void setBusy(String number, boolean isBusy) {
        if (isBusy) busy.add(number); else busy.remove(number);
    }

    /** Number of REGISTERs this device sent (sign-in and refreshes). */
    public static int registrations() {
        return registrations;
    }

    /** The view the engine renders remote video on (remote) or shows the camera preview in (local). */
    public static Object videoView(boolean local) {
        return local ? localView : remoteView;
    }

    /** The party {@code number} answers the call this device placed to it. */
    public static void answer(String number) {
        for (Map.Entry<ClientCall, Call> e : calls.entrySet()) {
            if (number.equals(e.getValue().remote) && e.getValue().status == CallStatus.CallStatusRinging) {
                post(e.getKey(), CallStatus.CallStatusConnected, ExtraInfo.ExtraInfoNone);
            }
        }
    }

    /** The party {@code number} hangs up its call with this device. */
    public static void hangUp(String number) {
        for (Map.Entry<ClientCall, Call> e : calls.entrySet()) {
            if (number.equals(e.getValue().remote) && e.getValue().status != CallStatus.CallStatusEnded) {
                post(e.getKey(), CallStatus.CallStatusEnded, ExtraInfo.ExtraInfoNone);
            }
        }
    }

    /** The account {@code from} calls this device. */
    public static ClientCall ring(String from, boolean video) {
        if (!accounts.containsKey(from) || status != CoreStatus.CoreStatusConnected) return null;
        final ClientCall c = newCall(from, CallDirection.CallDirectionIncoming, video ? MediaType.MediaTypeVideo : MediaType.MediaTypeAudio, null);
        calls.get(c).status = CallStatus.CallStatusIncoming;
        events.add(new Runnable() {
            public void run() {
                if (incomingListener != null) incomingListener.onIncomingCall(c);
            }
        });
        return c;
    }

    static void signIn(String number, String secret, String server, CoreStatusListener listener) {
        dn = number;
        coreListener = listener;
        post(CoreStatus.CoreStatusConnecting, ExtraInfo.ExtraInfoNone);
        if (!host.equals(server)) {
            post(CoreStatus.CoreStatusDisconnected, ExtraInfo.ExtraInfoConnectionError);
        } else if (secret == null || !(secret.equals(accounts.get(number)) || (ticketCheck != null && ticketCheck.test(number, secret)))) {
            post(CoreStatus.CoreStatusDisconnected, ExtraInfo.ExtraInfoAuthFailed);
        } else {
            registrations++;
            post(CoreStatus.CoreStatusConnected, ExtraInfo.ExtraInfoNone);
        }
    }

    static void refresh() {
        if (status == CoreStatus.CoreStatusConnected) registrations++;
    }

    static void signOut() {
        for (ClientCall c : new ArrayList<>(calls.keySet())) end(c, ExtraInfo.ExtraInfoNone);
        status = CoreStatus.CoreStatusIdle;
        dn = null;
    }

    static ClientCall dial(String remote, int mediaType, CallStatusListener listener) {
        String number = remote;
        int colon = number.indexOf(':'), at = number.indexOf('@');
        if (at > 0) number = number.substring(colon + 1, at);
        ClientCall c = newCall(number, CallDirection.CallDirectionOutgoing, MediaType.values()[mediaType], listener);
        if (status != CoreStatus.CoreStatusConnected) {
            post(c, CallStatus.CallStatusEnded, ExtraInfo.ExtraInfoNetworkNotAvailable);
        } else if (!accounts.containsKey(number)) {
            post(c, CallStatus.CallStatusEnded, ExtraInfo.ExtraInfoPeerNotFound);
        } else if (busy.contains(number)) {
            post(c, CallStatus.CallStatusEnded, ExtraInfo.ExtraInfoPeerBusy);
        } else {
            post(c, CallStatus.CallStatusRinging, ExtraInfo.ExtraInfoNone);
        }
        return c;
    }

    static void answer(ClientCall c, int mediaType, CallStatusListener listener) {
        Call call = calls.get(c);
        call.media = MediaType.values()[mediaType];
        if (listener != null) call.listener = listener;
        post(c, CallStatus.CallStatusConnected, ExtraInfo.ExtraInfoNone);
    }

    static void end(ClientCall c, ExtraInfo why) {
        post(c, CallStatus.CallStatusEnded, why);
    }

    static void setStatus(ClientCall c, CallStatus s) {
        post(c, s, ExtraInfo.ExtraInfoNone);
    }

    static Call call(ClientCall c) {
        return calls.get(c);
    }

    /** Delivers the queued events, as the engine's iterate does. */
    static void iterate() {
        List<Runnable> now = new ArrayList<>(events);
        events.clear();
        for (Runnable r : now) r.run();
    }

    static void reset() {
        accounts.clear();
        ticketCheck = null;
        busy.clear();
        calls.clear();
        events.clear();
        dn = null;
        status = CoreStatus.CoreStatusIdle;
        coreListener = null;
        registrations = 0;
        host = "127.0.0.1";
        AndroidVideoApi9JniWrapper.mCamera = null;
    }

    private static ClientCall newCall(String remote, CallDirection dir, MediaType media, CallStatusListener l) {
        ClientCall c = new ClientCall();
        Call call = new Call();
        call.remote = remote;
        call.direction = dir;
        call.media = media;
        call.status = CallStatus.CallStatusOriginating;
        call.listener = l;
        calls.put(c, call);
        return c;
    }

    private static void post(final CoreStatus s, final ExtraInfo why) {
        events.add(new Runnable() {
            public void run() {
                status = s;
                if (coreListener != null) coreListener.onCoreStatusChanged(s, why);
            }
        });
    }

    private static void post(final ClientCall c, final CallStatus s, final ExtraInfo why) {
        events.add(new Runnable() {
            public void run() {
                Call call = calls.get(c);
                if (call == null || call.status == CallStatus.CallStatusEnded) return;
                call.status = s;
                if (s == CallStatus.CallStatusConnected && call.media == MediaType.MediaTypeVideo) {
                    AndroidVideoApi9JniWrapper.startRecording(camera, 640, 480, 15, 0, 0);
                } else if (s == CallStatus.CallStatusEnded) {
                    AndroidVideoApi9JniWrapper.stopRecording(AndroidVideoApi9JniWrapper.mCamera);
                }
                if (call.listener != null) call.listener.onCallStatusChanged(c, s, why);
            }
        });
    }
}
