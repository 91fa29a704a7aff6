package com.dravaria.link.document;

import android.os.RemoteException;

import cn.wps.moffice.client.OfficeAuthorization;

/**
 * This class used to do authorization in wps.
 *
 * Always returns an empty authorization code.
 *
 */
final class DocAuthorizationStub extends OfficeAuthorization.Stub
{
	public DocAuthorizationStub(MOfficeClientService clientService)
	{
		super();
	}

	@Override
	public final int getAuthorization(String[] authorization) throws RemoteException
	{
		authorization[0] = "";
		return 0;
	}
}
