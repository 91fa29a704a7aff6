/*
 * Singleton bridge between the talnevel SIP SDK and the app's call screens. initialize stores the
 * account settings and the context, then register signs in through CoreService and starts
 * KeepAliveService. onCoreStatusChanged re-registers on disconnect or idle, at most once every six
 * seconds, and broadcasts each status. Outgoing and incoming calls both open InCallActivity
 * through intents; incoming calls also become CallManager's current call and raise CallHelper's
 * incoming notice. Most methods read the static appContext, so initialize must succeed before
 * register, makeCall, showFloatWindow or any SDK callback runs.
 */
package com.selvania.yoyolib.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Chronometer;

import com.selvania.yoyolib.R;
import com.selvania.yoyolib.ui.InCallActivity;
import com.selvania.yoyolib.ui.floatwindow.FloatWindowManager;

import java.util.HashMap;
import java.util.List;

import us.talnevel.sdk.CallStatusListener;
import us.talnevel.sdk.ClientCall;
import us.talnevel.sdk.Common;
import us.talnevel.sdk.CoreService;
import us.talnevel.sdk.CoreStatusListener;
import us.talnevel.sdk.IncomingCallListener;

public class SipCallHelper implements CallStatusListener, CoreStatusListener, IncomingCallListener  {

    // SIP
    private String dn;
    private String password;
    private String authId;
    private String server;
    private String port;
    private String filesPath;
    private String transport;
    /**
     * Wall-clock millis of the last throttled registration; 0 means registerIfDue has not run yet,
     * so its first call registers at once.
     */
    private long lastRegisterTime = 0;

    /**
     * Static, so one context is shared by every reference to the class; only initialize sets it.
     */
    private static Context appContext = null;
    /**
     * Remote name of the last incoming call handled; it is only written and logged.
     */
    private String lastRemoteName = "0";
    /**
     * Created eagerly when the class loads, so the constructor's listener registration with the
     * SDK happens at that moment.
     */
    private static final SipCallHelper instance = new SipCallHelper();
    /**
     * At most one session at a time: createCallSession fills it only when it is empty, and
     * setCallSession may replace it or clear it with null.
     */
    private static CallSession callSession = null;

    /**
     * Set through setInCallShown; onIncomingCall only logs it.
     */
    private boolean isIncallViewExist = false;

    /**
     * Scans at most 50 running services reported by ActivityManager and returns true at the first
     * whose class name equals className; an empty list returns false.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(50);
        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    /**
     * Non-static inner class holding one call with its held, video and ended flags; held and ended
     * start as false.
     */
    public class CallSession {
        public CallSession(ClientCall c, boolean v) {
            call = c;
            held = false;
            video = v;
        }

        public void setCall(ClientCall c) {
            call = c;
        }

        public void setHeld(boolean isHeld) {
            held = isHeld;
        }

        public boolean isHeld() {
            return held;
        }

        public ClientCall getCall() {
            return call;
        }

        public void setEnded(boolean value) {
            ended = value;
        }

        public boolean isVideo() {
            return video;
        }

        public boolean isEnded() {
            return ended;
        }

        private ClientCall call;
        private boolean held;
        private boolean video;
        private boolean ended;
    }

    /**
     * Makes this singleton the SDK phone service's incoming-call listener, so incoming calls
     * arrive in onIncomingCall.
     */
    protected SipCallHelper() {
        CoreService.getInstance();
        CoreService.getInstance().getPhoneService().setIncomingCallListener(this);
    }

    public static synchronized SipCallHelper getInstance() {
        return instance;
    }

    public CallSession getCallSession() { return callSession; }

    /**
     * When a session already exists it is returned unchanged, and theCall and isVideo are ignored;
     * they are used only to create the first one.
     */
    public CallSession createCallSession(ClientCall theCall, boolean isVideo) {
        if (callSession == null)
            callSession = new CallSession(theCall, isVideo);

        return callSession;
    }

    public void setCallSession(CallSession session) {

        callSession = session;

    }

    /**
     * Needs a non-empty destination plus dn and appContext from a successful initialize, otherwise
     * it logs and returns. InCallActivity receives the destination, the local dn and the outgoing
     * and video flags as extras.
     */
    public void makeCall(String dest) {
        if (VideoUtils.stringIsNullOrEmpty(dest)) {
            Log.e("ThirdpartysipsdkHelper", "destination is null");
            return;
        }

        String caller = dn;
        Log.i("ThirdpartysipsdkHelper", "call API make call:" + dest
                + ", current core status:" + CoreService.getInstance().getCoreStatus());
        if (!VideoUtils.stringIsNullOrEmpty(caller) && appContext != null) {
            Intent incallIntent = new Intent(appContext, InCallActivity.class);
            Bundle bund = new Bundle();
            bund.putBoolean("_outgoing_call", true);
            bund.putString("_address", dest);
            bund.putString("_local_dn", caller);
            bund.putBoolean("_use_video", true);

            incallIntent.putExtras(bund);
            // appContext need not be an Activity, so the new-task flag is required to start an
            // activity from it.
            incallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(incallIntent);

        } else {
            Log.e("ThirdpartysipsdkHelper", "DN or password or context not available");
        }
    }

