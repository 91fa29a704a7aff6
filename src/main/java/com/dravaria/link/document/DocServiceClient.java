/*
 * Hands WPS its authorization and event-listener objects. Each is created once in the constructor
 * with the given service and returned as the same instance on every later call, so one client
 * shares a single listener across all callbacks.
 */
package com.dravaria.link.document;

import android.os.RemoteException;

import cn.wps.moffice.client.OfficeAuthorization;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeServiceClient;

/**
 * This class provide authorization and event listener to wps.
 *
 */
final class DocServiceClient extends OfficeServiceClient.Stub
{
	private DocAuthorizationStub authorization = null;
	private DocEventListener eventListener = null;

	public DocServiceClient(MOfficeClientService moffice)
	{
		super();
		authorization = new DocAuthorizationStub(moffice);
		eventListener = new DocEventListener(moffice);
	}

	@Override
	public final OfficeAuthorization getAuthorization() throws RemoteException
	{
		return authorization;
	}

	@Override
	public final OfficeEventListener getOfficeEventListener() throws RemoteException
	{
		return eventListener;
	}
}
