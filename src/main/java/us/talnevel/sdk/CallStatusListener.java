/*
 * Callback for call status changes, reporting the call, its new status and a reason code.
 */
package us.talnevel.sdk;

public interface CallStatusListener {
    void onCallStatusChanged(ClientCall callclient, Common.CallStatus status, Common.ExtraInfo extraInfo);
}
