/*
 * onCreate takes its call from the first of three sources that applies: a session restored from
 * the floating window, a new outgoing call to the intent's address, or the incoming call held by
 * CallManager. With none of them it finishes at once. It then registers as the call's status
 * listener, so onCallStatusChanged drives the status text, ringback service, timer and video
 * surfaces. connectedBase keeps the Chronometer base, so talk time carries across a trip through
 * the floating window. ended clears the shared call state and reports to the host, and onDestroy
 * hands listening back to SipCallHelper when minimized.
 */
package com.selvania.yoyolib.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvania.yoyolib.R;
import com.selvania.yoyolib.bean.DelegateUrlInfo;
import com.selvania.yoyolib.helper.CallHelper;
import com.selvania.yoyolib.helper.CallManager;
import com.selvania.yoyolib.helper.RingbackBackgroundService;
import com.selvania.yoyolib.helper.SipCallHelper;
import com.selvania.yoyolib.helper.VideoUtils;
import com.selvania.yoyolib.ui.floatwindow.FloatWindowManager;

import java.util.ArrayList;
import java.util.HashMap;

import us.talnevel.mediastream.video.AndroidVideoWindowImp;
import us.talnevel.sdk.CallStatusListener;
import us.talnevel.sdk.ClientCall;
import us.talnevel.sdk.Common;
import us.talnevel.sdk.CoreService;
import us.talnevel.sdk.PhoneService;

/**
 * The call screen: places an outgoing call (extras of SipCallHelper.makeCall/makeGroupCall), or
 * shows the incoming call of CallManager, or comes back from the floating window. It rings back,
 * counts the talk time, shows video and reports the ended call to the host.
 */
public class InCallActivity extends AppCompatActivity implements CallStatusListener, AndroidVideoWindowImp.VideoWindowListener {
    /**
     * The tag this screen passes to FloatWindowManager.destroy when it takes the call back or the
     * call ends.
     */
    static final String FLOAT_TAG = "old";

