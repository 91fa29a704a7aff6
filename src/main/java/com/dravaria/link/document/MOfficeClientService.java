package com.dravaria.link.document;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service WPS Office binds to: it hands over the client that authorizes WPS and answers its
 * file events (open, save, allowed actions).
 */
public class MOfficeClientService extends Service
{
	private DocServiceClient client = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		if (client == null)
		{
			client = new DocServiceClient(this);
		}
		return client;
	}
}
