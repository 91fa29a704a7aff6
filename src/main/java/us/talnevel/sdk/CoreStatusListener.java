/*
 * Callback for changes of the core's connection status, with a reason code.
 */
package us.talnevel.sdk;

public interface CoreStatusListener {
    void onCoreStatusChanged(Common.CoreStatus status, Common.ExtraInfo extraInfo);
}