    private SipCallHelper.CallSession session;
    private ClientCall call;
    private String localDn;
    private String remote;
    private boolean video;
    /**
     * elapsedRealtime at connection, 0 while not connected; both the timer and the reported
     * seconds read it.
     */
    private long connectedBase;
    /**
     * Set when minimizing, so that onDestroy registers SipCallHelper as the call's listener again.
     */
    private boolean toFloat;
    private TextView nameView, statusView;
    private Chronometer timer;
    private AndroidVideoWindowImp videoWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoyo_activity_in_call);
        nameView = findViewById(R.id.in_call_name);
        statusView = findViewById(R.id.in_call_status);
        timer = findViewById(R.id.in_call_timer);
        SipCallHelper helper = SipCallHelper.getInstance();
        // Paired with setInCallShown(false) in onDestroy.
        helper.setInCallShown(true);
        // Without extras every flag reads false, so only the CallManager branch can apply.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // The floating-window branch needs a live session; without one the other branches are
        // tried.
        if (extras.getBoolean("_float_window") && helper.getCallSession() != null) {
            FloatWindowManager.destroy(FLOAT_TAG);
            session = helper.getCallSession();
            call = session.getCall();
            Common.CallStatus restored = call.getCallStatus();
            // Elapsed time is kept only if the call had connected; e.g. a call still ringing when
            // minimized starts its timer from zero when it connects.
            connectedBase = restored == Common.CallStatus.CallStatusConnected || restored == Common.CallStatus.CallStatusPaused
                    || restored == Common.CallStatus.CallStatusEnded ? extras.getLong("_base_times") : 0;
            localDn = CoreService.getInstance().getPhoneService().getDn();
        } else if (extras.getBoolean("_outgoing_call")) {
            localDn = extras.getString("_local_dn");
            video = extras.getBoolean("_use_video");
            // This activity is passed as the listener when the call is made, so it sees the first
            // status changes.
            call = CoreService.getInstance().getPhoneService().makeCall(extras.getString("_address"),
                    video ? Common.MediaType.MediaTypeVideo : Common.MediaType.MediaTypeAudio, this);
            // When makeCall returns null, call stays null and the screen finishes below.
            if (call != null) session = helper.createCallSession(call, video);
        } else if (CallManager.getCurrentCall() != null) {
            call = CallManager.getCurrentCall();
            localDn = CoreService.getInstance().getPhoneService().getDn();
            // Video is taken from the call's own media type.
            session = helper.createCallSession(call, call.getMediaType() == Common.MediaType.MediaTypeVideo);
        }
        if (call == null) {
            finish();
            return;
        }
        // Read from the session, so the floating-window branch, which has no _use_video extra,
        // gets the right flag.
        video = session.isVideo();
        call.setCallStatusListener(this);
        remote = helper.extractAddress(call.getRemoteAddress());
        nameView.setText(remote);
        // Group calls show the meeting or group name; one-to-one calls ask the host for the
        // contact's name.
        if (extras.getBoolean("_group_video")) showGroup(extras.getString("_address"));
        else queryName(remote);
        bindButtons(extras.getBoolean("_group_video"));
        show(call.getCallStatus());
        // A call that is already connected, as when restored, gets its timer and video now, since
        // no change to Connected will come.
        if (call.getCallStatus() == Common.CallStatus.CallStatusConnected) {
            startTimer();
            if (video) startVideo();
        }
        // ended while minimized: report it and close
        if (call.getCallStatus() == Common.CallStatus.CallStatusEnded) ended(Common.ExtraInfo.ExtraInfoNone);
    }

    private void bindButtons(boolean group) {
        findViewById(R.id.in_call_hangup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An incoming call is declined, not ended.
                if (call.getCallStatus() == Common.CallStatus.CallStatusIncoming) call.decline();
                else call.end();
            }
        });
        findViewById(R.id.in_call_answer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Answers with the media type the session was created with.
                call.answer(video ? Common.MediaType.MediaTypeVideo : Common.MediaType.MediaTypeAudio);
            }
        });
        findViewById(R.id.in_call_mute).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean muted = call.isAudioMuted();
                // Toggles the microphone: when muted, enableLocalAudio(true) turns audio back on,
                // and the button is selected while muted.
                call.enableLocalAudio(muted);
                v.setSelected(!muted);
            }
        });
        findViewById(R.id.in_call_minimize).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the window opens so onDestroy knows the call goes on; the timer base
                // is passed so the window keeps counting.
                toFloat = true;
                SipCallHelper.getInstance().showFloatWindow(InCallActivity.this, timer.getBase(), getResources().getDisplayMetrics().widthPixels);
            }
        });
        OnHistoryListener history = VideoUtils.getHistoryListener();
        DelegateUrlInfo meeting = VideoUtils.getMeetingInfo();
        View members = findViewById(R.id.in_call_members), add = findViewById(R.id.in_call_add);
        // Members and add need group mode, a host listener and stored meeting info; otherwise both
        // buttons are hidden.
        if (group && history != null && meeting != null) {
            members.setOnClickListener(history.queryMembers(this, meeting.getUuid(), meeting.getGroupChatSessionID() != null));
            add.setOnClickListener(history.addChatPerson(this, meeting.getGroupChatSessionID(), remote));
        } else {
            members.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
        }
    }

    private void showGroup(String meetingId) {
        OnQueryContactInfoListener l = VideoUtils.getQueryContactInfoListener();
        DelegateUrlInfo meeting = VideoUtils.getMeetingInfo();
        String name = meeting == null ? null : meeting.getMeetingName();
        // A non-blank group name from the host replaces the meeting name, and meetingId shows when
        // both are blank.
        if (l != null && meeting != null && meeting.getGroupChatSessionID() != null) {
            String group = l.onQueryGroupname(meeting.getGroupChatSessionID());
            if (!VideoUtils.stringIsNullOrEmpty(group)) name = group;
        }
        nameView.setText(VideoUtils.stringIsNullOrEmpty(name) ? meetingId : name);
    }

    /** The host answers names off the main thread (it may ask its server). */
    private void queryName(final String line) {
        final OnQueryContactInfoListener l = VideoUtils.getQueryContactInfoListener();
        if (l == null) return;
        new Thread(new Runnable() {
            public void run() {
                ArrayList<String> lines = new ArrayList<>();
                lines.add(line);
                HashMap<String, Contact> found = l.onQueryInfo(lines);
                // Only the one line asked for is looked up; a null map or a missing entry leaves
                // the address on screen.
                final Contact c = found == null ? null : found.get(line);
                if (c == null) return;
                // Views are touched only on the main thread, through the shared handler.
                VideoUtils.handler.post(new Runnable() {
                    public void run() {
                        if (!VideoUtils.stringIsNullOrEmpty(c.getName())) nameView.setText(c.getName());
                        ((RoundCacheView) findViewById(R.id.in_call_avatar)).loadImage(c.getAvatar(), R.drawable.yoyo_ic_call);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCallStatusChanged(ClientCall c, Common.CallStatus status, Common.ExtraInfo extraInfo) {
        // Ignores events from any other call this listener may receive.
        if (c != call) return;
        show(status);
        switch (status) {
            case CallStatusRinging:
                // Only outgoing calls play ringback; an incoming call rings through CallHelper's
                // ringtone.
                if (call.getCallDirection() == Common.CallDirection.CallDirectionOutgoing) ringback(true, 0);
                break;
            case CallStatusConnected:
                ringback(false, 0);
                // Once connected, the incoming ringtone and notification are removed.
                CallHelper.cancelIncomingCall(this);
                startTimer();
                if (video) startVideo();
                break;
            case CallStatusEnded:
                ended(extraInfo);
                break;
            default:
                break;
        }
    }

    private void show(Common.CallStatus status) {
        boolean incoming = status == Common.CallStatus.CallStatusIncoming;
        // The answer button shows only while the call is incoming.
        findViewById(R.id.in_call_answer).setVisibility(incoming ? View.VISIBLE : View.GONE);
        int text;
        switch (status) {
            case CallStatusIncoming:
                text = R.string.yoyo_incoming_call;
                break;
            case CallStatusRinging:
                text = R.string.yoyo_ringing;
                break;
            case CallStatusConnected:
                text = R.string.yoyo_connected;
                break;
            case CallStatusPaused:
                text = R.string.yoyo_paused;
                break;
            case CallStatusEnded:
                text = R.string.yoyo_ended;
                break;
            default:
                // Any other status shows the calling text.
                text = R.string.yoyo_calling;
        }
        statusView.setText(text);
    }

    private void startTimer() {
        // An earlier base, from the floating window or an earlier connection, is kept so the count
        // goes on; otherwise it starts now.
        timer.setBase(connectedBase != 0 ? connectedBase : SystemClock.elapsedRealtime());
        connectedBase = timer.getBase();
        timer.setVisibility(View.VISIBLE);
        timer.start();
    }

    private void startVideo() {
        SurfaceView remoteView = findViewById(R.id.in_call_remote_video);
        SurfaceView localView = findViewById(R.id.in_call_local_video);
        findViewById(R.id.in_call_video).setVisibility(View.VISIBLE);
        // Created only once; the surface callbacks below attach the views to PhoneService.
        if (videoWindow == null) videoWindow = new AndroidVideoWindowImp(remoteView, localView, this);
    }

    @Override
    public void onVideoRenderingSurfaceReady(AndroidVideoWindowImp vw, SurfaceView sv) {
        CoreService.getInstance().getPhoneService().setRemoteVideoView(vw);
    }

    @Override
    public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImp vw) {
        CoreService.getInstance().getPhoneService().setRemoteVideoView(null);
    }

    @Override
    public void onVideoPreviewSurfaceReady(AndroidVideoWindowImp vw, SurfaceView sv) {
        PhoneService phone = CoreService.getInstance().getPhoneService();
        phone.setLocalVideoView(sv);
        // 0 in landscape, 270 in portrait.
        phone.setVideoOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 270);
    }

    @Override
    public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImp vw) {
        CoreService.getInstance().getPhoneService().setLocalVideoView(null);
    }

    /** Reports the call (talk time in whole seconds, 0 if never connected) and closes the screen. */
    private void ended(Common.ExtraInfo why) {
        timer.stop();
        // Stops ringback type 0 first; a busy peer then gets type 1 for 3 seconds through the main
        // handler.
        ringback(false, 0);
        if (why == Common.ExtraInfo.ExtraInfoPeerBusy) {
            ringback(true, 1);
            VideoUtils.handler.postDelayed(new Runnable() {
                public void run() {
                    ringback(false, 1);
                }
            }, 3000);
        }
        if (why == Common.ExtraInfo.ExtraInfoPeerBusy) statusView.setText(R.string.yoyo_peer_busy);
        else if (why == Common.ExtraInfo.ExtraInfoPeerNotFound) statusView.setText(R.string.yoyo_peer_not_found);
        else if (why == Common.ExtraInfo.ExtraInfoNetworkNotAvailable) statusView.setText(R.string.yoyo_offline);
        // Clears the shared call state, so neither CallManager nor SipCallHelper offers this call
        // again.
        CallHelper.cancelIncomingCall(this);
        CallManager.setCurrentCall(null);
        SipCallHelper.getInstance().setCallSession(null);
        FloatWindowManager.destroy(FLOAT_TAG);
        OnQueryContactInfoListener l = VideoUtils.getQueryContactInfoListener();
        if (l != null) {
            EndCallInfo info = new EndCallInfo();
            info.setLocalNum(localDn);
            info.setOutNum(remote);
            // e.g. connected at elapsedRealtime 10000 and ended at 75500 gives 65 seconds, since
            // the division drops the rest.
            info.setSeconds(connectedBase == 0 ? 0 : (SystemClock.elapsedRealtime() - connectedBase) / 1000);
            // the host's callback may ask its server (blocking), so it runs off the main thread
            new Thread(() -> l.endCallCallback(info)).start();
            Class desktop = l.getDesktopClass();
            // The host's desktop opens only when this screen is the task's root, so finishing does
            // not leave the task with no screen.
            if (isTaskRoot() && desktop != null) startActivity(new Intent(this, desktop));
        }
        VideoUtils.log("call with " + remote + " ended: " + why);
        finish();
    }

    private void ringback(boolean playing, int type) {
        Intent i = new Intent(this, RingbackBackgroundService.class).putExtra("playing", playing).putExtra("type", type);
        // The service gets play or stop and a type; ended uses type 1 for a busy peer.
        startService(i);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OnQueryContactInfoListener l = VideoUtils.getQueryContactInfoListener();
        // The host is told the orientation on every configuration change.
        if (l != null) l.getLandScapeState(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so SipCallHelper knows the screen is gone before the listener is handed
        // back.
        SipCallHelper.getInstance().setInCallShown(false);
        // Minimized: the call goes on under the floating window, SipCallHelper watches it again.
        if (toFloat && call != null) call.setCallStatusListener(SipCallHelper.getInstance());
        super.onDestroy();
    }
}
