/*
 * Callback that hands over each new incoming call as a ClientCall.
 */
package us.talnevel.sdk;

public interface IncomingCallListener {
	void onIncomingCall(ClientCall callclient);
}