    /**
     * Builds the floating window tagged "old" only when none exists, so later calls reuse it and
     * ignore a new sTimes. The chronometer counts from sTimes, and a tap reopens InCallActivity
     * with the chronometer base so the call timer carries on. The activity a, if given, is
     * finished before the window is shown.
     */
    public void showFloatWindow(Activity a, long sTimes, int mScreenWidth) {
        String tag = "old";
        if (FloatWindowManager.get(tag) == null) {
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_window, null);
            final Chronometer chronometer = (Chronometer) view.findViewById(R.id.chronometer_float);
            chronometer.setBase(sTimes);
            chronometer.setVisibility(View.VISIBLE);
            chronometer.start();
            FloatWindowManager.with(appContext).setTag(tag).setView(view).setMoveType(3, 0, 0).setWidth(75)
                    .setFilter(false, InCallActivity.class)
                    .setHeight(75).setX(0, 0.8F).setY(mScreenWidth / 3).setBoundary(mScreenWidth)
                    .setMoveStyle(300L, new AccelerateInterpolator()).setDesktopShow(true).build();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long timer = chronometer.getBase();
                    Log.i("clyde", "onclick float view");
                    Intent intent = new Intent(appContext, InCallActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("_base_times", timer);
                    bundle.putBoolean("_float_window", true);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            });

        }

        if (a != null) {
            a.finish();
        }

        FloatWindowManager.get(tag).show();
    }

    /**
     * Same path as makeCall, with _group_video set to true in the extras.
     */
    public void makeGroupCall(String dest, boolean isVideo) {
        if (VideoUtils.stringIsNullOrEmpty(dest)) {
            Log.e("ThirdpartysipsdkHelper", "destination is null");
            return;
        }

        String caller = dn;
        Log.i("ThirdpartysipsdkHelper", "call API make call:" + dest
                + ", current core status:" + CoreService.getInstance().getCoreStatus());
        if (!VideoUtils.stringIsNullOrEmpty(caller) && appContext != null) {
            Intent incallIntent = new Intent(appContext, InCallActivity.class);
            Bundle bund = new Bundle();
            bund.putBoolean("_outgoing_call", true);
            bund.putString("_address", dest);
            bund.putString("_local_dn", caller);
            bund.putBoolean("_use_video", true);
            bund.putBoolean("_group_video", true);
            incallIntent.putExtras(bund);
            incallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(incallIntent);

        } else {
            Log.e("ThirdpartysipsdkHelper", "DN or password or context not available");
        }
    }

    /**
     * Stores the settings and signs in only when dn and password are non-empty and context is
     * non-null; otherwise nothing is stored and only an error is logged. uid becomes the
     * authentication id passed to signIn.
     */
    public void initialize(String dn, String password, String uid, String server, String port, String transport, Context context) {
        if (!VideoUtils.stringIsNullOrEmpty(dn)
                && !VideoUtils.stringIsNullOrEmpty(password) && context != null) {
            // Writes the static field through this, so the context is shared by every reference to
            // the class.
            this.appContext = context;
            this.dn = dn;
            this.password = password;
            this.server = server;
            this.port = port;
            this.transport = transport;
            this.authId = uid;
            register();
        } else {
            Log.e("ThirdpartysipsdkHelper",
                    "DN or Uid or context not available");
        }
    }


    /**
     * Throttles re-registration: the first call registers at once, later ones only when more than
     * 6000 ms have passed. Example: last at 10000, a call at 15000 gives 5000 and returns; one at
     * 16001 gives 6001 and registers.
     */
    private void registerIfDue() {

        String scene = "doRegister ";
        long timeWait = lastRegisterTime;

        long current = System.currentTimeMillis();

        if (timeWait == 0) {
            lastRegisterTime = current;
            scene += "1";
            register();
        } else if (current - lastRegisterTime > 6000) { // 6 second


            lastRegisterTime = System.currentTimeMillis();
            register();
            scene += "re";
        } else {
            return;
        }

        Log.i("clyde", scene);
    }

    /**
     * Returns the text between the first ':' and the first '@': "sip:1001@host" gives sep 3 and at
     * 8, so substring(4, 8) is "1001". When either mark is missing, or ':' is the first character,
     * raw is returned whole; raw must not be null.
     */
    public String extractAddress(String raw) {
        String addr = "";
        int sep = raw.indexOf(":");
        int at = raw.indexOf("@");
        if (sep > 0 && at > 0) {
            addr = raw.substring(sep + 1, at);
        } else {
            addr = raw;
        }
        return addr;
    }

    public void setInCallShown(boolean theShow) {
        isIncallViewExist = theShow;
    }

    // Register phone with SIP server
    public void register() {
        // Requires appContext from initialize. Passing this as the core-status listener routes
        // status changes to onCoreStatusChanged. Any exception from starting the keep-alive
        // service is dropped, so sign-in still stands.
        filesPath = appContext.getFilesDir().getAbsolutePath();

        HashMap<String, String> addParams = new HashMap<String, String>();

        CoreService.getInstance().getPhoneService()
                .setCamera(1);

        CoreService.getInstance().signIn(dn, password, authId, "timestamp",
                filesPath, "", server, port, transport, this, addParams,
                appContext);
        try {
            startKeepAliveService();
        } catch (Exception e) {
        }
    }

    /**
     * Starts KeepAliveService only when isServiceRunning does not find it.
     */
    private void startKeepAliveService() {

        boolean isRunning = isServiceRunning(appContext,
                KeepAliveService.class.getName());
        if (!isRunning) {
            Intent startIntent = new Intent(appContext, KeepAliveService.class);
            appContext.startService(startIntent);
        }

    }

    // handlers
    public void onCallStatusChanged(ClientCall clientCall, Common.CallStatus status, Common.ExtraInfo extraInfo) {
        // Status changes are ignored while the stored context is InCallActivity.
        if(isInCallShown()) {
            return;
        }
        // When a call ends, clears the incoming-call notice and drops CallManager's current call.
        if(status== Common.CallStatus.CallStatusEnded) {
            CallHelper.cancelIncomingCall(appContext);
            CallManager.setCurrentCall(null);
        }
    }

    private boolean isInCallShown() {
        String local = getActivityName();
        return "InCallActivity".equals(local)? true: false;
    }

    /**
     * Takes the text between the last '.' and the first '@' of the context's toString;
     * "a.b.InCallActivity@5f" gives "InCallActivity".
     */
    private String getActivityName() {
        String name = appContext.toString();
        int indexBegin = 0;
        int indexEnd;
        indexBegin = name.lastIndexOf(".");
        indexEnd = name.indexOf("@");
        return name.substring(indexBegin + 1, indexEnd);
    }

    public void onCoreStatusChanged(Common.CoreStatus coreStatus,
                                    Common.ExtraInfo extraInfor) {

        Log.d("ThirdpartysipsdkHelper", "extraInfor  corestatus==========" + extraInfor.toString());

        // A disconnected or idle core triggers a throttled re-register. Every status, these
        // included, is then broadcast as a string under action core_status.
        if (coreStatus == Common.CoreStatus.CoreStatusDisconnected
                || coreStatus == Common.CoreStatus.CoreStatusIdle) {
            registerIfDue();
        }

        Intent intent = new Intent();
        intent.setAction("core_status");
        intent.putExtra("coreStatus", coreStatus.toString());
        SipCallHelper.appContext.sendBroadcast(intent);

    }

    /**
     * Searches up to 100 running tasks and, at the first whose top activity belongs to this
     * package, starts InCallActivity by explicit component in a new task. When none matches,
     * nothing is started.
     */
    private void bringInCallToFront(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTasks = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo task : appTasks) {
            if (task.topActivity.getPackageName().equals(ctx.getPackageName())) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(ctx.getPackageName(), "com.selvania.yoyolib.ui.InCallActivity");
                intent.setComponent(cn);
                appContext.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Does its work inside a runnable posted to VideoUtils.handler and skips it all while the
     * stored context is InCallActivity. Otherwise the incoming notice shows the extracted remote
     * address, speakerphone is turned on, and InCallActivity is started and brought to the front.
     */
    public void onIncomingCall(final ClientCall newCall) {
        VideoUtils.handler.post(new Runnable() {
            public void run() {

                if (isInCallShown()) {
                    return;
                }

                // Routes this call's status changes to onCallStatusChanged, which clears the
                // notice and the current call when it ends.
                newCall.setCallStatusListener(SipCallHelper.this);
                CallManager.setCurrentCall(newCall);

                Log.d("ThirdpartysipsdkHelper", "onIncomingCall call==" + newCall);

                String remoteName = newCall.getRemoteAddress();

                String remote = extractAddress(remoteName);
                // Failures showing the notice are dropped, so the audio and activity steps below
                // still run.
                try {
                    CallHelper.showIncomingCall(appContext, remote);
                } catch (Exception e) {
                }

                AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(true);

                Log.d("ThirdpartysipsdkHelper", " lastRemoteName==" + lastRemoteName + "  currentRemoteName==" + newCall.getRemoteName()
                + " isIncallViewExist:" + isIncallViewExist);
                    Intent intent = new Intent(appContext, InCallActivity.class);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    appContext.getApplicationContext().startActivity(intent);


                    lastRemoteName = newCall.getRemoteName();
                    bringInCallToFront(appContext);

            }
        });
    }
}
